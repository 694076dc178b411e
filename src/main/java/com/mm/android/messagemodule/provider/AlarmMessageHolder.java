/*
 * Holds one alarm message in a public field that can be changed.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

/**
 * Entry of AlarmMessageFactory.
 */
public class AlarmMessageHolder {

    public UniAlarmMessageInfo info;
}
