package dk.jaltator.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import dk.jaltator.player.Plugin;

/**
 * Schedules, reschedules and cancels local notifications through AlarmManager broadcasts to
 * NotificationAlarmReceiver.
 */
public class AndroidNotificationsPlugin extends Plugin
{
    public static String TAG = "dk.jaltator.notifications.AndroidNotificationsPlugin";
    private static String NOTIFICATION_ID = "notificationID";

    /**
     * Schedules a Tactile Player notification
     *
     * @param secondsFromNow  The time (in seconds) from now to schedule the notification
     * @param subtitle        The subtitle of the notification
     * @param tickerText      The text that will scroll across the status bar of the notification
     * @return                The notification ID
     */
    public int scheduleNotification(long secondsFromNow, String subtitle, String tickerText)
    {
        Log.d(TAG, "Setting alarm for "+subtitle);

        Activity context = getActivity();
        SharedPreferences preferences = getPreferences(context);
        // IDs are kept in private preferences so they keep rising across restarts; the first call
        // reads 1000000 and returns 1000001.
        int notificationID = preferences.getInt(NOTIFICATION_ID, 1000000);
        notificationID++; //increment notification ID by 1

        // Build an Intent with all our info
        Intent notificationIntent = new Intent(context, NotificationAlarmReceiver.class);
        notificationIntent.putExtra("subtitle", subtitle);
        notificationIntent.putExtra("tickerText", tickerText);
        notificationIntent.putExtra("contextClassName", getActivity().getClass().getName());
        notificationIntent.putExtra("ID", notificationID);

        // The ID is also the PendingIntent request code, so update and cancel must pass the same
        // ID to find this alarm.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, notificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC alarms do not wake the device; one due while asleep fires at the next wake. Seconds
        // become milliseconds here, so 60 gives now + 60000.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis()+(1000*secondsFromNow), alarmIntent);

        // Save the incremented notificationID
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(NOTIFICATION_ID, notificationID);
        // Saved only after the alarm is set, so an exception above leaves the stored counter
        // unchanged and the ID is issued again next time.
        editor.commit();

        return notificationID;
    }

    /**
     * Updates a scheduled Tactile Player notification
     *
     * @param notificationID  The ID of the notification to update
     * @param secondsFromNow  The time (in seconds) from now to schedule the notification
     * @param subtitle        The subtitle of the notification
     * @param tickerText      The text that will scroll across the status bar of the notification
     */
    public void updateNotification(int notificationID, long secondsFromNow, String subtitle, String tickerText)
    {
        Log.d(TAG, "Updating alarm for "+subtitle);

        Activity context = getActivity();

        // Build an Intent with all our info
        Intent notificationIntent = new Intent(context, NotificationAlarmReceiver.class);
        notificationIntent.putExtra("subtitle", subtitle);
        notificationIntent.putExtra("tickerText", tickerText);
        notificationIntent.putExtra("contextClassName", getActivity().getClass().getName());
        notificationIntent.putExtra("ID", notificationID);

        // Same receiver class and request code as when scheduled, so FLAG_UPDATE_CURRENT swaps the
        // extras and set() replaces the existing alarm time.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, notificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis()+(1000*secondsFromNow), alarmIntent);
    }

    /**
     * Cancels a scheduled Tactile Player notification
     *
     * @param notificationID
     *          The notification ID to cancel
     */
    public void cancelNotification(int notificationID)
    {
        Log.d(TAG, "Cancelling alarm "+notificationID);

        //Cancel the scheduled alarm
        Intent notificationIntent = new Intent(getActivity(), NotificationAlarmReceiver.class);
        // Cancelling matches on the receiver class and request code only, so no extras are needed
        // to find the alarm.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(getActivity(), notificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);
    }

    /**
     * Get the preferences store used by the AndroidNotificationsPlugin
     *
     * @param context The context used to open the preferences
     * @return The SharedPreferences
     */
    private static SharedPreferences getPreferences(Context context)
    {
        return context.getSharedPreferences("dk.jaltator.notifications", Context.MODE_PRIVATE);
    }
}
