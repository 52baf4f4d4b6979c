/*
 * Base class for the app's Java plugins. Subclasses get Unity's current activity, send messages
 * back to Unity game objects, and override the empty lifecycle hooks that PluginManager forwards
 * from the hosting activity. runSafelyOnUiThread moves work onto the activity's UI thread and
 * catches its exceptions, so they are logged and, if a target is given, reported to Unity.
 */
package dk.jaltator.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

public class Plugin
{
    private final static String TAG = "dk.jaltator.player.Plugin";

    /**
     * Sends an empty string as the parameter, for Unity methods that take no meaningful argument.
     */
    public void UnitySendMessage(String go, String m)
    {
        UnitySendMessage(go, m, "");
    }

    public void UnitySendMessage(String go, String m, String p)
    {
        UnityPlayer.UnitySendMessage(go, m, p);
    }

    /**
     * Reads Unity's static current activity on every call, so the result is null whenever Unity
     * has none, as isForeground in NotificationAlarmReceiver checks.
     */
    public Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    /*
     * Listened-to Android life-cycle callbacks
     */

    protected void onCreate(Bundle savedInstanceState)
    {

    }

    /**
     * Each hook is a no-op; a subclass overrides only those it needs, and PluginManager calls each
     * with the arguments the activity received.
     */
    protected void onNewIntent(Intent intent)
    {

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    protected void onStart()
    {

    }

    protected void onStop()
    {

    }

    protected void onDestroy()
    {

    }

    protected void onRestart()
    {

    }

    protected void onPause()
    {

    }

    protected void onResume()
    {

    }

    protected void onBackPressed()
    {

    }

    protected void onSaveInstanceState(Bundle outState)
    {

    }

    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {

    }

    protected void onConfigurationChanged(Configuration newConfig)
    {

    }

    protected void onWindowFocusChanged(boolean hasFocus)
    {

    }

    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {

    }

    protected void onKeyDown(int keyCode, KeyEvent event)
    {

    }

    protected void onKeyUp(int keyCode, KeyEvent event)
    {

    }

    protected void onTrimMemory(int level)
    {

    }

    /*
     * Plugin helper utilities
     */

    protected void runSafelyOnUiThread(final Runnable r) {
        runSafelyOnUiThread(r, null, null);
    }

    /**
     * The Runnable is queued on the UI thread and runs later, so the caller does not see its
     * failures; the exception message goes to method m of game object go only when both are
     * non-null.
     */
    protected void runSafelyOnUiThread(final Runnable r, final String go, final String m) {
        // getActivity() is evaluated on the calling thread, before anything is queued.
        getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    r.run();
                }
                catch (Exception e)
                {
                    if (go != null && m != null) {
                        UnitySendMessage(go, m, e.getMessage());
                    }
                    Log.e(TAG, "Exception running command on UI thread: " + e.getMessage());
                }
            }});
    }
}
