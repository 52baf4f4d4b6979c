/** Stand-in for HMS's ShowFloatWindowResult (the HUAWEI game service is not available here). */
package com.huawei.hms.support.api.game;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

public class ShowFloatWindowResult extends Result {
	public ShowFloatWindowResult(Status status) {
		super(status);
	}
}
