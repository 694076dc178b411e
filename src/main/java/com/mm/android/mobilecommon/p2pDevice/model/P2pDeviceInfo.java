/*
 * Mutable holder with one public sn field, which is null until assigned.
 */
package com.mm.android.mobilecommon.p2pDevice.model;

/**
 * p2p设备信息
 */
public class P2pDeviceInfo {

    public String sn;
}
