/**
 * Stand-in for the esdk mediation SDK's ScreenUtil (the mediation SDK is not available here): the
 * screen's size in pixels, read from the display metrics.
 */
package esdk;

import android.content.Context;

public class ScreenUtil {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
