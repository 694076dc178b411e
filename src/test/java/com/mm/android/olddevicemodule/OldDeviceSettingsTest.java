/*
 * Opens the settings of one device that the app reaches through the simulated device SDK, and
 * checks each setting both on screen and in the simulated device's stored config. openSettings
 * builds the whole setup for each test: the cloud account and the device record with its
 * abilities, SDK address and AES-encrypted credentials. It can also add an owner other than the
 * user, with a share to the user, and it creates a SimulatedDevice holding matching credentials
 * before signing in and opening the device from My devices. Fields set before it, such as
 * storageStatus, shape that setup, while the device and sdkDevice fields it sets are what the
 * tests inspect afterwards.
 */
package com.mm.android.olddevicemodule;

import android.Manifest;

import com.company.NetSDK.SimulatedDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudState;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OldDeviceSettingsTest {
    private final AppHost host = new AppHost();
    /**
     * Cloud record of SN0001, set by openSettings.
     */
    private CloudState.Device device;
    /**
     * The SDK side of SN0001, whose config entries, rights and password the tests check.
     */
    private SimulatedDevice sdkDevice;
    /** The cloud storage state given to the device's first channel before sign-in, if any. */
    private String storageStatus;

    @After
    public void tearDown() {
        host.stop();
        // SimulatedDevice registers devices through a static add, so each test removes SN0001
        // again.
        SimulatedDevice.remove("SN0001");
    }

    /** Signs in with one device reached through the device SDK and opens its settings from "Me" > my devices. */
    private void openSettings(String abilities, int channels) throws Exception {
        // The default owner is the signed-in user.
        openSettings(abilities, channels, "u@mail.com");
    }

    private void openSettings(String abilities, int channels, String owner) throws Exception {
        CloudState.Account user = host.startCloudWith("u@mail.com", "Pass1234");
        // Another owner needs an account of its own before a device can be seeded for it.
        if (!owner.equals("u@mail.com")) {
            host.cloud.seedAccount(owner, com.mm.android.mobilecommon.utils.DeviceAddressUtils.encodePassword("Pass1234"));
        }
        device = host.cloud.seedDevice(owner, "SN0001", "Cam", channels);
        if (!owner.equals("u@mail.com")) {
            // The device is then shared with the signed-in user, so it reaches the user as a
            // shared device.
            host.cloud.state().addShare("SN0001", null, "u@mail.com", user, "");
        }
        // abilities is a single string, for example "LocalRecord" or "AlarmMD", or empty for none.
        device.props.put("ability", abilities);
        if (storageStatus != null) {
            // Only the first channel gets the storage state.
            device.channels.get(0).props.put("storageStrategyStatus", storageStatus);
        }
        device.props.put("accessType", "Easy4IP");
        device.props.put("port", "37777");
        device.props.put("encryptMode", "default");
        // The credentials are encrypted with the serial as key, and they have to match the admin
        // and Admin123 given to the SimulatedDevice below.
        device.username = com.mm.android.mobilecommon.utils.SecureStringUtils.encryptAes("admin", "SN0001");
        device.password = com.mm.android.mobilecommon.utils.SecureStringUtils.encryptAes("Admin123", "SN0001");
        // Port 37777 matches the port prop of the device record above.
        sdkDevice = SimulatedDevice.add("SN0001", "127.0.0.2", 37777, "admin", "Admin123", channels);
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        host.openMyDevice("u@mail.com", "Pass1234", "Cam");
    }

    @Test
    public void ownedDeviceIsDeleted() throws Exception {
        openSettings("", 1);
        android.content.res.Resources res = host.app().getResources();
        assertTrue(host.texts().contains(res.getString(res.getIdentifier("device_settings_time_zone_setting", "string", host.app().getPackageName()))));
        host.click("device_settings_delete_dev");
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(2000);
        // Deleting an owned device sets its owner id in the cloud record to 0.
        assertEquals(0, device.ownerId);
        assertTrue(host.texts().contains("Device list no device tip"));
    }

    @Test
    public void deviceIsRenamedFromItsInfo() throws Exception {
        openSettings("", 1);
        host.click("device_settings_cover_name");
        assertTrue(host.texts().contains("SN0001"));
        host.click("device_settings_info_device_name");
        host.type("common_edit_text_content", "Garden");
        host.titleRight("common_edit_text_title");
        assertTrue(host.texts().contains("Garden"));
        // The new name has to reach the SDK's info config, not only the screen.
        assertTrue(sdkDevice.getConfig("info"), sdkDevice.getConfig("info").contains("Garden"));
    }

    @Test
    public void devicePasswordIsChanged() throws Exception {
        typeNewPassword();
        // Save, then confirm, after which the SDK's password is the new one.
        host.click("title_right");
        host.clickNear("Confirm");
        host.settle(1000);
        assertEquals("Pwd modify success", String.valueOf(host.toast()));
        assertEquals("Better456", sdkDevice.password);
    }

    @Test
    public void devicePasswordIsNotSavedWithTheOldOneCleared() throws Exception {
        typeNewPassword();
        // Clearing only the old password disables save, even though the new and confirm fields
        // still match.
        host.type("device_password_edit_old", "");
        assertFalse(host.find("title_right").isEnabled());
    }

    private void typeNewPassword() throws Exception {
        openSettings("", 1);
        host.click("device_settings_cover_name");
        host.click("device_settings_info_modify_psw");
        host.type("device_password_edit_old", "Admin123");
        host.type("device_password_edit_new", "Better456");
        host.type("device_password_edit_confirm", "Better456");
    }

    @Test
    public void singleChannelVideoFlip() throws Exception {
        openSettings("", 1);
        assertFalse(host.find("device_settings_video_flip_icon").isSelected());
        host.click("device_settings_video_flip_icon");
        host.settle(500);
        // Channel 0's flip is written as bFlip true, and the icon turns selected.
        assertEquals("{\"bFlip\":true}", sdkDevice.getConfig("VideoInOptions#0"));
        assertTrue(host.find("device_settings_video_flip_icon").isSelected());
    }

    @Test
    public void storageStatusAndFormat() throws Exception {
        openSettings("LocalRecord", 1);
        // The hard-disk right lets the storage screen read the disk state. dwVolume 32000 and
        // dwFreeSpace 8000 give (32000 - 8000) / 1024 = 23.4375, which appears as 23.44GB.
        sdkDevice.rights.add("MHardisk");
        sdkDevice.setConfig("DiskState", "{\"dwDiskNum\":1,\"stDisks\":[{\"dwVolume\":32000,\"dwFreeSpace\":8000,\"dwStatus\":1}]}");
        host.click("device_settings_storage_state");
        host.settle(1000);
        assertTrue(host.texts().toString(), host.texts().contains("23.44GB"));
        host.click("device_settings_format_disk");
        host.settle(500);
        host.clickNear("Format");
        // A wrong device password is refused with the password-error toast before the right one is
        // typed.
        host.type("device_settings_disk_verify_dev_pwd", "Wrong123");
        host.titleRight("device_settings_disk_verify_title");
        assertEquals("Add devices smartconfig pwd error", String.valueOf(host.toast()));
        host.type("device_settings_disk_verify_dev_pwd", "Admin123");
        host.titleRight("device_settings_disk_verify_title");
        host.settle(1000);
        // After formatting, the free space equals the whole volume, 32000.
        assertTrue(sdkDevice.getConfig("DiskState"), sdkDevice.getConfig("DiskState").contains("\"dwFreeSpace\":32000"));
    }

    @Test
    public void alarmPushPerChannel() throws Exception {
        openSettings("AlarmMD", 1);
        host.click("device_settings_alarm_message");
        host.settle(1000);
        host.click("device_settings_alarm_message_motion_detecion");
        host.settle(1000);
        assertEquals("Preview subscription success", String.valueOf(host.toast()));
        assertTrue(sdkDevice.getConfig("alarmPush").contains("VideoMotion"));
    }

    @Test
    public void alarmPushKeepsTheOtherChannel() throws Exception {
        openSettings("AlarmMD", 2);
        host.click("device_settings_alarm_message");
        host.settle(1000);
        for (int channel = 0; channel < 2; channel++) {
            android.widget.ListView list = (android.widget.ListView) host.find("device_settings_alarm_message_list");
            // Clicking the row's item opens the settings of that channel, and back returns to the
            // list for the next channel.
            list.performItemClick(list.getAdapter().getView(channel, null, list), channel, channel);
            host.settle(1000);
            host.click("device_settings_alarm_message_motion_detecion");
            host.settle(1000);
            host.back();
        }
        String push = sdkDevice.getConfig("alarmPush");
        // The trailing comma makes each match cover the whole channel number, so the second
        // alarm-push save must keep channel 0 as well as add channel 1.
        assertTrue(push, push.contains("\"channelid\":0,") && push.contains("\"channelid\":1,"));
    }

    @Test
    public void motionRegionWithTheFirstOfThirtyTwoColumnsOnIsSaved() throws Exception {
        openSettings("", 1);
        StringBuilder grid = new StringBuilder("[");
        for (int i = 0; i < 32; i++) {
            // Builds 32 rows of 32 values: each row is "[1" or ",[0" followed by 31 more zeros, so
            // only row 0, column 0 is 1.
            grid.append(i == 0 ? "[1" : ",[0").append(",0".repeat(31)).append("]");
        }
        sdkDevice.setConfig("MotionDetect#0", "{\"nMotionRow\":18,\"nMotionCol\":32,\"byRegion\":" + grid + "]}");
        host.click("device_settings_section_config");
        host.settle(1500);
        host.click("motion_edit");
        host.settle(1500);
        // Opening and saving the editor writes the region back with abDetectRegion false and the
        // first cell still set.
        assertTrue(sdkDevice.getConfig("MotionDetect#0"), sdkDevice.getConfig("MotionDetect#0").startsWith("{\"abDetectRegion\":false,\"nMotionRow\":18,\"nMotionCol\":32,\"byRegion\":[[1,0,"));
    }

    @Test
    public void timeZoneIsChanged() throws Exception {
        openSettings("", 1);
        host.click("device_settings_time_zone_config");
        host.settle(1000);
        host.click("device_settings_time_zone");
        host.settle(500);
        android.widget.ListView list = (android.widget.ListView) host.find("time_zone_list");
        // Row 20 of the list shows as (GMT-09:00)Gambier and is saved as AreaIndex 20.
        list.performItemClick(list.getAdapter().getView(20, null, list), 20, 20);
        host.settle(500);
        assertTrue(host.texts().contains("(GMT-09:00)Gambier"));
        host.click("title_right");
        host.settle(1000);
        assertEquals("Device settings timezone success", String.valueOf(host.toast()));
        assertTrue(sdkDevice.getConfig("time").contains("\"AreaIndex\":20"));
    }

    @Test
    public void cloudUpgradeOfTheDevice() throws Exception {
        openSettings("", 1);
        sdkDevice.setConfig("SWVersion", "1.0");
        sdkDevice.setConfig("UpgradeVersion", "2.0");
        // The versions are set after the settings have opened, so the test goes back and opens Cam
        // again.
        host.back();
        host.clickItem("Cam");
        host.settle(2000);
        host.click("device_settings_cloud_upgrade");
        host.settle(500);
        assertTrue(host.texts().contains("2.0"));
        host.click("device_settings_cloud_upgrade_start");
        host.settle(3000);
        // After the upgrade, the SDK reports version 2.0 and the success toast shows.
        assertEquals("2.0", sdkDevice.getConfig("SWVersion"));
        assertEquals("Device settings cloud upgrade success", String.valueOf(host.toast()));
    }

    @Test
    public void deviceJoinsAWifiFromItsList() throws Exception {
        openSettings("", 1);
        // The device's WLAN scan lists one network, with its SSID given as a byte array.
        sdkDevice.setConfig((0x1A) + "#0#0", "{\"bWlanDevCount\":1,\"lstWlanDev\":[{\"szSSID\":[72,111,109,101,78,101,116],\"nRSSIQuality\":80,\"byAuthMode\":6,\"byEncrAlgr\":4}]}");
        host.click("device_settings_wifi_info");
        host.settle(1500);
        host.clickItem("HomeNet");
        host.settle(500);
        host.type("device_settings_wifi_pwd", "wifipass9");
        host.click("next");
        host.settle(1500);
        assertEquals("Save success", String.valueOf(host.toast()));
        // The WLan#-1 config has to hold both byte arrays checked here, each followed by a 0.
        assertTrue(sdkDevice.getConfig("WLan#-1").contains("\"szSSID\":[72,111,109,101,78,101,116,0"));
        assertTrue(sdkDevice.getConfig("WLan#-1").contains("[119,105,102,105,112,97,115,115,57,0"));
    }

    @Test
    public void multiChannelVideoFlip() throws Exception {
        openSettings("", 2);
        host.click("device_settings_video_flip_layout");
        host.settle(1000);
        assertTrue(host.texts().contains("Cam-2"));
        host.click("device_settings_video_flip_icon");
        host.settle(1000);
        assertEquals("{\"bFlip\":true}", sdkDevice.getConfig("VideoInOptions#0"));
        // Only channel 0 was set, and channel 1 has no flip config at all.
        assertEquals(null, sdkDevice.getConfig("VideoInOptions#1"));
    }

    @Test
    public void sharedDeviceShowsItsCode() throws Exception {
        openSettings("", 1, "o@mail.com");
        host.click("device_settings_info_serial_sn_img_shared");
        android.app.Dialog code = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(code.isShowing());
        // The serial appears exactly twice in the visible texts once the code dialog is showing.
        assertTrue(host.texts().toString(), java.util.Collections.frequency(host.texts(), "SN0001") == 2);
    }

    @Test
    public void sharedDeviceIsDeleted() throws Exception {
        openSettings("", 1, "o@mail.com");
        host.click("device_settings_delete_shared_dev");
        host.clickNear("Confirm");
        host.settle(2000);
        assertTrue(host.cloud.state().sharesOfDevice("SN0001", null).isEmpty());
        assertTrue(host.texts().contains("Device list no device tip"));
    }

    @Test
    public void recordEncryptionIsTurnedOn() throws Exception {
        // Set before openSettings, so channel 0 starts with the storage strategy status "using".
        storageStatus = "using";
        openSettings("", 1);
        host.click("device_settings_storage_safe");
        host.settle(500);
        host.click("video_encryption_img");
        host.clickNear("Go on");
        host.settle(500);
        host.type("et_input_psw", "Key12345");
        host.type("et_input_psw_again", "Key12345");
        host.titleRight("title");
        host.settle(1000);
        // The record key reaches the SDK exactly as typed, and the switch shows as on.
        assertEquals("Key12345", sdkDevice.getConfig("recordKey"));
        assertTrue(host.find("video_encryption_img").isSelected());
    }

    @Test
    public void accountsAreSharedAndRemovedFromTheShareList() throws Exception {
        openSettings("", 1);
        // The friend's account has to exist before the device can be shared with it.
        host.cloud.seedAccount("friend@mail.com", com.mm.android.mobilecommon.utils.DeviceAddressUtils.encodePassword("Pass1234"));
        host.click("device_settings_share");
        host.settle(1000);
        Thread.sleep(850);
        host.click("share_list_add");
        host.type("common_edit_text_content", "friend@mail.com");
        host.titleRight("common_edit_text_title");
        host.clickNear("Share");
        host.settle(1000);
        assertEquals(1, host.cloud.state().sharesOfDevice("SN0001", null).size());
        // Right after sharing, the list shows the address masked as fri****@mail.com, and once
        // opened again from the cloud it shows the address in full.
        assertTrue(host.texts().contains("fri****@mail.com"));
        // opened again, the list comes from the cloud
        host.back();
        host.click("device_settings_share");
        host.settle(1000);
        assertTrue(host.texts().contains("friend@mail.com"));
        Thread.sleep(850);
        host.click("share_list_item_cancel");
        host.clickNear("Confirm");
        host.settle(1000);
        assertTrue(host.cloud.state().sharesOfDevice("SN0001", null).isEmpty());
        assertFalse(host.texts().contains("friend@mail.com"));
    }

    @Test
    public void summerTimeIsSaved() throws Exception {
        openSettings("", 1);
        host.click("device_settings_time_zone_config");
        host.settle(1000);
        host.click("summer_time_switch");
        // Turning the switch on shows a start of 03-01 00:00, and the save writes begin 03-01 and
        // end 11-01 at midnight.
        assertTrue(host.texts().toString(), host.texts().contains("03-01 00:00"));
        host.click("title_right");
        host.settle(1000);
        assertEquals("Device settings timezone success", String.valueOf(host.toast()));
        assertTrue(sdkDevice.getConfig("time"), sdkDevice.getConfig("time").contains("\"BeginSumTime\":\"03-01-00-00-00\",\"EndSumTime\":\"11-01-00-00-00\""));
    }
}
