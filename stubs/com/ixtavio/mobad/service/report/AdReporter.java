/**
 * Stand-in for the mediation SDK's AdReporter (the mediation SDK is not available here; it would
 * send these events to its server): logs each event an adapter reports, with its report key and
 * network, so that runs show them.
 */
package com.ixtavio.mobad.service.report;

import android.util.Log;

public class AdReporter {

    private static final String TAG = "AdReporter";
    private static final AdReporter INSTANCE = new AdReporter();

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public void reportLoaded(String key, String network) {
        Log.i(TAG, "loaded " + key + " " + network);
    }

    public void reportError(String key, String network, int code) {
        Log.i(TAG, "error " + key + " " + network + " code=" + code);
    }

    public void reportExpose(String key, String network, boolean first) {
        Log.i(TAG, "expose " + key + " " + network + " first=" + first);
    }

    public void reportClick(String key, String network, String type, String extra, boolean first) {
        Log.i(TAG, "click " + key + " " + network + " type=" + type + " extra=" + extra + " first=" + first);
    }
}
