/*
 * Tests that the first app start broadcasts an INSTALL_SHORTCUT intent with the app name, icon
 * resource, a launch intent to the proxy and duplicate false. The test also shows it is skipped
 * under the first manufacturer value set and never repeated on a later start. The record that the
 * shortcut was sent survives what TestApp.start resets.
 */
package dk.jaltator.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest
{
	private static List<Intent> shortcutsSent()
	{
		// Broadcasts accumulate on the application shadow across starts, so counts are cumulative:
		// 0, then 1, then still 1.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).collect(Collectors.toList());
	}

	@Test
	public void theFirstStartAddsTheHomeScreenShortcutOnce() throws Exception
	{
		// Not on Amazon devices.
		ShadowBuild.setManufacturer("Amazon");
		TestApp.start();
		assertEquals(0, shortcutsSent().size());

		// The skipped first start did not mark the shortcut as done, because this start still
		// sends it.
		ShadowBuild.setManufacturer("Google");
		TestApp.start();
		List<Intent> sent = shortcutsSent();
		assertEquals(1, sent.size());
		Intent shortcut = sent.get(0);
		assertEquals("无敌泡泡龙", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals("syvinex.nearme.gamecenter:drawable/app_icon_tactile", icon.resourceName);
		Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(TactileActivityProxy.class.getName(), opens.getComponent().getClassName());
		// Default true, so the assertion also fails if the extra is missing.
		assertFalse(shortcut.getBooleanExtra("duplicate", true));

		TestApp.start();
		assertEquals(1, shortcutsSent().size());
	}
}
