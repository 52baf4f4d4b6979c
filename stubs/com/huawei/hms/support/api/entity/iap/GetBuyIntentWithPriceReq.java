/** Stand-in for HMS IAP's GetBuyIntentWithPriceReq (HUAWEI IAP is not available here): a buy request that names its own price. */
package com.huawei.hms.support.api.entity.iap;

public class GetBuyIntentWithPriceReq {
	public String productId;
	public String productName;
	public String amount;
	public String currency;
	public String country;
	public int priceType;
	public String developerPayload;
	public String sdkChannel;
	public String serviceCatalog;
}
