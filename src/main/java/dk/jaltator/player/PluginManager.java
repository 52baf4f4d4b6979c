/*
 * Loads plugin classes listed in the application's manifest meta-data and relays the hosting
 * activity's lifecycle, key, memory and configuration callbacks to them. Two kinds are loaded:
 * keys whose value is TactilePlayerPlugin are instantiated as Plugin objects, and keys whose value
 * is UnityPlayerActivityProxy are kept only as classes whose public static methods of the same
 * callback name are called by reflection. onCreate is the only caller of LoadPlugins, so until it
 * runs every relay loops over empty maps. One lazily created instance is shared through
 * instance().
 */
package dk.jaltator.player;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginManager
{
    private static final String TAG = "dk.jaltator.player.PluginManager";

    /**
     * Created on the first instance() call, with no locking around the null check.
     */
    private static PluginManager _instance;
    /**
     * Keys are fully qualified class names exactly as written in the manifest. HashMap iteration
     * order is not defined, so callbacks may reach plugins in any order.
     */
    private HashMap<String, Plugin> plugins = new HashMap<>();
    /**
     * Holds classes only, never instances, so everything called on them must be static.
     */
    private HashMap<String, Class<?>> prime31Plugins = new HashMap<>();

    public static PluginManager instance() {
        if (_instance == null) {
            _instance = new PluginManager();
        }
        return _instance;
    }

    /*
     * Listened-to Android life-cycle callbacks
     */

    public void onCreate(Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreate");
        // Loading comes first so that the plugins just loaded receive this same onCreate. A
        // repeated onCreate reloads, skipping names already present, and then sends onCreate to
        // every plugin again.
        LoadPlugins();

        // Every relay below follows the same order: Plugin instances first, then proxy classes.
        for (Map.Entry<String, Plugin> e : plugins.entrySet())
        {
            e.getValue().onCreate(savedInstanceState);
        }

        for (Map.Entry<String, Class<?>> e : prime31Plugins.entrySet())
        {
            // Looks up a public static onCreate(Bundle) on each proxy class; classes without one
            // are skipped silently.
            InvokePrime31Callback(e.getValue(), "onCreate", new Class[] { Bundle.class }, new Object[] { savedInstanceState });
        }
    }

    protected void onNewIntent(Intent intent)
    {
        for (Map.Entry<String, Plugin> e : plugins.entrySet())
        {
            e.getValue().onNewIntent(intent);
        }

        for (Map.Entry<String, Class<?>> e : prime31Plugins.entrySet())
        {
            InvokePrime31Callback(e.getValue(), "onNewIntent", new Class[] { Intent.class }, new Object[] { intent });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResult");

        for (Map.Entry<String, Plugin> e : plugins.entrySet())
        {
            e.getValue().onActivityResult(requestCode, resultCode, data);
        }

        for (Map.Entry<String, Class<?>> e : prime31Plugins.entrySet())
        {
            // requestCode and resultCode are boxed into Integer inside the Object array;
            // Method.invoke unboxes them to match the int.class parameter types.
            InvokePrime31Callback(e.getValue(), "onActivityResult", new Class[] { int.class, int.class, Intent.class }, new Object[] { requestCode, resultCode, data });
        }
    }

    public void onStart()
    {
        Log.d(TAG, "onStart");

        for (Map.Entry<String, Plugin> e : plugins.entrySet())
        {
            e.getValue().onStart();
        }

        for (Map.Entry<String, Class<?>> e : prime31Plugins.entrySet())
        {
            // Empty type and argument arrays look up a static method with no parameters.
            InvokePrime31Callback(e.getValue(), "onStart", new Class[] { }, new Object[] { });
        }
    }

    public void onStop()
    {
        Log.d(TAG, "onStop");

        for (Map.Entry<String, Plugin> e : plugins.entrySet())
        {
            e.getValue().onStop();
        }

        for (Map.Entry<String, Class<?>> e : prime31Plugins.entrySet())
        {
            InvokePrime31Callback(e.getValue(), "onStop", new Class[] { }, new Object[] { });
        }
    }

    public void onDestroy()
    {
        Log.d(TAG, "onDestroy");

        for (Map.Entry<String, Plugin> e : plugins.entrySet())
        {
            e.getValue().onDestroy();
        }

        for (Map.Entry<String, Class<?>> e : prime31Plugins.entrySet())
        {
            InvokePrime31Callback(e.getValue(), "onDestroy", new Class[] { }, new Object[] { });
        }
    }

    public void onRestart()
    {
        Log.d(TAG, "onRestart");

        for (Map.Entry<String, Plugin> e : plugins.entrySet())
        {
            e.getValue().onRestart();
        }

        for (Map.Entry<String, Class<?>> e : prime31Plugins.entrySet())
        {
            InvokePrime31Callback(e.getValue(), "onRestart", new Class[] { }, new Object[] { });
        }
    }

    public void onPause()
    {
        Log.d(TAG, "onPause");

        for (Map.Entry<String, Plugin> e : plugins.entrySet())
        {
            e.getValue().onPause();
        }

        for (Map.Entry<String, Class<?>> e : prime31Plugins.entrySet())
        {
            InvokePrime31Callback(e.getValue(), "onPause", new Class[] { }, new Object[] { });
        }
    }

    public void onResume()
    {
        Log.d(TAG, "onResume");

        for (Map.Entry<String, Plugin> e : plugins.entrySet())
        {
            e.getValue().onResume();
        }

        for (Map.Entry<String, Class<?>> e : prime31Plugins.entrySet())
        {
            InvokePrime31Callback(e.getValue(), "onResume", new Class[] { }, new Object[] { });
        }
    }

    public void onBackPressed()
    {
        Log.d(TAG, "onBackPressed");

        for (Map.Entry<String, Plugin> e : plugins.entrySet())
        {
            e.getValue().onBackPressed();
        }

        for (Map.Entry<String, Class<?>> e : prime31Plugins.entrySet())
        {
            InvokePrime31Callback(e.getValue(), "onBackPressed", new Class[] { }, new Object[] { });
        }
    }

    public void onSaveInstanceState(Bundle outState)
    {
        Log.d(TAG, "onSaveInstanceState");

        for (Map.Entry<String, Plugin> e : plugins.entrySet())
        {
            e.getValue().onSaveInstanceState(outState);
        }

        for (Map.Entry<String, Class<?>> e : prime31Plugins.entrySet())
        {
            InvokePrime31Callback(e.getValue(), "onSaveInstanceState", new Class[] { Bundle.class }, new Object[] { outState });
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        Log.d(TAG, "onRestoreInstanceState");

        for (Map.Entry<String, Plugin> e : plugins.entrySet())
        {
            e.getValue().onRestoreInstanceState(savedInstanceState);
        }

        for (Map.Entry<String, Class<?>> e : prime31Plugins.entrySet())
        {
            InvokePrime31Callback(e.getValue(), "onRestoreInstanceState", new Class[] { Bundle.class }, new Object[] { savedInstanceState });
        }
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        Log.d(TAG, "onConfigurationChanged");

        for (Map.Entry<String, Plugin> e : plugins.entrySet())
        {
            e.getValue().onConfigurationChanged(newConfig);
        }

        for (Map.Entry<String, Class<?>> e : prime31Plugins.entrySet())
        {
            InvokePrime31Callback(e.getValue(), "onConfigurationChanged", new Class[] { Configuration.class }, new Object[] { newConfig });
        }
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        Log.d(TAG, "onWindowFocusChanged");

        for (Map.Entry<String, Plugin> e : plugins.entrySet())
        {
            e.getValue().onWindowFocusChanged(hasFocus);
        }

        for (Map.Entry<String, Class<?>> e : prime31Plugins.entrySet())
        {
            InvokePrime31Callback(e.getValue(), "onWindowFocusChanged", new Class[] { boolean.class }, new Object[] { hasFocus });
        }
    }

    /**
     * Goes only to Plugin instances; proxy classes get no call here.
     */
    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        Log.d(TAG, "onRequestPermissionsResult");

        for (Map.Entry<String, Plugin> e : plugins.entrySet())
        {
            e.getValue().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onKeyDown(int keyCode, KeyEvent event)
    {
        Log.d(TAG, "onKeyDown");

        for (Map.Entry<String, Plugin> e : plugins.entrySet())
        {
            e.getValue().onKeyDown(keyCode, event);
        }

        for (Map.Entry<String, Class<?>> e : prime31Plugins.entrySet())
        {
            InvokePrime31Callback(e.getValue(), "onKeyDown", new Class[] { int.class, KeyEvent.class }, new Object[] { keyCode, event });
        }
    }

    public void onKeyUp(int keyCode, KeyEvent event)
    {
        Log.d(TAG, "onKeyUp");

        for (Map.Entry<String, Plugin> e : plugins.entrySet())
        {
            e.getValue().onKeyUp(keyCode, event);
        }

        for (Map.Entry<String, Class<?>> e : prime31Plugins.entrySet())
        {
            InvokePrime31Callback(e.getValue(), "onKeyUp", new Class[] { int.class, KeyEvent.class }, new Object[] { keyCode, event });
        }
    }

    public void onTrimMemory(int level)
    {
        Log.d(TAG, "onTrimMemory");

        for (Map.Entry<String, Plugin> e : plugins.entrySet())
        {
            e.getValue().onTrimMemory(level);
        }

        for (Map.Entry<String, Class<?>> e : prime31Plugins.entrySet())
        {
            InvokePrime31Callback(e.getValue(), "onTrimMemory", new Class[] { int.class }, new Object[] { level });
        }
    }

    /*
     * Plugin utility functions
     */

    public Plugin getPlugin(String pluginClassName)
    {
        // Returns null for a name that was not loaded; the lookup key is the full class name, e.g.
        // "dk.jaltator.nativesharing.NativeSharingPlugin".
        return plugins.get(pluginClassName);
    }

    /*
     * Private helper methods
     */

    private Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * Lets a proxy class implement any subset of the callbacks, since each one is looked up by
     * name and parameter types at call time.
     */
    private void InvokePrime31Callback(Class<?> c, String methodName, Class[] methodInterface, Object[] arguments)
    {
        try
        {
            // getMethod finds only public methods, inherited ones included, and the null receiver
            // makes this a static call. A missing method, a signature mismatch, and an exception
            // thrown inside the method (wrapped as InvocationTargetException) all land in the
            // catch and are ignored.
            c.getMethod(methodName, methodInterface).invoke(null, arguments);
        }
        catch (Exception e)
        {
            // NOOP
        }
    }

    /**
     * Returns every meta-data key whose string value matches metaDataValue, ignoring case.
     */
    private List<String> getPluginClasses(String metaDataValue)
    {
        List<String> pluginClasses = new ArrayList();
        try
        {
            // GET_META_DATA is required for metaData to be filled in.
            ApplicationInfo ai = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            Bundle b = ai.metaData;

            // With no meta-data the bundle is null, so keySet throws; the outer catch logs that
            // and an empty list is returned.
            for (String key : b.keySet())
            {
                try
                {
                    // An exception while reading one key is swallowed, so only that key is skipped
                    // and the scan goes on.
                    Object bVal = b.get(key);
                    // Non-string values such as ints or booleans are skipped.
                    if (bVal instanceof String)
                    {
                        String value = (String) b.get(key);
                        // Matching ignores case, so a value of "tactileplayerplugin" also selects
                        // its key.
                        if (value.equalsIgnoreCase(metaDataValue))
                        {
                            pluginClasses.add(key);
                        }
                    }
                }
                catch (Exception e)
                {
                    // NOOP
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Failed to get plugin classes for meta data value: " + metaDataValue);
        }

        return pluginClasses;
    }

    private void LoadPlugins()
    {
        // Each matching key is taken as a class name to load.
        List<String> pluginNames = getPluginClasses("TactilePlayerPlugin");
        for (String pluginName : pluginNames)
        {
            try
            {
                // Keys within one Bundle are unique, so this check fires when LoadPlugins runs a
                // second time; the instance already loaded is kept.
                if (plugins.containsKey(pluginName))
                {
                    Log.w(TAG, "Tactile Player Plugin named " + pluginName + " included twice - skipping");
                    continue;
                }

                Log.d(TAG, "Loading Tactile Player Plugin class: " + pluginName);
                // Class.forName also runs the class's static initializers the first time it is
                // loaded.
                Class<?> klass = Class.forName(pluginName);
                if (klass != null)
                {
                    // getConstructor finds only a public no-argument constructor; a class without
                    // one makes it throw, and the catch below logs the failure.
                    Constructor<?> ctor = klass.getConstructor();
                    if (ctor != null)
                    {
                        Object o = ctor.newInstance();
                        // The object is constructed before this check, so a class that does not
                        // extend Plugin has still run its constructor when it is dropped.
                        if (o instanceof Plugin)
                        {
                            plugins.put(pluginName, (Plugin)o);
                            Log.i(TAG, "Loaded Tactile Player Plugin: " + pluginName + ".");
                        }
                        else
                        {
                            Log.e(TAG, "Failed to load Tactile Player Plugin: " + pluginName + ". Class instance did not inherit from dk.jaltator.player.Plugin!");
                        }
                    }
                    else
                    {
                        Log.e(TAG, "Failed to load Tactile Player Plugin: " + pluginName + ". Class instance did not have a default constructor!");
                    }
                }
                else
                {
                    Log.e(TAG, "Failed to load Tactile Player Plugin: " + pluginName + ". Could get class for plugin name!");
                }
            }
            catch (Exception e)
            {
                // A failure here affects only this plugin; the loop continues with the next name.
                Log.e(TAG, "Failed to load plugin: " + pluginName + ". Exception: " + e);
            }
        }

        // Prime31 activity proxy plugins
        List<String> prime31PluginNames = getPluginClasses("UnityPlayerActivityProxy");
        // Classes are picked the same way, by meta-data value, but are only resolved and never
        // instantiated.
        for (String pluginName : prime31PluginNames)
        {
            // As above, this keeps the first load when LoadPlugins runs again.
            if (prime31Plugins.containsKey(pluginName))
            {
                Log.w(TAG, "Prime31 Activiy Proxy Plugin named " + pluginName + " included twice - skipping");
                continue;
            }

            try
            {
                // Only ClassNotFoundException is caught, so an unknown name is logged and skipped.
                Class<?> klass = Class.forName(pluginName);
                prime31Plugins.put(pluginName, klass);
                Log.i(TAG, "Loaded Prime31 Activiy Proxy Plugin: " + pluginName + ".");
            }
            catch (ClassNotFoundException e1)
            {
                Log.e(TAG, "Failed to load Prime31 Activiy Proxy Plugin: " + pluginName + ". Could get class for plugin name!");
            }
        }
    }
}
