/*
 * Tests AndroidNotificationsPlugin's alarm-based notifications. scheduleNotification returns
 * sequential ids starting at 1000001, and each id is the request code of an RTC alarm aimed at
 * NotificationAlarmReceiver. fire delivers an alarm through the shadow and idles the main looper
 * so the receiver runs. The receiver posts a notification only when the app is not judged to be in
 * front. inFront fakes the ActivityManager's task and process lists to steer that decision.
 */
package dk.jaltator.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.unity3d.player.UnityPlayer;

import dk.jaltator.player.PluginManager;
import dk.jaltator.player.TactileUnityPlayerNativeActivity;
import dk.jaltator.player.TestApp;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest
{
	private TactileUnityPlayerNativeActivity activity;
	private AndroidNotificationsPlugin plugin;
	private ShadowAlarmManager alarms;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception
	{
		activity = TestApp.start().get();
		plugin = (AndroidNotificationsPlugin) PluginManager.instance().getPlugin(AndroidNotificationsPlugin.class.getName());
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Finds the alarm by its PendingIntent request code, which equals the notification id; returns
	 * null once it is cancelled.
	 */
	private ScheduledAlarm alarm(int id)
	{
		for (ScheduledAlarm a : alarms.getScheduledAlarms())
		{
			if (shadowOf(a.operation).getRequestCode() == id)
			{
				return a;
			}
		}
		return null;
	}

	/** As a current system tells it: the app's own task is listed on top either way, its process is foreground or not. */
	private void inFront(boolean front)
	{
		// The task is always the app's own, so only the process importance and
		// UnityPlayer.currentActivity vary between cases.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(activity.getPackageName(), "Main");
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		// The pid matches this process, so the plugin finds its own entry in the list.
		process.pid = Process.myPid();
		process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		ShadowActivityManager manager = shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
		manager.setTasks(Collections.singletonList(task));
		manager.setProcesses(Collections.singletonList(process));
	}

	private void fire(int id)
	{
		alarms.fireAlarm(alarm(id));
		// Idling delivers the broadcast and anything the receiver posts to the main thread before
		// the asserts run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void schedulesUpdatesAndCancelsAlarms()
	{
		// Captured before scheduling; trigger times are checked within 2000 ms of it.
		long now = System.currentTimeMillis();
		// The delay is in seconds: 60 gives now + 60000 ms.
		assertEquals(1000001, plugin.scheduleNotification(60, "Your lives are full!", "Lives"));
		assertEquals(1000002, plugin.scheduleNotification(30, "Daily gift", "Gift"));
		ScheduledAlarm lives = alarm(1000001);
		assertEquals(AlarmManager.RTC, lives.type);
		assertTrue(Math.abs(lives.triggerAtTime - (now + 60000)) < 2000);
		Intent sent = shadowOf(lives.operation).getSavedIntent();
		assertEquals(NotificationAlarmReceiver.class.getName(), sent.getComponent().getClassName());
		assertEquals("Your lives are full!", sent.getStringExtra("subtitle"));
		// The message travels in "subtitle" and the id in "ID"; the third argument is not in these
		// extras.
		assertEquals(1000001, sent.getIntExtra("ID", 0));

		// Updating replaces the alarm for the same id: the count stays 2, and the time and
		// subtitle take the new values (5 s).
		plugin.updateNotification(1000001, 5, "Spin now", "Spin");
		assertEquals(2, alarms.getScheduledAlarms().size());
		assertTrue(Math.abs(alarm(1000001).triggerAtTime - (now + 5000)) < 2000);
		assertEquals("Spin now", shadowOf(alarm(1000001).operation).getSavedIntent().getStringExtra("subtitle"));

		// Cancelling removes only that id's alarm.
		plugin.cancelNotification(1000002);
		assertNull(alarm(1000002));
		assertNotNull(alarm(1000001));
	}

	@Test
	public void dueAlarmPostsTheNotificationWhenTheAppIsNotInFront()
	{
		int id = plugin.scheduleNotification(60, "Your lives are full!", "Lives");
		inFront(false);
		fire(id);
		Notification note = shadowOf(notifications).getNotification(id);
		// The title is the same fixed string used as the shortcut name, not the "Lives" argument.
		assertEquals("无敌泡泡龙", note.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your lives are full!", note.extras.getString(Notification.EXTRA_TEXT));
		// The small icon is the drawable named notification_icon_small, looked up by name.
		assertEquals(activity.getResources().getIdentifier("notification_icon_small", "drawable", activity.getPackageName()), note.getSmallIcon().getResId());
		assertNotNull(note.getLargeIcon());
		assertTrue((note.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// The channel exists, so it is created before the notification is posted.
		assertNotNull(notifications.getNotificationChannel(note.getChannelId()));
		Intent opens = shadowOf(note.contentIntent).getSavedIntent();
		// Tapping the notification opens the proxy activity, as a normal launch does.
		assertEquals("dk.jaltator.player.TactileActivityProxy", opens.getComponent().getClassName());
	}

	@Test
	public void noNotificationWhileTheAppIsInFrontButOneWhenItIsGone()
	{
		int first = plugin.scheduleNotification(1, "a", "a");
		int second = plugin.scheduleNotification(2, "b", "b");
		inFront(true);
		fire(first);
		// A foreground process with a current activity suppresses the notification.
		assertEquals(0, shadowOf(notifications).size());

		// With no current activity, the same foreground process no longer counts as in front, and
		// the second alarm posts.
		UnityPlayer.currentActivity = null;
		fire(second);
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("b", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
	}
}
