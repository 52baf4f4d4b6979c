/** Stand-in for HMS's ApiException (the HMS core is not available here): a failed request and its Status. */
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

public class ApiException extends Exception {
	private final Status status;

	public ApiException(Status status) {
		super(status.getStatusCode() + ": " + status.getStatusMessage());
		this.status = status;
	}

	public int getStatusCode() {
		return status.getStatusCode();
	}

	public Status getStatus() {
		return status;
	}
}
