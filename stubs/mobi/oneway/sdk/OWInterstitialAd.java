/**
 * Stand-in for the OneWay SDK's OWInterstitialAd (the OneWay ad network is not available here): the
 * interstitial ad. Its state is static (FullScreenAd), so every instance acts on the same ad.
 */
package mobi.oneway.sdk;

import android.app.Activity;

public class OWInterstitialAd {
	private static final FullScreenAd AD = new FullScreenAd("interstitial");

	public void init(Activity activity, OWInterstitialAdListener listener) {
		AD.init(activity, listener);
	}

	public void setListener(OWInterstitialAdListener listener) {
		AD.setListener(listener);
	}

	public boolean isReady() {
		return AD.isReady();
	}

	public void show(Activity activity) {
		AD.show(activity, FullScreenAd.DEFAULT_PLACEMENT);
	}

	public void show(Activity activity, String placement) {
		AD.show(activity, placement);
	}
}
