package dk.jaltator.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Launches the app as Android does: the MAIN/LAUNCHER intent to the proxy, then the activity it starts. */
public class TestApp
{
	/** Forgets what an earlier test left in the app's statics (Robolectric keeps them within a run). */
	public static void reset() throws Exception
	{
		// Clearing the private singleton by reflection gives the next activity a fresh
		// PluginManager and fresh plugins.
		Field instance = PluginManager.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Cleared so the launch code sees no running Unity activity.
		UnityPlayer.currentActivity = null;
	}

	public static Intent launchIntent(Bundle extras)
	{
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), TactileActivityProxy.class.getName());
		return extras == null ? launch : launch.putExtras(extras);
	}

	/** The intent that the proxy started, with the proxy created from launch. */
	public static Intent proxy(Intent launch)
	{
		TactileActivityProxy proxy = Robolectric.buildActivity(TactileActivityProxy.class, launch).setup().get();
		// The proxy starts the Unity activity, and that intent is returned so a test can build the
		// activity from it.
		return shadowOf(proxy).getNextStartedActivity();
	}

	/** A fresh start of the app, up to the Unity activity resumed with window focus. */
	public static ActivityController<TactileUnityPlayerNativeActivity> start() throws Exception
	{
		reset();
		// Window focus comes last, after setup has resumed the activity.
		return Robolectric.buildActivity(TactileUnityPlayerNativeActivity.class, proxy(launchIntent(null))).setup().windowFocusChanged(true);
	}
}
