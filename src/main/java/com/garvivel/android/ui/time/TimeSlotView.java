/*
 * A centred text cell for one hour of the weekly grid that adds custom blocked and now drawable
 * states, so its background selector can style them. When showText is on and the cell is
 * activated, it shows "-" if blocked and "+" if free, and stays empty otherwise. The blocked and
 * now setters act only on an actual change, then refresh the text and drawable state.
 */
package com.garvivel.android.ui.time;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.garvivel.android.core.R;

public class TimeSlotView extends TextView {
    private static final int[] STATE_BLOCKED = {R.attr.state_blocked};
    private static final int[] STATE_NOW = {R.attr.state_now};
    private boolean blocked;
    private boolean now;
    private boolean showText;

    public TimeSlotView(Context context, boolean showText) {
        super(context);
        this.showText = showText;
        setGravity(Gravity.CENTER);
    }

    private void updateText() {
        if (blocked && isActivated() && showText) {
            setText("-");
        } else if (!blocked && isActivated() && showText) {
            setText("+");
        } else {
            setText("");
        }
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isNow() {
        return now;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot for each custom state that is on, so with both on the array gets
        // two entries beyond extraSpace before they are merged in.
        int blockedCount = isBlocked() ? 1 : 0;
        int nowCount = isNow() ? 1 : 0;
        final int[] drawableState = super.onCreateDrawableState(blockedCount + nowCount + extraSpace);
        if (isBlocked()) {
            mergeDrawableStates(drawableState, STATE_BLOCKED);
        }
        if (isNow()) {
            mergeDrawableStates(drawableState, STATE_NOW);
        }
        return drawableState;
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        updateText();
    }

    public void setBlocked(boolean value) {
        if (value != blocked) {
            blocked = value;
            updateText();
            refreshDrawableState();
            invalidate();
        }
    }

    public void setNow(boolean now) {
        if (now != this.now) {
            this.now = now;
            updateText();
            refreshDrawableState();
            invalidate();
        }
    }
}
