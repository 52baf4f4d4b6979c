/**
 * Stand-in for HMS's HuaweiApiClient (the HMS core is not available here): a client built with the
 * APIs it asks for; connect() succeeds on the main looper for a live activity when an API was
 * added, and fails with a code otherwise.
 */
package com.huawei.hms.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {
	public static final int ACTIVITY_GONE = 1;
	public static final int NO_API = 2;

	public interface ConnectionCallbacks {
		void onConnected();

		void onConnectionFailed(int errorCode);
	}

	private final List<String> apis;
	private boolean connected;

	private HuaweiApiClient(List<String> apis) {
		this.apis = apis;
	}

	public boolean isConnected() {
		return connected;
	}

	public void connect(final Activity activity, final ConnectionCallbacks callbacks) {
		new Handler(Looper.getMainLooper()).post(() -> {
			int code = activity == null || activity.isFinishing() ? ACTIVITY_GONE : apis.isEmpty() ? NO_API : 0;
			connected = code == 0;
			if (connected) {
				callbacks.onConnected();
			} else {
				callbacks.onConnectionFailed(code);
			}
		});
	}

	public static class Builder {
		private final List<String> apis = new ArrayList<>();

		public Builder addApi(String api) {
			apis.add(api);
			return this;
		}

		public HuaweiApiClient build() {
			return new HuaweiApiClient(apis);
		}
	}
}
