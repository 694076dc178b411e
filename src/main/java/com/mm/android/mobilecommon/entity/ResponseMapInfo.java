/*
 * Pairs an integer index with a map from integer keys to strings, and can print both for logging.
 */
package com.mm.android.mobilecommon.entity;

import java.util.TreeMap;

public class ResponseMapInfo extends DataInfo {

    /**
     * A TreeMap keeps its entries sorted by ascending integer key. The reference passed to
     * setResponseMap is stored as is.
     */
    private TreeMap<Integer, String> mResponseMap;

    private int index;

    public TreeMap<Integer, String> getResponseMap() {
        return mResponseMap;
    }

    public void setResponseMap(TreeMap<Integer, String> responseMap) {
        this.mResponseMap = responseMap;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Prints the index first and then the map's entries in key order, for example index=2,
     * mResponseMap={1=a, 3=b}.
     */
    @Override
    public String toString() {
        return "ResponseMapInfo{"
                + "index=" + index
                + ", mResponseMap=" + mResponseMap
                + '}';
    }

}
