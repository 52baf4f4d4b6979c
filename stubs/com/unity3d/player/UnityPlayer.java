/**
 * Stand-in for Unity's UnityPlayer (the Unity engine is not available here; it runs no game): the
 * view that the engine would draw into, the current activity, and the bridge that sends messages to
 * the game's objects, which this stand-in prints and logs so that runs show them.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
	private static final String TAG = "Unity";

	public static Activity currentActivity;

	public UnityPlayer(Context context)
	{
		super(context);
	}

	/**
	 * This stub only logs, unlike Unity, which calls the named method on the game object.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
	}
}
