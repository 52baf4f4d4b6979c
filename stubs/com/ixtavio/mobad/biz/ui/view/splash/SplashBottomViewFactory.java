/**
 * Stand-in for the mediation SDK's SplashBottomViewFactory (the mediation SDK is not available
 * here): builds the splash's bottom view, a white panel with the title above the description.
 */
package com.ixtavio.mobad.biz.ui.view.splash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavio.mobad.biz.ui.data.SplashBottomData;

/**
 * Reads the title and description from the data each time createView runs, so edits made to that
 * data show in any panel built afterwards.
 */
public class SplashBottomViewFactory {

    private final Context context;
    private final SplashBottomData data;

    public SplashBottomViewFactory(Context context, SplashBottomData data) {
        this.context = context;
        this.data = data;
    }

    public View createView() {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(Color.WHITE);
        panel.addView(text(data.getTitle(), 22, Color.BLACK, Typeface.BOLD));
        panel.addView(text(data.getDesc(), 14, Color.GRAY, Typeface.NORMAL));
        return panel;
    }

    private TextView text(String value, int sp, int color, int style) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setTypeface(null, style);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
