/*
 * A weekly grid of seven day columns by eighteen hour rows, from 06:00 to 24:00, whose cells
 * switch between blocked and free when clicked. State lives in two flat arrays indexed hour*7+day:
 * blocked, which clicks flip and getTimeSlots reads back, and enabled, which sets each cell's
 * activated state. applySlots fills both arrays from TimeSlots and pushes them to the cells if
 * they exist. The cells are built only on first attach and seeded from the arrays, so slots
 * applied earlier still show. Column order follows the default locale's first day of week,
 * computed once and cached.
 */
package com.garvivel.android.ui.time;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvivel.android.core.R;
import com.garvivel.android.ui.DpUtils;
import com.garvivel.schedule.MutableTimeSlots;
import com.garvivel.schedule.TimeSlots;
import com.garvivel.schedule.Weekday;

import java.util.Arrays;
import java.util.GregorianCalendar;

/**
 * A view representing a weekly timeline with the ability to display one or two {@link TimeSlots}. The days start
 * with the locale's first day of the week. The rows show the hours 06:00 to 24:00.
 *
 * @see #getDays()
 * @see #applySlots(TimeSlots, TimeSlots)
 * @see #getTimeSlots()
 * @see #setShowText(boolean)
 * @see #setSlotsBackground(int)
 */
