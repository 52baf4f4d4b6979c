/*
 * Exposes one row of a DataHolder as an Achievement without copying it; each getter reads the
 * keyed column of that row through the inherited DataBufferRef accessors on every call. To keep or
 * send the data, freeze() copies the row into an AchievementEntity. writeToParcel parcels that
 * copy, so the parcel layout is AchievementEntity's.
 */
package com.huawei.hms.jos.games.achievement;

import android.annotation.SuppressLint;
import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcel;

import com.huawei.hms.common.data.DataBufferRef;
import com.huawei.hms.common.data.DataHolder;
import com.huawei.hms.jos.games.Player;
import com.huawei.hms.jos.games.PlayerRef;

@SuppressLint("ParcelCreator") public final class AchievementRef extends DataBufferRef implements Achievement {
    /**
     * Creates AchievementRef instance
     *
     * @param dataHolder is a instance of DataHolder
     * @param dataRow is a index value of one row
     */
    public AchievementRef(DataHolder dataHolder, int dataRow) {
        super(dataHolder, dataRow);
    }

    @Override
    public String getAchievementId() {
        return getString("achievement_id");
    }

    @Override
    public int getType() {
        return getInteger("type");
    }

    @Override
    public String getName() {
        return getString("name");
    }

    @Override
    public void getName(CharArrayBuffer dataOut) {
        // Fetches the name string and hands it to the inherited copyToBuffer with the caller's
        // buffer; the other CharArrayBuffer getters follow the same pattern.
        copyToBuffer(getName(), dataOut);
    }

    @Override
    public String getDescription() {
        return getString("description");
    }

    @Override
    public void getDescription(CharArrayBuffer dataOut) {
        copyToBuffer(getDescription(), dataOut);
    }

    @Override
    public Uri getUnlockedImageUri() {
        return parseUri("unlocked_image_uri");
    }

    @Override
    public Uri getRevealedImageUri() {
        return parseUri("revealed_image_uri");
    }

    @Override
    public int getTotalSteps() {
        return getInteger("total_steps");
    }

    @Override
    public String getFormattedTotalSteps() {
        return getString("formatted_total_steps");
    }

    @Override
    public void getFormattedTotalSteps(CharArrayBuffer dataOut) {
        copyToBuffer(getFormattedTotalSteps(), dataOut);
    }

    @Override
    public Player getPlayer() {
        // Player data is read from the same row, so a PlayerRef is built over the same holder and
        // row index; each call creates a new view object.
        return new PlayerRef(mDataHolder, mDataRow);
    }

    @Override
    public int getState() {
        return getInteger("state");
    }

    @Override
    public int getCurrentSteps() {
        return getInteger("current_steps");
    }

    @Override
    public String getFormattedCurrentSteps() {
        return getString("formatted_current_steps");
    }

    @Override
    public void getFormattedCurrentSteps(CharArrayBuffer dataOut) {
        copyToBuffer(getFormattedCurrentSteps(), dataOut);
    }

    @Override
    public long getLastUpdatedTimestamp() {
        return getLong("last_updated_timestamp");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes a fresh AchievementEntity copy, so the bytes match
        // AchievementEntity.writeToParcel field for field, with step fields zeroed unless the type
        // is 1.
        freeze().writeToParcel(out, flags);
    }

    @Override
    public Achievement freeze() {
        // Each call builds a new, separate snapshot of the row's current values.
        return new AchievementEntity(this);
    }

}
