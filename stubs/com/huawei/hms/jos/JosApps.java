/** Stand-in for HMS's JosApps (the HUAWEI JOS service is not available here): makes the JOS clients. */
package com.huawei.hms.jos;

import android.app.Activity;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public class JosApps {
	public static JosAppsClient getJosAppsClient(Activity activity, SignInHuaweiId account) {
		return new JosAppsClient(activity, account);
	}

	/**
	 * The activity is ignored here, while the real AppUpdateClient is made for the activity it is
	 * given.
	 */
	public static AppUpdateClient getAppUpdateClient(Activity activity) {
		return new AppUpdateClient();
	}
}
