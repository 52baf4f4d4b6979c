/**
 * Stand-in for HMS's PlayerRef (the Huawei SDK is not available here): the Player read from the
 * player_id and display_name columns of a DataHolder row; it parcels as a detached PlayerEntity.
 */
package com.huawei.hms.jos.games;

import android.os.Parcel;

import com.huawei.hms.common.data.DataBufferRef;
import com.huawei.hms.common.data.DataHolder;

public final class PlayerRef extends DataBufferRef implements Player {
    public PlayerRef(DataHolder dataHolder, int dataRow) {
        super(dataHolder, dataRow);
    }

    @Override
    public String getPlayerId() {
        return getString("player_id");
    }

    @Override
    public String getDisplayName() {
        return getString("display_name");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        new PlayerEntity(this).writeToParcel(out, flags);
    }
}
