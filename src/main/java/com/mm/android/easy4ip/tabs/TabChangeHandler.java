/*
 * Adapts tab changes to a TabSelectListener by parsing the tab id as an integer index, and passes
 * clicks on to FlurryClickListener's handling.
 */
package com.mm.android.easy4ip.tabs;

import android.view.View;
import android.widget.TabHost;

import com.mm.android.easy4ip.share.listener.FlurryClickListener;

public class TabChangeHandler extends FlurryClickListener implements TabHost.OnTabChangeListener {
    TabSelectListener selectListener;

    public TabChangeHandler(TabSelectListener selectListener) {
        this.selectListener= selectListener;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab ids must be numeric strings; "2" selects index 2, while a non-numeric id throws
        // NumberFormatException.
        selectListener.onTabSelected(Integer.parseInt(tabId));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


}
