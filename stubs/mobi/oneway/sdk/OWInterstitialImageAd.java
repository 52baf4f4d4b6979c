/**
 * Stand-in for the OneWay SDK's OWInterstitialImageAd (the OneWay ad network is not available here): the
 * interstitial image ad. Its state is static (FullScreenAd), so every instance acts on the same ad.
 */
package mobi.oneway.sdk;

import android.app.Activity;

public class OWInterstitialImageAd {
	private static final FullScreenAd AD = new FullScreenAd("interstitial image");

	public void init(Activity activity, OWInterstitialImageAdListener listener) {
		AD.init(activity, listener);
	}

	public void setListener(OWInterstitialImageAdListener listener) {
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
