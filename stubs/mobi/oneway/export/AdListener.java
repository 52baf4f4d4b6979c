/**
 * Stand-in for OneWay's export listener interfaces (the OneWay ad network is not available here):
 * what the app implements. Each has the same methods as the SDK's listener of that ad, so that
 * AdListenerProxy can pass the SDK's calls on by name.
 */
package mobi.oneway.export;

public interface AdListener {
	void onAdReady();

	void onAdShow(String placement);

	void onAdClick(String placement);

	void onAdClose(String placement);

	void onSdkError(int code, String message);

	interface OWInterstitialAdListener extends AdListener {
	}

	interface OWInterstitialImageAdListener extends AdListener {
	}

	interface OWRewardedAdListener extends AdListener {
		/** The ad was watched to its end: the reward is earned. */
		void onAdFinish(String placement);
	}

	interface OWSplashAdListener {
		void onAdShow();

		void onAdClick();

		void onAdFinish();

		void onAdError(int code, String message);
	}
}
