/*
 * Text field that shows a clear icon at its right edge while it has focus and holds text, and
 * empties the text when that icon is tapped. The icon is the right compound drawable given in the
 * layout, or a default selector. Focus changes and text changes both recompute its visibility
 * through setClearIconVisible. Because the view registers itself as its own OnFocusChangeListener,
 * callers hear focus changes through the separate OnFocusChangeExListener.
 */
package com.mm.android.common.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mm.android.common.AppResources;

public class ClearEditText extends EditText implements View.OnFocusChangeListener {

    /**
     * Starts true so that the first setClearIconVisible(false) in initClearIcon passes the
     * no-change check and actually removes the right drawable.
     */
    private boolean iconVisible = true;
    private boolean focused;
    private OnFocusChangeExListener focusChangeListener;
    private Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    private void initClearIcon() {
        clearIcon = getCompoundDrawables()[2];

        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(AppResources.Drawables.common_cancel_selector);
        }

        // Bounds are required because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws using the drawable's own bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setFilterTouchesWhenObscured(true);
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
    }

    private void setClearIconVisible(boolean visible) {
        if (iconVisible == visible) {
            return;
        }

        iconVisible = visible;
        // Clears any error, since the error icon also uses the right drawable slot.
        setError(null);
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        Drawable drawable = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], drawable, getCompoundDrawables()[3]);
    }

    public void setOnFocusChangeEXListener(OnFocusChangeExListener listener) {
        focusChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area is the horizontal band of the right drawable. With width 300, total
            // right padding 60 and plain right padding 10, an up event with x between 240 and 290
            // clears the text.
            boolean isClear = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < (getWidth() - getPaddingRight()));
            if (isClear) {
                setText("");
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChanged(v, hasFocus);
        }

        // Tracked so that onTextChanged shows the icon only while the field is focused; while
        // unfocused, the icon stays hidden whatever the text.
        focused = hasFocus;

        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (focused) {
            setClearIconVisible(text.length() > 0);
        }
    }

    public interface OnFocusChangeExListener {
        void onFocusChanged(View v, boolean hasFocus);
    }

}
