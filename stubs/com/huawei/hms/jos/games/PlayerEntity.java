/**
 * Stand-in for HMS's PlayerEntity (the Huawei SDK is not available here): a Player that holds its
 * own copy of the fields and crosses a Parcel through CREATOR.
 */
package com.huawei.hms.jos.games;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayerEntity implements Player {
    public static final Parcelable.Creator<PlayerEntity> CREATOR = new Parcelable.Creator<PlayerEntity>() {
        @Override
        public PlayerEntity createFromParcel(Parcel in) {
            return new PlayerEntity(in);
        }

        @Override
        public PlayerEntity[] newArray(int size) {
            return new PlayerEntity[size];
        }
    };

    private final String playerId;

    private final String displayName;

    public PlayerEntity(Player player) {
        playerId = player.getPlayerId();
        displayName = player.getDisplayName();
    }

    private PlayerEntity(Parcel in) {
        playerId = in.readString();
        displayName = in.readString();
    }

    @Override
    public String getPlayerId() {
        return playerId;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(playerId);
        out.writeString(displayName);
    }
}
