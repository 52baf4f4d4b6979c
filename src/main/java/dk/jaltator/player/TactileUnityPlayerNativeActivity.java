/*
 * A Unity native activity that relays its lifecycle, input, activity-result and permission
 * callbacks to the PluginManager singleton, and passes some of them to AppHelper too. In most
 * cases it calls the superclass first. On creation it publishes itself and its UnityPlayer in
 * static fields for other code to fetch, starts the ad manager and login helpers, and adds a
 * home-screen shortcut once. The shortcut step is skipped on devices whose manufacturer is Amazon,
 * when the launcher permission is denied, or when a private preference records an earlier attempt.
 */
package dk.jaltator.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.game.helper.AppHelper;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

public class TactileUnityPlayerNativeActivity extends UnityPlayerNativeActivity{
    protected static final String TAG = "dk.jaltator.player.TactileUnityPlayerNativeActivity";
    /**
     * Set in onCreate; nothing here resets it, so it keeps the last created instance even after
     * onDestroy.
     */
    private static TactileUnityPlayerNativeActivity actInstance;
    /**
     * Copy of the inherited mUnityPlayer taken in onCreate and exposed through getUnityPlayer().
     */
    public static UnityPlayer sUnityPlayer;
    
    
    /** 
     * Creates Shortcut on Android Homescreen.
     * Requires com.android.launcher.permission.INSTALL_SHORTCUT permission
     */
    private void createShortcut(){
		// Build.MANUFACTURER must equal "Amazon" exactly, case included; on those devices no
		// shortcut is added and no preference is written.
		if(android.os.Build.MANUFACTURER.equals("Amazon")){
	    	Log.i(TAG, "createShortcut - running on Amazon device - aborting.");
    	}else{
			Context appContext = getApplicationContext();
			Resources res = appContext.getResources();
		    PackageManager pkgManager = appContext.getPackageManager();
		    String packageName = appContext.getPackageName();
		    
		    // The check is for this package's own grant. Only PERMISSION_DENIED aborts, and the
		    // preference flag stays false, so a later launch tries again.
		    int permissionResult = pkgManager.checkPermission("com.android.launcher.permission.INSTALL_SHORTCUT", packageName);
	        if(permissionResult == PackageManager.PERMISSION_DENIED){
	        	Log.i(TAG, "createShortcut - INSTALL_SHORTCUT permission not granted - aborting.");
	        }else{
	        	SharedPreferences preferences = getPreferences(MODE_PRIVATE);
	        	// The flag lives in this activity's own preferences (getPreferences), and once it
	        	// is true the broadcast is never sent again.
	        	boolean shortCutWasAlreadyAdded = preferences.getBoolean("PREF_KEY_SHORTCUT_ADDED", false);
	        	if(!shortCutWasAlreadyAdded){
	        		
	        		// The name and icon are found by resource name at run time, so app_name and
	        		// app_icon_tactile must exist in this package.
	        		int resIdAppName = res.getIdentifier("app_name", "string", packageName);
	        		String appName = getString(resIdAppName);
	        		int resIdAppIcon = res.getIdentifier("app_icon_tactile", "drawable", packageName);
	        		// The shortcut opens whatever getLaunchIntentForPackage returns for this
	        		// package, that is, its launcher entry.
	        		Intent shortcutIntent = pkgManager.getLaunchIntentForPackage(packageName);
	        		ComponentName cn = shortcutIntent.getComponent();
	        		
	        		Log.i(TAG, "createShortcut - appNameResId=" + resIdAppName + ", appName=" + appName + ", appIconResId=" + resIdAppIcon + ", packageName=" + cn.getPackageName() + ", className=" + cn.getClassName());
	        		// Intent to send to launcher application to create the shortcut
	        		
	                Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
	                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);

	                Parcelable icon = Intent.ShortcutIconResource.fromContext(appContext, resIdAppIcon);
	                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
	                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
	                // Setting the "duplicate" extra to false asks the launcher not to add a second
	                // copy of an existing shortcut.
	                intent.putExtra("duplicate", false);
	                sendBroadcast(intent);
	                
	                SharedPreferences.Editor editor = preferences.edit();
	                editor.putBoolean("PREF_KEY_SHORTCUT_ADDED", true);
	                // commit() writes synchronously. The flag is set right after the broadcast,
	                // whether or not the launcher acted on it.
	                editor.commit();
	        	}
	        }
    	}
    }
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PluginManager gets onCreate before the static fields are assigned, so on a first launch
        // getinstance() and getUnityPlayer() still return null during the plugins' onCreate.
        PluginManager.instance().onCreate(savedInstanceState);
        actInstance = this;
        sUnityPlayer = mUnityPlayer;
        AppHelper.initADManager();
        AppHelper.huaweiLogin();
        createShortcut();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	PluginManager.instance().onNewIntent(intent);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	PluginManager.instance().onActivityResult(requestCode, resultCode, data);
    	AppHelper.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	PluginManager.instance().onStart();
    }
    
    public static TactileUnityPlayerNativeActivity getinstance(){
    	return actInstance;
    }
    
    public static UnityPlayer getUnityPlayer(){
    	return sUnityPlayer;
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	PluginManager.instance().onStop();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	PluginManager.instance().onDestroy();
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	PluginManager.instance().onRestart();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	PluginManager.instance().onPause();
        AppHelper.onPause();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	PluginManager.instance().onResume();
        AppHelper.onResume();
        //apkToUpdate
        AppHelper.checkUpdate();
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	PluginManager.instance().onBackPressed();
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	// Plugins write into the bundle before the superclass saves its own state, the reverse of
    	// the usual order here.
    	PluginManager.instance().onSaveInstanceState(savedInstanceState);
    	super.onSaveInstanceState(savedInstanceState);
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	PluginManager.instance().onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	PluginManager.instance().onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	PluginManager.instance().onWindowFocusChanged(hasFocus);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
    		String[] permissions, int[] grantResults)
    {
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	PluginManager.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
    	// The plugin's handling is not used for the result; the returned value comes only from the
    	// superclass.
    	PluginManager.instance().onKeyDown(keyCode, event);
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
    	PluginManager.instance().onKeyUp(keyCode, event);
    	return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public void onTrimMemory(int level) {
    	super.onTrimMemory(level);
    	PluginManager.instance().onTrimMemory(level);
    }
}
