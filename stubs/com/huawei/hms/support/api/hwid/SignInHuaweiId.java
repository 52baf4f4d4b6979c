/** Stand-in for HMS's SignInHuaweiId (HUAWEI ID is not available here): the signed-in account. */
package com.huawei.hms.support.api.hwid;

public class SignInHuaweiId {
	private final String displayName;

	public SignInHuaweiId(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
