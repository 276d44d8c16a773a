/*
 * Weekly availability kept as one bit per hour of the week, indexed by the weekday ordinal times
 * 24 plus the hour. Queries map a day and time to its hour bit. Iteration walks runs of set bits
 * and yields each run as a TimeSlot in minutes of the week. Subclasses write through the protected
 * slots. Equality and hashing depend only on those bits.
 */
package com.garvivel.schedule;

import com.garvivel.util.BitArray;

import java.util.Iterator;

public class TimeSlots implements Iterable<TimeSlot> {

    private class SlotIterator implements Iterator<TimeSlot> {
        {
            // Runs when an iterator is built and points at the first set bit. The field declared
            // below has no initializer, so this value is kept.
            nextIndex = slots.nextSetBit(0);
        }

        private int toMinutes(int index) {
            return index * 60;
        }

        /**
         * Takes the run of set bits that starts at nextIndex and ends at the next clear bit, then
         * moves to the following set bit. Example: bits 33 and 34 set give TimeSlot(1980, 2100),
         * which is Monday 9:00 to 11:00.
         */
        public TimeSlot nextRange() {
            int startIndex = nextIndex;
            int endIndex = slots.nextClearBit(nextIndex);
            assert endIndex > nextIndex;
            nextIndex = slots.nextSetBit(endIndex);
            return new TimeSlot(toMinutes(startIndex), toMinutes(endIndex));
        }

        public boolean hasNext() {
            // Iteration ends once nextIndex is negative.
            return nextIndex >= 0;
        }

        public TimeSlot next() {
            return nextRange();
        }

        public void remove() {
            throw new IllegalArgumentException("TimeSettings is read-only");
        }

        private int nextIndex;
    }

    /**
     * Shared instance built from no byte data.
     */
    public static final TimeSlots DEFAULT = new TimeSlots();

    public TimeSlots() {
        this(null);
    }

    /**
     * Given bytes are decoded by BitArray; without them, a fresh array of 24 * 7 bits is used.
     */
    public TimeSlots(byte[] dataOrNull) {
        // one bit per hour of the week
        slots = (dataOrNull != null) ? BitArray.fromByteArray(dataOrNull) : new BitArray(24 * 7);
    }

    private static int validateTime(int hour, int minute) {
        // Accepts 0:00 through 24:00. Hour 24 is allowed only with minute 0, to mark the end of a
        // day.
        if (hour > 24 || hour > 23 && minute > 0 || hour < 0 || minute > 59 || minute < 0)
            throw new IllegalArgumentException("Invalid time");
        return hour;
    }

    private static int slotOf(Weekday day, int hour) {
        // Hour 24 lands on the next day's first slot: Monday 24:00 gives 48, the same slot as
        // Tuesday 0:00.
        return day.getIndex() * 24 + hour;
    }

    protected static int slotIndex(Weekday day, int hour, int minute) {
        // Minutes are checked and then dropped, so 9:15 and 9:59 share the 9:00 slot.
        return slotOf(day, validateTime(hour, minute));
    }

    public boolean contains(Weekday day, int hour, int minute) {
        return slots.get(slotIndex(day, hour, minute));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof TimeSlots))
            return false;
        // Compares only the bits, so a MutableTimeSlots equals a TimeSlots with the same slots.
        return ((TimeSlots) o).slots.equals(slots);
    }

    @Override
    public int hashCode() {
        return slots.hashCode();
    }

    @Override
    public Iterator<TimeSlot> iterator() {
        return new SlotIterator();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("TimeSlots : {\n");
        Iterator<TimeSlot> iter = iterator();
        while (iter.hasNext())
            b.append(iter.next()).append("\n");
        return b.append("}\n").toString();
    }

    protected final BitArray slots;

}
