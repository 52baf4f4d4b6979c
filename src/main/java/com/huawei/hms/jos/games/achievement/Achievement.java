package com.huawei.hms.jos.games.achievement;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcelable;

import com.huawei.hms.jos.games.Player;

/**
 * A game achievement, read from a DataHolder row (AchievementRef) or held as a value
 * (AchievementEntity).
 */
public interface Achievement extends Parcelable {
    String getAchievementId();

    int getType();

    String getName();

    /**
     * Copies the name into the caller's buffer instead of returning a String; the other
     * CharArrayBuffer overloads do the same.
     */
    void getName(CharArrayBuffer dataOut);

    String getDescription();

    void getDescription(CharArrayBuffer dataOut);

    Uri getUnlockedImageUri();

    Uri getRevealedImageUri();

    int getTotalSteps();

    String getFormattedTotalSteps();

    void getFormattedTotalSteps(CharArrayBuffer dataOut);

    Player getPlayer();

    int getState();

    int getCurrentSteps();

    String getFormattedCurrentSteps();

    void getFormattedCurrentSteps(CharArrayBuffer dataOut);

    long getLastUpdatedTimestamp();

    /**
     * A copy that stays valid on its own.
     */
    Achievement freeze();

    /**
     * Read fields only while this is true, unless the achievement is a freeze() copy.
     */
    boolean isDataValid();
}
