/*
 * A password box that hides its own text: init sets a numeric password input, a six-character cap,
 * no cursor, no long press and no background, then a TextWatcher redraws and reports after each
 * edit. onDraw does not call the superclass, so the typed digits are never painted; it draws only
 * the six boxes and a dot for each character. onSelectionChanged keeps the caret at the end, so
 * digits can be added or deleted only there.
 */
package com.garvodor.myhome.widget.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Entry of a six-digit pay password: six boxes side by side, a dot in each box already typed.
 * Only digits are taken, at most six; every change is reported to the OnTextChangeListener with
 * the whole text.
 */
public class PwdEditText extends AppCompatEditText {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    /** Number of password digits. */
    public static final int PWD_LENGTH = 6;
    private static final int BORDER_COLOR = 0xFFCCCCCC;
    private static final int DOT_COLOR = 0xFF333333;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private OnTextChangeListener onTextChangeListener;

    public PwdEditText(Context context) {
        super(context);
        init();
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // LengthFilter cuts input that would pass six characters, so pasting "12345678" into the
        // empty box keeps "123456". setFilters replaces any filters given in XML.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        // Without a background there is no default underline under the boxes.
        setBackgroundColor(Color.TRANSPARENT);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(BORDER_COLOR);
        borderPaint.setStrokeWidth(dp(1));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(DOT_COLOR);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraw so the number of dots follows the new length.
                invalidate();
                if (onTextChangeListener != null) {
                    // The full text is sent on every edit, deletions included, so the listener can
                    // check the length itself for a complete password.
                    onTextChangeListener.onTextChange(s.toString());
                }
            }
        });
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    /**
     * Empties the entry (the listener is told of the empty text).
     */
    public void clearText() {
        setText("");
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The caret always stays behind the last digit.
        int length = getText() == null ? 0 : getText().length();
        // Moving the caret fires this method again, this time with both ends at the end of the
        // text, and that call reaches super. The early return stops the wrong selection from being
        // passed on.
        if (selStart != length || selEnd != length) {
            setSelection(length);
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on the rectangle's edge, so insetting by half the stroke keeps the
        // outer lines inside the padding. For example, a 2px stroke gives left = paddingLeft + 1.
        float stroke = borderPaint.getStrokeWidth();
        float left = getPaddingLeft() + stroke / 2;
        float top = getPaddingTop() + stroke / 2;
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - stroke;
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - stroke;
        // For example, 600px of inner width gives 100px boxes. Neighbouring boxes share one edge,
        // which is drawn twice.
        float boxWidth = width / PWD_LENGTH;
        int length = getText() == null ? 0 : getText().length();
        // The dot radius is an eighth of the box's shorter side: a 100×80 box gives a radius of
        // 10.
        float radius = Math.min(boxWidth, height) / 8;
        for (int i = 0; i < PWD_LENGTH; i++) {
            box.set(left + i * boxWidth, top, left + (i + 1) * boxWidth, top + height);
            canvas.drawRect(box, borderPaint);
            if (i < length) {
                canvas.drawCircle(box.centerX(), box.centerY(), radius, dotPaint);
            }
        }
    }
}
