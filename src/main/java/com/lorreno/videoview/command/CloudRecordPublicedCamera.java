/*
 * Holds a public cloud recording's stream URL, HLS type, start time, slice prefix value, timeout,
 * stream type and cover URL. play sends it through the window's discovery-record path. Most
 * setters return this for chaining, but setCoverUrl and setStreamType return nothing.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.VideoWindow;

/**
 * 公开云录像的播放源信息
 *
 */
public class CloudRecordPublicedCamera extends LCPlaySource {

    private String coverUrl;
    private String url;
    private int hlsType;
    private int startTime;
    private int sliceprefixST;
    private int timeOut;
    private int streamType;

    @Override
    public String toString() {
        // Puts each field on its own line with "\n--" separators; unset strings print as "null".
        return "coverUrl = " + coverUrl + "\n--"
                + "url = " + url + "\n--"
                + "hlsType = " + hlsType + "\n--"
                + "startTime = " + startTime + "\n--"
                + "sliceprefixST = " + sliceprefixST + "\n--"
                + "timeOut = " + timeOut + "\n--"
                + "streamType = " + streamType;
    }

    /**
     * coverUrl stays null and streamType 0 until their setters run.
     */
    public CloudRecordPublicedCamera(String url, int hlsType, int startTime, int sliceprefixST, int timeOut) {
        this.url = url;
        this.hlsType = hlsType;
        this.startTime = startTime;
        this.sliceprefixST = sliceprefixST;
        this.timeOut = timeOut;
    }
    @Override
    public void play(VideoWindow window) {
        // Uses playDiscoveryRecord, not the cloud-record stream used by CloudRecordCamera.
        window.playDiscoveryRecord();
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns this, so calls chain, for example setUrl(u).setTimeOut(30).
     */
    public CloudRecordPublicedCamera setUrl(String url) {
        this.url = url;
        return this;
    }

    public int getHlsType() {
        return hlsType;
    }

    public CloudRecordPublicedCamera setHlsType(int hlsType) {
        this.hlsType = hlsType;
        return this;
    }

    public int getStartTime() {
        return startTime;
    }

    public CloudRecordPublicedCamera setStartTime(int startTime) {
        this.startTime = startTime;
        return this;
    }

    public int getSliceprefixST() {
        return sliceprefixST;
    }

    public CloudRecordPublicedCamera setSliceprefixST(int sliceprefixST) {
        this.sliceprefixST = sliceprefixST;
        return this;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public CloudRecordPublicedCamera setTimeOut(int timeOut) {
        this.timeOut = timeOut;
        return this;
    }


    public int getStreamType() {
        return streamType;
    }

    /**
     * Returns void, so it cannot sit in the middle of a setter chain.
     */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
