/** Stand-in for HMS's CertificateIntentResult (the HUAWEI game service is not available here): the certification page's intent. */
package com.huawei.hms.support.api.game;

import android.content.Intent;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

public class CertificateIntentResult extends Result {
	private final Intent certificationIntent;

	public CertificateIntentResult(Status status, Intent certificationIntent) {
		super(status);
		this.certificationIntent = certificationIntent;
	}

	public Intent getCertificationIntent() {
		return certificationIntent;
	}
}
