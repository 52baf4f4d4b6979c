package com.game.helper;

import android.app.Activity;
import android.util.Log;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.game.HuaweiGame;

/**
 * Connects a HuaweiApiClient with the HUAWEI game API for the activity and hands it to the
 * caller; a connected client is reused, a failed connection gives null.
 */
public class ConnectClientSupport {
	private static final String TAG = "ConnectClientSupport";
	private static final ConnectClientSupport INSTANCE = new ConnectClientSupport();

	private HuaweiApiClient mApiClient;

	public interface IConnectCallBack {
		void onResult(HuaweiApiClient apiClient);
	}

	public static ConnectClientSupport get() {
		return INSTANCE;
	}

	public void connect(Activity activity, final IConnectCallBack callBack) {
		// Only a connected client is reused; a stored client that failed or is still connecting is
		// replaced by a new one.
		if (mApiClient != null && mApiClient.isConnected()) {
			callBack.onResult(mApiClient);
			return;
		}
		final HuaweiApiClient client = new HuaweiApiClient.Builder().addApi(HuaweiGame.API).build();
		// Stored before the outcome is known, so a second connect while this one is pending builds
		// and stores another client.
		mApiClient = client;
		client.connect(activity, new HuaweiApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected() {
				Log.i(TAG, "connected");
				callBack.onResult(client);
			}

			@Override
			public void onConnectionFailed(int errorCode) {
				Log.i(TAG, "connect failed: " + errorCode);
				// A failed connection reaches the caller as null, so callers must check for it.
				callBack.onResult(null);
			}
		});
	}
}
