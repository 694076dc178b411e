/*
 * Robolectric tests for the settings of a gateway (GW0001, "Hall"), its accessories and a camera,
 * driven through an AppHost against a seeded cloud state. seedGateway sets up the gateway with
 * scene modes and a door sensor AP1. seedAccessory builds on it, clearing the gateway's abilities,
 * making AP1 an input accessory and adding camera SN0001. openCamera seeds only that camera and
 * opens its settings. Tests assert on screen texts, toasts and view states, on values stored in
 * the cloud, and on the gateway's own props and accessory names, which the app's requests change.
 */
package com.mm.android.devicemodule.devicemanager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudState;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Gateway scenes and accessories, linked cameras, cloud storage and the light, sound and flip settings. */
@RunWith(RobolectricTestRunner.class)
public class GatewaySettingsTest {
    private final AppHost host = new AppHost();
    /**
     * Kept so tests can read props such as "sceneMode" and accessory names straight from the
     * seeded gateway after the app acts.
     */
    private CloudState.Device gateway;

    @After
    public void tearDown() {
        host.settle(300);
        host.stop();
    }

    /**
     * Starts the cloud with the shared account, then gives the gateway the "SceneMode" ability and
     * the accessory AP1 "Door sensor". Both gateway and AP1 are then available for tests to change
     * further.
     */
    private void seedGateway() throws Exception {
        host.startCloudWith("u@mail.com", "Pass1234");
        gateway = host.cloud.seedDevice("u@mail.com", "GW0001", "Hall", 2);
        gateway.props.put("catalog", "ARC");
        gateway.props.put("ability", "SceneMode");
        host.addAp(gateway, "AP1", "Door sensor", "DoorContact");
    }

    /** Signs in and opens the settings of the device or accessory listed as name under "Me" > my devices or on the home list. */
    private void openSettings(String name) {
        host.openMyDevice("u@mail.com", "Pass1234", name);
    }

    @Test
    public void sceneModeIsSwitchedOnTheDevicePage() throws Exception {
        seedGateway();
        // Set before sign-in so the app loads the accessory as offline.
        gateway.ap("AP1").props.put("apStatus", "offline");
        host.signIn("u@mail.com", "Pass1234");
        host.settle(1500);
        // Taps the "img_next" view inside the "Hall" row on the home list.
        host.tapIn("Hall", "img_next");
        host.click("mode_btn");
        host.settle(500);
        assertTrue(host.texts().contains("Mode disalarm"));
        // an offline accessory is named before arming
        host.click("mode_leave_home_btn");
        assertTrue(host.texts().toString(), host.texts().contains("Ap arm is offline tip: Ap name: Door sensor"));
        // Nothing is saved until the offline-accessory dialog is confirmed.
        assertFalse(gateway.props.containsKey("sceneMode"));
        host.clickNear("Armed");
        host.settle(1000);
        // Confirming with "Armed" stores the away mode on the gateway's props.
        assertEquals("Away", gateway.props.get("sceneMode"));
        assertTrue(host.texts().contains("Mode leave home"));
        host.back();
        host.click("mode_btn");
        host.settle(500);
        // Reopening the mode picker must show leave-home as the current mode.
        assertTrue(host.find("mode_leave_home_btn").isSelected());
        host.click("mode_disarm_btn");
        host.settle(1000);
        assertEquals("Disarm", gateway.props.get("sceneMode"));
    }

    @Test
    public void sceneModeConfigurationSavesTheArmedAccessories() throws Exception {
        seedGateway();
        openSettings("Hall");
        host.clickNear("Scenemode setting");
        host.settle(1000);
        host.click("scenemode_home_setting");
        host.settle(1500);
        assertTrue(host.texts().contains("Door sensor"));
        // Switching the door sensor on and saving from the title stores ["AP1"] under the
        // "GW0001|Home" scope.
        host.tapSwitch(host.find("mode_ap_switch"));
        host.titleRight("common_title");
        host.settle(500);
        assertEquals("Save success", String.valueOf(host.toast()));
        assertEquals("[\"AP1\"]", host.stored("sceneModeInfo", "GW0001|Home", "list"));
        host.back();
        host.click("scenemode_home_setting");
        host.settle(1500);
        assertTrue(((com.mm.android.mobilecommon.widget.CommonItem) host.find("mode_ap_switch")).isSwitchSelected());
    }

