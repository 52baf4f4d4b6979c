/*
 * Holds a self-contained copy of one game event in plain fields and carries it across processes as
 * a Parcelable. Instances are filled either from another Event, taking each getter's result, or
 * from a Parcel whose field order must match writeToParcel. The CharArrayBuffer getters do
 * nothing, so text is available only through the String getters.
 */
package com.huawei.hms.jos.games.event;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.jos.games.Player;

/**
 * Game events entity class
 *
 */
public class EventEntity implements IMessageEntity, Event {
    public static final Parcelable.Creator<EventEntity> CREATOR = new EventEntityCreator();

    private String eventId;

    private String name;

    private String description;

    /**
     * Returned by getIconImageUri; it holds a Uri and is the last value parcelled.
     */
    private Uri iconImageUrl;

    private long value;

    private String formattedValue;

    private boolean visible;

    private Player player;

    /**
     * Creates EventEntity instance
     */
    public EventEntity() {
    }

    /**
     * Creates EventEntity instance
     *
     * @param event is a instance of Event
     */
    public EventEntity(Event event) {
        eventId = event.getEventId();
        name = event.getName();
        description = event.getDescription();
        iconImageUrl = event.getIconImageUri();
        value = event.getValue();
        formattedValue = event.getFormattedValue();
        visible = event.isVisible();
        // The Player is stored exactly as event.getPlayer() returns it, not wrapped in a new
        // object, so the entity shares that reference with the source.
        player = event.getPlayer();
    }

    /**
     * Read order mirrors writeToParcel: id, name, description, value, formatted value, visible
     * flag, player, icon URI. Changing one side alone misaligns every later field.
     */
    EventEntity(Parcel in) {
        eventId = in.readString();
        name = in.readString();
        description = in.readString();
        value = in.readLong();
        formattedValue = in.readString();
        // The flag travels as a single byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        visible = in.readByte() != 0;
        player = in.readParcelable(getClass().getClassLoader());
        iconImageUrl = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeLong(value);
        dest.writeString(formattedValue);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeParcelable(player, flags);
        dest.writeParcelable(iconImageUrl, flags);
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void getDescription(CharArrayBuffer dataOut) {
        //unused
    }

    @Override
    public String getEventId() {
        return eventId;
    }

    @Override
    public Uri getIconImageUri() {
        return iconImageUrl;
    }

    @Override
    public String getName() {
        return name;
    }

    public void getName(CharArrayBuffer dataOut) {
        //unused
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    @Override
    public long getValue() {
        return value;
    }

    @Override
    public String getFormattedValue() {
        return formattedValue;
    }

    public void getFormattedValue(CharArrayBuffer dataOut) {
        //unused

    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public Event freeze() {
        // The fields already form a snapshot, so the same instance is returned.
        return this;
    }

    @Override
    public boolean isDataValid() {
        return false;
    }
}
