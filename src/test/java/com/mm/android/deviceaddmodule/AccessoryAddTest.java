package com.mm.android.deviceaddmodule;

import android.Manifest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cloudserver.CloudState;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Adding an accessory to a gateway of the account, from the home "+", on the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AccessoryAddTest {
    private static final String USER = "u@mail.com";
    private static final String PASSWORD = "Pass1234";

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        CloudState.Account account = host.startCloudWith(USER, PASSWORD);
        account.country = "FR";
        account.nickname = "Tom";
        host.grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void anAccessoryIsPairedToAGatewayAndNamed() throws Exception {
        CloudState.Device gateway = host.cloud.seedDevice(USER, "GW0001", "Hall gateway", 1);
        gateway.props.put("catalog", "ARC");
        host.cloud.seedDevice("-", "AP0001", "Sensor", 0).props.put("catalog", "AP");
        host.signIn(USER, PASSWORD);
        host.openAddWizard();
        host.scanCode("AP0001:ARD1231");
        assertEquals("GatewayListFragment", host.fragmentIn(R.id.content));
        host.clickItem("Hall gateway");
        host.clickShown("tv_next");
        assertEquals("ApBatteryFragment", host.fragmentIn(R.id.content));
        host.clickShown("tv_next");
        assertEquals("AccessoryPairFragment", host.fragmentIn(R.id.content));
        host.clickShown("tv_next");
        host.settle(3000);
        assertEquals("BindSuccessFragment", host.fragmentIn(R.id.content));
        CloudState.Ap ap = host.cloud.state().devices.get("GW0001").ap("AP0001");
        assertEquals("online", ap.props.get("apStatus"));
        host.type("ap_name_input", "Back door");
        host.clickShown("tv_next");
        host.settle(1000);
        assertEquals("Back door", ap.name);
    }

    @Test
    public void aHubIsPairedFromItsRecorder() throws Exception {
        host.cloud.seedDevice(USER, "NVR0001", "Recorder", 4).props.put("catalog", "NVR");
        host.signIn(USER, PASSWORD);
        host.settle(1000);
        host.bindable(SeachDeviceService.class);
        // the recorder's detail page opens the wizard this way for an empty channel
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity")
                .withBoolean("hub_pair_param", true).withString("device_param", "Recorder-3")
                .withString("hub_type_param", "NVR0001").navigation();
        host.await(DeviceAddActivity.class, 2000);
        host.settle(1000);
        assertEquals("HubDeviceFragment", host.fragmentIn(R.id.content));
        for (int i = 0; i < 30 && !host.find("tv_next").isShown(); i++) {
            host.settle(100); // the hub's details come from the cloud first
        }
        host.clickShown("tv_next");
        assertEquals("HubPairFragment", host.fragmentIn(R.id.content));
        host.clickShown("tv_next");
        assertEquals("HubResultFragment", host.fragmentIn(R.id.content));
        host.clickShown("tv_next");
        host.settle(500);
        assertEquals("MainActivity", host.top().getClass().getSimpleName());
    }
}
