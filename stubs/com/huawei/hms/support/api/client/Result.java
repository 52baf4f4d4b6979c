/** Stand-in for HMS's Result (the HMS core is not available here): an answer that carries its Status. */
package com.huawei.hms.support.api.client;

public abstract class Result {
	private final Status status;

	protected Result(Status status) {
		this.status = status;
	}

	public Status getStatus() {
		return status;
	}
}
