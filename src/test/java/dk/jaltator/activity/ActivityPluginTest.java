/*
 * Robolectric tests that drive ActivityPlugin inside a freshly launched app. setUp calls start,
 * which relaunches through TestApp and fetches the plugin instance that the PluginManager
 * singleton created for that launch. Messages to the game are read back from log entries tagged
 * "Unity", with the call prefix stripped. Each test changes device state through Robolectric
 * shadows, Settings or the default Locale, and then checks what the plugin reports or starts.
 */
package dk.jaltator.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import dk.jaltator.player.PluginManager;
import dk.jaltator.player.TactileUnityPlayerNativeActivity;
import dk.jaltator.player.TestApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class ActivityPluginTest
{
	/**
	 * Package name the test app runs under, as the getPackageName assertion confirms; it is also
	 * used as an installed package to query and launch.
	 */
	private static final String PKG = "syvinex.nearme.gamecenter";
	/**
	 * Replaced on every start(), so a test that restarts after changing shadow state works with
	 * the new activity.
	 */
	private ActivityController<TactileUnityPlayerNativeActivity> app;
	private ActivityPlugin plugin;

	@Before
	public void setUp() throws Exception
	{
		start();
	}

	/**
	 * TestApp.start clears the PluginManager singleton first, so the plugin looked up here belongs
	 * to this launch and not to an earlier test's activity.
	 */
	private void start() throws Exception
	{
		app = TestApp.start();
		plugin = (ActivityPlugin) PluginManager.instance().getPlugin(ActivityPlugin.class.getName());
	}

	/** The messages sent to the game since the last call. */
	private static List<String> sent()
	{
		List<String> out = new ArrayList<>();
		ShadowLog.getLogsForTag("Unity").forEach(l -> out.add(l.msg.replace("UnitySendMessage ActivityManager.", "")));
		// Clearing makes successive calls incremental: without it, the second assertion in the
		// first test would still start with onWindowFocusChanged(1).
		ShadowLog.clear();
		return out;
	}

	@Test
	public void tellsTheGameOfResumeIntentsFocusAndPermissionResults()
	{
		// The first resume, at launch, is not sent.
		assertEquals(Arrays.asList("onWindowFocusChanged(1)"), sent());
		// pause/resume yields onResume(). The extras intent yields onNewIntent with its extras.
		// The VIEW intent has no extras, so it yields an empty onNewIntent() followed by onOpenUrl
		// with its data URI.
		app.pause().resume().newIntent(new Intent().putExtra("gift", "daily"))
				.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("bubble://level/7"))).windowFocusChanged(false);
		// The result is true only when every grant is PERMISSION_GRANTED. Request 6 has one denial
		// and gives false. The request code does not appear in the message.
		app.get().onRequestPermissionsResult(5, new String[] { "a", "b" }, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		app.get().onRequestPermissionsResult(6, new String[] { "a", "b" }, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		assertEquals(Arrays.asList("onResume()", "onNewIntent({gift:daily})", "onNewIntent()", "onOpenUrl(bubble://level/7)",
				"onWindowFocusChanged(0)", "onRequestPermissionsResult(true)", "onRequestPermissionsResult(false)"), sent());
	}

	@Test
	public void asksForAndChecksPermissions()
	{
		String camera = "android.permission.CAMERA";
		plugin.requestPermissions(new String[] { camera }, 9);
		// The request code 9 and the permission array are passed through unchanged, as the
		// shadow's last request shows.
		assertEquals(9, shadowOf(app.get()).getLastRequestedPermission().requestCode);
		assertArrayEquals(new String[] { camera }, shadowOf(app.get()).getLastRequestedPermission().requestedPermissions);
		assertFalse(plugin.checkSelfPermission(camera));
		assertFalse(plugin.shouldShowRequestPermissionRationale(camera));
		// After the grant and the rationale flag are set, both checks flip to true, so the plugin
		// queries the current state on each call rather than caching it.
		shadowOf(app.get()).grantPermissions(camera);
		shadowOf(app.get().getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
		assertTrue(plugin.checkSelfPermission(camera));
		assertTrue(plugin.shouldShowRequestPermissionRationale(camera));
	}

	@Test
	public void readsPackagesAndLaunchesOtherApps()
	{
		Application context = RuntimeEnvironment.getApplication();
		assertEquals(Build.MANUFACTURER, plugin.getManufacturer());
		assertEquals(PKG, plugin.getPackageName());
		// Version code 1 and name "1.0" come from the test app's own package info.
		assertEquals(1, plugin.getPackageVersionCode());
		assertEquals("1.0", plugin.getPackageVersionName());
		assertTrue(plugin.isPackageInstalled(PKG));
		assertFalse(plugin.isPackageInstalled("com.example.missing"));

		while (shadowOf(context).getNextStartedActivity() != null);
		plugin.launchOtherApp(PKG);
		// Launching the app's own package resolves to its launcher entry, the proxy activity.
		assertEquals("dk.jaltator.player.TactileActivityProxy", shadowOf(context).getNextStartedActivity().getComponent().getClassName());
		// A missing app, or a link that no activity takes, starts nothing.
		plugin.launchOtherApp("com.example.missing");
		plugin.launchOtherApp("com.example.missing", "bubble://level/7");
		// With no activity handling the "bubble" scheme, even an installed package with a link
		// starts nothing; one null check covers all three calls.
		plugin.launchOtherApp(PKG, "bubble://level/7");
		assertNull(shadowOf(context).getNextStartedActivity());

		// Registers an activity with a VIEW/DEFAULT filter on the "bubble" scheme, so the same
		// link now resolves.
		ComponentName viewer = new ComponentName(PKG, "dk.jaltator.Viewer");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("bubble");
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, filter);
		plugin.launchOtherApp(PKG, "bubble://level/7");
		Intent started = shadowOf(context).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("bubble://level/7", started.getDataString());
		// The link is started as a new task.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void readsTheAdvertisingInfo() throws Exception
	{
		// The update runs asynchronously. The loop idles the main looper and sleeps 10 ms up to
		// 500 times, so it waits about 5 s at most.
		plugin.updateAdvertisingInfo();
		for (int i = 0; i < 500 && !plugin.getIsAdvertisingInfoAvailable(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(plugin.getIsAdvertisingInfoAvailable());
		assertTrue(plugin.getIsAdTrackingEnabled());
		// Expected id comes straight from AdvertisingIdClient for the same activity.
		assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app.get()).getId(), plugin.getAdvertisingId());
	}

	@Test
	public void amazonAdvertisingInfoWaitsForTheSetting() throws Exception
	{
		// The manufacturer must be set before start() so that the plugin is created under it;
		// right after launch no info is available.
		ShadowBuild.setManufacturer("Amazon");
		start();
		assertFalse(plugin.getIsAdvertisingInfoAvailable());
		ContentResolver cr = app.get().getContentResolver();
		// limit_ad_tracking 1 is expected to read back as tracking disabled.
		Settings.Secure.putInt(cr, "limit_ad_tracking", 1);
		Settings.Secure.putString(cr, "advertising_id", "amzn-7");
		// Availability flips only after this pause/resume, which is when the plugin reads the two
		// settings.
		app.pause().resume();
		assertTrue(plugin.getIsAdvertisingInfoAvailable());
		assertFalse(plugin.getIsAdTrackingEnabled());
		assertEquals("amzn-7", plugin.getAdvertisingId());
	}

	@Test
	public void deviceIdIsAndroidIdElseOneGeneratedAndKept()
	{
		ContentResolver cr = app.get().getContentResolver();
		Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// A non-blank ANDROID_ID is returned unchanged.
		assertEquals("9774d56d682e549c", plugin.uniqueGlobalDeviceIdentifier());

		// " 0000 " is not accepted as an id, so a 1 to 16 digit lowercase hex id is generated
		// instead.
		Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, " 0000 ");
		String generated = plugin.uniqueGlobalDeviceIdentifier();
		assertTrue(generated.matches("[0-9a-f]{1,16}"));
		// With ANDROID_ID null, the same generated id comes back, so it is stored rather than made
		// again.
		Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, null);
		assertEquals(generated, plugin.uniqueGlobalDeviceIdentifier());

		// A stored failure label is not an id: a new one is made.
		app.get().getSharedPreferences("tactileSharedPrefs", 0).edit().putString("generatedDeviceId", "deviceIdFailed").commit();
		String next = plugin.uniqueGlobalDeviceIdentifier();
		assertNotEquals("deviceIdFailed", next);
		// The replacement is written to "generatedDeviceId" in the "tactileSharedPrefs"
		// preferences.
		assertEquals(next, app.get().getSharedPreferences("tactileSharedPrefs", 0).getString("generatedDeviceId", null));
	}

	@Test
	public void readsTheLocale()
	{
		// The default Locale is JVM-wide, so it is restored in finally to keep it from leaking
		// into other tests.
		Locale before = Locale.getDefault();
		try
		{
			Locale.setDefault(new Locale("da", "DK"));
			assertEquals("DK", plugin.getLocaleCountryCode());
			// The current locale reads as language_COUNTRY, "da_DK", and the country code as "DK".
			assertEquals("da_DK", plugin.getCurrentLocale());
		}
		finally
		{
			Locale.setDefault(before);
		}
	}

	@Test
	public void measuresStorage()
	{
		File files = app.get().getExternalFilesDirs(null)[0];
		// Arguments are block count 100, free 30 and available 20. The asserts show that internal
		// sizes use available blocks (20) and block count (100), not free blocks.
		ShadowStatFs.registerStats(files, 100, 30, 20);
		assertEquals(20L * ShadowStatFs.BLOCK_SIZE, ActivityPlugin.getAvailableInternalStorageSize());
		assertEquals(100L * ShadowStatFs.BLOCK_SIZE, ActivityPlugin.getTotalInternalStorageSize());
		// One volume only: no external storage.
		assertFalse(ActivityPlugin.externalStorageAvailable());
		// -1 marks the size as unknown when there is no external volume.
		assertEquals(-1, ActivityPlugin.getAvailableExternalStorageSize());
		assertEquals(-1, ActivityPlugin.getTotalExternalStorageSize());

		// A second volume counts only when it is there (not null).
		File card = new File(files.getParentFile(), "card");
		ShadowStatFs.registerStats(card, 50, 10, 5);
		// The static ActivityPlugin methods take their volumes from UnityPlayer.currentActivity,
		// so pointing it at TwoVolumes changes their results. A null second entry still counts as
		// absent.
		TwoVolumes.volumes = new File[] { files, null };
		UnityPlayer.currentActivity = Robolectric.buildActivity(TwoVolumes.class).get();
		assertFalse(ActivityPlugin.externalStorageAvailable());
		assertEquals(-1, ActivityPlugin.getTotalExternalStorageSize());
		TwoVolumes.volumes = new File[] { files, card };
		assertTrue(ActivityPlugin.externalStorageAvailable());
		// The card's stats 50/10/5 give available 5 and total 50 blocks.
		assertEquals(5L * ShadowStatFs.BLOCK_SIZE, ActivityPlugin.getAvailableExternalStorageSize());
		assertEquals(50L * ShadowStatFs.BLOCK_SIZE, ActivityPlugin.getTotalExternalStorageSize());
	}

	/** A device with a secondary storage volume (Robolectric lists one volume only). */
	public static class TwoVolumes extends Activity
	{
		/**
		 * Static, because Robolectric builds the activity itself; reassigning the array after
		 * building takes effect on the next call.
		 */
		static File[] volumes;

		@Override
		public File[] getExternalFilesDirs(String type)
		{
			return volumes;
		}
	}
}
