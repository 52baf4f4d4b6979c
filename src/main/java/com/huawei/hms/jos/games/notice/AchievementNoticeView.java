package com.huawei.hms.jos.games.notice;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hms.support.api.game.d.e;

/**
 * The achievement notice added to the activity's window: a rounded bar with the app's icon and the
 * achievement's name; the bar is the part that slides in and out.
 */
public class AchievementNoticeView extends FrameLayout {
    private final LinearLayout topNoticeView;

    /**
     * Creates AchievementNoticeView instance
     *
     * @param activity the activity whose window shows the notice
     * @param achievementName name of the finished achievement
     */
    public AchievementNoticeView(Activity activity, String achievementName) {
        super(activity);
        topNoticeView = new LinearLayout(activity);
        topNoticeView.setOrientation(LinearLayout.HORIZONTAL);
        topNoticeView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = e.a(activity, 8.0f);
        topNoticeView.setPadding(padding, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        // Alpha 204 of 255 is black at 80% opacity.
        background.setColor(Color.argb(204, 0, 0, 0));
        // 24 is half of 8 + 32 + 8, the padding, icon and padding passed to e.a, so the ends are
        // half-circles while the icon is the tallest child.
        background.setCornerRadius(e.a(activity, 24.0f));
        topNoticeView.setBackground(background);

        ImageView icon = new ImageView(activity);
        // The application's icon, not the activity's own.
        icon.setImageDrawable(activity.getApplicationInfo().loadIcon(activity.getPackageManager()));
        int iconSize = e.a(activity, 32.0f);
        topNoticeView.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView name = new TextView(activity);
        name.setText(achievementName);
        name.setTextColor(Color.WHITE);
        // The one-argument setTextSize takes scaled pixels, so the name follows the user's font
        // size.
        name.setTextSize(14.0f);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        nameParams.leftMargin = padding;
        topNoticeView.addView(name, nameParams);

        // FrameLayout.LayoutParams with no gravity puts the bar at the top start corner, only as
        // wide as icon and name.
        addView(topNoticeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The part of the notice that slides.
     *
     * @return the notice bar
     */
    public LinearLayout getTopNoticeView() {
        return topNoticeView;
    }
}
