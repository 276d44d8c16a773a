/*
 * A time range that must lie within one week of 10080 minutes, ordered by its start minute.
 */
package com.garvivel.schedule;

public class TimeSlot extends TimeRange implements Comparable<TimeSlot> {

    public TimeSlot(int start, int end) {
        super(start, end);

        if (start > end)
            throw new IllegalArgumentException("end time must be greater than start time");
        // Enforces 0 ≤ start < 10080 and start ≤ end ≤ 10080.
        if (start < 0 || start >= 7 * 24 * 60 || end < 0 || end > 7 * 24 * 60)
            throw new IllegalArgumentException("end time must be greater than start time and both "
                    + "must not be greater than " + (7 * 24 * 60));
    }

    public int compareStart(TimeSlot other) {
        // Both starts lie in 0..10079, so the subtraction cannot overflow. Ends are not compared.
        return (this.start - other.start);
    }

    @Override
    public int compareTo(TimeSlot o) {
        return compareStart(o);
    }

}
