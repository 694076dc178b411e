package com.mm.android.devicemodule.devicemanager.p_setting;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudState;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DevsetScratchTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    interface Step { void run() throws Exception; }

    void step(String name, Step s) {
        System.out.println("[step] ==== " + name);
        try {
            s.run();
        } catch (Throwable e) {
            System.out.println("[step] FAILED " + name + ": " + e);
            e.printStackTrace(System.out);
        }
        System.out.println("[step] top=" + (host.top() == null ? null : host.top().getClass().getSimpleName()) + " texts=" + host.texts() + " toast=" + host.toast());
    }

    void openList() throws Exception {
        host.print = true;
        host.startCloud();
        host.cloud.seedAccount("u@mail.com", com.mm.android.mobilecommon.utils.DeviceAddressUtils.encodePassword("Pass1234"));
    }

    void signInToList() {
        host.signIn("u@mail.com", "Pass1234");
        host.settle(1000);
        host.click("me_my_devices");
        host.settle(2000);
    }

    void right(String title) {
        ((android.view.ViewGroup) host.find(title)).getChildAt(1).performClick();
        host.settle(1500);
    }

    @Test
    public void info4() throws Exception {
        openList();
        CloudState.Device d = host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1);
        d.props.put("ability", "Reboot,TimeFormat,WLAN,Electric,SIMCA");
        d.props.put("version", "1.0");
        host.cloud.put("upgradeInfo", "SN0001", "{\"version\":\"2.0\",\"description\":\"Fixes\",\"packageUrl\":\"http://127.0.0.1:18080/files/fw\"}");
        host.cloud.put("wifiInfos", "SN0001", "{\"enable\":\"true\",\"infos\":[{\"SSID\":\"HomeNet\",\"BSSID\":\"aa:bb\",\"intensity\":4,\"auth\":\"WPA2\"}]}");
        host.cloud.put("electric", "SN0001", "{\"type\":\"battery\",\"electric\":\"80\"}");
        signInToList();
        host.clickItem("Cam");
        host.settle(2000);
        step("hub", () -> { });
        step("version", () -> { host.clickNear("Program version"); host.settle(2000); });
        step("upgrade", () -> { host.click("upgrade_btn"); host.settle(1000); host.clickNear("Start upgrade"); host.settle(3000); });
        step("upgrade2", () -> { host.settle(10000); });
        System.out.println("[state] version=" + d.props.get("version"));
        step("back", () -> { host.back(); host.settle(500); });
        step("wifi", () -> { host.clickNear("Network config"); host.settle(3000); });
        step("wifi pick", () -> { host.clickItem("HomeNet"); host.settle(2000); });
        step("wifi pwd", () -> { host.type("device_wifi_password", "secret99"); host.click("device_wifi_password_done_btn"); host.settle(3000); });
        System.out.println("[state] wifi=" + host.cloud.state().kv.get("wifi|SN0001"));
        step("back", () -> { if (!(host.top() instanceof DeviceSettingActivity)) host.back(); host.settle(500); });
        step("battery", () -> { host.clickNear("Battery"); host.settle(3000); });
        step("back", () -> { if (!(host.top() instanceof DeviceSettingActivity)) host.back(); host.settle(500); });
        step("more", () -> { host.clickNear("More setting"); host.settle(2000); });
        step("timeformat", () -> { host.clickNear("Time format"); host.settle(2000); });
        step("pick", () -> { host.clickNear("yyyy-MM-dd"); host.settle(1500); ((com.mm.android.mobilecommon.widget.WheelPicker) host.find("wheel_vertical_view")).setCurrentPosition(1, false); host.click("confirm_btn"); host.settle(2000); });
        System.out.println("[state] tf=" + host.cloud.state().kv.get("timeFormat|SN0001"));
        step("back", () -> { if (!(host.top() instanceof com.mm.android.devicemodule.devicemanager.p_moresetting.DeviceMoreSettingActivity)) host.back(); host.settle(500); });
        step("summer", () -> { host.clickNear("Device settings time zone setting"); host.settle(2000); host.clickNear("Summer time"); host.settle(1000); });
        step("summer2", () -> { host.click("summer_time_layout"); host.settle(1500); });
        step("back", () -> { host.back(); host.settle(500); });
        step("back", () -> { host.back(); host.settle(500); });
        step("reboot", () -> { host.clickNear("Device reboot"); host.settle(1000); host.clickNear("Device reboot dialog ctip"); host.settle(2000); });
    }

    @Test
    public void info3() throws Exception {
        openList();
        CloudState.Device d = host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1);
        d.props.put("ability", "RDV2,Reboot,TimeFormat,WLAN,SCCode");
        d.props.put("deviceModel", "IPC-C22");
        d.props.put("version", "1.0");
        d.props.put("scCode", com.mm.android.mobilecommon.utils.SecureStringUtils.encryptAes("ab12cd34", "SN0001"));
        d.password = com.mm.android.mobilecommon.utils.SecureStringUtils.encryptAes("Admin123", "SN0001");
        host.cloud.put("upgradeInfo", "SN0001", "{\"version\":\"2.0\",\"description\":\"Fixes\",\"packageUrl\":\"http://127.0.0.1:18080/files/fw\"}");
        signInToList();
        host.clickItem("Cam");
        host.settle(2000);
        step("version", () -> { host.clickNear("Program version"); host.settle(2000); });
        step("upgrade", () -> { host.click("upgrade_btn"); host.settle(3000); });
        step("upgrade2", () -> { host.settle(8000); });
        step("back", () -> { host.back(); host.settle(500); });
        step("info row", () -> { host.clickNear("Cam"); host.settle(2000); });
        step("password", () -> { host.click("device_password_item"); host.settle(1000); });
        step("wrong", () -> { host.type("modify_password_old_et", "Wrong123"); host.type("modify_password_new_et", "NewPass99"); host.type("modify_password_new_again", "NewPass99"); right("title"); });
        step("right", () -> { host.type("modify_password_old_et", "Admin123"); right("title"); });
        System.out.println("[state] pwd=" + d.password + " expect " + com.mm.android.mobilecommon.utils.SecureStringUtils.encryptAes("NewPass99", "SN0001"));
        step("back", () -> { if (!(host.top() instanceof com.mm.android.devicemodule.devicemanager.p_deviceinfo.DeviceBaseInfoActivity)) host.back(); host.settle(500); });
        step("label", () -> { host.click("device_label_item"); host.settle(2000); });
        step("back", () -> { if (!(host.top() instanceof com.mm.android.devicemodule.devicemanager.p_deviceinfo.DeviceBaseInfoActivity)) host.back(); host.settle(500); });
        step("back", () -> { if (!(host.top() instanceof DeviceSettingActivity)) host.back(); host.settle(500); });
        step("more", () -> { host.clickNear("More setting"); host.settle(2000); });
        step("timeformat", () -> { host.clickNear("Time format"); host.settle(2000); });
        step("back", () -> { host.back(); host.settle(500); });
        step("timezone", () -> { host.clickNear("Device settings time zone setting"); host.settle(2000); });
        step("select", () -> { host.click("time_zone_item"); host.settle(1500); });
        step("pick", () -> { host.clickItem(host.texts().get(5)); host.settle(1500); });
        step("save", () -> { right("title"); });
        System.out.println("[state] kv=" + host.cloud.state().kv);
        step("reboot", () -> { host.clickNear("Device reboot"); host.settle(1000); });
    }

    @Test
    public void info2() throws Exception {
        openList();
        CloudState.Device d = host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1);
        d.props.put("ability", "RDV2,Reboot,TimeFormat,WLAN");
        d.props.put("deviceModel", "IPC-C22");
        d.props.put("version", "1.0");
        host.cloud.put("upgradeInfo", "SN0001", "{\"version\":\"2.0\",\"description\":\"Fixes\",\"packageUrl\":\"http://127.0.0.1:18080/files/fw\"}");
        signInToList();
        host.clickItem("Cam");
        host.settle(2000);
        step("hub", () -> { });
        step("version", () -> { host.clickNear("Program version"); host.settle(2000); });
        step("back", () -> { host.back(); host.settle(500); });
        step("property", () -> { host.clickNear("Property"); host.settle(2000); });
        step("back", () -> { if (!(host.top() instanceof DeviceSettingActivity)) host.back(); host.settle(500); });
        step("info row", () -> { host.clickNear("Cam"); host.settle(2000); });
        step("password", () -> { host.click("device_password_item"); host.settle(1000); });
        step("back", () -> { if (!(host.top() instanceof com.mm.android.devicemodule.devicemanager.p_deviceinfo.DeviceBaseInfoActivity)) host.back(); host.settle(500); });
        step("label", () -> { host.click("device_label_item"); host.settle(2000); });
        step("back", () -> { if (!(host.top() instanceof com.mm.android.devicemodule.devicemanager.p_deviceinfo.DeviceBaseInfoActivity)) host.back(); host.settle(500); });
        step("cover", () -> { host.click("device_cover_item"); host.settle(2000); });
        step("back", () -> { host.back(); host.settle(500); });
        step("back", () -> { if (!(host.top() instanceof DeviceSettingActivity)) host.back(); host.settle(500); });
        step("more", () -> { host.clickNear("More setting"); host.settle(2000); });
        step("timezone", () -> { host.clickNear("Device settings time zone setting"); host.settle(2000); });
        step("back", () -> { host.back(); host.settle(500); });
        step("timeformat", () -> { host.clickNear("Time format"); host.settle(2000); });
        step("back", () -> { host.back(); host.settle(500); });
        step("reboot", () -> { host.clickNear("Device reboot"); host.settle(1000); });
    }

    @Test
    public void single() throws Exception {
        openList();
        CloudState.Device d = host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1);
        d.props.put("ability", "CloudStorage,WLAN,RD,Reboot,TimeFormat");
        d.props.put("deviceModel", "IPC-C22");
        host.cloud.put("cloudStorage", "SN0001|0", "{\"storageStrategyStatus\":\"using\",\"storageStrategyExpireTime\":\"1999999999\"}");
        signInToList();
        host.clickItem("Cam");
        host.settle(2000);
        step("hub", () -> { });
        step("info row", () -> { host.clickNear("Cam"); host.settle(2000); });
        step("name", () -> { host.click("device_name_item"); host.settle(1000); });
        step("type", () -> { host.type("name_input_et", "Porch"); host.settle(200); ((android.view.ViewGroup) host.find("title")).getChildAt(1).performClick(); host.settle(2000); });
        step("back", () -> { host.back(); host.settle(1000); });
        step("more", () -> { host.clickNear("More setting"); host.settle(2000); });
        step("back", () -> { host.back(); host.settle(500); });
        step("delete", () -> { host.click("device_setting_delete_btn"); host.settle(1000); });
    }

    @Test
    public void multi() throws Exception {
        openList();
        CloudState.Device d = host.cloud.seedDevice("u@mail.com", "NVR01", "NVR", 2);
        d.props.put("ability", "WLAN,Reboot,TimeFormat");
        d.props.put("catalog", "NVR");
        synchronized (host.cloud.state()) {
            CloudState.Ap ap = new CloudState.Ap();
            ap.apId = "AP1";
            ap.name = "Door sensor";
            d.aps.add(ap);
        }
        signInToList();
        step("list", () -> { });
        step("hub", () -> { host.clickItem("NVR"); host.settle(2000); });
        step("back", () -> { host.back(); host.settle(500); });
        step("expand", () -> { host.clickNear("NVR-1"); host.settle(2000); });
    }

    @Test
    public void shared() throws Exception {
        openList();
        host.cloud.seedAccount("o@mail.com", com.mm.android.mobilecommon.utils.DeviceAddressUtils.encodePassword("Pass1234"));
        host.cloud.seedDevice("o@mail.com", "SN0002", "Friend cam", 1);
        synchronized (host.cloud.state()) {
            host.cloud.state().addShare("SN0002", null, "u@mail.com", host.cloud.state().findAccount("u@mail.com"), "");
        }
        signInToList();
        step("hub", () -> { host.clickItem("Friend cam"); host.settle(2000); });
        step("remove", () -> { host.click("device_setting_delete_btn"); host.settle(1000); });
        step("remove2", () -> { host.clickNear("Remove device"); host.settle(2000); });
        System.out.println("[state] shares=" + host.cloud.state().shares.size());
    }
}
