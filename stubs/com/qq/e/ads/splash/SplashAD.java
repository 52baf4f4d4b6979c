/**
 * Stand-in for Tencent GDT's SplashAD (the ad network is not available here): fetchAndShowIn checks
 * the placement id and answers on the main thread, with onNoAD or a plain ad view in the container:
 * present and exposed, a tick each second of its 5 seconds, then dismissed; a tap on the ad is a
 * click, a tap on the owner's skip view dismisses it at once. The countdown stops when the ad leaves
 * the window.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    static final long SHOW_MS = 5000L;

    private final Activity activity;
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View adView;
    private boolean dismissed;

    /**
     * appId and fetchDelay are ignored in this stub, unlike GDT, which uses fetchDelay as the
     * fetch timeout.
     */
    public SplashAD(Activity activity, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        handler.post(() -> {
            AdError error = AdError.check(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            TextView ad = new TextView(activity);
            ad.setText("GDT splash " + posId);
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.DKGRAY);
            ad.setTextColor(Color.WHITE);
            ad.setOnClickListener(v -> listener.onADClicked());
            adView = ad;
            container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
            skipView.setOnClickListener(v -> dismiss());
            listener.onADPresent();
            listener.onADExposure();
            tick(SHOW_MS);
        });
    }

    private void tick(final long left) {
        if (dismissed || !adView.isAttachedToWindow()) {
            return;
        }
        if (left <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(left);
        handler.postDelayed(() -> tick(left - 1000), 1000);
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
