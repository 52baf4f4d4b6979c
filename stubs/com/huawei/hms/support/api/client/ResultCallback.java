/** Stand-in for HMS's ResultCallback (the HMS core is not available here): receives a PendingResult. */
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
	void onResult(R result);
}
