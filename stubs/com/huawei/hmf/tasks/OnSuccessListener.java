/** Stand-in for HMS's hmf OnSuccessListener (the HMS core is not available here): a Task's result. */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
	void onSuccess(TResult result);
}
