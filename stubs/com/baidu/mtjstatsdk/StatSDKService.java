/**
 * Stand-in for Baidu Mobile Statistics' StatSDKService (the statistics service is not available
 * here): counts each event and label in its own preferences and logs it; an event without an id is
 * dropped.
 */
package com.baidu.mtjstatsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public class StatSDKService {
	private static final String TAG = "StatSDKService";

	public static void onEvent(Context context, String eventId, String label, String appKey) {
		if (TextUtils.isEmpty(eventId)) {
			Log.w(TAG, "onEvent dropped: empty event id");
			return;
		}
		// Counts stay here; nothing reaches the statistics service.
		SharedPreferences events = context.getSharedPreferences("mtj_events_" + appKey, Context.MODE_PRIVATE);
		String key = eventId + "|" + label;
		int count = events.getInt(key, 0) + 1;
		events.edit().putInt(key, count).apply();
		Log.i(TAG, "onEvent " + eventId + " label=" + label + " appKey=" + appKey + " count=" + count);
	}
}
