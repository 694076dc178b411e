package com.mm.android.easy4ip;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host part: an app that targets SDK 28, as this one does, gets text toasts with their own view
 * (a layout holding a TextView with id android:id/message), which the app's centered and picture
 * toasts look up and add to. The host's toast has no view; this one has, and shows and records its
 * text as before.
 */
@Implements(Toast.class)
public class TextViewToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        LinearLayout layout = new LinearLayout(context);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(text);
        layout.addView(message);
        toast.setView(layout);
        return toast;
    }
}
