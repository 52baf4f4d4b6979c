/**
 * Stand-in for HMS's HuaweiIdSignInResult (HUAWEI ID is not available here): reads the sign-in
 * page's answer, JSON of the form {"status":{"statusCode":0},"signInHuaweiId":{"displayName":"..."}}.
 */
package com.huawei.hms.auth.api.signin;

import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiIdSignInResult {
	private Status status;
	private SignInHuaweiId signInHuaweiId;

	public HuaweiIdSignInResult fromJson(String json) throws JSONException {
		JSONObject result = new JSONObject(json);
		status = new Status(result.getJSONObject("status").getInt("statusCode"));
		JSONObject account = result.optJSONObject("signInHuaweiId");
		signInHuaweiId = account == null ? null : new SignInHuaweiId(account.getString("displayName"));
		return this;
	}

	public Status getStatus() {
		return status;
	}

	public SignInHuaweiId getSignInHuaweiId() {
		return signInHuaweiId;
	}
}
