/**
 * Stand-in for the OneWay SDK's OWSplashAdListener (the OneWay ad network is not available here):
 * the calls of OWSplashAd; the error codes are OWAdListener's.
 */
package mobi.oneway.sdk;

public interface OWSplashAdListener {
	void onAdShow();

	void onAdClick();

	/** The splash is over and has been removed from its container. */
	void onAdFinish();

	void onAdError(int code, String message);
}
