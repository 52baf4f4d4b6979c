/*
 * Bridges an Android activity to a Unity game: it forwards lifecycle events, new intents, opened
 * URLs and permission results as messages to a Unity object named "ActivityManager", and it
 * answers direct queries about packages, advertising info, device id, locale and storage. The
 * lifecycle callbacks push data into Unity, while the public getters are pulled by the game side.
 * Advertising info is filled in on resume, sometimes on a background thread, and is read later
 * through volatile fields. Storage queries go through one StatFs helper and report -1 when a
 * volume cannot be measured.
 */
package dk.jaltator.activity;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import dk.jaltator.player.Plugin;

import java.io.File;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ActivityPlugin extends Plugin {

    private static final String TAG = "dk.jaltator.activity.ActivityPlugin";

    private static final String TACTILE_SHARED_PREFS = "tactileSharedPrefs";
    private static final String GENERATED_DEVICE_ID = "generatedDeviceId";
    private static final String DEVICE_ID_FAILED_LABEL = "deviceIdFailed";

    /**
     * Starts true so the first onResume after creation sends nothing to Unity; onCreate has
     * already reported any launch URL by then. Only the main-thread lifecycle methods touch it.
     */
    private boolean isLaunching = true;
    /**
     * Volatile because a background task can write it while Unity reads it. It is written after
     * advertisingId and isAdTrackingEnabled, so a reader that sees true also sees those values.
     */
    private volatile boolean isAdvertisingInfoAvailable = false;
    private volatile String advertisingId;
    private volatile boolean isAdTrackingEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");
        handleActionView(getActivity().getIntent());
    }

    //
    // Activity Lifecycle
    //

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume: " + isLaunching);
        // Retries on every resume until some attempt marks the info available. The background
        // branch marks it even when fetching fails, so that path runs once.
        if (!isAdvertisingInfoAvailable)
            updateAdvertisingInfo();

        // Suppresses the event for the resume that ends the initial launch; every later resume is
        // forwarded.
        if (!isLaunching)
            UnitySendMessage("ActivityManager", "onResume", "");
        isLaunching = false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d(TAG, "onNewIntent");

        String newIntentStr = "";
        // With no extras bundle, Unity receives an empty string rather than "{}", so the game can
        // tell "no bundle" apart from "empty bundle".
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            newIntentStr = "{";
            Set<String> keys = bundle.keySet();
            for (String key : keys)
                newIntentStr += key + ":" + bundle.get(key) + ",";
            // This drops the trailing comma. For example, extras a=1 and b=2 give "{a:1,b:2}", and
            // empty extras give "{}".
            if (!keys.isEmpty())
                newIntentStr = newIntentStr.substring(0, newIntentStr.length() - 1);
            newIntentStr += "}";
        } else {
            Log.d(TAG, "Bundle is Empty");
        }
        Log.d(TAG, "Bundle String: " + newIntentStr);
        UnitySendMessage("ActivityManager", "onNewIntent", newIntentStr);

        // Runs after the extras message, so Unity sees onNewIntent before any onOpenUrl for the
        // same intent.
        handleActionView(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Log.d(TAG, "onWindowFocusChanged: " + hasFocus);
        UnitySendMessage("ActivityManager", "onWindowFocusChanged", (hasFocus ? "1" : "0"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean isPermissionsGranted = true;
        // A single denied entry makes the whole result "false". An empty result array leaves the
        // flag true and reports "true".
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                isPermissionsGranted = false;
            }
        }
        if (isPermissionsGranted) {
            UnitySendMessage("ActivityManager", "onRequestPermissionsResult", "true");
        } else {
            UnitySendMessage("ActivityManager", "onRequestPermissionsResult", "false");
        }
    }

	//
	// Android 6 Permissions
	//

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(String[] permissions, int requestCode) {
        // Before runtime permissions existed, the grant is simulated by invoking the result
        // callback directly with one granted entry, so Unity still receives "true" through the
        // same message path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onRequestPermissionsResult(requestCode, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        } else {
            getActivity().requestPermissions(permissions, requestCode);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkSelfPermission(String permission) {
        // Before API 23 permissions are granted at install time, so every permission counts as
        // held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean shouldShowRequestPermissionRationale(String permission) {
        // There is no rationale concept before API 23, so no rationale is ever requested there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        } else {
            Log.d(TAG, "should show permission: " + permission + " - Result: " + getActivity().shouldShowRequestPermissionRationale(permission));
            return getActivity().shouldShowRequestPermissionRationale(permission);
        }
    }

	//
	// Startup action
	//

    private void handleActionView(Intent intent) {
        // Called from both onCreate and onNewIntent, so a URL is reported both when it starts the
        // activity and when it arrives while the activity is running.
        if (intent.getAction() == Intent.ACTION_VIEW) {
            Uri data = intent.getData();
            if (data != null) {
                Log.d(TAG, "handleActionView - opened from url=" + data.toString());
                UnitySendMessage("ActivityManager", "onOpenUrl", data.toString());
            }
        }
    }

	//
	// Package information
	//

    public String getManufacturer() {
        Log.d(TAG, "getManufacturer");

        return Build.MANUFACTURER;
    }

    public String getPackageName() {
        Log.d(TAG, "getPackageName");

        return getActivity().getPackageName();
    }

    public boolean isPackageInstalled(String packageName) {
        Log.d(TAG, "isPackageInstalled: " + packageName);

        // A package counts as installed only if it has a launch intent and at least one activity
        // matches it with MATCH_DEFAULT_ONLY. A package with no launcher entry reports false even
        // if present.
        PackageManager packageManager = getActivity().getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Log.d(TAG, "isPackageInstalled: Intent not found!");
            return false;
        } else {
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            // intent is null if app is not installed
            Log.d(TAG, "isPackageInstalled: Nr of intent activities: " + list.size());
            return list.size() > 0;
        }
    }

    public void launchOtherApp(String packageName) {
        Log.d(TAG, "launchOtherApp: " + packageName);

        PackageManager packageManager = getActivity().getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null)
            Log.d(TAG, "launchOtherApp: Intent not found!");
        else { // App is already on the phone
            // Started from the base context rather than the activity. No flags are added here,
            // unlike the URI overload below.
            getActivity().getBaseContext().startActivity(intent);
        }
    }

    public void launchOtherApp(String packageName, String packageData) {
        Log.d(TAG, "launchOtherApp: " + packageName + " | " + packageData);

        PackageManager packageManager = getActivity().getPackageManager();
        // Check App is already on the phone before trying to launch it
        if (packageManager.getLaunchIntentForPackage(packageName) != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(packageData));
            // NEW_TASK is set because the intent is started from the base context rather than from
            // the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.d(TAG, "launchOtherApp: Intent created!");
            // Skips the start when nothing resolves the URI, which avoids an
            // ActivityNotFoundException. Nothing is reported to the caller in either case.
            if (intent.resolveActivity(packageManager) != null) { // check if there's an activity that handles this intent
                getActivity().getBaseContext().startActivity(intent);
                Log.d(TAG, "launchOtherApp: Activity started!");
            }
        }
    }

    public int getPackageVersionCode() {
        Log.d(TAG, "getPackageVersionCode");

        PackageInfo pInfo;
        int versionCode;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "could not find application package " + getPackageName());
            // -1 marks the lookup failure, since real version codes are positive.
            versionCode = -1;
        }
        return versionCode;
    }

    public String getPackageVersionName() {
        Log.d(TAG, "getPackageVersionName");

        PackageInfo pInfo;
        String versionName;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "could not find application package " + getPackageName());
            // An empty string marks the failure. Callers cannot tell it apart from a package whose
            // versionName is empty.
            versionName = "";
        }
        return versionName;
    }

	//
	// Advertising
	//

    public void updateAdvertisingInfo() {
        Log.d(TAG, "updateAdvertisingInfo");

        // One manufacturer's devices expose the values through secure settings, which can be read
        // synchronously. Other devices use the Google Play services client, which must not run on
        // the main thread, hence the background task.
        if (Build.MANUFACTURER.equals("Amazon")) {
            ContentResolver cr = getActivity().getBaseContext().getContentResolver();
            // 2 is the default returned when the setting is absent; the flag then stays false and
            // the next onResume retries. 0 means tracking is not limited, so the enabled flag is
            // true; 1 makes it false.
            int limitAdTracking = Settings.Secure.getInt(cr, "limit_ad_tracking", 2);
            if (limitAdTracking != 2) { // value of 2 indicates the settings value isn't available yet
                isAdTrackingEnabled = limitAdTracking == 0 ? true : false;
                advertisingId = Settings.Secure.getString(cr, "advertising_id");

                Log.d(TAG, "updateAdvertisingInfo - advertisingId=" + advertisingId + ", isAdTrackingEnabled=" + isAdTrackingEnabled);

                isAdvertisingInfoAvailable = true;
            }
        } else {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {

                    String advId = null;
                    try {
                        // If the first call throws, advId stays null and isAdTrackingEnabled keeps
                        // its previous value. If only the second call throws, the id is stored but
                        // the flag keeps its previous value.
                        advId = AdvertisingIdClient.getAdvertisingIdInfo(getActivity().getBaseContext()).getId();
                        isAdTrackingEnabled = !AdvertisingIdClient.getAdvertisingIdInfo(getActivity().getBaseContext()).isLimitAdTrackingEnabled();
                    } catch (Exception exception) {
                        Log.d(TAG, "updateAdvertisingInfo -> uanble to fetch advertising id.");
                    }

                    advertisingId = advId;

                    Log.d(TAG, "updateAdvertisingInfo - advertisingId=" + advertisingId + ", isAdTrackingEnabled=" + isAdTrackingEnabled);

                    // Set even after a failure, so the getters then return a null id and onResume
                    // stops retrying.
                    isAdvertisingInfoAvailable = true;
                }
            });
        }
    }

    public boolean getIsAdvertisingInfoAvailable() {
        Log.d(TAG, "getIsAdvertisingInfoAvailable - isAdvertisingInfoAvailable=" + Boolean.toString(isAdvertisingInfoAvailable));
        return isAdvertisingInfoAvailable;
    }

    public boolean getIsAdTrackingEnabled() {
        Log.d(TAG, "getIsAdTrackingEnabled - isAdTrackingEnabled=" + Boolean.toString(isAdTrackingEnabled));
        return isAdTrackingEnabled;
    }

    public String getAdvertisingId() {
        Log.d(TAG, "getAdvertisingId - advertisingId=" + (advertisingId != null ? advertisingId : "null"));
        return advertisingId;
    }

	//
	// Device Id
	//

    public String uniqueGlobalDeviceIdentifier() {
        // Uses ANDROID_ID when it is present and not blank or all zeros. Otherwise it falls back
        // to an id generated once and persisted in shared preferences, so the value stays stable
        // across launches.
        String globalID = Settings.Secure.getString(getActivity().getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        if (!isIdValid(globalID)) globalID = getStoredId();

        return globalID;
    }

    private boolean isIdValid(String androidIdValue) {
        if (androidIdValue == null) return false;

        androidIdValue = androidIdValue.trim();

        // The value is trimmed for the check only. An accepted id is returned untrimmed by the
        // caller.
        if (androidIdValue.length() == 0 || isAllZeroes(androidIdValue)) return false;

        return true;
    }

    private boolean isAllZeroes(String androidIdValue) {
        int strLength = androidIdValue.length();

        for (int i = 0; i < strLength; i++) {
            char curChar = androidIdValue.charAt(i);
            if (curChar != '0') return false;
        }
        return true;
    }

    private String getStoredId() {
        SharedPreferences sharedPreferences = getActivity().getBaseContext().getSharedPreferences(TACTILE_SHARED_PREFS, Context.MODE_PRIVATE);
        String androidIdValue = sharedPreferences.getString(GENERATED_DEVICE_ID, null);

        // The failure label is never kept as a real id: it triggers a fresh generation attempt, so
        // a failed generation is retried on the next call.
        if (androidIdValue == null || androidIdValue.equals(DEVICE_ID_FAILED_LABEL)) {
            androidIdValue = generateUniqueUserId();
            storeGeneratedId(sharedPreferences, androidIdValue);
        }

        return androidIdValue;
    }

    private void storeGeneratedId(SharedPreferences sharedPreferences, String androidIdValue) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(GENERATED_DEVICE_ID, androidIdValue);
        // apply() writes to disk asynchronously. A call made right afterwards in the same process
        // still reads the new value from the in-memory preferences.
        editor.apply();
    }

    private String generateUniqueUserId() {
        SecureRandom secureRandom = new SecureRandom();
        // Hex without leading zeros: nextLong() of 255 gives "ff", and -1 gives
        // "ffffffffffffffff". Only a draw of exactly 0 gives "0", which isIdValid rejects because
        // it is all zeros.
        String newAndroidIdValue = Long.toHexString(secureRandom.nextLong());

        // make sure that we have some value at least
        if (!isIdValid(newAndroidIdValue)) newAndroidIdValue = DEVICE_ID_FAILED_LABEL;

        return newAndroidIdValue;
    }

	//
	// Locale
	//

    public String getLocaleCountryCode() {
        String countryCode;
        // This is the JVM default locale, which normally follows the system setting at startup. It
        // may be an empty string when the locale has no country.
        countryCode = Locale.getDefault().getCountry();
        return countryCode;
    }

    public String getCurrentLocale() {
        String locale;
        // The result has the form language_COUNTRY, for example "en_US", and extra parts are
        // appended when present.
        locale = Locale.getDefault().toString();
        return locale;
    }

	//
	// Storage
	//

    public static boolean externalStorageAvailable(){
        boolean resultValue = false;
        // Index 0 is the primary shared-storage volume and index 1, if present, a secondary one
        // such as a removable card. An entry is null when that volume is currently unavailable.
        File[] storageDirectories = ContextCompat.getExternalFilesDirs(UnityPlayer.currentActivity, null);
        if (storageDirectories.length > 1) {
            boolean anyNulls;
            // Only the first two entries are checked, so a third unmounted volume does not affect
            // the result.
            anyNulls = storageDirectories[0] == null || storageDirectories[1] == null ? true : false;

            Log.d(TAG, "externalMemoryAvailable: externalCount - " + storageDirectories.length + ", anyNulls - " + anyNulls);

            if (storageDirectories.length > 1 && !anyNulls)
                resultValue = true;
            else
                resultValue = false;
        }

        return resultValue;
    }

    public static long getAvailableInternalStorageSize(){
        // Index 0 of the same directory list is treated as internal storage here, and the primary
        // entry can be null. In that case getStorageStats returns null and the result is -1.
        StatFs internalStatsForMem = getStorageStats(ContextCompat.getExternalFilesDirs(UnityPlayer.currentActivity, null)[0]);
        return getAvailableStorage(internalStatsForMem);
    }

    public static long getTotalInternalStorageSize(){
        StatFs internalStatsForMem = getStorageStats(ContextCompat.getExternalFilesDirs(UnityPlayer.currentActivity, null)[0]);
        return getTotalStorage(internalStatsForMem);
    }


    public static long getAvailableExternalStorageSize(){
        long resultValue;
        // Returns -1 without touching index 1 when there is no second usable volume, so the array
        // access below never goes out of bounds.
        if(!externalStorageAvailable()){
            resultValue = -1;
        }else{
            StatFs externalStatsForMem = getStorageStats(ContextCompat.getExternalFilesDirs(UnityPlayer.currentActivity, null)[1]);
            resultValue = getAvailableStorage(externalStatsForMem);
        }

        return resultValue;
    }

    public static long getTotalExternalStorageSize(){
        long resultValue;
        if(!externalStorageAvailable()){
            resultValue = -1;
        }else{
            StatFs externalStatsForMem = getStorageStats(ContextCompat.getExternalFilesDirs(UnityPlayer.currentActivity, null)[1]);
            resultValue = getTotalStorage(externalStatsForMem);
        }

        return resultValue;
    }

    private static StatFs getStorageStats(File storageDirectory){
        StatFs statFs = null;
        if(storageDirectory !=null) {
            // The long-valued StatFs getters used below need API 18. On older versions no stats
            // are built and the size callers return -1.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                Log.d(TAG, "android version too small, required:18, actual: " + Build.VERSION.SDK_INT);
            else {
                boolean isExternal = Environment.getExternalStorageDirectory().equals(storageDirectory) ? true : false;
                // Measures a directory equal to the primary external-storage root only while
                // externalStorageAvailable holds, that is, while two usable volumes exist. Other
                // paths are measured directly.
                if (!isExternal || externalStorageAvailable()) {
                    Log.d(TAG, "getStorageSize: path = " + storageDirectory + ", isExternal = " + isExternal);
                    try {
                        // The exception is swallowed, so statFs stays null and the caller reports
                        // -1.
                        statFs = new StatFs(storageDirectory.getPath());
                    } catch (IllegalArgumentException e) {
                        // thrown by StatFs in some edge cases
                    }
                }
            }
        }
        return statFs;
    }

    private static long getAvailableStorage(StatFs statFs){
        long resultValue;
        if(statFs == null)
            resultValue = -1;
        else{
            long blocksPrCluster = statFs.getBlockSizeLong();
            long availableClusters = statFs.getAvailableBlocksLong();
            // Bytes are the block size times the free blocks available to the app, for example
            // 4096 × 250000 = 1024000000. Blocks reserved for the system are not counted.
            resultValue = blocksPrCluster * availableClusters;

            Log.d(TAG, "getAvailableStorage: availableStorage = " + resultValue);
        }

        return resultValue;
    }

    private static long getTotalStorage(StatFs statFs){
        long resultValue;
        if(statFs == null)
            resultValue = -1;
        else{
            long blocksPrCluster = statFs.getBlockSizeLong();
            long totalClusters = statFs.getBlockCountLong();
            // Bytes are the block size times the total blocks, for example 4096 × 1000000 =
            // 4096000000. The result covers the whole filesystem, not just this app's directory.
            resultValue = blocksPrCluster * totalClusters;

            Log.d(TAG, "getTotalStorage: totalStorage = "  + resultValue);
        }

        return resultValue;
    }
}
