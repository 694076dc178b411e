package com.mm.android.mobilecommon.entity;

/**
 * The public live address of a channel: page is the share page, token the live token and
 * publicExpire the seconds left of the public period (0 when not public).
 */
public class UniPublicLiveInfo extends DataInfo {

    private String page;
    private String token;
    private long publicExpire;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getPublicExpire() {
        return publicExpire;
    }

    public void setPublicExpire(long publicExpire) {
        this.publicExpire = publicExpire;
    }
}
