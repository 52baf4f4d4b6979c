/*
 * Checks EventEntity against parcels written by hand in its read order. Copying an event keeps the
 * very same player object, and writing the copy out and reading it back keeps every field. Any
 * nonzero visibility byte reads as visible.
 */
package com.huawei.hms.jos.games.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.net.Uri;
import android.os.Parcel;

import com.huawei.hms.common.data.DataHolder;
import com.huawei.hms.jos.games.Player;
import com.huawei.hms.jos.games.PlayerEntity;
import com.huawei.hms.jos.games.PlayerRef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventEntityTest {
    /**
     * Writes the id, name, description, value, formatted value, visibility byte, player and icon
     * URI, then rewinds so the CREATOR starts at the beginning. A null player is written as a null
     * parcelable.
     */
    private static Parcel written(byte visible, Player player) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString("e1");
        parcel.writeString("Stars");
        parcel.writeString("Stars collected");
        parcel.writeLong(120L);
        parcel.writeString("120 stars");
        parcel.writeByte(visible);
        parcel.writeParcelable(player, 0);
        parcel.writeParcelable(Uri.parse("http://img/e1"), 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    private static String fields(Event event) {
        return String.join(" ", event.getEventId(), event.getName(), event.getDescription(), "" + event.getValue(),
            event.getFormattedValue(), "" + event.isVisible(), "" + event.getIconImageUri());
    }

    @Test
    public void entityCopiesAnEventAndRoundTrips() {
        // A one-row holder with only the player columns is enough for PlayerRef to supply p1 and
        // Ann.
        Player player = new PlayerEntity(new PlayerRef(new DataHolder(new String[] {"player_id", "display_name"},
            new String[] {"p1", "Ann"}), 0));
        Event source = EventEntity.CREATOR.createFromParcel(written((byte) 0, player));
        EventEntity copy = new EventEntity(source);
        // The copy shares its source's player reference rather than holding a new one.
        assertSame(source.getPlayer(), copy.getPlayer());
        Parcel parcel = Parcel.obtain();
        copy.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        EventEntity back = EventEntity.CREATOR.createFromParcel(parcel);
        assertEquals("e1 Stars Stars collected 120 120 stars false http://img/e1", fields(back));
        assertEquals("Ann", back.getPlayer().getDisplayName());
    }

    @Test
    public void parcelIsReadInTheOrderItIsWrittenAndAnyNonzeroByteIsVisible() {
        // A byte of 2 still reads back as visible, and the null player comes back null.
        Parcel parcel = written((byte) 2, null);
        EventEntity event = EventEntity.CREATOR.createFromParcel(parcel);
        assertEquals("e1 Stars Stars collected 120 120 stars true http://img/e1", fields(event));
        assertNull(event.getPlayer());
        // Nothing is left unread, so the CREATOR reads exactly the fields written above.
        assertEquals(0, parcel.dataAvail());
    }
}
