/**
 * Stand-in for the OneWay SDK's OWRewardedAd (the OneWay ad network is not available here): the
 * rewarded ad. Its state is static (FullScreenAd), so every instance acts on the same ad.
 */
package mobi.oneway.sdk;

import android.app.Activity;

public class OWRewardedAd {
	private static final FullScreenAd AD = new FullScreenAd("rewarded");

	public void init(Activity activity, OWRewardedAdListener listener) {
		AD.init(activity, listener);
	}

	public void setListener(OWRewardedAdListener listener) {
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
