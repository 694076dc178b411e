/*
 * Callback that CommonTitle calls with the view of the button that was tapped.
 */
package com.mm.android.common.title;

import android.view.View;

public interface TitleClickListener {
    void onClick(View v);
}
