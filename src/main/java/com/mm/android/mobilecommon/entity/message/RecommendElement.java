package com.mm.android.mobilecommon.entity.message;

/**
 * The user's feedback on a recommendation attached to an alarm message.
 */
public class RecommendElement {

    public String alarmId;
    public String channelId;
    public String deviceId;
    public String type;
    public String submit;
}
