/**
 * Stand-in for the OneWay SDK's OWSplashAd (the OneWay ad network is not available here): show
 * fetches a splash ad, which comes FETCH_MS later; if the timeout is over first, onAdError with
 * ERROR_TIMEOUT. Otherwise a plain view fills the container (onAdShow, a tap gives onAdClick) and
 * is removed SHOW_MS later (onAdFinish).
 */
package mobi.oneway.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class OWSplashAd {
	static final long FETCH_MS = 1000;
	static final long DEFAULT_TIMEOUT_MS = 3000;
	static final long SHOW_MS = 3000;

	public void show(Activity activity, ViewGroup container, OWSplashAdListener listener) {
		show(activity, container, listener, DEFAULT_TIMEOUT_MS);
	}

	public void show(final Activity activity, final ViewGroup container, final OWSplashAdListener listener,
			final long timeout) {
		if (activity == null || container == null) {
			if (listener != null) {
				listener.onAdError(OWAdListener.ERROR_NO_ACTIVITY, "splash without an activity or a container");
			}
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		final boolean[] settled = new boolean[1];
		handler.postDelayed(() -> {
			if (settled[0]) {
				return;
			}
			settled[0] = true;
			if (listener != null) {
				listener.onAdError(OWAdListener.ERROR_TIMEOUT, "no splash ad within " + timeout + " ms");
			}
		}, timeout);
		handler.postDelayed(() -> {
			if (settled[0]) {
				return;
			}
			settled[0] = true;
			final TextView view = new TextView(activity);
			view.setText("OneWay splash ad");
			view.setGravity(Gravity.CENTER);
			view.setTextColor(Color.WHITE);
			view.setBackgroundColor(Color.BLACK);
			if (listener != null) {
				view.setOnClickListener(v -> listener.onAdClick());
			}
			container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			if (listener != null) {
				listener.onAdShow();
			}
			handler.postDelayed(() -> {
				container.removeView(view);
				if (listener != null) {
					listener.onAdFinish();
				}
			}, SHOW_MS);
		}, FETCH_MS);
	}
}
