/*
 * Checks the settings pages of a one-camera account. Each test seeds the camera with an ability
 * string through openSettings, opens a page directly or through openPage, and changes a switch,
 * wheel or text field. It then reads back what the cloud stored, via host.stored, host.ability or
 * the kv store, and what the page shows. tearDown stops the host after every test.
 */
package com.mm.android.devicemodule.devicemanager;

import android.Manifest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {
    private final AppHost host = new AppHost();
    /**
     * Set by each openSettings call to the seeded SN0001 record.
     */
    private CloudState.Device device;

    @After
    public void tearDown() {
        host.stop();
    }

    /** Signs in with one camera of these abilities and opens its settings from "Me" > my devices. */
    private void openSettings(String abilities) throws Exception {
        host.startCloudWith("u@mail.com", "Pass1234");
        device = host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1);
        device.props.put("ability", abilities);
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Device props must be set before this call. Page data such as sirenTime, storageCapacity
        // or cruise can still be put afterwards, as long as it comes before that page is opened.
        host.openMyDevice("u@mail.com", "Pass1234", "Cam");
    }

    /** Opens the settings of a camera of these abilities, then the page of the row titled row. */
    private void openPage(String abilities, String row) throws Exception {
        openSettings(abilities);
        host.clickNear(row);
        host.settle(1000);
    }

    /**
     * Casts the view found by this id name to CommonItem and returns its switch state. Any other
     * view type throws ClassCastException.
     */
    private boolean switchOn(String idName) {
        return ((com.mm.android.mobilecommon.widget.CommonItem) host.find(idName)).isSwitchSelected();
    }

    @Test
    public void defenceMotionDetectIsSavedAndShownAgain() throws Exception {
        openPage("AlarmMD,MotionDetect", "Defence setting");
        // The switch starts off and turns on when its row is tapped. It must still be on after
        // leaving and reopening the page, so the shown state is read again rather than kept by the
        // old view.
        assertFalse(switchOn("defence_motion_detect_switch"));
        host.clickNear("Motion detect");
        host.settle(1000);
        assertTrue(switchOn("defence_motion_detect_switch"));
        host.back();
        host.clickNear("Defence setting");
        host.settle(1000);
        assertTrue(switchOn("defence_motion_detect_switch"));
    }

    @Test
    public void detectionSensitivityIsSavedAndShown() throws Exception {
        openPage("AlarmMD,MotionDetect", "Defence setting");
        host.clickNear("Sensitive detect");
        host.settle(1000);
        // Sensitivity step 4 is saved as 70 under motionDetect SN0001|0, while the page goes on
        // showing 4.
        host.click("device_manager_sensitivity_4");
        host.titleRight("title");
        assertEquals("70", host.stored("motionDetect", "SN0001|0", "sensitive"));
        assertTrue(host.texts().contains("4"));
    }

    @Test
    public void motionAreaOpensThePreviewSetting() throws Exception {
        openSettings("AlarmMD,MotionDetect");
        // Called after openSettings and before the defence page, on the way to the motion zone
        // preview.
        host.wifiAndStorage();
        host.clickNear("Defence setting");
        host.settle(1000);
        host.clickNear("Motion zone set");
        host.settle(1000);
        assertEquals("PreviewSettingActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void sirenDurationIsChosenFromTheDevicesValues() throws Exception {
        openSettings("SirenTime");
        // Three choices of 10, 30 and 60 seconds with index 0 current, so the row first reads 10S.
        // Wheel position 2 must then save index 2 and show 60S.
        host.cloud.put("sirenTime", "SN0001", "{\"index\":\"0\",\"values\":[{\"index\":\"0\",\"time\":\"10\"},{\"index\":\"1\",\"time\":\"30\"},{\"index\":\"2\",\"time\":\"60\"}]}");
        host.clickNear("Siren setting");
        host.settle(1000);
        assertTrue(host.texts().toString(), host.texts().contains("10S"));
        host.click("single_config_item");
        ((com.mm.android.mobilecommon.widget.WheelPicker) host.find("wheel_vertical_view")).setCurrentPosition(2, false);
        host.click("confirm_btn");
        host.settle(1000);
        assertEquals("2", host.cloud.state().kvGet("sirenTime", "SN0001").get("index").getAsString());
        assertTrue(host.texts().toString(), host.texts().contains("60S"));
    }

    @Test
    public void privacyCoverAndAudioEncodingSwitches() throws Exception {
        openSettings("CloseCamera,AudioEncodeControl");
        // The cover switch asks for confirmation, and tv_right_btn accepts it. The ability is then
        // stored on and the device cache reports camera status on for SN0001 channel 0. The audio
        // row below asks nothing.
        host.tapRowSwitch("Camera cover");
        host.click("tv_right_btn");
        host.settle(1000);
        assertEquals("on", host.stored("ability", "SN0001|0|closeCamera", "enable"));
        assertEquals("on", com.mm.android.router.ProviderLocator.getDeviceCacheManager().getChannel("SN0001", "0").getCameraStatus());
        host.tapRowSwitch("Audio encode control");
        host.settle(1000);
        assertEquals("on", host.stored("ability", "SN0001|0|audioEncodeControl", "enable"));
    }

    @Test
    public void alarmAndOfflineNotificationSwitches() throws Exception {
        openPage("LocalStorageEnable,AlarmMD", "Notifications");
        // The assertions follow the clicks directly: each switch is stored as soon as its row is
        // tapped, under eventRemind SN0001|offlineEvent and pushRemind SN0001|0.
        host.clickNear("Bec device offline");
        assertEquals("true", host.stored("eventRemind", "SN0001|offlineEvent", "enable"));
        assertTrue(switchOn("device_offline_notification_switch"));
        host.clickNear("Alarm message warn");
        assertEquals("true", host.stored("pushRemind", "SN0001|0", "enable"));
    }

    @Test
    public void sdCardStatusAndFormat() throws Exception {
        openSettings("LocalStorage");
        // 64000000000 and 8000000000 bytes are shown in units of 1024³ bytes with one decimal:
        // 64e9 / 1073741824 ≈ 59.6 and 8e9 / 1073741824 ≈ 7.45, which shows as 7.5.
        host.cloud.put("storageCapacity", "SN0001", "{\"totalBytes\":64000000000,\"usedBytes\":8000000000}");
        host.clickNear("Local storage");
        host.settle(1000);
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("59.6G", "7.5G")));
        host.click("storage_status_view");
        host.settle(500);
        // Format asks for confirmation through tv_right_btn. After it, the toast reads Format
        // success and the cloud's usedBytes is 0.
        host.click("format_storage_tv");
        host.click("tv_right_btn");
        host.settle(1000);
        assertEquals("Format success", String.valueOf(host.toast()));
        assertEquals("0", host.stored("storageCapacity", "SN0001", "usedBytes"));
    }

    @Test
    public void smartCruiseIsTurnedOn() throws Exception {
        openSettings("TimedCruise");
        // One plan in default mode with no points or periods. Turning the switch on must select it
        // and store regularCruise on.
        host.cloud.put("cruise", "SN0001|0", "{\"cruisePlan\":[{\"cruiseName\":\"c1\",\"mode\":\"default\",\"cruisePath\":\"default\",\"collection\":[],\"cruises\":[]}]}");
        host.clickNear("Smart cruise");
        host.settle(1000);
        host.click("smart_cruise_switch");
        host.settle(1000);
        assertTrue(host.find("smart_cruise_switch").isSelected());
        assertEquals("on", host.stored("ability", "SN0001|0|regularCruise", "enable"));
    }

    @Test
    public void cruiseByCollectionPointsWithItsStayTime() throws Exception {
        openSettings("TimedCruise,CollectionPoint");
        // Points Door and Gate, with a plan that stays 20 s at Door. Choosing collection cruise
        // shows 20s.
        host.cloud.put("collections", "SN0001|0", "{\"items\":[{\"name\":\"Door\"},{\"name\":\"Gate\"}]}");
        host.cloud.put("cruise", "SN0001|0", "{\"cruisePlan\":[{\"cruiseName\":\"c1\",\"mode\":\"default\",\"cruisePath\":\"default\","
                + "\"collection\":[{\"name\":\"Door\",\"stayTime\":20}],\"cruises\":[{\"period\":\"Monday\",\"beginTime\":\"08:00:00\",\"endTime\":\"18:00:00\"}]}]}");
        host.clickNear("Smart cruise");
        host.settle(1000);
        host.click("smart_cruise_switch");
        host.settle(1000);
        host.click("collection_cruise_btn");
        host.settle(1000);
        assertTrue(host.find("collection_cruise_btn").isSelected());
        assertTrue(host.texts().toString(), host.texts().contains("20s"));
        host.click("stay_time_layout");
        ((com.mm.android.mobilecommon.widget.WheelPicker) host.find("wheel_vertical_view")).setCurrentPosition(2, false);
        host.click("confirm_btn");
        host.settle(1000);
        assertTrue(host.texts().toString(), host.texts().contains("30s"));
        String plan = host.stored("cruise", "SN0001|0", "cruisePlan");
        assertTrue(plan, plan.contains("{\"name\":\"Gate\",\"stayTime\":30}") && plan.contains("\"mode\":\"collection\""));
    }

    @Test
    public void whiteLightLinkage() throws Exception {
        openPage("WhiteLight", "White light setting");
        host.clickNear("Alarm white");
        assertEquals("on", host.ability("linkageWhiteLight"));
    }

    @Test
    public void videoEncryptionPasswordIsSetThenModified() throws Exception {
        openPage("CK", "Custom video encryption");
        // Switching encryption on opens the password field. abc is refused as too simple, and
        // Secret99x is accepted, storing a secretKey and leaving the switch on.
        host.tapSwitch(host.find("video_encryption_switch"));
        host.type("input_psw_et", "abc");
        host.titleRight("title");
        assertEquals("Password too simple", String.valueOf(host.toast()));
        host.type("input_psw_et", "Secret99x");
        host.titleRight("title");
        String first = host.stored("secretKey", "SN0001", "secretKey");
        assertTrue(first != null);
        assertTrue(switchOn("video_encryption_switch"));

        // Changing the password first checks the current one: Wrong99x shows Password error, and
        // Secret99x opens the field again. Saving Better77y must change the stored secretKey from
        // the first one.
        host.clickNear("Modify password");
        host.type("et_input_psw", "Wrong99x");
        host.click("tv_confirm");
        host.settle(500);
        assertTrue(host.texts().contains("Password error"));
        host.type("et_input_psw", "Secret99x");
        host.click("tv_confirm");
        host.settle(500);
        host.type("input_psw_et", "Better77y");
        host.titleRight("title");
        assertFalse(first.equals(host.stored("secretKey", "SN0001", "secretKey")));
    }

    @Test
    public void abnormalSoundAlarmSwitch() throws Exception {
        // Each single-switch page stores its ability flag on at the key asserted here once its
        // switch is tapped.
        openPage("AbAlarmSound", "Ab alarm sound");
        host.tapSwitch(host.find("ab_alarm_sound_switch"));
        assertEquals("on", host.ability("abAlarmSound"));
    }

    @Test
    public void soundLocalizationSwitch() throws Exception {
        openPage("SmartLocate", "Sound localization");
        host.tapSwitch(host.find("smart_locate"));
        assertEquals("on", host.ability("smartLocate"));
    }

    @Test
    public void aiHumanAndVehicleAlarmSwitches() throws Exception {
        openPage("AiHuman,AiCar", "Device human car");
        host.tapSwitch(host.find("device_human_alarm_switch"));
        host.tapSwitch(host.find("device_car_alarm_switch"));
        assertEquals("on", host.ability("aiHuman"));
        assertEquals("on", host.ability("aiCar"));
    }

    @Test
    public void channelLocalRecordingSwitch() throws Exception {
        openPage("LocalRecord,ChnLocalStorage", "Local video plan");
        host.tapSwitch(host.find("video_storage_switch"));
        assertEquals("on", host.ability("localStorageEnable"));
    }

    @Test
    public void deviceVolumeIsChosen() throws Exception {
        openPage("DeviceAlarmSound,Ring", "Volume");
        // The wheel lists Loud voice. Position 1 must show Soft voice and store it as notice under
        // alarmSound SN0001.
        host.click("single_config_item");
        assertTrue(host.texts().contains("Loud voice"));
        ((com.mm.android.mobilecommon.widget.WheelPicker) host.find("wheel_vertical_view")).setCurrentPosition(1, false);
        host.click("confirm_btn");
        host.settle(1000);
        assertTrue(host.texts().contains("Soft voice"));
        assertEquals("notice", host.stored("alarmSound", "SN0001", "sound"));
    }
}
