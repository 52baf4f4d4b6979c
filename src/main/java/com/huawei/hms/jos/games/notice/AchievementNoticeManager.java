/*
 * Shows a single achievement-completed banner over an activity's window and slides it in and out.
 * showNotice clears any banner still held in the shared notice field, builds window layout
 * parameters and a new AchievementNoticeView, then posts a NoticeShowTask to the main looper. That
 * task adds the view to the WindowManager and calls showAnimation. showAnimation and hideAnimation
 * each attach a listener built with this manager, and removeNotice clears the notice field whether
 * or not the window removal succeeds.
 */
package com.huawei.hms.jos.games.notice;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.huawei.hms.support.api.game.d.e;
import com.huawei.hms.support.log.a_2;

/**
 * Achievement finished notice manager
 *
 */
public class AchievementNoticeManager {
    /**
     * Created eagerly at class load; every caller of getInstance shares this one instance and its
     * notice state.
     */
    private static AchievementNoticeManager instance = new AchievementNoticeManager();
    /**
     * Achievement message view
     */
    AchievementNoticeView notice;

    private boolean portrait;

    /**
     * Creates AchievementNoticeManager instance
     *
     * @return AchievementNoticeManager instance
     */
    public static AchievementNoticeManager getInstance() {
        return instance;
    }

    /**
     * Display an achievement completion notification.
     *
     * @param activity activity context
     * @param achievementName name of the finished achievement
     */
    public void showNotice(final Activity activity, String achievementName) {
        // A null or empty name is not an error: it is replaced with an empty string and the banner
        // still shows.
        if (TextUtils.isEmpty(achievementName)) {
            a_2.d("AchievementFinishNotice", "achievementName is null");
            achievementName = "";
        }
        // A null, finishing or destroyed activity gets no banner, and any existing notice is left
        // in place.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            a_2.d("AchievementFinishNotice", "activity is invalid");
            return;
        }
        // Only one banner is kept: a notice still present from an earlier call is removed from the
        // window before a new one is built.
        if (notice != null) {
            a_2.d("AchievementFinishNotice", "achievementNotice is not null");
            // remove last achievementNotice
            removeNotice(activity);
        }
        try {
            final LayoutParams layoutParams = createLayoutParams(activity);
            notice = new AchievementNoticeView(activity, achievementName);
            // Set the default position
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            layoutParams.x = e.a(activity, 8.0f);
            layoutParams.y = e.a(activity, 24.0f);

            // A notice in portrait sits lower, at 32 dp.
            portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            if (portrait) {
                layoutParams.y = e.a(activity, 32.0f);
            }

            // The view is added through a task posted to the main looper. showNotice therefore
            // returns before the banner is on screen, and addView and the animation run on the
            // main thread even when this method is called from another thread.
            final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            final View view = notice.getTopNoticeView();
            Handler topHandler = new Handler(Looper.getMainLooper());
            topHandler.post(new NoticeShowTask(this, windowManager, layoutParams, activity, view));

        } catch (Throwable e) {
            a_2.d("AchievementFinishNotice", "show Async achievementNotice exception");
            if (notice != null) {
                notice.setVisibility(View.GONE);
            }
            // remove last achievementNotice
            removeNotice(activity);
        }
    }

    /**
     * Show the animation
     *
     * @param context activity context
     * @param view {link AchievementNoticeView}
     */
    void showAnimation(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        a_2.b("AchievementFinishNotice", "showAchievementNotice start.");
        // Slides the view in horizontally from one full width left of its place (x from -1.0 to
        // 0.0 of its own width) over 500 ms, speeding up as it goes.
        TranslateAnimation startAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        startAnimation.setDuration(500);
        startAnimation.setInterpolator(new AccelerateInterpolator());
        startAnimation.setAnimationListener(new AchievementShowListener(this, context, view));
        view.startAnimation(startAnimation);
    }

    final void hideAnimation(Context context, View view) {
        // Skipped when the view is null or already GONE. Otherwise it slides the view out to the
        // left by its own width over 500 ms, the reverse of showAnimation.
        if (view != null && view.getVisibility() != View.GONE) {
            a_2.b("AchievementFinishNotice", "hideAchievementNotice start.");
            TranslateAnimation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            hideAnimation.setDuration(500);
            hideAnimation.setInterpolator(new AccelerateInterpolator());
            hideAnimation.setAnimationListener(new AchievementHideListener(this, view, context));
            view.startAnimation(hideAnimation);
        }
    }

    private LayoutParams createLayoutParams(Context context) {
        LayoutParams layoutParams;
        // On API 26 and up, an Activity context gets a non-focusable application-type window;
        // other contexts, and all older versions, get a toast-type window that is also not
        // touch-modal. showNotice always passes an Activity, so on API 26 and up the first branch
        // is taken.
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            if (context instanceof Activity) {
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            } else {
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_TOAST,
                    LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSPARENT);
            }
        } else {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_TOAST, LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);
        }
        return layoutParams;
    }

    /**
     * Remove the achievement view
     *
     * @param context activity context
     */
    final void removeNotice(Context context) {
        if (context == null || notice == null) {
            return;
        }
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                // Exceptions from removeView, such as for a view that was never added, are caught,
                // and the finally block still clears notice so a later showNotice starts fresh.
                windowManager.removeView(notice);
            }
        } catch (Exception e) {
            a_2.d("AchievementFinishNotice", "remove achievementNotice exception");
        } finally {
            notice = null;
        }
    }

    /**
     * All three callbacks are empty, so attaching this listener does not change an animation.
     */
    public class NoticeAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
