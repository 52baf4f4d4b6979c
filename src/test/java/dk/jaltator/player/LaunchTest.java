/*
 * Tests the launch path and plugin loading. The MAIN/LAUNCHER intent reaches TactileActivityProxy,
 * which forwards extras to TactileUnityPlayerNativeActivity and finishes. PluginManager then loads
 * classes named in application meta-data, by the value "TactilePlayerPlugin" or
 * "UnityPlayerActivityProxy", and passes activity callbacks to them. setUp resets PluginManager,
 * the current activity and RecordingPlugin.calls, because statics persist between tests in a run.
 */
package dk.jaltator.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Before
	public void setUp() throws Exception
	{
		TestApp.reset();
		RecordingPlugin.calls.clear();
	}

	@Test
	public void proxyForwardsExtrasToUnityActivityAndFinishes()
	{
		Bundle extras = new Bundle();
		extras.putString("push", "gift");
		// setup() runs create, start and resume, so the proxy has already started its target and
		// finished.
		ActivityController<TactileActivityProxy> proxy = Robolectric.buildActivity(TactileActivityProxy.class, TestApp.launchIntent(extras)).setup();

		Intent started = shadowOf(proxy.get()).getNextStartedActivity();
		assertEquals(TactileUnityPlayerNativeActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("gift", started.getStringExtra("push"));
		assertTrue(proxy.get().isFinishing());
		int flags = started.getFlags();
		// With no Unity activity current, the target starts with both NEW_TASK and MULTIPLE_TASK.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, flags & Intent.FLAG_ACTIVITY_NEW_TASK);
		assertEquals(Intent.FLAG_ACTIVITY_MULTIPLE_TASK, flags & Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

		// With the Unity activity already running its task is brought forward, not doubled.
		UnityPlayer.currentActivity = proxy.get();
		// Once currentActivity is set, MULTIPLE_TASK is dropped, so the existing task is reused.
		assertEquals(0, TestApp.proxy(TestApp.launchIntent(null)).getFlags() & Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	}

	@Test
	public void pluginManagerLoadsManifestPluginsAndForwardsCallbacks() throws Exception
	{
		// The package's meta-data Bundle is edited in place; the finally block removes every key
		// again so later tests load only the real plugins.
		Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
		metaData.putString(RecordingPlugin.class.getName(), "TactilePlayerPlugin");
		metaData.putString("dk.jaltator.NoSuchPlugin", "TactilePlayerPlugin");
		// A lowercase marker on a class that is no Plugin is still attempted, as the log checked
		// below shows.
		metaData.putString(String.class.getName(), "tactileplayerplugin");
		metaData.putString("dk.jaltator.NoSuchProxy", "UnityPlayerActivityProxy");
		// A non-string value must be skipped without stopping the other loads.
		metaData.putInt("dk.jaltator.Number", 3);
		try
		{
			ActivityController<TactileUnityPlayerNativeActivity> app = Robolectric.buildActivity(TactileUnityPlayerNativeActivity.class, TestApp.proxy(TestApp.launchIntent(null))).setup().windowFocusChanged(true);
			PluginManager manager = PluginManager.instance();
			// The three built-in plugins load alongside the test's entries.
			for (String name : Arrays.asList("dk.jaltator.activity.ActivityPlugin", "dk.jaltator.nativesharing.NativeSharingPlugin", "dk.jaltator.notifications.AndroidNotificationsPlugin"))
			{
				assertEquals(name, manager.getPlugin(name).getClass().getName());
			}
			// The plugin is handed the very activity instance that loaded it.
			assertSame(app.get(), manager.getPlugin(RecordingPlugin.class.getName()).getActivity());
			// A missing class or one that is no Plugin is logged and skipped; the others still load.
			assertNull(manager.getPlugin("dk.jaltator.NoSuchPlugin"));
			assertNull(manager.getPlugin(String.class.getName()));
			// Each kind of failure logs its own prefix under the PluginManager class name.
			assertTrue(logged("Failed to load plugin: dk.jaltator.NoSuchPlugin"));
			assertTrue(logged("Failed to load Tactile Player Plugin: java.lang.String"));
			assertTrue(logged("Failed to load Prime31 Activiy Proxy Plugin: dk.jaltator.NoSuchProxy"));

			app.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			app.get().onRequestPermissionsResult(7, new String[] { "android.permission.CAMERA" }, new int[] { PackageManager.PERMISSION_DENIED });
			app.pause().stop();
			// The order follows the activity's callbacks. RecordingPlugin has no onStop, so stop()
			// adds nothing, and no onActivityResult occurs.
			assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onWindowFocusChanged true", "onKeyDown 4",
					"onRequestPermissionsResult 7", "onPause"), RecordingPlugin.calls);

			// A class named as UnityPlayerActivityProxy gets the callbacks it defines, statically.
			metaData.remove(RecordingPlugin.class.getName());
			metaData.putString(RecordingPlugin.Proxy.class.getName(), "UnityPlayerActivityProxy");
			// The reset makes PluginManager read the meta-data again on the next launch.
			TestApp.reset();
			RecordingPlugin.calls.clear();
			Robolectric.buildActivity(TactileUnityPlayerNativeActivity.class, TestApp.proxy(TestApp.launchIntent(null))).setup().pause().stop();
			// Only the proxy's static onStop runs once RecordingPlugin is no longer listed.
			assertEquals(Arrays.asList("static onStop"), RecordingPlugin.calls);
		}
		finally
		{
			for (String key : new String[] { RecordingPlugin.class.getName(), RecordingPlugin.Proxy.class.getName(), "dk.jaltator.NoSuchPlugin", String.class.getName(), "dk.jaltator.NoSuchProxy", "dk.jaltator.Number" })
			{
				metaData.remove(key);
			}
		}
	}

	private static boolean logged(String start)
	{
		// Matches by prefix, so any exception text after the class name does not matter.
		return ShadowLog.getLogsForTag("dk.jaltator.player.PluginManager").stream().anyMatch(l -> l.msg.startsWith(start));
	}
}
