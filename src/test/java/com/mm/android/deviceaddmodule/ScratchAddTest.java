package com.mm.android.deviceaddmodule;

import android.Manifest;
import android.content.Intent;
import android.os.Message;

import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.router.ProviderLocator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ScratchAddTest {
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
        host.grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
        ProviderLocator.getAppProvider().setServer(ProviderLocator.getAppProvider().getHost(), ProviderLocator.getAppProvider().getPort());
        ProviderLocator.getAccountProvider().login("u@mail.com", "Pass1234", 0, 0, false, new MessageCallback() {
            @Override
            public void onResult(Message msg) {
                System.out.println("LOGIN " + msg.what + " " + msg.arg1 + " " + msg.obj);
            }
        });
        host.settle(2000);
        host.bindable(SeachDeviceService.class);
        host.cloud.seedDevice("-", "SN1001", "Cam", 1).props.put("accessType", "PaaS");
        com.company.NetSDK.SimulatedDevice.add("SN1001", "127.0.0.1", 37777, "admin", "Admin123", 1);
        host.launch(DeviceAddActivity.class, new Intent());
        host.settle(1000);
        com.mm.android.dhqrscanner.DHScannerView scanner = (com.mm.android.dhqrscanner.DHScannerView) host.find("dh_scanview");
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode("SN1001:IPC-C22", com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        scanner.decodeImage(b);
        host.settle(3000);
        host.type("et_device_pwd", "Admin123");
        host.click("tv_input_ok");
        host.settle(3000);
        System.out.println("TEXTS0 " + host.texts());
        host.type("device_name_input", "Hall camera");
        host.click("tv_next");
        host.settle(3000);
        System.out.println("TEXTS " + host.texts());
        System.out.println("FRAG " + ((android.support.v4.app.FragmentActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.content));
        com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo info = com.mm.android.deviceaddmodule.manager.DeviceAddManager.getInstance().getDeviceAddInfo();
        System.out.println("INFO status=" + info.getStatus() + " bind=" + info.getBindStatus() + " ability=" + info.getAbility() + " apptype=" + ProviderLocator.getAppProvider().getAppType());
    }
}
