/** Stand-in for HMS IAP's SkuDetailReq (HUAWEI IAP is not available here): the products asked about. */
package com.huawei.hms.support.api.entity.iap;

import java.util.List;

public class SkuDetailReq {
	public int priceType;
	public List<String> skuIds;
}