    @Test
    public void alwaysArmedAccessoryIsListedWithoutASwitchInSceneModeConfiguration() throws Exception {
        seedGateway();
        // AP2 is marked as always armed through its "apCapacity" prop.
        host.addAp(gateway, "AP2", "Window", "DoorContact").props.put("apCapacity", "OnlyArmed");
        openSettings("Hall");
        host.clickNear("Scenemode setting");
        host.settle(1000);
        host.click("scenemode_home_setting");
        host.settle(1500);
        // the window sensor is listed in the always-armed group; its line offers no switch to tap
        boolean listed = false;
        // Walks every view of the top page and picks the CommonItem rows that contain a TextView
        // reading "Window".
        for (android.view.View line : AppHost.descendants(host.top().getWindow().getDecorView())) {
            if (line instanceof com.mm.android.mobilecommon.widget.CommonItem && AppHost.descendants(line).stream().anyMatch(v ->
                    v instanceof android.widget.TextView && "Window".contentEquals(((android.widget.TextView) v).getText()))) {
                listed = true;
                for (android.view.View v : AppHost.descendants(line)) {
                    // Within such a row, no visible, non-group view may have a click listener.
                    assertFalse(!(v instanceof android.view.ViewGroup) && v.hasOnClickListeners() && v.isShown());
                }
            }
        }
        assertTrue(host.texts().toString(), listed);
    }

