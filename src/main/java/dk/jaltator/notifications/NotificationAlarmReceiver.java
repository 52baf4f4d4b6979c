/*
 * Receives the alarm broadcasts set by AndroidNotificationsPlugin and turns their extras into a
 * status-bar notification, unless the app is found to be in the foreground. The title is the
 * app_name string resource and the small icon the notification_icon_small drawable, both looked up
 * by name at run time through getIdentifier. Tapping the notification opens
 * dk.jaltator.player.TactileActivityProxy. isForeground checks Unity's current activity first,
 * then this process's importance.
 */
package dk.jaltator.notifications;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class NotificationAlarmReceiver extends BroadcastReceiver
{
    protected final static String TAG = "dk.jaltator.notifications.NotificationAlarmReceiver";

    public void onReceive(Context context, Intent intent)
    {
        // Get the Bundle of values
        Bundle bundle = intent.getExtras();

        // Logs under the plugin's tag, so scheduling and delivery messages can be filtered
        // together.
        Log.d(AndroidNotificationsPlugin.TAG, "Received alarm");

        // Intent that brings the TactileActivityProxy to the front when the notification is tapped
        ComponentName comp = new ComponentName(context.getPackageName(), "dk.jaltator.player.TactileActivityProxy");
        // The target is named by string and package rather than by class, so this receiver
        // compiles without that activity's class.
        Intent tactIntent = new Intent();
        tactIntent.setComponent(comp);
        tactIntent.setPackage(context.getPackageName());
        // With SINGLE_TOP and CLEAR_TOP, a running instance of the activity is brought forward and
        // any activities above it are closed, instead of a new instance being stacked.
        tactIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        tactIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one tap
        // PendingIntent, updated in place; this works because the tap intent carries no
        // per-notification data.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, tactIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Create the notification
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentTitle(context.getResources().getString(getIdentifier(context, "string","app_name")))
                        .setContentText(bundle.getString("subtitle"))
                        .setTicker(bundle.getString("tickerText"))
                        .setSmallIcon(getIdentifier(context, "drawable","notification_icon_small"))
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        // The notification is built before the foreground check, so it is also built when it will
        // not be posted.
        Notification note = notificationBuilder.build();

        // The ID comes from the extras set at scheduling time; Bundle.getInt gives 0 if it is
        // missing. Posting with an ID that is still shown replaces that notification, so an alarm
        // rescheduled through updateNotification does not stack a second one.
        int ID = bundle.getInt("ID");
        // When the app is in the foreground, the alarm is consumed and nothing is shown.
        if (!isForeground(context))
        {
            // Send the notification to the notification manager
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(ID, note);
        }
    }

    /**
     * Reports false when Unity has no current activity or when this app's process is not in the
     * foreground; any exception also counts as background.
     */
    public boolean isForeground(Context context)
    {
        // Every path below overwrites this initial value.
        boolean application_state = true;
        try
        {
            if (UnityPlayer.currentActivity == null)
            {
                Log.d(AndroidNotificationsPlugin.TAG, "Application NOT is alive");
                application_state = false;
            }
            else
            {
                Log.d(AndroidNotificationsPlugin.TAG, "Application is alive");

                // The process's importance is asked, as the running tasks list only this app's own
                // tasks from Android 5.0 on, so any activity of this app shown counts as foreground.
                ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
                // getMyMemoryState fills in the importance of this app's own process, which the
                // check below compares against IMPORTANCE_FOREGROUND.
                ActivityManager.getMyMemoryState(processInfo);

                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    Log.d(AndroidNotificationsPlugin.TAG, "Application is in foreground");
                    application_state = true;
                }
                else
                {
                    Log.d(AndroidNotificationsPlugin.TAG, "Application is in background");
                    application_state = false;
                }
            }
        }
        catch (Exception e)
        {
            Log.d(AndroidNotificationsPlugin.TAG, "got an exception: " + e.getMessage());
            Log.d(AndroidNotificationsPlugin.TAG, "Application not active");
            application_state = false;
        }

        return application_state;
    }

    private static int getIdentifier(Context context, String className, String resourceName)
    {
        // Builds a fully qualified name such as
        // "com.example.game:drawable/notification_icon_small", so the null type and package
        // arguments are not needed; getIdentifier returns 0 when no such resource exists.
        return context.getResources().getIdentifier(context.getPackageName() + ":" + className + "/" + resourceName, null, null);
    }
}
