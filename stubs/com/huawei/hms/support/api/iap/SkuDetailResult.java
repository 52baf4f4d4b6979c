/** Stand-in for HMS IAP's SkuDetailResult (HUAWEI IAP is not available here): the known products' details as JSON text. */
package com.huawei.hms.support.api.iap;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

import java.util.List;

public class SkuDetailResult extends Result {
	private final List<String> skuList;

	public SkuDetailResult(Status status, List<String> skuList) {
		super(status);
		this.skuList = skuList;
	}

	public List<String> getSkuList() {
		return skuList;
	}
}
