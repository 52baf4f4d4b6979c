package com.huawei.hms.jos.games.notice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

/**
 * When the slide-in ends, keeps the notice on screen for a while, then starts the slide-out.
 */
class AchievementShowListener extends AchievementNoticeManager.NoticeAnimationListener {
    /**
     * How long the notice stays on screen between the two slides.
     */
    private static final long SHOW_TIME = 3000L;

    private final AchievementNoticeManager manager;

    private final Context context;

    private final View view;

    AchievementShowListener(AchievementNoticeManager manager, Context context, View view) {
        // Inner class of AchievementNoticeManager, so the manager is the enclosing instance.
        manager.super();
        this.manager = manager;
        this.context = context;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The 3000 ms count starts only when the slide-in ends, on the main thread where views may
        // be touched. Nothing keeps this Handler, so the post is never cancelled and holds view
        // and context until it runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A notice replaced meanwhile is already off the window; its slide-out would end by
                // removing the notice that replaced it.
                if (view.isAttachedToWindow()) {
                    manager.hideAnimation(context, view);
                }
            }
        }, SHOW_TIME);
    }
}