public class TimeRangeView extends LinearLayout {
    private static final int INIT_HOUR = 6;
    private static final int END_HOUR = 24;
    private static final int HOUR_COUNT = END_HOUR - INIT_HOUR;
    private static final int DAY_COUNT = 7;
    private final boolean[] blocked;        // blocked[hour * DAY_COUNT + day]
    /**
     * Same layout as blocked; it starts all true, and applySlots sets an entry true when its
     * second argument contains that hour or is null.
     */
    private final boolean[] enabled;
    private final Weekday[] days = new Weekday[DAY_COUNT];
    /**
     * Indexed [day][hour], the transpose of the flat index; entries are null until first attach.
     */
    private final TimeSlotView[][] cells = new TimeSlotView[DAY_COUNT][HOUR_COUNT];
    private boolean attached;
    private boolean showText;
    private int slotBackground = R.drawable.timeslot_background;
    /**
     * -1 matches no row or column, so no cell is marked as now; these are read only when the cells
     * are built.
     */
    private int nowRow = -1;
    private int nowColumn = -1;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TimeRangeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        enabled = new boolean[HOUR_COUNT * DAY_COUNT];
        Arrays.fill(enabled, true);
        blocked = new boolean[HOUR_COUNT * DAY_COUNT];
    }

    public TimeRangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        enabled = new boolean[HOUR_COUNT * DAY_COUNT];
        Arrays.fill(enabled, true);
        blocked = new boolean[HOUR_COUNT * DAY_COUNT];
    }

    public TimeRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        enabled = new boolean[HOUR_COUNT * DAY_COUNT];
        Arrays.fill(enabled, true);
        blocked = new boolean[HOUR_COUNT * DAY_COUNT];
    }

    public TimeRangeView(Context context) {
        super(context);
        enabled = new boolean[HOUR_COUNT * DAY_COUNT];
        Arrays.fill(enabled, true);
        blocked = new boolean[HOUR_COUNT * DAY_COUNT];
    }

    /**
     * The parameters shadow the fields, hence this. on the arrays; blocked must be non-null, and a
     * null enabled marks every cell enabled.
     */
    public void applySlots(TimeSlots blocked, TimeSlots enabled) {
        int index = 0;
        // Hours 6..23 map to rows 0..17 in the same order as INIT_HOUR..END_HOUR, so index
        // matches hour*DAY_COUNT+day.
        for (int hour = INIT_HOUR; hour < END_HOUR; hour++) {
            for (Weekday day : getDays()) {
                this.blocked[index] = blocked.contains(day, hour, 0);
                this.enabled[index] = enabled == null || enabled.contains(day, hour, 0);
                index++;
            }
        }

        // A null first cell means the grid isn't built yet; the arrays alone keep the values until
        // onAttachedToWindow reads them.
        if (cells[0][0] != null) {
            for (int day = 0; day < DAY_COUNT; day++) {
                for (int hour = 0; hour < HOUR_COUNT; hour++) {
                    final int i = hour * DAY_COUNT + day;
                    final TimeSlotView cell = cells[day][hour];
                    cell.setBlocked(this.blocked[i]);
                    cell.setActivated(this.enabled[i]);
                }
            }
        }
        invalidate();
    }

    public Weekday[] getDays() {
        // firstDayOfWeek uses Calendar numbering 1 to 7, and % 7 + 1 wraps 7 back to 1: a first
        // day of 2 gives 2,3,4,5,6,7,1.
        if (days[0] == null) {
            int firstDayOfWeek = new GregorianCalendar().getFirstDayOfWeek();
            for (int i = 0; i < DAY_COUNT; i++) {
                days[i] = Weekday.fromNumber(firstDayOfWeek);
                firstDayOfWeek = firstDayOfWeek % DAY_COUNT + 1;
            }
        }
        // Returns a copy so callers can't reorder the cached days.
        return Arrays.copyOf(days, days.length);
    }

    /**
     * Builds a new slots object from the blocked array only, writing every grid hour as a one-hour
     * range set to blocked or free; hours before 06:00 are never written.
     */
    public TimeSlots getTimeSlots() {
        Weekday[] days = getDays();
        MutableTimeSlots mutableSlots = new MutableTimeSlots();
        for (int hour = 0; hour < HOUR_COUNT; hour++) {
            for (int day = 0; day < days.length; day++) {
                Weekday weekday = days[day];
                boolean value = blocked[hour * DAY_COUNT + day];
                // Each row is written back as the hour that applySlots reads, at hour+6.
                mutableSlots.setRange(weekday, hour + INIT_HOUR, 0, hour + INIT_HOUR + 1, 0, value);
            }
        }
        return mutableSlots;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            setOrientation(HORIZONTAL);
            // Half a dp can round to zero on low-density screens, e.g. 0.5 × 0.75 = 0.375 rounds
            // to 0, so the gap is clamped to at least one pixel.
            int margin = DpUtils.dpToPx(0.5f, getContext());
            if (margin <= 0) {
                margin = 1;
            }
            int height = getResources().getDimensionPixelSize(R.dimen.slot_height);
            // One listener is shared by all cells; each cell's tag holds its flat index, so a
            // click flips the right entry and updates only that cell.
            final OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    blocked[index] = !blocked[index];
                    ((TimeSlotView) v).setBlocked(blocked[index]);
                }
            };

            // Enabled and clickable states are copied to the cells once, at build time; later
            // changes go through the overrides below.
            boolean thisEnabled = isEnabled();
            boolean thisClickable = isClickable();
            for (int col = 0; col < DAY_COUNT; col++) {
                LinearLayout dayLayout = new LinearLayout(getContext());
                dayLayout.setOrientation(VERTICAL);
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dayLayout.setLayoutParams(layoutParams);
                // The same params object was already set on the column, so the weight still
                // applies and the seven columns split the width equally.
                layoutParams.weight = 1;
                for (int row = 0; row < HOUR_COUNT; row++) {
                    TimeSlotView slot = new TimeSlotView(getContext(), showText);
                    cells[col][row] = slot;
                    LayoutParams slotLp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
                    slotLp.topMargin = margin;
                    slotLp.leftMargin = margin;
                    slot.setLayoutParams(slotLp);
                    // Row-major flat index, the same layout applySlots writes.
                    int cellIndex = row * DAY_COUNT + col;
                    slot.setTag(cellIndex);
                    slot.setEnabled(thisEnabled);
                    slot.setBlocked(blocked[cellIndex]);
                    slot.setActivated(enabled[cellIndex]);
                    slot.setNow(nowColumn == col && nowRow == row);
                    slot.setOnClickListener(clickListener);
                    slot.setClickable(thisClickable);
                    slot.setFocusable(false);
                    slot.setFocusableInTouchMode(false);
                    slot.setBackgroundResource(slotBackground);
                    dayLayout.addView(slot);
                }

                addView(dayLayout);
            }
            attached = true;
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Before attach there are no columns, so only this view changes; the cells pick up
        // isClickable when they are built.
        for (int i = 0, n = getChildCount(); i < n; i++) {
            ViewGroup dayView = (ViewGroup) getChildAt(i);
            for (int j = 0, m = dayView.getChildCount(); j < m; j++) {
                View slot = dayView.getChildAt(j);
                slot.setClickable(clickable);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // As with setClickable, this reaches the cells only once they exist; before that,
        // onAttachedToWindow copies isEnabled.
        for (int i = 0, n = getChildCount(); i < n; i++) {
            ViewGroup dayView = (ViewGroup) getChildAt(i);
            for (int j = 0, m = dayView.getChildCount(); j < m; j++) {
                View slot = dayView.getChildAt(j);
                slot.setEnabled(enabled);
            }
        }
    }

    /**
     * Cells receive the flag only through their constructor, so a change affects cells built after
     * the call, on first attach.
     */
    public void setShowText(boolean showText) {
        if (showText != this.showText) {
            this.showText = showText;
            invalidate();
        }
    }

    public void setSlotsBackground(int slotBackground) {
        // Read only when the cells are built, so it applies to cells created on first attach.
        this.slotBackground = slotBackground;
    }

    public void setTimeSlots(TimeSlots timeSlots) {
        // Passing null for enabled marks every cell activated.
        applySlots(timeSlots, null);
    }
}
