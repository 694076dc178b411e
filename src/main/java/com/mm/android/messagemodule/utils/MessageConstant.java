package com.mm.android.messagemodule.utils;

public class MessageConstant {

    /**
     * Extra naming the list (UniMessageInfo.MsgType name) that CommonMessageListActivity opens.
     */
    public static final String KEY_MSG_TYPE = "MSG_TYPE";
}
