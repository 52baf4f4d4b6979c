/** Stand-in for HMS IAP's ConsumePurchaseResult (HUAWEI IAP is not available here): a purchase was consumed. */
package com.huawei.hms.support.api.iap;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

public class ConsumePurchaseResult extends Result {
	public ConsumePurchaseResult(Status status) {
		super(status);
	}
}
