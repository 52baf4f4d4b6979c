/** Stand-in for HMS IAP's GetPurchaseReq (HUAWEI IAP is not available here): the price type of the purchases asked for. */
package com.huawei.hms.support.api.entity.iap;

public class GetPurchaseReq {
	public int priceType;
}
