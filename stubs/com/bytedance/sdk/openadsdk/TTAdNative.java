/**
 * Stand-in for Pangle's TTAdNative (the Pangle ad network is not available here): loads express
 * ads. The answer comes later on the main thread, as from the network: an error code when the SDK
 * has no app id (1001), the code id is empty (1002) or unknown, i.e. not a number (1003);
 * otherwise the ads asked for.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
	private static final String TAG = "Pangle";
	static final int ERROR_NO_APP_ID = 1001;
	static final int ERROR_EMPTY_CODE_ID = 1002;
	static final int ERROR_UNKNOWN_CODE_ID = 1003;
	private static int serial;

	public interface NativeExpressAdListener {
		void onError(int code, String message);

		void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	protected TTAdNative(Context context) {
		this.context = context;
	}

	public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
		load("banner", slot, listener);
	}

	public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
		load("interstitial", slot, listener);
	}

	private void load(final String kind, final AdSlot slot, final NativeExpressAdListener listener) {
		handler.post(() -> {
			if (TTAdSdk.getAppId().isEmpty()) {
				fail(listener, ERROR_NO_APP_ID, "sdk has no app id");
			} else if (slot.codeId == null || slot.codeId.isEmpty()) {
				fail(listener, ERROR_EMPTY_CODE_ID, "code id is empty");
			} else if (!slot.codeId.matches("\\d+")) {
				fail(listener, ERROR_UNKNOWN_CODE_ID, "unknown code id " + slot.codeId);
			} else {
				List<TTNativeExpressAd> ads = new ArrayList<>();
				for (int i = 0; i < slot.adCount; i++) {
					ads.add(new TTNativeExpressAd(context, slot, kind + " ad #" + (++serial)));
				}
				Log.i(TAG, "loaded " + ads.size() + " " + kind + " ad(s) for " + slot.codeId);
				listener.onNativeExpressAdLoad(ads);
			}
		});
	}

	private static void fail(NativeExpressAdListener listener, int code, String message) {
		Log.i(TAG, "load failed " + code + ": " + message);
		listener.onError(code, message);
	}
}
