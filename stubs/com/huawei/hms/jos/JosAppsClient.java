/** Stand-in for HMS's JosAppsClient (the HUAWEI JOS service is not available here): init logs the app it starts the game services for. */
package com.huawei.hms.jos;

import android.app.Activity;
import android.util.Log;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public class JosAppsClient {
	private static final String TAG = "JosAppsClient";
	private final Activity activity;
	private final SignInHuaweiId account;

	JosAppsClient(Activity activity, SignInHuaweiId account) {
		this.activity = activity;
		this.account = account;
	}

	public void init() {
		Log.i(TAG, "init " + activity.getPackageName() + (account == null ? " (no account)" : " for " + account.getDisplayName()));
	}
}
