/** Stand-in for HMS IAP's IapApiException (HUAWEI IAP is not available here): a refused IAP request. */
package com.huawei.hms.support.api.iap.json;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class IapApiException extends ApiException {
	public IapApiException(Status status) {
		super(status);
	}
}
