/*
 * Entry of the advertisement list: the id, picture address and link are set only by the
 * constructor, and with no setters they are read-only afterwards.
 */
package com.mm.android.mobilecommon.entity.advertise;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * An advertisement of the advertisement list.
 */
public class AdvertiseInfo extends DataInfo {

    private long id;
    private String picUrl;
    private String url;

    public AdvertiseInfo(long id, String picUrl, String url) {
        this.id = id;
        this.picUrl = picUrl;
        this.url = url;
    }

    public long getId() {
        return id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getUrl() {
        return url;
    }
}
