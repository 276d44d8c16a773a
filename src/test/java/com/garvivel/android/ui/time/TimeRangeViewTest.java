/*
 * Tests TimeRangeView, a grid with one column per weekday and one TimeSlotView per hour.
 * applySlots fills it from TimeSlots, and getTimeSlots reads it back after cells are tapped. The
 * cell helper finds a day's column through getDays and counts rows as hours from 6:00.
 */
package com.garvivel.android.ui.time;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import com.garvivel.android.core.R;
import com.garvivel.schedule.MutableTimeSlots;
import com.garvivel.schedule.TimeSlots;
import com.garvivel.schedule.Weekday;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeRangeViewTest {

    private static TimeSlotView cell(TimeRangeView view, Weekday day, int hour) {
        int column = Arrays.asList(view.getDays()).indexOf(day);
        // Row 0 is 6:00, so hour 10 is row 4 and hour 15 is row 9.
        return (TimeSlotView) ((ViewGroup) view.getChildAt(column)).getChildAt(hour - 6);
    }

    @Test
    public void showsSlotsAndTogglesATappedCell() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeRangeView view = new TimeRangeView(activity);
        activity.setContentView(view);
        MutableTimeSlots blocked = new MutableTimeSlots();
        blocked.setRange(Weekday.Monday, 10, 0, 11, 0, true);

        // The same schedule is passed for both arguments, so Monday 10:00 comes out both blocked
        // and activated.
        view.applySlots(blocked, blocked);

        TimeSlotView monday = cell(view, Weekday.Monday, 10);
        assertTrue(monday.isBlocked());
        assertTrue(monday.isActivated());
        assertTrue(Arrays.stream(monday.getDrawableState()).anyMatch(s -> s == R.attr.state_blocked));
        TimeSlotView wednesday = cell(view, Weekday.Wednesday, 15);
        assertFalse(wednesday.isBlocked());
        assertFalse(wednesday.isActivated());

        // A tap toggles the cell into the blocked state.
        wednesday.performClick();

        assertTrue(wednesday.isBlocked());
        TimeSlots edited = view.getTimeSlots();
        assertTrue(edited.contains(Weekday.Wednesday, 15, 0));
        assertTrue(edited.contains(Weekday.Monday, 10, 0));
        // A cell covers one hour: 15:00 is blocked and 16:00 is not.
        assertFalse(edited.contains(Weekday.Wednesday, 16, 0));
    }

    @Test
    public void firstRowIsReadBackAsTheHourItShows() {
        TimeRangeView view = new TimeRangeView(Robolectric.buildActivity(Activity.class).setup().get());
        MutableTimeSlots blocked = new MutableTimeSlots();
        blocked.setRange(Weekday.Monday, 6, 0, 7, 0, true);

        // A null second schedule is accepted.
        view.applySlots(blocked, null);

        TimeSlots edited = view.getTimeSlots();
        assertTrue(edited.contains(Weekday.Monday, 6, 0));
        // The first row maps back to hour 6 and not to some other hour.
        assertFalse(edited.contains(Weekday.Monday, 3, 0));
    }
}
