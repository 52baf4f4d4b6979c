/**
 * Stand-in for Pangle's TTAdSdk (the Pangle ad network is not available here): the SDK started
 * with the app's id, and its one ad manager.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
	private static final String TAG = "Pangle";
	private static final TTAdManager MANAGER = new TTAdManager();
	private static String appId = "";

	public static void init(Context context, String appId) {
		TTAdSdk.appId = appId == null ? "" : appId;
		Log.i(TAG, "started, app id " + TTAdSdk.appId);
	}

	public static TTAdManager getAdManager() {
		return MANAGER;
	}

	static String getAppId() {
		return appId;
	}
}
