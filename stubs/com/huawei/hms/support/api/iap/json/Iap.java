/** Stand-in for HMS IAP's Iap (HUAWEI IAP is not available here): makes the IAP client. */
package com.huawei.hms.support.api.iap.json;

import android.content.Context;

public class Iap {
	/**
	 * The context is ignored here, while the real IapClient is made for the context it is given.
	 */
	public static IapClient getIapClient(Context context) {
		return new IapClient();
	}
}
