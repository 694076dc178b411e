package com.mm.android.usermodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mm.android.usermodule.R;

/**
 * The verification code input of the account screens: the device module's code input, which the
 * account screens also clear after a code was used.
 */
public class ValidEditTextView extends com.mm.android.devicemodule.devicemanager.views.ValidEditTextView {

    public ValidEditTextView(Context context) {
        super(context);
    }

    public ValidEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValidEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empties the entered code.
     */
    public void clear() {
        ((EditText) findViewById(R.id.input_view)).setText("");
    }
}
