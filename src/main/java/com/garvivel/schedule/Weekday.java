/*
 * The days of the week, with 1-based calendar numbers starting at Sunday and 0-based indexes taken
 * from declaration order.
 */
package com.garvivel.schedule;

public enum Weekday {
    Sunday(1), Monday(2), Tuesday(3), Wednesday(4), Thursday(5), Friday(6), Saturday(7);

    public final int number;

    private Weekday(int number) {
        this.number = number;
    }

    /**
     * Searches by number in turn; any value outside 1 to 7 throws.
     */
    public static Weekday fromNumber(int idx) {
        for (Weekday e : values()) {
            if (e.number == idx) {
                return e;
            }
        }
        throw new IndexOutOfBoundsException(idx + " is not a valid calendar day");
    }

    public int getIndex() {
        // Sunday gives 0, which TimeSlots relies on for its hour arithmetic.
        return ordinal();
    }
}
