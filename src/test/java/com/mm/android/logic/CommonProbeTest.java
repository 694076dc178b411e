package com.mm.android.logic;

import android.Manifest;
import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class CommonProbeTest {

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.startCloud();
        host.freshProcess();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void probe() throws Exception {
        host.print = true;
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        host.cloud.seedAccount("u@mail.com", com.mm.android.mobilecommon.utils.DeviceAddressUtils.encodePassword("Pass1234"));
        host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1);
        host.cloud.seedDevice("u@mail.com", "SN0002", "Door", 2);
        Activity main = host.signIn("u@mail.com", "Pass1234");
        host.settle(2000);
        System.out.println("texts " + host.texts());
        com.mm.android.device.manage.DeviceRepository repo = com.mm.android.router.ProviderLocator.getDeviceCacheManager();
        System.out.println("repo " + repo.getClass() + " devices " + repo.getDevice("SN0001") + " ch " + repo.getChannels("SN0002"));
        System.out.println("old " + com.mm.android.logic.db.DeviceManager.getInstance().getDevice("SN0002"));
        System.out.println("oldch " + com.mm.android.logic.db.ChannelDbManager.getInstance().getChannels("SN0002"));
    }
}
