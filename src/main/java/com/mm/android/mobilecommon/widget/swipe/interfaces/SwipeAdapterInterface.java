package com.mm.android.mobilecommon.widget.swipe.interfaces;

/**
 * Adapter whose rows hold a SwipeLayout.
 */
public interface SwipeAdapterInterface {

    /**
     * Id of the SwipeLayout inside the row at the position; implementers give it under either
     * name.
     */
    default int getSwipeLayoutResourceId(int position) {
        return getItemLayoutId(position);
    }

    default int getItemLayoutId(int position) {
        return 0;
    }
}
