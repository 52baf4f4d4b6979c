/*
 * Ends an achievement notice once its slide-out animation finishes. It holds the manager, the
 * notice view and the context, sets the view to GONE, then asks the manager to remove the notice
 * for that context.
 */
package com.huawei.hms.jos.games.notice;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

/**
 * When the slide-out ends, hides the notice and removes it from the window.
 */
class AchievementHideListener extends AchievementNoticeManager.NoticeAnimationListener {
    private final AchievementNoticeManager manager;

    private final View view;

    private final Context context;

    AchievementHideListener(AchievementNoticeManager manager, View view, Context context) {
        // manager.super() gives the outer instance that the inner NoticeAnimationListener class
        // needs.
        manager.super();
        this.manager = manager;
        this.view = view;
        this.context = context;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
        manager.removeNotice(context);
    }
}
