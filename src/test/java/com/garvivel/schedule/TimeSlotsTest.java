/*
 * Tests TimeSlots and MutableTimeSlots, a weekly schedule that keeps blocked time as merged minute
 * runs of the week and can be rebuilt from 21 bytes, one bit per hour. Ranges are half open. The
 * test checks containment, the runs and text produced, restoration from bytes with equality and
 * hashing, and the errors raised for bad times and ranges.
 */
package com.garvivel.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class TimeSlotsTest {

    private static MutableTimeSlots blockedWeek() {
        MutableTimeSlots slots = new MutableTimeSlots();
        // The ranges are Monday 9:00 to 12:00 and Saturday 22:00 to midnight, and an end hour of
        // 24 is accepted.
        slots.setRange(Weekday.Monday, 9, 0, 12, 0, true);
        slots.setRange(Weekday.Saturday, 22, 0, 24, 0, true);
        return slots;
    }

    @Test
    public void rangesAreKeptAsMergedRunsOfTheWeek() {
        MutableTimeSlots slots = blockedWeek();

        assertTrue(slots.contains(Weekday.Monday, 9, 0));
        assertTrue(slots.contains(Weekday.Monday, 11, 59));
        assertFalse(slots.contains(Weekday.Monday, 12, 0));
        assertFalse(slots.contains(Weekday.Sunday, 9, 0));
        assertTrue(slots.contains(Weekday.Saturday, 23, 30));

        List<TimeSlot> runs = new ArrayList<>();
        slots.forEach(runs::add);
        // Runs count minutes from Sunday 0:00: Monday 9:00 is 1440 + 540 = 1980 and 12:00 is 2160,
        // while Saturday 22:00 is 6 × 1440 + 1320 = 9960 and 10080 is the end of the week.
        assertEquals(Arrays.asList(new TimeSlot(1980, 2160), new TimeSlot(9960, 10080)), runs);
        // The text shows each run's last minute, 11:59 and 23:59, rather than its exclusive end.
        assertEquals("TimeSlots : {\n[Monday 9:00; Monday 11:59]\n[Saturday 22:00; Saturday 23:59]\n}\n",
                slots.toString());
    }

    @Test
    public void bytesRestoreTheSameSchedule() {
        // Bits are stored lowest first, as BitArray keeps them, so byte 4 bit 1 is hour 4 × 8 + 1
        // = 33, which is 24 + 9, Monday 9:00.
        byte[] bytes = new byte[21];
        bytes[4] = 0x0E;            // hours 33, 34, 35: Monday 9:00-12:00
        bytes[20] = (byte) 0xC0;    // hours 166, 167: Saturday 22:00-24:00

        TimeSlots restored = new TimeSlots(bytes);

        assertEquals(blockedWeek(), restored);
        assertEquals(blockedWeek().hashCode(), restored.hashCode());
        // An empty schedule is not equal to the restored one.
        assertFalse(new TimeSlots().equals(restored));
    }

    @Test
    public void badTimesAndRangesThrow() {
        MutableTimeSlots slots = new MutableTimeSlots();
        // Hour 24 is rejected when minutes follow it, and so is a negative minute.
        assertThrows(IllegalArgumentException.class, () -> slots.contains(Weekday.Monday, 24, 30));
        assertThrows(IllegalArgumentException.class, () -> slots.contains(Weekday.Monday, 10, -1));
        // Both an empty range and a reversed range throw.
        assertThrows(IllegalArgumentException.class, () -> slots.setRange(Weekday.Monday, 10, 0, 10, 0, true));
        assertThrows(IllegalArgumentException.class, () -> slots.setRange(Weekday.Monday, 12, 0, 9, 0, true));
        assertThrows(IllegalArgumentException.class, () -> new TimeSlot(60, 30));
        // A run may not start at the week's end, 10080, and may not end past it.
        assertThrows(IllegalArgumentException.class, () -> new TimeSlot(10080, 10080));
        assertThrows(IllegalArgumentException.class, () -> new TimeSlot(0, 10081));
    }
}
