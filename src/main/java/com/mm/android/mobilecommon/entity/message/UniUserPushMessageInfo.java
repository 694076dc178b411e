/*
 * A mutable holder for a personal push: a raw type string, content, a channel id, a link and
 * template parameters on top of the shared message fields.
 */
package com.mm.android.mobilecommon.entity.message;

/**
 * A personal message pushed to the user.
 */
public class UniUserPushMessageInfo extends UniMessageInfo {

    /**
     * This is a free-form string and is not mapped to MsgType here.
     */
    private String type;
    private String content;
    private String channelId;
    private String url;
    /**
     * This is kept as the string received; nothing in this class parses it.
     */
    private String templateParam;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTemplateParam() {
        return templateParam;
    }

    public void setTemplateParam(String templateParam) {
        this.templateParam = templateParam;
    }
}
