/*
 * Turns the clearable edit text into a password field whose right icon can serve as a show/hide
 * toggle. The toggleEnabled flag decides both which icon the superclass is given and what a tap on
 * it does, and passwordVisible decides which transformation applyVisibility installs.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

/**
 * Password field. With the toggle enabled its right icon shows or hides the password instead of
 * clearing it.
 */
public class ClearPasswordEditText extends ClearEditText {

    private Drawable eyeDrawable;
    private boolean toggleEnabled = false;
    private boolean passwordVisible = false;

    public ClearPasswordEditText(Context context) {
        this(context, null);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        // Field initializers run only after this super call returns, so any getRightIcon call made
        // during it sees toggleEnabled false and falls through to the superclass icon.
        super(context, attrs);
        eyeDrawable = getResources().getDrawable(android.R.drawable.ic_menu_view);
        // The eye is drawn at half its intrinsic size; for example, a 48x48 icon gets 24x24
        // bounds.
        eyeDrawable.setBounds(0, 0, eyeDrawable.getIntrinsicWidth() / 2, eyeDrawable.getIntrinsicHeight() / 2);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // passwordVisible starts false, so the field opens masked, with the cursor after any
        // existing text.
        applyVisibility();
    }

    @Override
    protected Drawable getRightIcon() {
        if (toggleEnabled) {
            return eyeDrawable;
        }
        return super.getRightIcon();
    }

    @Override
    protected void onRightIconClick() {
        if (toggleEnabled) {
            // With the toggle on, a tap only flips the masking and leaves the text in place.
            setPasswordVisible(!passwordVisible);
        } else {
            super.onRightIconClick();
        }
    }

    public void setPasswordToggleEnabled(boolean enabled) {
        toggleEnabled = enabled;
        // The flag changes what getRightIcon returns, so the inherited refresh runs right after
        // it.
        updateRightIcon();
    }

    /**
     * This and setEyeVisible only forward to setPasswordToggleEnabled.
     */
    public void setToggleEnabled(boolean enabled) {
        setPasswordToggleEnabled(enabled);
    }

    public void setEyeVisible(boolean visible) {
        setPasswordToggleEnabled(visible);
    }

    /**
     * Shows the password as plain text (true) or masked (false), keeping the cursor at the end.
     */
    public void setPasswordVisible(boolean visible) {
        passwordVisible = visible;
        applyVisibility();
    }

    private void applyVisibility() {
        setTransformationMethod(passwordVisible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        if (getText() != null) {
            // Swapping the transformation method can move the cursor, so it is put back at the
            // end; for "abc" the selection becomes 3.
            setSelection(getText().length());
        }
    }
}
