package com.mm.android.mobilecommon.entity.ring;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.ArrayList;

/**
 * The ringtones of a device and the index of the one in use. Converted from the server reply
 * by JSON, so the field names are those of the reply.
 */
public class RingstoneConfig extends DataInfo {

    public enum RingType {
        custom
    }

    private int ringIndex;
    private ArrayList<RingBean> list;

    public int getRingIndex() {
        return ringIndex;
    }

    public void setRingIndex(int ringIndex) {
        this.ringIndex = ringIndex;
    }

    public ArrayList<RingBean> getList() {
        return list;
    }

    public void setList(ArrayList<RingBean> list) {
        this.list = list;
    }

    public static class RingBean implements java.io.Serializable {
        private int index;
        private String name;
        private String ringMode;
        public int getIndex() {
            return index;
        }
        public String getName() {
            return name;
        }
        public String getRingMode() {
            return ringMode;
        }
    }
}
