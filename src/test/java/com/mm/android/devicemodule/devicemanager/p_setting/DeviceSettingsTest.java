/*
 * Drives the device settings pages end to end under Robolectric against the host's fake cloud.
 * Each test seeds an account, devices and cloud key-value entries, signs in through AppHost, and
 * taps through the screens by visible text or view id. It then checks both what the screen shows
 * and what the cloud state recorded. Setup is split into seed, which creates the camera held in
 * cam, and openList, which signs in and navigates, so a test can change cam's properties between
 * the two. The tap and save helpers settle after each action so queued requests finish before the
 * next assertion.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.view.View;
import java.util.List;
import android.view.ViewGroup;

import com.mm.android.devicemodule.devicemanager.p_cloudupgrade.CloudUpgradeActivity;
import com.mm.android.devicemodule.devicemanager.p_devicelist.DeviceListActivity;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.widget.WheelPicker;
import com.mm.android.smartlife.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cloudserver.CloudState;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Device settings from "Me" > my devices: hub, info, network, time, upgrade, reboot and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DeviceSettingsTest {
    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own host and
     * fake cloud.
     */
    private final AppHost host = new AppHost();
    /**
     * The camera seeded by seed. Tests read its name, password, ownerId and props to see what the
     * app wrote to the cloud. They also write its props to change what later pages load.
     */
    private CloudState.Device cam;

    @After
    public void tearDown() {
        // requests still running end in this test, not in the next one's fresh process
        host.settle(300);
        host.stop();
    }

    /** Seeds the user with a camera of these abilities; signs in and opens "Me" > my devices. */
    private void signInToList(String abilities) throws Exception {
        // seed must run first so the camera exists in the cloud when openList signs in and looks
        // for it by name.
        seed(abilities);
        openList();
    }

    private void seed(String abilities) throws Exception {
        // Every helper and test signs in with this one account and password.
        host.startCloudWith("u@mail.com", "Pass1234");
        // SN0001 is the key the tests later use for cloud entries such as wifi|SN0001. The last
        // argument is the channel count: hubs seeded with 2 show channels named Hub-1 and Hub-2
        // and a count of 2.
        cam = host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1);
        // A comma-separated ability list, as in RDV2,SCCode,Electric. Each test passes the
        // abilities whose setting rows it needs.
        cam.props.put("ability", abilities);
        // The current firmware version, which the upgrade page shows next to the offered 2.0.
        cam.props.put("version", "1.0");
    }

    private void openList() {
        // Signs in with the seeded credentials and opens the list that shows Cam. Tests click the
        // row themselves, so they can change cam first.
        host.openMyDevices("u@mail.com", "Pass1234", "Cam");
    }

    /** Taps the title bar's right button (save). */
    private void save() {
        // The save button is found through the title view. The 500 ms settle lets the save request
        // reach the cloud before the test reads cloud state.
        host.titleRight("title");
        host.settle(500);
    }

    private void tap(String text, long ms) {
        // Finds the target by its visible text. ms is how long to let the resulting page or
        // request finish: 1000 to 1500 ms where a new page loads from the cloud.
        host.clickNear(text);
        host.settle(ms);
    }

    @Test
    public void hubOfDeviceChannelAndAccessory() throws Exception {
        // Cam is seeded inline, so cam stays unset in this test. The hub is an NVR with two
        // channels and the Electric ability.
        host.startCloudWith("u@mail.com", "Pass1234");
        host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1).props.put("ability", "Reboot");
        CloudState.Device hub = host.cloud.seedDevice("u@mail.com", "NVR01", "Hub", 2);
        hub.props.put("catalog", "NVR");
        hub.props.put("ability", "Electric");
        // Battery levels for the hub's serial: alkaline 70 and lithium 60. The battery detail page
        // must show both as percentages.
        host.cloud.put("electric", "NVR01", "{\"alkElec\":\"70\",\"litElec\":\"60\"}");
        // Registers accessory AP1 under the hub. Later the test opens it and checks its ap_id
        // extra.
        host.addAp(hub, "AP1", "Door sensor", "DoorContact");
        // openMyDevice ends on Cam's settings page, whose rows the next assertion checks.
        host.openMyDevice("u@mail.com", "Pass1234", "Cam");
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Program version", "More setting", "Delete device")));
        tap("Device share", 1000);
        assertTrue(host.top() instanceof com.mm.android.mobilecommon.webview.CommonWebViewActivity);
        assertEquals("SN0001", host.top().getIntent().getStringExtra("device_id"));
        // The first back leaves the web page and the second leaves Cam's settings, returning to
        // the list where the hub row is.
        host.back();
        host.back();
        host.settle(500);
        // the hub's channels unfold under it; a channel opens its own settings
        host.tapIn("Hub", "img_sub");
        host.settle(500);
        // A channel row is named host name, dash, channel number, so Hub-2 is the hub's second
        // channel.
        host.clickItem("Hub-2");
        host.settle(1500);
        assertTrue(host.texts().contains("Device option channel detail"));
        assertTrue(host.texts().contains("Hub-2"));
        // the channel's battery row opens the battery detail page
        tap("Electric", 1500);
        // On failure, the assertion message lists the whole screen text.
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("70%", "60%")));
        host.back();
        // accessories are opened from the device home
        host.back();
        host.back();
        host.settle(500);
        tap("Door sensor", 1500);
        // The accessory's page receives AP1 as its ap_id extra.
        assertEquals("AP1", host.top().getIntent().getStringExtra("ap_id"));
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("Door sensor", "Delete device")));
    }

    @Test
    public void hubDetailPageTalksAndDevicesCanBeSorted() throws Exception {
        // The test signs in directly and stays on the home, where the hub row's next arrow opens
        // its detail page.
        seed("Reboot");
        CloudState.Device hub = host.cloud.seedDevice("u@mail.com", "NVR01", "Hub", 2);
        hub.props.put("catalog", "NVR");
        hub.props.put("ability", "AudioTalk");
        // Granted beforehand, so the talk button proceeds without a permission request.
        host.grant(android.Manifest.permission.RECORD_AUDIO);
        host.signIn("u@mail.com", "Pass1234");
        host.settle(1500);
        host.tapIn("Hub", "img_next");
        assertTrue(host.top() instanceof com.mm.android.devicemodule.devicemainpage.p_detail.DeviceDetailActivity);
        // The count of 2 matches the channel count the hub was seeded with.
        assertTrue(host.texts().contains("Device mid page channels count: 2"));
        host.click("talk_btn");
        host.settle(1500);
        // String.valueOf turns a missing toast into the text "null", so the comparison fails
        // instead of throwing.
        assertEquals("Device mid open talk success", String.valueOf(host.toast()));
        host.back();
        host.settle(500);
        tap("Device sort", 1000);
        assertTrue(host.top() instanceof com.mm.android.devicemodule.devicemainpage.p_dragsort.DeviceSortActivity);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Cam", "Hub")));
        // Cam is dragged by its handle below the hub and the order saved; the home list follows it
        android.widget.ListView list = (android.widget.ListView) host.find("device_list");
        // The list's window position, used to turn the handle's window coordinates into list-local
        // ones for dispatchTouchEvent.
        int[] at = new int[2];
        list.getLocationInWindow(at);
        int[] handle = new int[2];
        // Child 0 is Cam's row, the first row before sorting. The drag_img id is resolved by name
        // at run time.
        View camHandle = list.getChildAt(0).findViewById(host.app().getResources().getIdentifier("drag_img", "id", host.app().getPackageName()));
        camHandle.getLocationInWindow(handle);
        // x is the handle's centre in list coordinates: handle left, minus list left, plus half
        // the handle width. Down and up share this x, so the drag is purely vertical.
        int x = handle[0] - at[0] + camHandle.getWidth() / 2;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, handle[1] - at[1] + camHandle.getHeight() / 2, 0));
        View hubRow = list.getChildAt(1);
        // getTop is already relative to the list, so up lands at the middle of row 1, the hub's
        // row, and Cam takes the hub's place.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, hubRow.getTop() + hubRow.getHeight() / 2, 0));
        host.settle(200);
        ((ViewGroup) host.find("common_title")).getChildAt(1).performClick();
        host.settle(1000);
        List<String> home = host.texts();
        // indexOf returns -1 when a name is absent, so Hub must be present and come before Cam in
        // the home's text order.
        assertTrue(home.toString(), home.indexOf("Hub") >= 0 && home.indexOf("Hub") < home.indexOf("Cam"));
    }

    @Test
    public void carrierSettingsAndContactPhonesOfACellularHub() throws Exception {
        seed("Reboot");
        CloudState.Device hub = host.cloud.seedDevice("u@mail.com", "NVR01", "Hub", 2);
        // SIMCA is the hub's only ability; its Carrier row is tapped from the hub's page.
        hub.props.put("ability", "SIMCA");
        // The carrier settings the cloud returns for NVR01. The APN "internet" is the field the
        // test edits.
        host.cloud.put("simInfo", "NVR01", "{\"apn\":\"internet\",\"authMode\":\"PAP\",\"userName\":\"sim\",\"userPW\":\"pw\",\"number\":\"*99#\"}");
        // A single contact phone, which the page shows as Contact1 with its number.
        host.cloud.put("simContact", "NVR01", "{\"details\":[{\"phone\":\"123456\"}]}");
        host.openMyDevice("u@mail.com", "Pass1234", "Hub");
        tap("Carrier", 1000);
        host.click("carrier_settings");
        host.settle(1000);
        assertTrue(host.texts().contains("internet"));
        // editOf touches the field before setText, as a user's tap would, so the page sees a user
        // edit.
        editOf("internet").setText("web");
        save();
        // Cloud entries are keyed name|serial in kv. The message repeats the stored JSON on
        // failure.
        assertTrue(String.valueOf(host.cloud.state().kv.get("simInfo|NVR01")), String.valueOf(host.cloud.state().kv.get("simInfo|NVR01")).contains("\"apn\":\"web\""));
        host.back();
        host.click("contact_phones");
        host.settle(1000);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Contact1", "123456")));
        editOf("123456").setText("654321");
        // leaving with an unsaved number asks first; the user stays and saves
        host.back();
        // Cancel is the choice that stays, so the page and the edited 654321 remain in place for
        // save.
        tap("Cancel", 300);
        save();
        assertTrue(String.valueOf(host.cloud.state().kv.get("simContact|NVR01")).contains("654321"));
        // Checked after the stored value; save has already settled, so the toast is the one from
        // saving.
        assertEquals("Save success", String.valueOf(host.toast()));
    }

    /** The input showing text, touched as a user does before typing. */
    private android.widget.EditText editOf(String text) {
        android.widget.EditText edit = null;
        // Walks every view under the top activity's decor view. The edit == null test keeps the
        // first match in traversal order when several inputs show the same text.
        for (View v : AppHost.descendants(host.top().getWindow().getDecorView())) {
            // contentEquals compares the text itself, since getText returns an Editable, not a
            // String.
            if (edit == null && v instanceof android.widget.EditText && text.contentEquals(((android.widget.EditText) v).getText())) {
                edit = (android.widget.EditText) v;
            }
        }
        // The text must be shown in some input, or edit is still null here. The touch at (1, 1) is
        // in the field's own coordinates, just inside its top-left corner.
        edit.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        return edit;
    }

    @Test
    public void deleteDeviceUnbindsItAndRemovingASharedOneDropsTheShare() throws Exception {
        seed("Reboot");
        // A second account that owns SN0002. Its password is stored in the same encodePassword
        // form as the user's.
        host.cloud.seedAccount("o@mail.com", DeviceAddressUtils.encodePassword("Pass1234"));
        host.cloud.seedDevice("o@mail.com", "SN0002", "Friend cam", 1);
        // Takes the cloud state's lock while adding the share, since the host's other threads read
        // the same state.
        synchronized (host.cloud.state()) {
            // Shares SN0002 with the user, so it shows in their list as Friend cam.
            host.cloud.state().addShare("SN0002", null, "u@mail.com", host.cloud.state().findAccount("u@mail.com"), "");
        }
        host.openMyDevice("u@mail.com", "Pass1234", "Cam");
        // The delete button opens a confirmation whose "Delete device" choice is tapped next.
        host.click("device_setting_delete_btn");
        tap("Delete device", 1500);
        // Unbinding shows in the cloud record as ownerId reset to 0.
        assertEquals(0, cam.ownerId);
        assertTrue(host.top() instanceof DeviceListActivity);
        assertFalse(host.texts().contains("Cam"));

        host.clickItem("Friend cam");
        host.settle(1500);
        host.click("device_setting_delete_btn");
        // For a shared device the same button offers "Remove device", which drops the share
        // instead of unbinding the owner's camera.
        tap("Remove device", 1500);
        assertTrue(host.cloud.state().shares.isEmpty());
        assertFalse(host.texts().contains("Friend cam"));
    }

    @Test
    public void infoPageRenamesChecksOldPasswordAndShowsLabel() throws Exception {
        seed("RDV2,SCCode,Electric");
        // Both levels are stored under the camera's serial.
        host.cloud.put("electric", "SN0001", "{\"type\":\"battery\",\"alkElec\":\"70\",\"litElec\":\"60\"}");
        openList();
        // The security code and device password are set after sign-in but before the page opens.
        // Both are AES-encrypted with the serial as key, the form the test later expects the app
        // to write.
        cam.props.put("scCode", SecureStringUtils.encryptAes("ab12cd34", "SN0001"));
        cam.password = SecureStringUtils.encryptAes("Admin123", "SN0001");
        host.clickItem("Cam");
        host.settle(1500);
        // battery status row: the lower of the two batteries
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Electric", "60%")));
        // Tapping the name row at the top opens the info page with its name, password and label
        // items.
        tap("Cam", 1500);
        host.click("device_name_item");
        host.settle(1000);
        host.type("name_input_et", "Porch");
        save();
        // The rename reaches the cloud's device record.
        assertEquals("Porch", cam.name);
        assertTrue(host.texts().contains("Porch"));

        host.click("device_password_item");
        host.settle(1000);
        // Wrong123 does not match the stored Admin123, so the first save is refused with a toast.
        host.type("modify_password_old_et", "Wrong123");
        host.type("modify_password_new_et", "NewPass99");
        host.type("modify_password_new_again", "NewPass99");
        save();
        assertEquals("Input old device password error", String.valueOf(host.toast()));
        // Only the old-password field is retyped; the two new fields still hold NewPass99.
        host.type("modify_password_old_et", "Admin123");
        save();
        // The stored password is compared in its encrypted form.
        assertEquals(SecureStringUtils.encryptAes("NewPass99", "SN0001"), cam.password);

        host.click("device_label_item");
        host.settle(1500);
        // The label page shows the decrypted security code next to the serial.
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("ab12cd34", "SN0001")));
    }

    /** A camera and a recorder's channel renamed from the home keep the new name on the pages gone back to. */
    @Test
    public void renamedDeviceAndChannelShowTheNewNameAfterBack() throws Exception {
        host.startCloudWith("u@mail.com", "Pass1234");
        host.cloud.seedDevice("u@mail.com", "CAM7", "Garage", 1);
        host.cloud.seedDevice("u@mail.com", "NVR1", "Barn", 2).props.put("catalog", "NVR");
        host.signIn("u@mail.com", "Pass1234");
        host.settle(2000);
        // Each row holds the name shown on the home, the id of the name item on the settings page
        // (device or channel), and the new name. Barn-1 is the NVR's first channel.
        String[][] renames = {{"Garage", "device_name_item", "Workshop"}, {"Barn-1", "channel_name_item", "Loft"}};
        for (String[] rename : renames) {
            // The more_options icon on a home row opens a menu whose channel detail entry leads to
            // the settings page.
            host.tapIn(rename[0], "more_options_img");
            tap("Device option channel detail", 1500);
            // Tapping the current name opens the info page that holds the name item.
            tap(rename[0], 1500);
            host.click(rename[1]);
            host.settle(1000);
            host.type("name_input_et", rename[2]);
            save();
            // This back leaves the info page. The back after the check returns to the home for the
            // next rename.
            host.back();
            host.settle(1000);
            // the settings page's name row
            assertTrue(host.texts().toString(), host.texts().contains(rename[2]));
            host.back();
            host.settle(1500);
        }
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("Workshop", "Loft")));
        // The list under Me shows the new camera name as well.
        host.click("me_my_devices");
        host.settle(1500);
        assertTrue(host.texts().contains("Workshop"));
    }

    @Test
    public void firmwareUpgradeStartsOnTheDevice() throws Exception {
        signInToList("Reboot");
        // The cloud offers version 2.0 with a package on the local fake server.
        host.cloud.put("upgradeInfo", "SN0001", "{\"version\":\"2.0\",\"description\":\"Fixes\",\"packageUrl\":\"http://127.0.0.1:18080/files/fw\"}");
        host.clickItem("Cam");
        host.settle(1500);
        tap("Program version", 1500);
        assertTrue(host.top() instanceof CloudUpgradeActivity);
        // The current 1.0 from seed, the offered 2.0 and its description.
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("1.0", "2.0", "Fixes")));
        host.click("upgrade_btn");
        host.settle(500);
        // Confirms the dialog, which starts the upgrade on the device.
        tap("Start upgrade", 1500);
        // An upgrade|SN0001 entry records the start in the cloud.
        assertNotNull(host.cloud.state().kv.get("upgrade|SN0001"));
        // the download's percent follows the device's progress since the start
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(text -> text.matches("Downloading\\d+%")));
    }

    @Test
    public void wifiOfTheDeviceChanges() throws Exception {
        signInToList("WLAN");
        // One network with signal level 4, with Wi-Fi enabled.
        host.cloud.put("wifiInfos", "SN0001", "{\"enable\":\"true\",\"infos\":[{\"SSID\":\"HomeNet\",\"BSSID\":\"aa:bb\",\"intensity\":4,\"auth\":\"WPA2\"}]}");
        host.clickItem("Cam");
        host.settle(1500);
        tap("Network config", 1500);
        // Choosing HomeNet opens its password input.
        host.clickItem("HomeNet");
        host.settle(1000);
        host.type("device_wifi_password", "secret99");
        host.click("device_wifi_password_done_btn");
        host.settle(1500);
        // The cloud holds the SSID the device was told to join.
        assertTrue(String.valueOf(host.cloud.state().kv.get("wifi|SN0001")).contains("\"SSID\":\"HomeNet\""));
        host.back();
        host.settle(500);
        // After going back, the page shows HomeNet as the network in use.
        assertTrue(host.texts().contains("HomeNet"));
    }

    @Test
    public void timeFormatAndTimeZoneAreSaved() throws Exception {
        seed("TimeFormat");
        host.openMyDevice("u@mail.com", "Pass1234", "Cam");
        tap("More setting", 1000);
        tap("Time format", 1500);
        // Tapping the current format, yyyy-MM-dd, opens a wheel picker.
        tap("yyyy-MM-dd", 1000);
        ((WheelPicker) host.find("wheel_vertical_view")).setCurrentPosition(1, false);
        host.click("confirm_btn");
        host.settle(1500);
        // Stored as exactly this one-key JSON under timeFormat|SN0001.
        assertEquals("{\"format\":\"MM-dd-yyyy\"}", String.valueOf(host.cloud.state().kv.get("timeFormat|SN0001")));
        assertTrue(host.texts().contains("MM-dd-yyyy"));
        host.back();
        host.settle(500);

        tap("Device settings time zone setting", 1500);
        host.click("time_zone_item");
        host.settle(1000);
        // The zone is picked from the list by its full label.
        host.clickItem("(GMT-10:00)Adak");
        host.settle(1000);
        // Turning on summer time fills in a period: 03-01 00:00:00 is stored as its start, and
        // 11-01 shows later as its end.
        tap("Summer time", 500);
        save();
        assertTrue(String.valueOf(host.cloud.state().kv.get("timeZone|SN0001")).contains("\"beginSunTime\":\"03-01 00:00:00\""));
        // Reopening the page reads back the zone and the period, shown without seconds.
        tap("Device settings time zone setting", 1500);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("(GMT-10:00)Adak", "03-01 00:00", "11-01 00:00")));
    }

    @Test
    public void rebootAsksFirstThenOpensDeviceAdd() throws Exception {
        seed("Reboot");
        host.openMyDevice("u@mail.com", "Pass1234", "Cam");
        tap("More setting", 1000);
        tap("Device reboot", 500);
        // Taps the dialog's confirm text. After the reboot request the app opens the device add
        // flow.
        tap("Device reboot dialog ctip", 1500);
        assertTrue(host.top() instanceof com.mm.android.deviceaddmodule.DeviceAddActivity);
    }

    @Test
    public void infoPageSwitchesTheDeviceLogAndPutsTheCoverBackOnAutoSnapshots() throws Exception {
        seed("RDV2");
        // Channel 0's cover starts as custom, so the info page offers switching back to auto
        // snapshots.
        cam.channel("0").props.put("picType", "custom");
        host.openMyDevice("u@mail.com", "Pass1234", "Cam");
        tap("Cam", 1500);
        // the switch at the end of the "Device log" row
        View logSwitch = ((ViewGroup) ((ViewGroup) host.find("device_log")).getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, logSwitch.getVisibility());
        logSwitch.performClick();
        host.settle(1500);
        // kvGet returns the stored JSON object; "on" shows the switch reached the cloud.
        assertEquals("on", host.cloud.state().kvGet("remoteDebug", "SN0001").get("log").getAsString());
        host.click("device_cover_item");
        host.settle(500);
        tap("Device setting auto capture", 1500);
        assertEquals("auto", cam.channel("0").props.get("picType"));
        // After switching to auto, the choice no longer shows on the page.
        assertFalse(host.texts().contains("Device setting auto capture"));
    }

    @Test
    public void fiveTitleTapsOfAnOfflineDeviceShowItsRawInfo() throws Exception {
        seed("Reboot");
        cam.status = "offline";
        host.openMyDevice("u@mail.com", "Pass1234", "Cam");
        tap("Cam", 1500);
        // No settle between taps, so all five fall close together. Four taps must not open the
        // page yet.
        for (int i = 0; i < 4; i++) {
            host.clickNear("Setting");
        }
        assertFalse(host.top() instanceof DeviceInfoDetailActivity);
        host.clickNear("Setting");
        host.settle(500);
        assertTrue(host.top() instanceof DeviceInfoDetailActivity);
        assertTrue(host.texts().toString(), host.texts().toString().contains("deviceId = SN0001"));
    }

    @Test
    public void voiceInteractionIsSwitchedOnAndItsPlaceChosen() throws Exception {
        seed("SpeechInteraction");
        // Place data for the picker: one province, one city and two districts, Binjiang then Xihu.
        host.cloud.put("addressData", "all", "{\"Province\":[{\"Name\":\"Zhejiang\",\"City\":[{\"Name\":\"Hangzhou\",\"District\":[\"Binjiang\",\"Xihu\"]}]}]}");
        host.openMyDevice("u@mail.com", "Pass1234", "Cam");
        // Before the switch, the device page shows the feature as "Not open".
        assertTrue(host.texts().contains("Not open"));
        tap("Voice interaction", 1500);
        host.tapSwitch(host.find("speech_interaction"));
        // Reads the enable value of the cloud's speech entry for SN0001.
        assertEquals("1", host.stored("speech", "SN0001", "enable"));
        host.click("weather_setting");
        host.settle(1500);
        // the first tap fetches the places, the next one offers them (taps past the page's rapid-tap guard)
        Thread.sleep(900);
        host.click("cam_local_search");
        // Waits up to 50 × 100 ms for the provider's address data to fill before the second tap.
        for (int t = 0; t < 50 && com.mm.android.router.ProviderLocator.getDHDeviceCustomProvider().getAddressData().isEmpty(); t++) {
            host.settle(100);
        }
        Thread.sleep(900);
        host.click("cam_local_search");
        host.settle(1500);
        // The picker is a popup window, reached through Robolectric's shadow of the application.
        View picker = org.robolectric.Shadows.shadowOf((android.app.Application) host.app()).getLatestPopupWindow().getContentView();
        ((WheelPicker) picker.findViewById(R.id.district_wheel)).setCurrentPosition(1, false);
        Thread.sleep(900);
        picker.findViewById(R.id.confirm).performClick();
        host.settle(500);
        View place = host.find("cam_local_search");
        Thread.sleep(900);
        ((ViewGroup) ((View) place.getParent()).findViewById(R.id.title)).getChildAt(1).performClick();
        host.settle(1500);
        assertEquals("Save success", String.valueOf(host.toast()));
        assertEquals("Xihu", host.stored("location", "SN0001", "district"));
        // Province, city and district are joined with spaces.
        assertTrue(host.texts().contains("Zhejiang Hangzhou Xihu"));
    }
}
