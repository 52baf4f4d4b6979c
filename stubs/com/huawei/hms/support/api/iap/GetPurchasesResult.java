/** Stand-in for HMS IAP's GetPurchasesResult (HUAWEI IAP is not available here): purchases and their signatures, index for index. */
package com.huawei.hms.support.api.iap;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

import java.util.List;

public class GetPurchasesResult extends Result {
	private final List<String> inAppPurchaseDataList;
	private final List<String> inAppSignature;

	public GetPurchasesResult(Status status, List<String> inAppPurchaseDataList, List<String> inAppSignature) {
		super(status);
		this.inAppPurchaseDataList = inAppPurchaseDataList;
		this.inAppSignature = inAppSignature;
	}

	public List<String> getInAppPurchaseDataList() {
		return inAppPurchaseDataList;
	}

	public List<String> getInAppSignature() {
		return inAppSignature;
	}
}
