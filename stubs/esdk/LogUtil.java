/**
 * Stand-in for the esdk mediation SDK's LogUtil (the mediation SDK is not available here): its log
 * calls, written to Android's log.
 */
package esdk;

import android.util.Log;

public class LogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
