/*
 * A mutable holder for a linked-camera alarm, adding a channel id, a token, a thumbnail URL and
 * picture URLs to the shared message fields.
 */
package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;
import java.util.List;

/**
 * An alarm of a linked camera, recorded when an accessory or device alarm triggered it.
 */
public class UniLinkageMessageInfo extends UniMessageInfo {

    private String channelId;
    private String token;
    private String thumbUrl;
    /**
     * This starts as an empty list. The getter returns this same list, and the setter may replace
     * it with any list, including null.
     */
    private List<String> picurlArray = new ArrayList<>();

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public List<String> getPicurlArray() {
        return picurlArray;
    }

    public void setPicurlArray(List<String> picurlArray) {
        this.picurlArray = picurlArray;
    }
}
