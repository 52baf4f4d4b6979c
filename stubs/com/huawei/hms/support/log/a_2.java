/**
 * Stand-in for the HMS SDK's logger a_2 (the Huawei SDK is not available here): b logs an info
 * line, d a warning, through android.util.Log under the caller's tag.
 */
package com.huawei.hms.support.log;

import android.util.Log;

public class a_2 {
    public static void b(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.w(tag, message);
    }
}
