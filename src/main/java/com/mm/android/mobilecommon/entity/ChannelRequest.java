package com.mm.android.mobilecommon.entity;

import java.util.List;

/**
 * A list of channels (device and channel id) for the cloud storage queries. Also read from the
 * JSON the cloud web pages send, so the field names are those of that JSON.
 */
public class ChannelRequest {

    private List<ChannelBean> channels;

    public List<ChannelBean> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelBean> channels) {
        this.channels = channels;
    }

    public static class ChannelBean {
        private String deviceId;
        private String channelId;
        public String getDeviceId() {
            return deviceId;
        }
        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
        public String getChannelId() {
            return channelId;
        }
        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }
    }
}
