package com.mm.android.mobilecommon.p2pDevice.login.p2plogin;

public class DeviceLoginParams {

}
