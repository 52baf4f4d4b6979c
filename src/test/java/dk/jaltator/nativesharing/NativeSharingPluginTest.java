/*
 * Tests for NativeSharingPlugin.share, whose arguments are text, subject, chooser title and file
 * path. With a file and no app taking it, a chooser with the title wraps an ACTION_SEND that
 * carries a content URI from the app's provider. With text only and exactly one matching app, the
 * ACTION_SEND is started directly with no empty extras. A path outside the provider's roots makes
 * share throw.
 */
package dk.jaltator.nativesharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import dk.jaltator.player.PluginManager;
import dk.jaltator.player.TestApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeSharingPluginTest
{
	@Test
	public void sharesAPictureThroughTheChooserAndTextStraightToTheOneApp() throws Exception
	{
		Activity activity = TestApp.start().get();
		NativeSharingPlugin plugin = (NativeSharingPlugin) PluginManager.instance().getPlugin(NativeSharingPlugin.class.getName());
		// A four-byte file under the files dir, so the provider later reports SIZE 4 and keeps the
		// relative path shots/score.png.
		File picture = new File(activity.getFilesDir(), "shots/score.png");
		picture.getParentFile().mkdirs();
		byte[] png = { (byte) 0x89, 'P', 'N', 'G' };
		Files.write(picture.toPath(), png);

		// No app takes it here: the chooser, with the title.
		plugin.share("I popped 500 bubbles!", "My score", "Share your score", picture.getPath());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share your score", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The real send intent is nested as the chooser's EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals("I popped 500 bubbles!", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("My score", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The read grant lets the receiving app open the content URI.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The authority is the package name plus ".NativeSharingFileProvider", and "files" maps
		// the app's files dir.
		assertEquals("content://syvinex.nearme.gamecenter.NativeSharingFileProvider/files/shots/score.png", uri.toString());
		// The receiving app finds the picture through the app's provider.
		try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null))
		{
			// A query with a null projection still returns the display name and byte size.
			assertTrue(c.moveToFirst());
			assertEquals("score.png", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(png.length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
		}
		assertEquals("image/png", activity.getContentResolver().getType(uri));

		// A single text/plain SEND handler makes the plugin skip the chooser.
		ComponentName messenger = new ComponentName("com.example.messenger", "com.example.messenger.Share");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(messenger);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(messenger, filter);
		// Empty subject, title and path leave those extras out, as the last assertion checks.
		plugin.share("Come and play", "", "", "");
		send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Come and play", send.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(send.hasExtra(Intent.EXTRA_SUBJECT) || send.hasExtra(Intent.EXTRA_TITLE) || send.hasExtra(Intent.EXTRA_STREAM));
	}

	/**
	 * The IllegalArgumentException propagates out of share, and the test expects it.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void aFileOutsideTheProviderPathsIsNotShared() throws Exception
	{
		TestApp.start();
		((NativeSharingPlugin) PluginManager.instance().getPlugin(NativeSharingPlugin.class.getName())).share("", "", "", "/etc/hosts");
	}
}
