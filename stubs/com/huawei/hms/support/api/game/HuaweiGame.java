/**
 * Stand-in for HMS's HuaweiGame API (the HUAWEI game service is not available here): through a
 * connected client it shows the float window (a small view on the activity's window) and hides it,
 * and gives the real-name certification page's intent; without a connected client it answers with
 * a failure code.
 */
package com.huawei.hms.support.api.game;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;

public class HuaweiGame {
	public static final String API = "HuaweiGame.API";
	public static final int NOT_CONNECTED = 1;
	public static final int ACTIVITY_GONE = 2;
	public static final String ACTION_CERTIFICATION = "com.huawei.hms.game.CERTIFICATION";
	private static final String TAG = "HuaweiGame";
	private static final String FLOAT_TAG = "hms_float_window";

	public static final class HuaweiGameApi {
		public static PendingResult<ShowFloatWindowResult> showFloatWindow(HuaweiApiClient client, Activity activity) {
			int code = check(client, activity);
			if (code == 0 && floatView(activity) == null) {
				TextView ball = new TextView(activity);
				ball.setText("HUAWEI");
				ball.setTag(FLOAT_TAG);
				// Here the float window is a plain text view added to the activity's own decor
				// view, unlike HMS, which shows its game buoy itself.
				decor(activity).addView(ball, new FrameLayout.LayoutParams(-2, -2, Gravity.START | Gravity.CENTER_VERTICAL));
				Log.i(TAG, "float window shown");
			}
			return new PendingResult<>(new ShowFloatWindowResult(new Status(code)));
		}

		public static void hideFloatWindow(HuaweiApiClient client, Activity activity) {
			if (check(client, activity) == 0 && floatView(activity) != null) {
				decor(activity).removeView(floatView(activity));
				Log.i(TAG, "float window hidden");
			}
		}

		public static PendingResult<CertificateIntentResult> getPlayerCertificationIntent(HuaweiApiClient client) {
			boolean connected = client != null && client.isConnected();
			Intent intent = connected ? new Intent(ACTION_CERTIFICATION) : null;
			return new PendingResult<>(new CertificateIntentResult(new Status(connected ? 0 : NOT_CONNECTED), intent));
		}
	}

	private static int check(HuaweiApiClient client, Activity activity) {
		if (client == null || !client.isConnected()) {
			return NOT_CONNECTED;
		}
		return activity == null || activity.isFinishing() ? ACTIVITY_GONE : 0;
	}

	private static ViewGroup decor(Activity activity) {
		return (ViewGroup) activity.getWindow().getDecorView();
	}

	private static View floatView(Activity activity) {
		return decor(activity).findViewWithTag(FLOAT_TAG);
	}
}
