/**
 * Stand-in for the esdk mediation SDK's AdReporter (the mediation SDK is not available here): the
 * host's event report, which this stand-in logs. The event is 0 for load or render, 1 for show and
 * 2 for click; the result is 1 for success and 0 for failure.
 */
package esdk;

public class AdReporter {
	private static final String TAG = "AdReporter";
	private static final String[] EVENTS = {"load", "show", "click"};
	private static final AdReporter INSTANCE = new AdReporter();

	public static AdReporter getInstance() {
		return INSTANCE;
	}

	public void report(ADParam param, int event, int result) {
		String name = event >= 0 && event < EVENTS.length ? EVENTS[event] : String.valueOf(event);
		LogUtil.i(TAG, "report " + name + (result == 1 ? " ok " : " fail ") + param);
	}
}
