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
    private CloudState.Device device;

    @After
    public void tearDown() {
        host.stop();
    }

    /** Signs in with one camera of these abilities and opens its settings from "Me" > my devices. */
    private void openSettings(String abilities) throws Exception {
        host.startCloud();
        host.cloud.seedAccount("u@mail.com", com.mm.android.mobilecommon.utils.DeviceAddressUtils.encodePassword("Pass1234"));
        device = host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1);
        device.props.put("ability", abilities);
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        host.signIn("u@mail.com", "Pass1234");
        host.settle(1000);
        host.click("me_my_devices");
        host.settle(2000);
        host.clickItem("Cam");
        host.settle(2000);
    }

    private boolean switchOn(String idName) {
        return ((com.mm.android.mobilecommon.widget.CommonItem) host.find(idName)).isSwitchSelected();
    }

    @Test
    public void defenceMotionDetectIsSavedAndShownAgain() throws Exception {
        openSettings("AlarmMD,MotionDetect");
        host.clickNear("Defence setting");
        host.settle(1000);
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
        openSettings("AlarmMD,MotionDetect");
        host.clickNear("Defence setting");
        host.settle(1000);
        host.clickNear("Sensitive detect");
        host.settle(1000);
        host.click("device_manager_sensitivity_4");
        tapTitle(1);
        assertEquals("70", stored("motionDetect", "SN0001|0", "sensitive"));
        assertTrue(host.texts().contains("4"));
    }

    @Test
    public void motionAreaOpensThePreviewSetting() throws Exception {
        openSettings("AlarmMD,MotionDetect");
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

    /** Taps the switch of the hub row titled title (the row's own click opens its page). */
    private void tapRowSwitch(String title) {
        android.view.View label = findText(host.top().getWindow().getDecorView(), title);
        android.view.ViewGroup row = (android.view.ViewGroup) label.getParent();
        android.view.View toggle = null;
        for (android.view.View v : descendants(row)) {
            if (v instanceof android.widget.TextView && v.hasOnClickListeners() && v.getVisibility() == android.view.View.VISIBLE) {
                toggle = v;
            }
        }
        toggle.performClick();
        host.settle(500);
    }

    private static android.view.View findText(android.view.View view, String text) {
        for (android.view.View v : descendants(view)) {
            if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
                return v;
            }
        }
        throw new IllegalStateException("no " + text);
    }

    private static java.util.List<android.view.View> descendants(android.view.View view) {
        java.util.List<android.view.View> all = new java.util.ArrayList<>();
        all.add(view);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) all.get(i);
                for (int c = 0; c < group.getChildCount(); c++) {
                    all.add(group.getChildAt(c));
                }
            }
        }
        return all;
    }

    private String stored(String group, String scope, String field) {
        com.google.gson.JsonObject value = host.cloud.state().kvGet(group, scope);
        return value == null || !value.has(field) ? null : value.get(field).getAsString();
    }

    @Test
    public void privacyCoverAndAudioEncodingSwitches() throws Exception {
        openSettings("CloseCamera,AudioEncodeControl");
        tapRowSwitch("Camera cover");
        host.click("tv_right_btn");
        host.settle(1000);
        assertEquals("on", stored("ability", "SN0001|0|closeCamera", "enable"));
        assertEquals("on", com.mm.android.router.ProviderLocator.getDeviceCacheManager().getChannel("SN0001", "0").getCameraStatus());
        tapRowSwitch("Audio encode control");
        host.settle(1000);
        assertEquals("on", stored("ability", "SN0001|0|audioEncodeControl", "enable"));
    }

    @Test
    public void alarmAndOfflineNotificationSwitches() throws Exception {
        openSettings("LocalStorageEnable,AlarmMD");
        host.clickNear("Notifications");
        host.settle(1000);
        host.clickNear("Bec device offline");
        assertEquals("true", stored("eventRemind", "SN0001|offlineEvent", "enable"));
        assertTrue(switchOn("device_offline_notification_switch"));
        host.clickNear("Alarm message warn");
        assertEquals("true", stored("pushRemind", "SN0001|0", "enable"));
    }

    private void tapSwitch(String idName) {
        for (android.view.View v : descendants(host.find(idName))) {
            if (!(v instanceof android.view.ViewGroup) && v.hasOnClickListeners() && v.getVisibility() == android.view.View.VISIBLE) {
                v.performClick();
                host.settle(1000);
                return;
            }
        }
        throw new IllegalStateException("no switch on " + idName);
    }

    private void tapTitle(int child) {
        ((android.view.ViewGroup) host.find("title")).getChildAt(child).performClick();
        host.settle(1000);
    }

    @Test
    public void sdCardStatusAndFormat() throws Exception {
        openSettings("LocalStorage");
        host.cloud.put("storageCapacity", "SN0001", "{\"totalBytes\":32000000000,\"usedBytes\":8000000000}");
        host.clickNear("Local storage");
        host.settle(1000);
        assertTrue(host.texts().toString(), host.texts().contains("7.5GBG"));
        host.click("storage_status_view");
        host.settle(500);
        host.click("format_storage_tv");
        host.click("tv_right_btn");
        host.settle(1000);
        assertEquals("Format success", String.valueOf(host.toast()));
        assertEquals("0", stored("storageCapacity", "SN0001", "usedBytes"));
    }

    @Test
    public void smartCruiseIsTurnedOn() throws Exception {
        openSettings("TimedCruise");
        host.cloud.put("cruise", "SN0001|0", "{\"cruisePlan\":[{\"cruiseName\":\"c1\",\"mode\":\"default\",\"cruisePath\":\"default\",\"collection\":[],\"cruises\":[]}]}");
        host.clickNear("Smart cruise");
        host.settle(1000);
        host.click("smart_cruise_switch");
        host.settle(1000);
        assertTrue(host.find("smart_cruise_switch").isSelected());
        assertEquals("on", stored("ability", "SN0001|0|regularCruise", "enable"));
    }

    @Test
    public void whiteLightLinkage() throws Exception {
        openSettings("WhiteLight");
        host.clickNear("White light setting");
        host.settle(1000);
        host.clickNear("Alarm white");
        assertEquals("on", ability("linkageWhiteLight"));
    }

    @Test
    public void videoEncryptionPasswordIsSetThenModified() throws Exception {
        openSettings("CK");
        host.clickNear("Custom video encryption");
        host.settle(1000);
        tapSwitch("video_encryption_switch");
        host.type("input_psw_et", "abc");
        tapTitle(1);
        assertEquals("Password too simple", String.valueOf(host.toast()));
        host.type("input_psw_et", "Secret99x");
        tapTitle(1);
        String first = stored("secretKey", "SN0001", "secretKey");
        assertTrue(first != null);
        assertTrue(switchOn("video_encryption_switch"));

        host.clickNear("Modify password");
        host.type("et_input_psw", "Wrong99x");
        host.click("tv_confirm");
        host.settle(500);
        assertTrue(host.texts().contains("Password error"));
        host.type("et_input_psw", "Secret99x");
        host.click("tv_confirm");
        host.settle(500);
        host.type("input_psw_et", "Better77y");
        tapTitle(1);
        assertFalse(first.equals(stored("secretKey", "SN0001", "secretKey")));
    }

    /** The on/off of an ability switch the device holds, whatever channel scope it was set with. */
    private String ability(String type) {
        for (java.util.Map.Entry<String, com.google.gson.JsonObject> e : host.cloud.state().kv.entrySet()) {
            if (e.getKey().startsWith("ability|") && e.getKey().endsWith("|" + type)) {
                return e.getValue().get("enable").getAsString();
            }
        }
        return null;
    }

    @Test
    public void abnormalSoundAlarmSwitch() throws Exception {
        openSettings("AbAlarmSound");
        host.clickNear("Ab alarm sound");
        host.settle(1000);
        tapSwitch("ab_alarm_sound_switch");
        assertEquals("on", ability("abAlarmSound"));
    }

    @Test
    public void soundLocalizationSwitch() throws Exception {
        openSettings("SmartLocate");
        host.clickNear("Sound localization");
        host.settle(1000);
        tapSwitch("smart_locate");
        assertEquals("on", ability("smartLocate"));
    }

    @Test
    public void aiHumanAndVehicleAlarmSwitches() throws Exception {
        openSettings("AiHuman,AiCar");
        host.clickNear("Device human car");
        host.settle(1000);
        tapSwitch("device_human_alarm_switch");
        tapSwitch("device_car_alarm_switch");
        assertEquals("on", ability("aiHuman"));
        assertEquals("on", ability("aiCar"));
    }

    @Test
    public void channelLocalRecordingSwitch() throws Exception {
        openSettings("LocalRecord,ChnLocalStorage");
        host.clickNear("Local video plan");
        host.settle(1000);
        tapSwitch("video_storage_switch");
        assertEquals("on", ability("localStorageEnable"));
    }

    @Test
    public void deviceVolumeIsChosen() throws Exception {
        openSettings("DeviceAlarmSound,Ring");
        host.clickNear("Volume");
        host.settle(1000);
        host.click("single_config_item");
        assertTrue(host.texts().contains("Loud voice"));
        ((com.mm.android.mobilecommon.widget.WheelPicker) host.find("wheel_vertical_view")).setCurrentPosition(1, false);
        host.click("confirm_btn");
        host.settle(1000);
        assertTrue(host.texts().contains("Soft voice"));
        assertEquals("notice", stored("alarmSound", "SN0001", "sound"));
    }
}
