package com.lorreno.lcsdk.Data;

/**
 * A play or talk address as the REST server gave it, with the time it arrived and the request's
 * SSL and total cost in milliseconds. The url is an error code string when the request failed.
 */
public class URLData {
    private String url;
    private long currentTime;
    private long sslTime;
    private long totalTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getSslTime() {
        return sslTime;
    }

    public void setSslTime(long sslTime) {
        this.sslTime = sslTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }
}
