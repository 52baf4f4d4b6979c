/**
 * Stand-in for the Android support library's ContextCompat (android.support.v4 is not served
 * here): the app-specific files directories on every shared storage volume, as the platform lists
 * them.
 */
package android.support.v4.content;

import android.content.Context;

import java.io.File;

public class ContextCompat
{
	/**
	 * Calls the API 19 method directly; the library falls back on older platforms.
	 */
	public static File[] getExternalFilesDirs(Context context, String type)
	{
		return context.getExternalFilesDirs(type);
	}
}
