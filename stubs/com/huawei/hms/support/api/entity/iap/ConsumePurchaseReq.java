/** Stand-in for HMS IAP's ConsumePurchaseReq (HUAWEI IAP is not available here): the purchase to consume. */
package com.huawei.hms.support.api.entity.iap;

public class ConsumePurchaseReq {
	public String purchaseToken;
}
