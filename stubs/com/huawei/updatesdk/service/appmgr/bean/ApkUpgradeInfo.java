/** Stand-in for HUAWEI update SDK's ApkUpgradeInfo (the app store is not available here): a version the store offers. */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
	private final String packageName;
	private final int versionCode;
	private final String versionName;

	public ApkUpgradeInfo(String packageName, int versionCode, String versionName) {
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.versionName = versionName;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}
}
