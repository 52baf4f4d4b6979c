/**
 * Stand-in for the OneWay SDK's listener of a full-screen ad (the OneWay ad network is not
 * available here): the calls its ads make, and the error codes they give.
 */
package mobi.oneway.sdk;

public interface OWAdListener {
	/** The placement id is empty. */
	int ERROR_PLACEMENT = 1;
	/** Shown before the ad was loaded. */
	int ERROR_NOT_READY = 2;
	/** The splash ad did not come within its timeout. */
	int ERROR_TIMEOUT = 3;
	/** No activity (or, for the splash, no container) to show the ad in. */
	int ERROR_NO_ACTIVITY = 4;

	void onAdReady();

	void onAdShow(String placement);

	void onAdClick(String placement);

	void onAdClose(String placement);

	void onSdkError(int code, String message);
}
