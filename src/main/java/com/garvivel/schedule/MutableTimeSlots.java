package com.garvivel.schedule;

public final class MutableTimeSlots extends TimeSlots {

    /**
     * Sets the hourly slots of the range [from; to) on the given day to the given value.
     *
     * @param day
     *            -- the weekday on which it applies.
     * @param fromHour
     * @param fromMinute
     * @param toHour
     * @param toMinute
     * @param value
     *            -- the new state of the slots
     */
    public void setRange(Weekday day, int fromHour, int fromMinute, int toHour, int toMinute, boolean value) {
        int from = slotIndex(day, fromHour, fromMinute);
        int to = slotIndex(day, toHour, toMinute);
        // Both ends must be on the same day; 24:00 is allowed as an end, marking the end of the
        // day.
        if (to <= from)
            throw new IllegalArgumentException("'to' must be greater that 'from'");
        slots.set(from, to, value);
    }

}
