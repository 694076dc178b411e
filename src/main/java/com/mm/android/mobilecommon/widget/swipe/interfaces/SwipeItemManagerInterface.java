package com.mm.android.mobilecommon.widget.swipe.interfaces;

/**
 * Keeps track of which rows are swiped open.
 */
public interface SwipeItemManagerInterface {

    void closeItem(int position);
}
