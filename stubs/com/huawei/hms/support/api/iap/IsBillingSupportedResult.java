/** Stand-in for HMS IAP's IsBillingSupportedResult (HUAWEI IAP is not available here): billing is supported. */
package com.huawei.hms.support.api.iap;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

public class IsBillingSupportedResult extends Result {
	public IsBillingSupportedResult(Status status) {
		super(status);
	}
}
