/*
 * Callback for a title-bar button click that receives the clicked view.
 */
package com.mm.android.olddevicemodule.share.views.title;

import android.view.View;

public interface TitleClickListener {
    void onClick(View view);
}
