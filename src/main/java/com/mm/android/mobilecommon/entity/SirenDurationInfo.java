package com.mm.android.mobilecommon.entity;

import java.util.TreeMap;

/**
 * Siren durations a device offers, as index to seconds, and the index in use.
 */
public class SirenDurationInfo extends DataInfo {

    private int index;
    private TreeMap<Integer,Integer> sirenDurationMap;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public TreeMap<Integer,Integer> getSirenDurationMap() {
        return sirenDurationMap;
    }

    public void setSirenDurationMap(TreeMap<Integer,Integer> sirenDurationMap) {
        this.sirenDurationMap = sirenDurationMap;
    }
}
