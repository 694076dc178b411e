package com.mm.android.easy4ip.me.settings.model;

/**
 * The recipient named by the cloud web page in a "shareDeviceSendSMS" notice.
 */
public class UserShareBean {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
