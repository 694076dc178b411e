/*
 * Builds a search box in code: a system magnifier icon beside a borderless one-line EditText that
 * takes the rest of the row. The constructor attaches a text watcher and a focus listener to the
 * EditText once. Each of them forwards to whichever listener field is set at the moment of the
 * event, so callers may set, replace or clear listeners at any time. Both callbacks report this
 * whole view rather than the inner EditText. The hint comes from the layout's android:hint and can
 * later be replaced from a string resource.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Search box: a magnifier icon and a one-line input. Text changes and focus changes reach their
 * listeners together with this view.
 */
public class CustomSearchView extends LinearLayout {

    /**
     * Created and owned by this view. getEditText hands it out, so callers can read the query or
     * change input settings directly.
     */
    private final EditText editText;
    private OnTextChangedListener textChangedListener;
    private OnSearchFocusChangeListener focusChangeListener;

    public CustomSearchView(Context context) {
        this(context, null);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_menu_search);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setSingleLine(true);
        // Removing the default EditText background leaves only the text inside the row.
        editText.setBackground(null);
        // Zero width with weight 1 makes the input fill whatever width the wrap-content icon
        // leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // the layout's android:hint is the input's hint
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        // getText returns null when the attribute is absent, which leaves the input without a
        // hint.
        editText.setHint(a.getText(0));
        // The TypedArray must be recycled once read; it is not used after this line.
        a.recycle();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangedListener != null) {
                    // Fires on every edit, including an edit that empties the box; s is the full
                    // current text, not only the changed part.
                    textChangedListener.onTextChanged(CustomSearchView.this, s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusChangeListener != null) {
                    focusChangeListener.onSearchFocusChange(CustomSearchView.this, hasFocus);
                }
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Replaces any hint taken from the layout.
     */
    public void setSearchTextHint(int resId) {
        editText.setHint(resId);
    }

    /**
     * Null stops the callbacks; the watcher checks the field on each change.
     */
    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.textChangedListener = listener;
    }

    public void setOnSearchFocusChangeListener(OnSearchFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public interface OnTextChangedListener {
        void onTextChanged(View v, CharSequence s);
    }

    public interface OnSearchFocusChangeListener {
        void onSearchFocusChange(View v, boolean hasFocus);
    }
}
