/**
 * Stand-in for the HMS game SDK's size helper d.e (the Huawei SDK is not available here):
 * a(context, dp) turns density-independent pixels into pixels of the context's display.
 */
package com.huawei.hms.support.api.game.d;

import android.content.Context;

public class e {
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
