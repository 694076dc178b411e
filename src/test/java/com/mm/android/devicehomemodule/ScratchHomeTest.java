package com.mm.android.devicehomemodule;

import android.Manifest;

import com.mm.android.mobilecommon.utils.DeviceAddressUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ScratchHomeTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void run() throws Exception {
        host.print = true;
        host.startCloud();
        host.cloud.seedAccount("u@mail.com", DeviceAddressUtils.encodePassword("Pass1234"));
        host.cloud.seedDevice("u@mail.com", "SN0001", "Front door", 1);
        host.cloud.seedDevice("u@mail.com", "SN0002", "Garden", 2);
        host.grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.signIn("u@mail.com", "Pass1234");
        host.settle(3000);
        System.out.println("TEXTS " + host.texts());
    }
}
