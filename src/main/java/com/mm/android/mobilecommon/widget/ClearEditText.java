/*
 * Keeps a clear icon in the right compound-drawable slot and clears the text on an ACTION_UP
 * inside it. The icon is recomputed on focus changes, on text changes and on setClearIconVisible.
 * The view is its own focus listener and its own TextWatcher; each text callback goes first to the
 * TextChangeListener, with this view passed in, then to the extra watcher. With copying off, the
 * selection action mode is refused and the copy, cut and paste menu items are ignored.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end, shown while it has focus and text; a tap on the
 * icon empties it. Text changes reach the TextChangeListener with the field, and one extra
 * TextWatcher can be set. Copy and paste can be switched off.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable clearDrawable;
    private boolean clearIconEnabled = true;
    private TextChangeListener textChangeListener;
    private TextWatcher extraWatcher;
    private boolean copyAble = true;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is drawn at half its intrinsic size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth() / 2, clearDrawable.getIntrinsicHeight() / 2);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
        updateRightIcon();
    }

    protected Drawable getRightIcon() {
        // The icon shows only when all three hold: it is enabled, the field has focus and the text
        // is not empty.
        return clearIconEnabled && hasFocus() && length() > 0 ? clearDrawable : null;
    }

    protected void updateRightIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables set elsewhere are kept; only the right slot is
        // replaced.
        setCompoundDrawables(drawables[0], drawables[1], getRightIcon(), drawables[3]);
    }

    /**
     * A tap on the right icon.
     */
    protected void onRightIconClick() {
        // Clearing fires onTextChanged, which hides the icon again because the text is now empty.
        setText("");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area spans the icon and its drawable padding. With width 300, total right
            // padding 60 and right padding 10, any x from 240 to 290 counts.
            int iconLeft = getWidth() - getTotalPaddingRight();
            if (event.getX() >= iconLeft && event.getX() <= getWidth() - getPaddingRight()) {
                onRightIconClick();
                // The tap is consumed, so the normal cursor handling never sees it.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateRightIcon();
    }

    public void setClearIconVisible(boolean visible) {
        clearIconEnabled = visible;
        updateRightIcon();
    }

    public void setVisiableClearIcon(boolean visible) {
        setClearIconVisible(visible);
    }

    public void setTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    /**
     * The one extra watcher; a new one replaces the last.
     */
    public void setTextWathcher(TextWatcher watcher) {
        this.extraWatcher = watcher;
    }

    /**
     * false blocks selecting, copying and pasting the text.
     */
    public void setCopyAble(boolean copyAble) {
        this.copyAble = copyAble;
        setLongClickable(copyAble);
        setTextIsSelectable(false);
        // A callback that refuses to create the action mode stops the selection toolbar; null
        // brings back the default one.
        setCustomSelectionActionModeCallback(copyAble ? null : new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Menu ids for copy, paste and cut are refused here as well, so they do nothing while
        // copying is off.
        if (!copyAble && (id == android.R.id.copy || id == android.R.id.paste || id == android.R.id.cut)) {
            return false;
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (textChangeListener != null) {
            textChangeListener.beforeTextChanged(this, s, start, count, after);
        }
        if (extraWatcher != null) {
            extraWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The icon is updated before any listener runs, so listeners already see the icon state
        // for the new text.
        updateRightIcon();
        if (textChangeListener != null) {
            textChangeListener.onTextChanged(this, s, start, before, count);
        }
        if (extraWatcher != null) {
            extraWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textChangeListener != null) {
            textChangeListener.afterTextChanged(this, s);
        }
        if (extraWatcher != null) {
            extraWatcher.afterTextChanged(s);
        }
    }

    /**
     * Every method has an empty default, so a listener overrides only the ones it needs.
     */
    public interface TextChangeListener {
        default void beforeTextChanged(EditText view, CharSequence s, int start, int count, int after) {
        }

        default void onTextChanged(EditText view, CharSequence s, int start, int before, int count) {
        }

        default void afterTextChanged(EditText view, Editable s) {
        }
    }
}
