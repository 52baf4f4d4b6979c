package com.huawei.hms.jos.games.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an EventEntity from a Parcel through its Parcel constructor.
 */
class EventEntityCreator implements Parcelable.Creator<EventEntity> {
    @Override
    public EventEntity createFromParcel(Parcel in) {
        // Reads fields back in the order the entity writes them to the Parcel.
        return new EventEntity(in);
    }

    @Override
    public EventEntity[] newArray(int size) {
        return new EventEntity[size];
    }
}
