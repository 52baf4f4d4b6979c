/**
 * Stand-in for Pangle's TTAdManager (the Pangle ad network is not available here): makes the ad
 * loaders.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
	TTAdManager() {
	}

	public TTAdNative createAdNative(Context context) {
		return new TTAdNative(context);
	}
}
