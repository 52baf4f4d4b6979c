/**
 * Stand-in for Google Play services' AdvertisingIdClient (Play services are not available here):
 * the device's advertising id and its limit-ad-tracking flag, kept in the stand-in's own
 * preferences, so the id is made once per device and the same id comes back each time.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient
{
	private static final String PREFS = "com.google.android.gms.ads.identifier";
	private static final String KEY_ID = "adid";
	private static final String KEY_LIMIT = "limitAdTracking";

	public static Info getAdvertisingIdInfo(Context context)
	{
		// Runs on any thread; Play services throws IllegalStateException on the main thread.
		SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = preferences.getString(KEY_ID, null);
		if (id == null)
		{
			id = UUID.randomUUID().toString();
			preferences.edit().putString(KEY_ID, id).commit();
		}
		return new Info(id, preferences.getBoolean(KEY_LIMIT, false));
	}

	public static class Info
	{
		private final String mId;
		private final boolean mLimitAdTracking;

		public Info(String id, boolean limitAdTracking)
		{
			mId = id;
			mLimitAdTracking = limitAdTracking;
		}

		public String getId()
		{
			return mId;
		}

		public boolean isLimitAdTrackingEnabled()
		{
			return mLimitAdTracking;
		}
	}
}
