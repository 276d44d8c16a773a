/*
 * A horizontal row of fields holding a fixed-length numeric code, shown as plain digits or, in
 * password mode, as dot images. Constructors read the length and password attributes into a
 * CodeSpec and build one Digit holder per position. Views are inflated only on first attach, so
 * values set earlier wait in the holders and appear then. A cursor counts filled positions;
 * appendDigit, deleteDigit, setCode and setState move it, and filling the last position notifies
 * the OnEnterCodeListener with the integer code. getState and setState pack the code and cursor
 * into one long so the entry can be saved and restored.
 */
package com.garvivel.android.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvivel.android.core.R;

import java.util.Locale;

/**
 * A view implementing a code input that allow to choose the code length and choose if it is clear or password alike
 */
public class EditCode extends LinearLayout {
    private final CodeSpec spec;
    /**
     * One holder per position; a value of -1 marks the position as empty.
     */
    private Digit<?>[] digits;
    /**
     * Number of filled positions, 0 to spec.length; positions before it hold digits and positions
     * from it onward are empty.
     */
    private int cursor;
    private OnEnterCodeListener listener;
    /**
     * Keeps onAttachedToWindow from adding the digit views a second time after a detach and
     * reattach.
     */
    private boolean attached;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditCode(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        spec = createSpec(context, attrs, defStyleAttr, defStyleRes);
    }

