package com.mm.android.mobilecommon.eventbus.event.common;

/**
 * Posted after login with the user's phone and id.
 */
public class UserInfoEvent {

    public final String phone;
    public final String userId;

    public UserInfoEvent(String phone, String userId) {
        this.phone = phone;
        this.userId = userId;
    }
}
