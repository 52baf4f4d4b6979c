/*
 * A Runnable that showNotice posts to the main looper. It adds the manager's current notice to the
 * window with the given layout parameters, then starts the slide-in on the given view.
 */
package com.huawei.hms.jos.games.notice;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

/**
 * The Task to show the achievement view
 *
 */
class NoticeShowTask implements Runnable {
    final AchievementNoticeManager manager;

    final WindowManager windowManager;

    final LayoutParams layoutParams;

    final Activity activity;

    final View view;

    NoticeShowTask(AchievementNoticeManager noticeManager, WindowManager windowManager, LayoutParams layoutParams,
        Activity activity, View view) {
        this.manager = noticeManager;
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        if (windowManager != null) {
            // manager.notice is read when the task runs, not when it was created. With a null
            // WindowManager nothing is added or animated.
            windowManager.addView(manager.notice, layoutParams);
            manager.showAnimation(activity, view);
        }
    }
}
