/*
 * Exposes a fixed app id, name and channel through static getters.
 */
package com.game.helper;

import android.content.Context;

public class AppInfo
{

	private static final String APPINFO = "appinfo";

	private static int APPID = 178667;
	private static String APPNAME = "wudipaopaolong001";
	private static String APPCHANNEL = "appchannel";

	/**
	 * Its body is empty, so the getters keep returning the initial field values.
	 */
	public static void setAppInfo(Context context, int id, String name,
			String channel)
	{
	}

	public static int getAppId()
	{
		return APPID;
	}

	public static String getAppName()
	{
		return APPNAME;
	}

	public static String getAppChannel()
	{
		return APPCHANNEL;
	}

}
