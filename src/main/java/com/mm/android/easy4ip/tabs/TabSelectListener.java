/*
 * Callback that TabChangeHandler calls with the index parsed from the tab id.
 */
package com.mm.android.easy4ip.tabs;

public interface TabSelectListener {
    void onTabSelected(int index);
}
