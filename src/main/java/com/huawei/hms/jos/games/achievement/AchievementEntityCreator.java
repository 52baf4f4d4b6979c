package com.huawei.hms.jos.games.achievement;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an AchievementEntity from a Parcel through its Parcel constructor.
 */
class AchievementEntityCreator implements Parcelable.Creator<AchievementEntity> {
    @Override
    public AchievementEntity createFromParcel(Parcel in) {
        // The Parcel constructor must read fields in the same order and types as the entity writes
        // them.
        return new AchievementEntity(in);
    }

    @Override
    public AchievementEntity[] newArray(int size) {
        return new AchievementEntity[size];
    }
}
