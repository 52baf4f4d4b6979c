/**
 * Stand-in for Unity's UnityPlayerNativeActivity (the Unity engine is not available here): an
 * activity that creates the UnityPlayer view, shows it as its content and makes itself the current
 * activity. The callbacks that the subclass overrides are the platform's own.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerNativeActivity extends Activity
{
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		UnityPlayer.currentActivity = this;
	}

	@Override
	protected void onDestroy()
	{
		if (UnityPlayer.currentActivity == this)
		{
			UnityPlayer.currentActivity = null;
		}
		super.onDestroy();
	}
}
