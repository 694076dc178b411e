package com.mm.android.deviceaddmodule;

import android.Manifest;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;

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
        host.startCloud();
        CloudState.Account account = host.cloud.seedAccount(USER, DeviceAddressUtils.encodePassword(PASSWORD));
        account.country = "FR";
        account.nickname = "Tom";
        host.grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private String page() {
        Fragment page = ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.content);
        return page == null ? null : page.getClass().getSimpleName();
    }

    private void scan(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        ((DHScannerView) host.find("dh_scanview")).decodeImage(b);
        host.settle(2000);
    }

    @Test
    public void anAccessoryIsPairedToAGatewayAndNamed() throws Exception {
        CloudState.Device gateway = host.cloud.seedDevice(USER, "GW0001", "Hall gateway", 1);
        gateway.props.put("catalog", "ARC");
        host.cloud.seedDevice("-", "AP0001", "Sensor", 0).props.put("catalog", "AP");
        host.signIn(USER, PASSWORD);
        host.settle(1000);
        host.wifiAndStorage();
        host.bindable(SeachDeviceService.class);
        host.click("add_device_image");
        host.await(DeviceAddActivity.class, 2000);
        host.settle(500);
        scan("AP0001:ARD1231");
        assertEquals("GatewayListFragment", page());
        host.clickItem("Hall gateway");
        host.clickShown("tv_next");
        assertEquals("ApBatteryFragment", page());
        host.clickShown("tv_next");
        assertEquals("AccessoryPairFragment", page());
        host.clickShown("tv_next");
        host.settle(3000);
        assertEquals("BindSuccessFragment", page());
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
        assertEquals("HubDeviceFragment", page());
        host.clickShown("tv_next");
        assertEquals("HubPairFragment", page());
        host.clickShown("tv_next");
        assertEquals("HubResultFragment", page());
        host.clickShown("tv_next");
        host.settle(500);
        assertEquals("MainActivity", host.top().getClass().getSimpleName());
    }
}
