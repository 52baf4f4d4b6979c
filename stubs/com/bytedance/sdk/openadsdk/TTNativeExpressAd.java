/**
 * Stand-in for Pangle's TTNativeExpressAd (the Pangle ad network is not available here): one loaded
 * express ad. render() builds its plain view at the slot's size (dp) and answers later on the main
 * thread; the view reports a show each time it comes on screen and again at each slide interval,
 * and a click on it. Its close mark opens the dislike dialog, or closes the interstitial that
 * showInteractionExpressAd shows in a dialog; closing that dialog is a dismiss. These ads open a
 * web page (interaction type 2), not a download (4). destroy() drops the listeners.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTNativeExpressAd {
	private static final String TAG = "Pangle";
	static final int ERROR_RENDER = 1004;

	public interface ExpressAdInteractionListener {
		void onAdClicked(View view, int type);

		void onAdShow(View view, int type);

		void onRenderFail(View view, String message, int code);

		void onRenderSuccess(View view, float width, float height);
	}

	public interface AdInteractionListener extends ExpressAdInteractionListener {
		void onAdDismiss();
	}

	private final Context context;
	private final AdSlot slot;
	private final String name;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable slide = this::slide;
	private ExpressAdInteractionListener listener;
	private TTAdDislike.DislikeInteractionCallback dislike;
	private Activity dislikeActivity;
	private int slideMillis;
	private int slides;
	private View view;
	private TextView title;
	private AlertDialog dialog;
	private boolean destroyed;

	TTNativeExpressAd(Context context, AdSlot slot, String name) {
		this.context = context;
		this.slot = slot;
		this.name = name;
	}

	public void setSlideIntervalTime(int millis) {
		slideMillis = millis;
	}

	public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
		this.listener = listener;
	}

	public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
		dislikeActivity = activity;
		dislike = callback;
	}

	// These ads open a web page, so a download listener is never called.
	public void setDownloadListener(TTAppDownloadListener listener) {
	}

	/**
	 * Always 2 here; the real ad reports its own type, 4 for download ads.
	 */
	public int getInteractionType() {
		return 2;
	}

	public void render() {
		handler.post(() -> {
			if (destroyed) {
				return;
			}
			if (slot.expressWidth <= 0 || slot.expressHeight <= 0) {
				Log.i(TAG, "render failed: no express view size");
				listener.onRenderFail(null, "express view size not set", ERROR_RENDER);
				return;
			}
			if (view == null) {
				view = buildView();
			}
			Log.i(TAG, "rendered " + name + " " + slot.expressWidth + "x" + slot.expressHeight + " dp");
			listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
		});
	}

	public void showInteractionExpressAd(Activity activity) {
		dialog = new AlertDialog.Builder(activity).setView(view).setNegativeButton("Close", null).create();
		dialog.setOnDismissListener(d -> {
			ExpressAdInteractionListener l = listener;
			if (l instanceof AdInteractionListener) {
				((AdInteractionListener) l).onAdDismiss();
			}
		});
		dialog.show();
	}

	public void destroy() {
		destroyed = true;
		listener = null;
		dislike = null;
		handler.removeCallbacks(slide);
		if (dialog != null) {
			dialog.dismiss();
		}
		Log.i(TAG, "destroyed " + name);
	}

	private View buildView() {
		float density = context.getResources().getDisplayMetrics().density;
		FrameLayout frame = new FrameLayout(context);
		frame.setLayoutParams(new ViewGroup.LayoutParams(Math.round(slot.expressWidth * density), Math.round(slot.expressHeight * density)));
		frame.setBackgroundColor(Color.rgb(255, 224, 130));
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.BLACK);
		title.setText("Ad: " + name);
		frame.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView close = new TextView(context);
		close.setText("\u00d7");
		close.setPadding(12, 0, 12, 0);
		close.setId(android.R.id.closeButton);
		close.setOnClickListener(v -> close());
		frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		frame.setOnClickListener(v -> {
			if (listener != null) {
				listener.onAdClicked(v, getInteractionType());
			}
		});
		frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				shown();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				handler.removeCallbacks(slide);
			}
		});
		return frame;
	}

	private void shown() {
		if (listener == null) {
			return;
		}
		listener.onAdShow(view, getInteractionType());
		handler.removeCallbacks(slide);
		if (slideMillis > 0) {
			handler.postDelayed(slide, slideMillis);
		}
	}

	private void slide() {
		// The real SDK swaps in another ad from the server at each interval; this only relabels
		// the same view.
		title.setText("Ad: " + name + " (" + (++slides + 1) + ")");
		shown();
	}

	private void close() {
		if (dialog != null) {
			dialog.dismiss();
		} else if (dislike != null) {
			final TTAdDislike.DislikeInteractionCallback callback = dislike;
			new AlertDialog.Builder(dislikeActivity).setMessage("Hide this ad?")
					.setPositiveButton("Not interested", (d, w) -> callback.onSelected(0, "Not interested"))
					.setNegativeButton("Cancel", (d, w) -> callback.onCancel())
					.show();
		}
	}
}
