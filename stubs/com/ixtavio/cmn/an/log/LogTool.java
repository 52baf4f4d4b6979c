/**
 * Stand-in for the mediation SDK's LogTool (the mediation SDK is not available here): writes debug
 * lines to the Android log under the caller's tag.
 */
package com.ixtavio.cmn.an.log;

import android.util.Log;

public final class LogTool {

    private LogTool() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
