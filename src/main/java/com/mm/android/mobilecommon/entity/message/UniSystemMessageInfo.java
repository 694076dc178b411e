/*
 * A mutable holder for a system notice: a type constant, text content, an image URL and a link URL
 * on top of the shared message fields.
 */
package com.mm.android.mobilecommon.entity.message;

/**
 * A system message (notice) of the message centre.
 */
public class UniSystemMessageInfo extends UniMessageInfo {

    /**
     * The enum has a single constant.
     */
    public enum Type {
        System
    }

    /**
     * This is null until setType is called.
     */
    private Type type;
    private String content;
    private String imgURL;
    private String URL;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
