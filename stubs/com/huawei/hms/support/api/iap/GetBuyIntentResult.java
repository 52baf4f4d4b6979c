/** Stand-in for HMS IAP's GetBuyIntentResult (HUAWEI IAP is not available here): the pay page (the status's resolution) and the signed order. */
package com.huawei.hms.support.api.iap;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

public class GetBuyIntentResult extends Result {
	private final String paymentData;
	private final String paymentSignature;

	public GetBuyIntentResult(Status status, String paymentData, String paymentSignature) {
		super(status);
		this.paymentData = paymentData;
		this.paymentSignature = paymentSignature;
	}

	public String getPaymentData() {
		return paymentData;
	}

	public String getPaymentSignature() {
		return paymentSignature;
	}
}
