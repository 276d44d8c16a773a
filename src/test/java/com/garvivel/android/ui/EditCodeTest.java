/*
 * Tests EditCode, a row of digit child views that fires an enter-code listener once every position
 * is filled. passwordCode builds one from XML attributes with a given length and password mode.
 * Each code reported to the listener is collected in entered, so a test can check how many times
 * it fired and with what value.
 */
package com.garvivel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;
import com.garvivel.android.core.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditCodeTest {
    private Activity activity;
    private final List<Integer> entered = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The length is passed as text, the way XML supplies it, so a zero length can be checked to
     * fail at construction.
     */
    private EditCode passwordCode(String length) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.length, length)
                .addAttribute(R.attr.password, "true")
                .build();
        EditCode code = new EditCode(activity, attrs);
        code.setOnEnterCodeListener(entered::add);
        activity.setContentView(code);
        return code;
    }

    @Test
    public void passwordCodeFromXmlFiresOnceWhenFull() {
        EditCode code = passwordCode("6");
        // There is one child per digit, and in password mode the children are ImageViews.
        assertEquals(6, code.getChildCount());
        ImageView last = (ImageView) code.getChildAt(5);

        for (int digit : new int[] {0, 1, 2, 3, 4}) {
            code.appendDigit(digit);
        }
        assertTrue(entered.isEmpty());
        code.appendDigit(5);
        // The digits 0,1,2,3,4,5 are reported as the int 12345, so the leading zero is lost.
        assertEquals(Arrays.asList(12345), entered);
        assertNotNull(last.getDrawable());
        // A seventh digit on a full code is rejected.
        assertThrows(IllegalArgumentException.class, () -> code.appendDigit(6));

        code.deleteDigit();
        assertNull(last.getDrawable());
        // After the last digit is deleted, the value 1234 is shown left-padded with zeros to the
        // six positions.
        assertEquals("001234", code.getCodeString());

        long state = code.getState();
        code.clearDigits();
        assertEquals("000000", code.getCodeString());
        code.setState(state);
        assertEquals(state, code.getState());
        // Clearing the code and restoring its state produce no second callback.
        assertEquals(Arrays.asList(12345), entered);
    }

    @Test
    public void clearCodeShowsTheDigitsSet() {
        EditCode code = new EditCode(activity);
        code.setOnEnterCodeListener(entered::add);
        activity.setContentView(code);

        code.setCode(42);

        assertEquals(Arrays.asList(42), entered);
        // Without attributes the length is four, so 42 is padded to 0042, and the third child, a
        // TextView here, shows 4.
        assertEquals("0042", code.getCodeString());
        assertEquals("4", ((TextView) code.getChildAt(2)).getText().toString());
    }

    @Test
    public void zeroLengthFromXmlThrows() {
        assertThrows(IllegalArgumentException.class, () -> passwordCode("0"));
    }
}
