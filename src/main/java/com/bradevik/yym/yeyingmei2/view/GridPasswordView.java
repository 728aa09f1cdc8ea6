/*
 * A six-cell password field built on EditText. onDraw replaces the EditText's text drawing: it
 * paints one bordered cell per position and fills each typed position with a dot, or with the
 * character when visibility is on. A length filter caps input at six characters. A TextWatcher
 * reports every change to the listener and reports the full value when the text reaches six
 * characters. setPassword and clearPassword go through the EditText text, so they reach the
 * listener just like typing.
 */
package com.bradevik.yym.yeyingmei2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 六位密码输入框：每位一格，输入的数字显示为圆点
 */
public class GridPasswordView extends EditText implements PasswordView {
    /**
     * Number of cells and the maximum length. onDraw divides the width by it, so changing it
     * changes both the filter and the cell layout.
     */
    private static final int LENGTH = 6;
    private OnPasswordChangedListener listener;
    /**
     * When true, onDraw shows the characters instead of dots; it is changed only through
     * setPasswordVisibility.
     */
    private boolean visible;
    /**
     * Reused by every onDraw call; its color and style are reset for each cell, because borders
     * are stroked gray and contents are filled black.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts as a numeric password field; setPasswordType can switch the input type later.
        setPasswordType(PasswordType.NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // The caret is hidden because the painted cells, not the EditText text, show the input.
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        setMinHeight(Util.dpToPx(getResources(), 44));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a listener, changes are ignored. The watcher also fires for setPassword
                // and clearPassword, which reports "" after a clear.
                if (listener == null) {
                    return;
                }
                listener.onChanged(s.toString());
                // The length filter keeps the length at six or below, so this fires each time the
                // text becomes exactly six characters long.
                if (s.length() == LENGTH) {
                    listener.onMaxLength(s.toString());
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 600 × 100 px view, each cell is 100 px wide, dots sit at x = 50, 150 and so on
        // with radius 12.5, and the text size is 50.
        float cell = getWidth() / (float) LENGTH;
        float h = getHeight();
        String psw = getPassWord();
        paint.setTextSize(h / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LENGTH; i++) {
            paint.setColor(Color.GRAY);
            paint.setStyle(Paint.Style.STROKE);
            // The right and bottom edges are pulled in by one pixel so the stroke of the last cell
            // stays inside the view.
            canvas.drawRect(i * cell, 0, (i + 1) * cell - 1, h - 1, paint);
            if (i < psw.length()) {
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.FILL);
                if (visible) {
                    // A baseline at 68 percent of the height puts the centered character near the
                    // middle of the cell.
                    canvas.drawText(psw.substring(i, i + 1), (i + 0.5f) * cell, h * 0.68f, paint);
                } else {
                    canvas.drawCircle((i + 0.5f) * cell, h / 2, h / 8, paint);
                }
            }
        }
    }

    @Override
    public void setPassword(String password) {
        // Text longer than six characters is cut by the length filter, since setText applies it
        // too.
        setText(password);
    }

    @Override
    public String getPassWord() {
        return getText().toString();
    }

    @Override
    public void clearPassword() {
        setText("");
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        this.visible = visible;
        invalidate();
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
        listener = onPasswordChangedListener;
    }

    @Override
    public void setPasswordType(PasswordType passwordType) {
        // Only the input type changes; the drawing is the same for every type because onDraw
        // paints the cells itself.
        switch (passwordType) {
            case NUMBER:
                setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case TEXT:
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case TEXTVISIBLE:
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case TEXTWEB:
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
                break;
        }
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!visible);
    }

    /**
     * 密码变化的监听：每次变化调用 onChanged，输满六位时调用 onMaxLength
     */
    public interface OnPasswordChangedListener {
        void onChanged(String psw);

        void onMaxLength(String psw);
    }
}
