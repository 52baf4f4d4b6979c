/**
 * Stand-in for HMS's HuaweiIdSignInClient (HUAWEI ID is not available here): no account is signed
 * in on this device, so silentSignIn fails with an ApiException whose resolution is the sign-in
 * page; getSignInIntent gives that page's intent for the options' scope.
 */
package com.huawei.hms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public class HuaweiIdSignInClient {
	public static final int SIGN_IN_REQUIRED = 1;
	public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";

	private final Activity activity;
	private final HuaweiIdSignInOptions options;

	HuaweiIdSignInClient(Activity activity, HuaweiIdSignInOptions options) {
		this.activity = activity;
		this.options = options;
	}

	public Task<SignInHuaweiId> silentSignIn() {
		return Task.forException(new ApiException(new Status(SIGN_IN_REQUIRED, "no HUAWEI ID signed in", getSignInIntent())));
	}

	public Intent getSignInIntent() {
		return new Intent(ACTION_SIGN_IN).putExtra("scope", options.getScope()).putExtra("package", activity.getPackageName());
	}
}
