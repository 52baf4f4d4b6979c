/** Stand-in for HMS IAP's BuyResultInfo (HUAWEI IAP is not available here): the pay page's answer. */
package com.huawei.hms.support.api.iap;

public class BuyResultInfo {
	private final int returnCode;
	private final String inAppPurchaseData;
	private final String inAppDataSignature;

	public BuyResultInfo(int returnCode, String inAppPurchaseData, String inAppDataSignature) {
		this.returnCode = returnCode;
		this.inAppPurchaseData = inAppPurchaseData;
		this.inAppDataSignature = inAppDataSignature;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getInAppPurchaseData() {
		return inAppPurchaseData;
	}

	public String getInAppDataSignature() {
		return inAppDataSignature;
	}
}
