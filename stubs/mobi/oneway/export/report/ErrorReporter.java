/**
 * Stand-in for OneWay's export ErrorReporter (the OneWay ad network is not available here; there
 * is no server to send to): writes each failure to the log with its type.
 */
package mobi.oneway.export.report;

import android.util.Log;

import mobi.oneway.export.enums.PluginErrorType;

public class ErrorReporter {
	private static final String TAG = "OneWayShell";

	public static void report(PluginErrorType type, String message) {
		Log.e(TAG, type + ": " + message);
	}
}
