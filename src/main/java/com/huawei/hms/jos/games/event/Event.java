package com.huawei.hms.jos.games.event;

import android.net.Uri;
import android.os.Parcelable;

import com.huawei.hms.jos.games.Player;

/**
 * A game event and its value for a player.
 */
public interface Event extends Parcelable {
    String getEventId();

    String getName();

    String getDescription();

    Uri getIconImageUri();

    long getValue();

    String getFormattedValue();

    boolean isVisible();

    Player getPlayer();

    /**
     * A copy that stays valid on its own.
     */
    Event freeze();

    /**
     * Read fields only while this is true, unless the event is a freeze() copy.
     */
    boolean isDataValid();
}
