/** Stand-in for HMS IAP's GetBuyIntentReq (HUAWEI IAP is not available here): a buy request for a listed product. */
package com.huawei.hms.support.api.entity.iap;

public class GetBuyIntentReq {
	public String productId;
	public int priceType;
	public String developerPayload;
}