    public EditCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spec = createSpec(context, attrs, defStyleAttr, 0);
    }

    public EditCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        spec = createSpec(context, attrs, 0, 0);
    }

    public EditCode(Context context) {
        super(context);
        spec = createSpec(context, null, 0, 0);
    }

    /**
     * Besides returning the spec, this fills digits with ImageDigit holders in password mode and
     * TextDigit holders otherwise. Length defaults to 4, and a zero or negative length attribute
     * throws.
     */
    private CodeSpec createSpec(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int length;
        boolean password;
        if (attrs != null) {
            TypedArray typedArray =
                    context.obtainStyledAttributes(attrs, R.styleable.EditCode, defStyleAttr, defStyleRes);
            password = typedArray.getBoolean(R.styleable.EditCode_password, false);
            length = typedArray.getInt(R.styleable.EditCode_length, 4);
            typedArray.recycle();
            if (length <= 0) {
                throw new IllegalArgumentException("length must be positive");
            }
        } else {
            password = false;
            length = 4;
        }
        digits = new Digit<?>[length];
        for (int i = 0; i < length; i++) {
            digits[i] = password ? new ImageDigit() : new TextDigit();
        }
        return new CodeSpec(length, password);
    }

    /**
     * Writes the decimal digits of code right-aligned into the first length positions, lowest
     * digit last. Example: code 42 with length 4 gives 0,0,4,2 and a cursor of 4; code 12345 with
     * length 4 keeps 2,3,4,5.
     */
    private void applyCode(int code, int length, boolean fireEvent) {
        if (length > spec.length) {
            throw new IllegalArgumentException("Invalid code size");
        }
        // clearDigits empties every position and sets the cursor to 0 before the cursor is moved
        // to length.
        clearDigits();
        cursor = length;
        for (int i = length - 1; i >= 0; i--) {
            int digit = code % 10;
            digits[i].setValue(digit);
            code /= 10;
        }

        // Only a full-length apply can notify; setState passes false, so a restore never fires the
        // listener.
        if (fireEvent && isFull()) {
            if (listener != null) {
                listener.onCodeEntered(getCode());
            }
        }
    }

    private void setCursor(int value) {
        if (value > spec.length || value < 0) {
            throw new IndexOutOfBoundsException("cursor position out of range");
        }
        cursor = value;
    }

    /**
     * Throws when every position is filled; otherwise it fills the position at the cursor and
     * advances, and the append that fills the last position notifies the listener.
     */
    public void appendDigit(int digit) {
        if (cursor == spec.length) {
            throw new IllegalArgumentException("Can't append more digit");
        }

        digits[cursor].setValue(digit);
        setCursor(cursor + 1);

        if (cursor == spec.length && listener != null) {
            listener.onCodeEntered(getCode());
        }
    }

    public boolean isFull() {
        return cursor == spec.length;
    }

    /**
     * Does nothing when empty; the cursor is moved back first so the position cleared is the last
     * filled one.
     */
    public void deleteDigit() {
        if (cursor > 0) {
            setCursor(cursor - 1);
            digits[cursor].setValue(-1);
        }
    }

    public void clearDigits() {
        setCursor(0);
        for (Digit<?> digit : digits) {
            digit.setValue(-1);
        }
    }

    /**
     * Folds the filled positions left to right, so leading zeros vanish: 0,0,4,2 gives 42.
     */
    public int getCode() {
        int code = 0;
        for (int i = 0; i < cursor; i++) {
            code = code * 10 + digits[i].getValue();
        }
        return code;
    }

    /**
     * Re-pads with zeros to the full length, e.g. length 4 and code 42 give "0042"; Locale.US
     * keeps the digits ASCII.
     */
    public String getCodeString() {
        String format = "%0" + spec.length + "d";
        return String.format(Locale.US, format, getCode());
    }

    public int getLength() {
        return spec.length;
    }

    public OnEnterCodeListener getOnEnterCodeListener() {
        return listener;
    }

    /**
     * Puts the cursor in the high 32 bits and the code in the low 32 bits: cursor 2 and code 42
     * give (2 << 32) + 42.
     */
    public long getState() {
        return ((long) getCode()) + (((long) cursor) << 32);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            setOrientation(HORIZONTAL);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < spec.length; i++) {
                Digit<?> digit = digits[i];
                View v = digit.inflate(inflater, this);
                if (i == 0) {
                    ((LayoutParams) v.getLayoutParams()).leftMargin = 0;
                }
                addView(v);
            }

            attached = true;
        }
    }

    public void setCode(int code) {
        applyCode(code, spec.length, true);
    }

    public void setOnEnterCodeListener(OnEnterCodeListener listener) {
        this.listener = listener;
    }

    public void setState(long state) {
        // The high word becomes the cursor and the low word the code; for (2 << 32) + 42,
        // positions 0 and 1 get 4 and 2, and the cursor ends at 2.
        int cursor = (int) (state >> 32);
        int code = (int) state;
        applyCode(code, cursor, false);
    }

    /**
     * Holds one position's value and its view; the value is kept even before a view exists, and
     * inflate shows it once the view is created.
     */
    private abstract static class Digit<V extends View> {
        private V view;
        private int value = -1;

        final int getValue() {
            return value;
        }

        final V inflate(LayoutInflater inflater, ViewGroup parent) {
            view = createView(inflater, parent);
            setValue(value);
            return view;
        }

        /**
         * Negative values clear the view and others show it; the view is only touched once inflate
         * has created it.
         */
        final void setValue(int value) {
            this.value = value;
            if (view != null) {
                if (value >= 0) {
                    showDigit(value);
                } else {
                    clearView();
                }
            }
        }

        abstract V createView(LayoutInflater inflater, ViewGroup parent);

        public V getView() {
            return view;
        }

        abstract void clearView();

        abstract void showDigit(int digit);
    }

    private static class ImageDigit extends Digit<ImageView> {

        @Override
        protected ImageView createView(LayoutInflater inflater, ViewGroup parent) {
            return createImageView(inflater, parent);
        }

        protected ImageView createImageView(LayoutInflater inflater, ViewGroup parent) {
            return (ImageView) inflater.inflate(R.layout.editcode_field_pwd, parent, false);
        }

        @Override
        void clearView() {
            // Resource 0 removes the image, leaving the field blank.
            getView().setImageResource(0);
        }

        @Override
        void showDigit(int digit) {
            // The digit itself is ignored, so every filled position shows the same dot.
            getView().setImageResource(R.drawable.dot);
        }
    }

    private static class TextDigit extends Digit<TextView> {

        @Override
        TextView createView(LayoutInflater inflater, ViewGroup parent) {
            return createTextView(inflater, parent);
        }

        TextView createTextView(LayoutInflater inflater, ViewGroup parent) {
            return (TextView) inflater.inflate(R.layout.editcode_field_clear, parent, false);
        }

        @Override
        void clearView() {
            getView().setText("");
        }

        @Override
        void showDigit(int digit) {
            getView().setText(String.valueOf(digit));
        }
    }

    private final static class CodeSpec {
        public final int length;
        public final boolean password;

        private CodeSpec(int length, boolean password) {
            this.length = length;
            this.password = password;
        }
    }

    public interface OnEnterCodeListener {
        void onCodeEntered(int code);
    }
}
