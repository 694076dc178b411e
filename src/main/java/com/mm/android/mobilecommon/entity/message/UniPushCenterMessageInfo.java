package com.mm.android.mobilecommon.entity.message;

/**
 * The newest message of one list of the message centre (personal, system, video, cloud album).
 */
public class UniPushCenterMessageInfo extends UniMessageInfo {

    public String mTitle;
    public String mContentTitle;

    /**
     * Maps a message type name from the server to its MsgType, ignoring case. A name that matches
     * no type counts as a system message.
     */
    public static MsgType convertStrToType(String type) {
        for (MsgType msgType : MsgType.values()) {
            if (msgType.name().equalsIgnoreCase(type)) {
                return msgType;
            }
        }
        return MsgType.SystemMessage;
    }
}
