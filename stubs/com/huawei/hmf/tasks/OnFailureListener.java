/** Stand-in for HMS's hmf OnFailureListener (the HMS core is not available here): a Task's failure. */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
	void onFailure(Exception e);
}
