/*
 * Play source for a live or on-demand stream given by URL. It stores the URL, an HLS type, a cover
 * URL and an integer stream type, and exposes the URL as its source. Playing it hands control to
 * VideoWindow.playDiscoveryRTStream without checking for a play window first.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.VideoWindow;

/**
 * 直播点播播放源
 */
public class LiveCamera extends LCPlaySource {
    private String url;
    private int hlsType;
    private String coverUrl;
    private int streamType;

    @Override
    public String toString() {
        // Lists the four fields on separate lines for logging; a null URL prints as the text null.
        return "coverUrl = " + coverUrl + "\n" +
                "--url = " + url + "\n" +
                "--hlsType = " + hlsType + "\n" +
                "--streamType = " + streamType;
    }

    @Override
    public void play(VideoWindow cellWindow) {
        cellWindow.playDiscoveryRTStream();
    }

    @Override
    public String getSource() {
        // Returns the same field as getUrl, so the generic source accessor and the typed getter
        // always agree.
        return url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHlsType() {
        return hlsType;
    }

    public void setHlsType(int hlsType) {
        this.hlsType = hlsType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
