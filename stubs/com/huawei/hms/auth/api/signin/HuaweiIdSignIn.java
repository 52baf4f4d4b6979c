/** Stand-in for HMS's HuaweiIdSignIn (HUAWEI ID is not available here): makes the sign-in client. */
package com.huawei.hms.auth.api.signin;

import android.app.Activity;

import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;

public class HuaweiIdSignIn {
	public static HuaweiIdSignInClient getClient(Activity activity, HuaweiIdSignInOptions options) {
		return new HuaweiIdSignInClient(activity, options);
	}
}
