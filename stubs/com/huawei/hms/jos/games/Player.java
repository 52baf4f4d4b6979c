/**
 * Stand-in for HMS's game Player (the Huawei SDK is not available here): the player an achievement
 * or event belongs to, as a Parcelable.
 */
package com.huawei.hms.jos.games;

import android.os.Parcelable;

public interface Player extends Parcelable {
    String getPlayerId();

    String getDisplayName();
}
