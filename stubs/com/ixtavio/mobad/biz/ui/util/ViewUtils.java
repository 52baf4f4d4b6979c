/**
 * Stand-in for the mediation SDK's ViewUtils (the mediation SDK is not available here): sets a
 * view's background drawable.
 */
package com.ixtavio.mobad.biz.ui.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
