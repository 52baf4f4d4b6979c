/**
 * Stand-in for the esdk mediation SDK's HeadlineInitializer (the mediation SDK is not available
 * here): starts the Pangle SDK with the ad source's app id.
 */
package esdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public class HeadlineInitializer {
	private static final String TAG = "HeadlineInitializer";
	private static final HeadlineInitializer INSTANCE = new HeadlineInitializer();

	public static HeadlineInitializer getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String appId) {
		LogUtil.i(TAG, "init appId=" + appId);
		TTAdSdk.init(context, appId);
	}
}