    /** The gateway without scene modes, its door sensor an input accessory of these abilities, and a camera. */
    private void seedAccessory(String capacity) throws Exception {
        seedGateway();
        // The empty string overrides the "SceneMode" ability that seedGateway set.
        gateway.props.put("ability", "");
        gateway.ap("AP1").props.put("ioType", "in");
        gateway.ap("AP1").props.put("apCapacity", capacity);
        // A separate camera, SN0001 "Cam", serves as the candidate for linked-camera tests.
        host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1).props.put("ability", "RemoteControl");
    }

    /** Signs in and opens the door sensor's settings from the home list. */
    private void openAccessory() {
        host.signIn("u@mail.com", "Pass1234");
        host.settle(1500);
        host.clickNear("Door sensor");
        host.settle(1500);
    }

    @Test
    public void accessoryGuardIsSwitchedAndItsPlanSaved() throws Exception {
        seedAccessory("");
        // One Monday rule is seeded so that the plan page has a row to open and save.
        host.cloud.put("apPlan", "GW0001|AP1", "{\"rules\":[{\"period\":\"Monday\",\"beginTime\":\"08:00:00\",\"endTime\":\"18:00:00\"}]}");
        openAccessory();
        host.clickNear("Protection setting");
        host.settle(1000);
        assertFalse(host.find("ap_enable_btn").isSelected());
        host.click("ap_enable_btn");
        host.settle(500);
        // The guard switch is stored under the "GW0001|AP1|accessories" scope.
        assertEquals("on", host.stored("apEnable", "GW0001|AP1|accessories", "enable"));
        assertTrue(host.find("ap_enable_btn").isSelected());
        host.clickItem("Monday");
        host.settle(1000);
        host.click("period_setting_save");
        host.settle(1000);
        // The expected text fixes the saved order of the rule fields and requires the added
        // "defenceAreaType" of "delay".
        assertEquals("{\"rules\":[{\"beginTime\":\"08:00:00\",\"endTime\":\"18:00:00\",\"period\":\"Monday\"}],\"defenceAreaType\":\"delay\"}",
                String.valueOf(host.cloud.state().kvGet("apPlan", "GW0001|AP1")));
        host.back();
        host.clickNear("Protection setting");
        host.settle(1000);
        assertTrue(host.find("ap_enable_btn").isSelected());
    }

    @Test
    public void accessoryIsRenamed() throws Exception {
        seedAccessory("ModifyName");
        host.signIn("u@mail.com", "Pass1234");
        host.settle(1500);
        String old = "Door sensor";
        // Renames twice; each round starts from the name the previous round set, so the second
        // round has to find the accessory under its new name.
        for (String name : new String[] {"Back door", "Side gate"}) {
            host.clickNear(old);
            host.settle(1500);
            host.clickNear(old);
            host.settle(1000);
            host.click("device_name_item");
            host.settle(1000);
            host.type("name_input_et", name);
            host.titleRight("title");
            host.settle(1000);
            // The rename has to reach the accessory object held by the cloud, not only the screen.
            assertEquals(name, gateway.ap("AP1").name);
            assertTrue(host.texts().contains(name));
            // back on the home, the accessory shows its new name without a refresh
            host.back();
            host.back();
            host.settle(500);
            assertTrue(host.texts().toString(), host.texts().contains(name));
            assertFalse(host.texts().toString(), host.texts().contains(old));
            old = name;
        }
    }

    @Test
    public void accessoryLinkageSirenSwitch() throws Exception {
        seedAccessory("LinkageSiren");
        // A siren accessory AP2 is added for the door sensor's linkage switch.
        host.addAp(gateway, "AP2", "Siren", "AlarmBell");
        openAccessory();
        host.clickNear("Linkage scout siren");
        host.settle(1000);
        host.tapSwitch(host.find("linkage_scout_siren"));
        // The linkage switch is stored under the "GW0001|AP1|linkageSiren" scope.
        assertEquals("on", host.stored("apEnable", "GW0001|AP1|linkageSiren", "enable"));
    }

    @Test
    public void linkedCameraIsAddedUpToTheLimit() throws Exception {
        seedAccessory("");
        host.cloud.seedDevice("u@mail.com", "SN0002", "Yard", 1);
        // Three cameras are already linked (GW0001 channels 0 and 1, and SN0002 channel 0), so
        // adding "Cam" makes four.
        host.cloud.put("linkages", "GW0001|AP1", "{\"items\":[{\"linkDeviceId\":\"GW0001\",\"linkChannelId\":\"0\",\"hasPreset\":0},"
                + "{\"linkDeviceId\":\"GW0001\",\"linkChannelId\":\"1\",\"hasPreset\":0},{\"linkDeviceId\":\"SN0002\",\"linkChannelId\":\"0\",\"hasPreset\":0}]}");
        openAccessory();
        host.clickNear("Link camera");
        host.settle(1000);
        host.titleRight("title");
        host.clickNear("Cam");
        host.settle(500);
        host.clickNear("Confirm");
        host.settle(1500);
        assertEquals("Ap linkage success", String.valueOf(host.toast()));
        assertTrue(host.texts().contains("Cam"));
        assertTrue(String.valueOf(host.cloud.state().kvGet("linkages", "GW0001|AP1")).contains("\"linkDeviceId\":\"SN0001\""));
        // a fifth camera is refused
        ((android.view.ViewGroup) host.find("title")).getChildAt(1).performClick();
        host.settle(500);
        assertEquals("Ap linkage max limit", String.valueOf(host.toast()));
        // After the refusal, the app stays on the linkage list.
        assertEquals("LinkageListActivity", host.top().getClass().getSimpleName());
    }

    /** Seeds a camera of these abilities and signs in to its settings. */
    private void openCamera(String abilities) throws Exception {
        // Starts the cloud with the shared account, seeds camera SN0001 "Cam" with the given
        // comma-separated abilities, then signs in and opens its settings.
        host.startCloudWith("u@mail.com", "Pass1234");
        host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1).props.put("ability", abilities);
        openSettings("Cam");
    }

    @Test
    public void cloudStorageStatusAndItsPage() throws Exception {
        openCamera("CloudStorage");
        // With no "cloudStorage" entry, the settings show storage as not open.
        assertTrue(host.texts().toString(), host.texts().contains("Device settings cloud not open"));
        host.back();
        // The entry is put after leaving the page; reopening the camera makes the settings show it
        // as in use.
        host.cloud.put("cloudStorage", "SN0001|0", "{\"storageStrategyStatus\":\"using\",\"recordSwitchStatus\":\"on\","
                + "\"storageStrategyExpireTime\":\"20991231T000000Z\"}");
        host.clickItem("Cam");
        host.settle(1500);
        assertTrue(host.texts().toString(), host.texts().contains("Cloud storage using"));
        host.clickNear("Device setting cloud storage");
        host.settle(500);
        assertEquals("MyCloudWebViewActivity", host.top().getClass().getSimpleName());
        // The storage page receives the camera's serial as the "DEVICE_SNCODE" extra.
        assertEquals("SN0001", host.top().getIntent().getStringExtra("DEVICE_SNCODE"));
    }

    @Test
    public void searchLightModeIsChosen() throws Exception {
        openCamera("SearchLight");
        host.clickNear("Search light setting");
        host.settle(1000);
        // without the device's modes the row offers a retry
        assertTrue(host.texts().toString(), host.texts().contains("Load failed"));
        // Two modes are offered: index "0" is "manual" (the current one) and index "1" is "dusk to
        // dawn".
        host.cloud.put("searchLightMode", "SN0001", "{\"index\":\"0\",\"values\":[{\"index\":\"0\",\"mode\":\"manual\"},"
                + "{\"index\":\"1\",\"mode\":\"dusk to dawn\"}]}");
        host.click("light_mode_setting_ll");
        host.settle(1000);
        assertTrue(host.texts().toString(), host.texts().contains("Manual"));
        // a second tap within 0.8 s counts as a double tap
        Thread.sleep(800);
        host.click("light_mode_setting_ll");
        ((com.mm.android.mobilecommon.widget.WheelPicker) host.find("wheel_vertical_view")).setCurrentPosition(1, false);
        Thread.sleep(800);
        host.click("confirm_btn");
        host.settle(1000);
        assertEquals("1", host.stored("searchLightMode", "SN0001", "index"));
        assertTrue(host.texts().toString(), host.texts().contains("Dusk to dawn"));
    }

    @Test
    public void lightsSoundAndFlipOfMoreSettings() throws Exception {
        // The current flip direction is "normal", so tapping the flip row below switches it to
        // "reverse".
        host.cloud.put("videoDirection", "SN0001|0", "{\"direction\":\"normal\"}");
        openCamera("InfraredLight,BreathingLight,PlaySound,FrameReverse");
        host.clickNear("More setting");
        host.settle(1500);
        assertTrue(host.texts().contains("Disabled"));
        host.clickNear("Device infrared light");
        ((com.mm.android.mobilecommon.widget.WheelPicker) host.find("wheel_vertical_view")).setCurrentPosition(0, false);
        host.click("confirm_btn");
        host.settle(1000);
        assertEquals("Save success", String.valueOf(host.toast()));
        // The expected text is matched exactly as the app shows it.
        assertTrue(host.texts().contains("Device infrared light ture"));
        // the save's loading cover is gone once the device answers
        assertFalse(org.robolectric.Shadows.shadowOf((android.app.Application) host.app()).getLatestPopupWindow().isShowing());
        host.tapRowSwitch("Device light");
        host.tapRowSwitch("Play sound");
        host.tapRowSwitch("Surface flip");
        // Each tapped row switch stores "on" under its own "SN0001||<ability>" key, where the
        // channel part is empty.
        assertEquals("on", host.stored("ability", "SN0001||infraredLight", "enable"));
        assertEquals("on", host.stored("ability", "SN0001||breathingLight", "enable"));
        assertEquals("on", host.stored("ability", "SN0001||playSound", "enable"));
        assertEquals("reverse", host.stored("videoDirection", "SN0001|0", "direction"));
    }
}
