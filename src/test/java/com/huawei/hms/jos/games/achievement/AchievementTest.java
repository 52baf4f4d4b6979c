/*
 * Exercises achievement data three ways: reading a row of a shared DataHolder through
 * AchievementRef, copying a row into AchievementEntity, and moving an entity through a Parcel. The
 * two rows differ in type, so the tests can show which fields a copy keeps for each type. Closing
 * the holder proves that a ref's reads depend on it, while frozen and parcelled copies do not. A
 * parcel written by hand pins the exact field order that the CREATOR reads.
 */
package com.huawei.hms.jos.games.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.common.data.DataHolder;
import com.huawei.hms.jos.games.PlayerEntity;
import com.huawei.hms.jos.games.PlayerRef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementTest {
    /**
     * Values fill the 14 columns row by row. Row 0 is achievement a1 of type 1. Row 1 is a2 of
     * type 0, with an empty revealed image URI. Both rows carry player p1, Ann. JUnit builds a new
     * instance for each test, so closing the holder in one test leaves the other tests a fresh
     * one.
     */
    private final DataHolder holder = new DataHolder(new String[] {"achievement_id", "type", "name", "description",
        "unlocked_image_uri", "revealed_image_uri", "total_steps", "formatted_total_steps", "state", "current_steps",
        "formatted_current_steps", "last_updated_timestamp", "player_id", "display_name"}, new String[] {
        "a1", "1", "Collector", "Collect ten stars", "http://img/u1", "http://img/r1", "10", "10 stars", "2", "4",
        "4 stars", "1700000000000", "p1", "Ann",
        "a2", "0", "Finisher", "Finish level one", "http://img/u2", "", "5", "5 levels", "0", "3", "3 levels",
        "1700000000500", "p1", "Ann"});

    /**
     * Rewinding to position 0 is required because writing leaves the position at the end, and
     * reading from there would find no data.
     */
    private static AchievementEntity roundTrip(Parcelable achievement) {
        Parcel parcel = Parcel.obtain();
        achievement.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return AchievementEntity.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void entityCopiesAnAchievementAndRoundTrips() {
        // Row 0 has type 1, so every step field should survive both the copy and the parcel trip.
        // The "" + joins turn numbers and URIs into text.
        AchievementEntity entity = roundTrip(new AchievementEntity(new AchievementRef(holder, 0)));
        assertEquals("a1 1 Collector Collect ten stars http://img/u1 http://img/r1 10 10 stars 2 4 4 stars 1700000000000",
            String.join(" ", entity.getAchievementId(), "" + entity.getType(), entity.getName(),
                entity.getDescription(), "" + entity.getUnlockedImageUri(), "" + entity.getRevealedImageUri(),
                "" + entity.getTotalSteps(), entity.getFormattedTotalSteps(), "" + entity.getState(),
                "" + entity.getCurrentSteps(), entity.getFormattedCurrentSteps(), "" + entity.getLastUpdatedTimestamp()));
        assertEquals("p1 Ann", entity.getPlayer().getPlayerId() + " " + entity.getPlayer().getDisplayName());
    }

    @Test
    public void stepsAreCopiedOnlyForType1() {
        // Row 1 has type 0, yet the ref still reads its total steps of 5 straight from the holder.
        AchievementRef ref = new AchievementRef(holder, 1);
        assertEquals(5, ref.getTotalSteps());
        AchievementEntity entity = new AchievementEntity(ref);
        // For a type other than 1, the copy leaves the steps at 0 and their text null, but it
        // keeps plain fields such as the name.
        assertEquals(0, entity.getTotalSteps());
        assertNull(entity.getFormattedTotalSteps());
        assertEquals(0, entity.getCurrentSteps());
        assertNull(entity.getFormattedCurrentSteps());
        assertEquals("Finisher", entity.getName());
        // The empty revealed_image_uri of row 1 becomes a null URI.
        assertNull(entity.getRevealedImageUri());
    }

    @Test
    public void refReadsItsRowAndFreezeGivesADetachedCopy() {
        AchievementRef ref = new AchievementRef(holder, 1);
        assertEquals("a2 Finish level one 1700000000500",
            ref.getAchievementId() + " " + ref.getDescription() + " " + ref.getLastUpdatedTimestamp());
        // A capacity of 2 is shorter than the eight-character name, so the check shows that
        // getName fills past the starting size and sets sizeCopied to the full length.
        CharArrayBuffer buffer = new CharArrayBuffer(2);
        ref.getName(buffer);
        assertEquals("Finisher", new String(buffer.data, 0, buffer.sizeCopied));
        // Both copies are taken before the holder closes, because afterwards the ref has nothing
        // to read.
        Achievement frozen = ref.freeze();
        AchievementEntity parcelled = roundTrip(ref);
        // Once the holder closes, the ref reports invalid and its getters throw
        // IllegalStateException, while both copies still answer from their own fields.
        holder.close();
        assertFalse(ref.isDataValid());
        assertThrows(IllegalStateException.class, ref::getName);
        assertEquals("Finisher", frozen.getName());
        assertTrue(frozen.getPlayer() instanceof PlayerEntity);
        assertEquals("Ann", frozen.getPlayer().getDisplayName());
        assertEquals("a2", parcelled.getAchievementId());
    }

    @Test
    public void parcelIsReadInTheOrderItIsWritten() {
        // The values follow the CREATOR's read order: id, name, description, type, total steps and
        // their text, current steps and their text, player, unlocked URI, revealed URI, timestamp,
        // then state.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("a3");
        parcel.writeString("Name");
        parcel.writeString("Desc");
        parcel.writeInt(1);
        parcel.writeInt(8);
        parcel.writeString("8 of 8");
        parcel.writeInt(6);
        parcel.writeString("6 of 8");
        parcel.writeParcelable(new PlayerEntity(new PlayerRef(holder, 0)), 0);
        parcel.writeParcelable(Uri.parse("http://u"), 0);
        parcel.writeParcelable(Uri.parse("http://r"), 0);
        parcel.writeLong(42L);
        parcel.writeInt(3);
        parcel.setDataPosition(0);
        AchievementEntity entity = AchievementEntity.CREATOR.createFromParcel(parcel);
        assertEquals("a3 Name Desc 1 8 8 of 8 6 6 of 8 Ann http://u http://r 42 3", String.join(" ",
            entity.getAchievementId(), entity.getName(), entity.getDescription(), "" + entity.getType(),
            "" + entity.getTotalSteps(), entity.getFormattedTotalSteps(), "" + entity.getCurrentSteps(),
            entity.getFormattedCurrentSteps(), entity.getPlayer().getDisplayName(), "" + entity.getUnlockedImageUri(),
            "" + entity.getRevealedImageUri(), "" + entity.getLastUpdatedTimestamp(), "" + entity.getState()));
        // No data is left unread, so the CREATOR consumed every value written above.
        assertEquals(0, parcel.dataAvail());
    }
}
