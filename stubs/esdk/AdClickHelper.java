/**
 * Stand-in for the esdk mediation SDK's AdClickHelper (the mediation SDK is not available here): a
 * tap on the mediation's own frame around an ad counts as a click on that ad, reported and passed
 * to the host; auto tells a click the mediation made itself from a user's tap (false).
 */
package esdk;

public class AdClickHelper {
	private static final String TAG = "AdClickHelper";

	public static void performClick(ADParam param, boolean auto) {
		LogUtil.i(TAG, "performClick auto=" + auto + " " + param);
		AdReporter.getInstance().report(param, 2, 1);
		param.onClicked();
	}
}
