/**
 * Stand-in for the OneWay SDK's full-screen ad (the OneWay ad network is not available here), one
 * for each of OWInterstitialAd, OWInterstitialImageAd and OWRewardedAd, which hold it statically:
 * init loads an ad (it is ready LOAD_MS later, onAdReady); show lays a plain view over the
 * activity (onAdShow, a tap gives onAdClick), removes it SHOW_MS later (a rewarded ad's
 * onAdFinish, then onAdClose) and loads the next ad. Shown before init it throws; shown with an
 * empty placement id or before the ad is ready, it calls onSdkError with the code.
 */
package mobi.oneway.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.Consumer;

class FullScreenAd {
	static final String DEFAULT_PLACEMENT = "default";
	static final long LOAD_MS = 1000;
	static final long SHOW_MS = 5000;

	private final String name;
	private OWAdListener listener;
	private boolean initialized;
	private boolean loading;
	private boolean ready;

	FullScreenAd(String name) {
		this.name = name;
	}

	void init(Activity activity, OWAdListener listener) {
		this.listener = listener;
		if (activity == null) {
			call(l -> l.onSdkError(OWAdListener.ERROR_NO_ACTIVITY, name + " init without an activity"));
			return;
		}
		initialized = true;
		load();
	}

	void setListener(OWAdListener listener) {
		this.listener = listener;
	}

	boolean isReady() {
		return ready;
	}

	void show(Activity activity, final String placement) {
		if (!initialized) {
			throw new IllegalStateException("OneWay " + name + " ad shown before init");
		}
		if (placement == null || placement.isEmpty()) {
			call(l -> l.onSdkError(OWAdListener.ERROR_PLACEMENT, name + ": empty placement id"));
			return;
		}
		if (!ready) {
			call(l -> l.onSdkError(OWAdListener.ERROR_NOT_READY, name + " ad is not ready"));
			return;
		}
		if (activity == null) {
			call(l -> l.onSdkError(OWAdListener.ERROR_NO_ACTIVITY, name + " shown without an activity"));
			return;
		}
		ready = false;
		final TextView view = new TextView(activity);
		view.setText("OneWay " + name + " ad: " + placement);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.BLACK);
		view.setOnClickListener(v -> call(l -> l.onAdClick(placement)));
		activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		call(l -> l.onAdShow(placement));
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			call(l -> {
				if (l instanceof OWRewardedAdListener) {
					((OWRewardedAdListener) l).onAdFinish(placement);
				}
			});
			call(l -> l.onAdClose(placement));
			load();
		}, SHOW_MS);
	}

	private void load() {
		if (loading || ready) {
			return;
		}
		loading = true;
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			loading = false;
			ready = true;
			call(OWAdListener::onAdReady);
		}, LOAD_MS);
	}

	private void call(Consumer<OWAdListener> callback) {
		if (listener != null) {
			callback.accept(listener);
		}
	}
}
