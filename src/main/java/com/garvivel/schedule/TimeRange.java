/*
 * An immutable pair of start and end minutes of the week, compared by value and printed with
 * weekday names and times.
 */
package com.garvivel.schedule;

import com.google.common.base.Objects;

public class TimeRange {

    /** time in minutes */
    public final int start;
    /**
     * Exclusive end minute, so toString prints the minute just before it.
     */
    public final int end;

    public TimeRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    private void appendTime(StringBuilder b, int minWeek) {
        // Minute 0 of the week is Sunday, since fromNumber takes 1-based numbers. Example: 1500
        // gives 1500/1440 = 1, which is Monday, and 1500 % 1440 = 60, which prints as 1:00.
        b.append(Weekday.fromNumber(1 + minWeek / (24 * 60))).append(' ');
        int minWeekday = minWeek % (24 * 60);
        b.append(minWeekday / 60).append(":");
        int minuteOfTheHour = minWeekday % 60;
        // Pads single-digit minutes, so 5 prints as 05.
        if (minuteOfTheHour < 10)
            b.append('0');
        b.append(minuteOfTheHour);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof TimeRange))
            return false;
        TimeRange other = (TimeRange) o;
        return start == other.start && end == other.end;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(start, end);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("[");
        appendTime(b, start);
        b.append("; ");
        // A non-empty range shows its last included minute, so [0, 60) prints as [Sunday 0:00;
        // Sunday 0:59]. An empty range shows end unchanged.
        appendTime(b, (end != start) ? (end - 1) : end);
        return b.append("]").toString();
    }

}
