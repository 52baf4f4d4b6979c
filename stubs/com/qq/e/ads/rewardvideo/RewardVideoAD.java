/**
 * Stand-in for Tencent GDT's RewardVideoAD (the ad network is not available here): loadAD checks
 * the placement id and answers on the main thread; a loaded ad stays valid for 30 minutes of
 * elapsed realtime. showAD lays a plain "video" view over the activity: shown and exposed at once,
 * the reward and the video's end after 15 seconds, a tap on it a click, a tap on its close mark the
 * close. Shown only on an activity; given another context it fails (4003).
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    static final long VALID_MS = 30 * 60 * 1000L;
    static final long VIDEO_MS = 15000L;

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, String appId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            AdError error = AdError.check(posId);
            if (error != null) {
                listener.onError(error);
                return;
            }
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        shown = true;
        handler.post(() -> {
            if (!(context instanceof Activity)) {
                listener.onError(new AdError(4003, "reward video needs an activity"));
                return;
            }
            final ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            final FrameLayout video = new FrameLayout(context);
            video.setBackgroundColor(Color.BLACK);
            TextView text = new TextView(context);
            text.setText("GDT reward video " + posId);
            text.setTextColor(Color.WHITE);
            video.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            TextView close = new TextView(context);
            close.setText("\u00d7");
            close.setTextColor(Color.WHITE);
            video.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            final Runnable end = () -> {
                listener.onReward();
                listener.onVideoComplete();
            };
            video.setOnClickListener(v -> listener.onADClick());
            close.setOnClickListener(v -> {
                handler.removeCallbacks(end);
                content.removeView(video);
                listener.onADClose();
            });
            content.addView(video, new ViewGroup.LayoutParams(-1, -1));
            listener.onADShow();
            listener.onADExpose();
            handler.postDelayed(end, VIDEO_MS);
        });
    }
}
