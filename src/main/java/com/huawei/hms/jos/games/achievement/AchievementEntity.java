/*
 * Holds a self-contained copy of one achievement's data in plain fields and carries it across
 * process boundaries as a Parcelable. An instance is filled either field by field from another
 * Achievement, such as a buffer-backed row, or from a Parcel. writeToParcel and the Parcel
 * constructor must handle the same thirteen values in the same order. The CharArrayBuffer getters
 * are left empty, so callers get text only through the String getters.
 */
package com.huawei.hms.jos.games.achievement;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.jos.games.Player;
import com.huawei.hms.jos.games.PlayerEntity;

public class AchievementEntity implements IMessageEntity, Achievement {
    /**
     * Parcelable convention: the framework looks up this static CREATOR field to rebuild instances
     * from a Parcel.
     */
    public static final Parcelable.Creator<AchievementEntity> CREATOR = new AchievementEntityCreator();

    private String achievementId;

    private int type;

    private String name;

    private String description;

    private Uri unlockedImageUri;

    private Uri revealedImageUri;

    private int totalSteps;

    private String formattedTotalSteps;

    private Player player;

    private int state;

    private int currentSteps;

    private String formattedCurrentSteps;

    private long lastUpdatedTimestamp;

    /**
     * Creates AchievementEntity instance
     */
    public AchievementEntity() {
    }

    /**
     * Creates AchievementEntity instance
     *
     * @param achievement is a instance of Achievement
     */
    public AchievementEntity(Achievement achievement) {
        achievementId = achievement.getAchievementId();
        type = achievement.getType();
        name = achievement.getName();
        description = achievement.getDescription();
        unlockedImageUri = achievement.getUnlockedImageUri();
        revealedImageUri = achievement.getRevealedImageUri();
        // The player is not kept as given; a new PlayerEntity is built from the source's Player
        // and stored instead.
        player = new PlayerEntity(achievement.getPlayer());
        state = achievement.getState();
        lastUpdatedTimestamp = achievement.getLastUpdatedTimestamp();
        // Step counts are copied only when getType() returns 1. For any other type they are forced
        // to 0 and the formatted strings to null, whatever the source reports. Example: a source
        // of type 0 with totalSteps 5 yields totalSteps 0 here.
        if (achievement.getType() == 1) {
            totalSteps = achievement.getTotalSteps();
            formattedTotalSteps = achievement.getFormattedTotalSteps();
            currentSteps = achievement.getCurrentSteps();
            formattedCurrentSteps = achievement.getFormattedCurrentSteps();
        } else {
            totalSteps = 0;
            formattedTotalSteps = null;
            currentSteps = 0;
            formattedCurrentSteps = null;
        }
    }

    @Override
    public String getAchievementId() {
        return achievementId;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void getName(CharArrayBuffer name) {
        // not used

    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void getDescription(CharArrayBuffer description) {
        // not used
    }

    @Override
    public Uri getUnlockedImageUri() {
        return unlockedImageUri;
    }

    @Override
    public Uri getRevealedImageUri() {
        return revealedImageUri;
    }

    @Override
    public int getTotalSteps() {
        return totalSteps;
    }

    @Override
    public String getFormattedTotalSteps() {
        return formattedTotalSteps;
    }

    @Override
    public void getFormattedTotalSteps(CharArrayBuffer formattedTotalSteps) {
        // not used
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getCurrentSteps() {
        return currentSteps;
    }

    @Override
    public String getFormattedCurrentSteps() {
        return formattedCurrentSteps;
    }

    @Override
    public void getFormattedCurrentSteps(CharArrayBuffer formattedCurrentSteps) {
        // not used
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, name, description, type,
     * total steps, formatted total, current steps, formatted current, player, two image URIs,
     * timestamp, state. Reordering either side without the other would shift every later value.
     */
    AchievementEntity(Parcel in) {
        achievementId = in.readString();
        name = in.readString();
        description = in.readString();
        type = in.readInt();
        totalSteps = in.readInt();
        formattedTotalSteps = in.readString();
        currentSteps = in.readInt();
        formattedCurrentSteps = in.readString();
        // Player and both URIs are read as Parcelables with this class's loader, so the concrete
        // classes written by writeParcelable can be resolved.
        player = in.readParcelable(getClass().getClassLoader());
        unlockedImageUri = in.readParcelable(getClass().getClassLoader());
        revealedImageUri = in.readParcelable(getClass().getClassLoader());
        lastUpdatedTimestamp = in.readLong();
        state = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(achievementId);
        out.writeString(name);
        out.writeString(description);
        out.writeInt(type);
        out.writeInt(totalSteps);
        out.writeString(formattedTotalSteps);
        out.writeInt(currentSteps);
        out.writeString(formattedCurrentSteps);
        out.writeParcelable(player, flags);
        out.writeParcelable(unlockedImageUri, flags);
        out.writeParcelable(revealedImageUri, flags);
        out.writeLong(lastUpdatedTimestamp);
        out.writeInt(state);
    }

    @Override
    public final Achievement freeze() {
        return this;
    }

    @Override
    public boolean isDataValid() {
        return false;
    }

    @Override
    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

}
