/*
 * Robolectric tests that walk the add-device wizard through AppHost, from the first scan or typed
 * serial to the bound and named device. Each test first seeds the cloud state (accounts, devices,
 * their props, stored configs). Where the LAN side matters, it also registers a SimulatedDevice
 * under the serial. It then signs in, opens the wizard and drives it by taps and typing.
 * Assertions read the fragment shown in R.id.content and the cloud objects the test kept.
 * Simulated devices are added and removed by serial through static calls, so tearDown removes
 * every serial a test registers.
 */
package com.mm.android.deviceaddmodule;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.SimulatedDevice;
import com.google.gson.Gson;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a device from the home "+": identify it, log in to it, bind it to the account on the
 * cloud stand-in and set it up; an accessory paired to a gateway, a hub paired from its recorder.
 * The LAN side is the SDK stand-in's simulated device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DeviceAddTest {
    /**
     * The same pair seeds the account in setUp and is typed at each sign-in, so changing one alone
     * breaks every test.
     */
    private static final String USER = "u@mail.com";
    private static final String PASSWORD = "Pass1234";

    /**
     * JUnit makes a new instance per test method, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Country and nickname are set on the account object startCloudWith returns, before any
        // test signs in.
        CloudState.Account account = host.startCloudWith(USER, PASSWORD);
        account.country = "FR";
        account.nickname = "Tom";
        // Permissions are granted up front, so the wizard's pages never wait on a permission
        // prompt.
        host.grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // The host is stopped before the simulated devices are dropped.
        host.stop();
        // This list covers the serials given to SimulatedDevice.add or host.lanDevice below;
        // SN1003 and SN1006 never get a simulated device, so they are absent.
        SimulatedDevice.remove("SN1001");
        SimulatedDevice.remove("SN1004");
        SimulatedDevice.remove("SN1007");
        SimulatedDevice.remove("SN1005");
        SimulatedDevice.remove("SN1008");
        SimulatedDevice.remove("SN1009");
    }

    @Test
    public void anAccessoryIsPairedToAGatewayAndNamed() throws Exception {
        // The gateway belongs to USER and gets one entry, so it is what the gateway list offers.
        CloudState.Device gateway = host.cloud.seedDevice(USER, "GW0001", "Hall gateway", 1);
        gateway.props.put("catalog", "ARC");
        // An owner of "-" leaves the accessory known to the cloud but unbound, as the camera
        // helper does for cameras.
        host.cloud.seedDevice("-", "AP0001", "Sensor", 0).props.put("catalog", "AP");
        host.signIn(USER, PASSWORD);
        host.openAddWizard();
        // A scanned code is serial and model joined by a colon; an accessory serial sends the
        // wizard to the gateway choice, not to a device login.
        host.scanCode("AP0001:ARD1231");
        assertEquals("GatewayListFragment", host.fragmentIn(R.id.content));
        host.clickItem("Hall gateway");
        host.clickShown("tv_next");
        assertEquals("ApBatteryFragment", host.fragmentIn(R.id.content));
        host.clickShown("tv_next");
        assertEquals("AccessoryPairFragment", host.fragmentIn(R.id.content));
        host.clickShown("tv_next");
        // Polls for up to 50 rounds of 200 ms, so pairing may take at most 10 s of settled time
        // before the assert below fails.
        for (int i = 0; i < 50 && !"BindSuccessFragment".equals(host.fragmentIn(R.id.content)); i++) {
            host.settle(200); // the pairing's result comes from the cloud
        }
        assertEquals("BindSuccessFragment", host.fragmentIn(R.id.content));
        // The accessory is looked up under the gateway's own entry, which shows that pairing
        // attached it there and not as a top-level device.
        CloudState.Ap ap = host.cloud.state().devices.get("GW0001").ap("AP0001");
        assertEquals("online", ap.props.get("apStatus"));
        host.type("ap_name_input", "Back door");
        host.clickShown("tv_next");
        // The settle lets the rename request reach the cloud before ap.name is read.
        host.settle(1000);
        assertEquals("Back door", ap.name);
    }

    @Test
    public void aHubIsPairedFromItsRecorder() throws Exception {
        // The recorder starts with 3 channels; the later check for "4" relies on this count.
        CloudState.Device recorder = host.cloud.seedDevice(USER, "NVR0001", "Recorder", 3);
        recorder.props.put("catalog", "NVR");
        host.signIn(USER, PASSWORD);
        host.settle(1000);
        // The hub flow's search service has to be bindable under Robolectric before the wizard
        // starts.
        host.bindable(SeachDeviceService.class);
        // the recorder's detail page opens the wizard this way for an empty channel
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity")
                .withBoolean("hub_pair_param", true).withString("device_param", "Recorder-3")
                .withString("hub_type_param", "NVR0001").navigation();
        // The route is launched directly with the extras a recorder's page would pass, so the
        // wizard skips its scan page.
        host.await(DeviceAddActivity.class, 2000);
        host.settle(1000);
        assertEquals("HubDeviceFragment", host.fragmentIn(R.id.content));
        // Waits up to 30 rounds of 100 ms until "next" is shown, since tapping a hidden button
        // would not advance.
        for (int i = 0; i < 30 && !host.find("tv_next").isShown(); i++) {
            host.settle(100); // the hub's details come from the cloud first
        }
        host.clickShown("tv_next");
        assertEquals("HubPairFragment", host.fragmentIn(R.id.content));
        host.clickShown("tv_next");
        assertEquals("HubResultFragment", host.fragmentIn(R.id.content));
        // the camera has paired with the recorder, which reports its new channel to the cloud
        CloudState.Channel paired = new CloudState.Channel();
        paired.channelId = "3";
        paired.name = "Porch cam";
        recorder.channels.add(paired);
        host.clickShown("tv_next");
        host.settle(1500);
        assertEquals("MainActivity", host.top().getClass().getSimpleName());
        // the home loads the list again: the recorder's card counts 4 channels
        assertTrue(host.texts().toString(), host.texts().contains("4"));
    }

    /** A camera the cloud knows and no account has bound yet. */
    private CloudState.Device camera(String sn, String status) {
        // Owner "-" means no account owns the device; tests compare ownerId with USER's id after
        // binding.
        CloudState.Device device = host.cloud.seedDevice("-", sn, "Cam", 1);
        // These props are what the cloud reports for the serial when the wizard looks it up.
        device.props.put("accessType", "PaaS");
        device.props.put("deviceModel", "IPC-C22");
        device.props.put("deviceModelName", "IPC-C22");
        // The status decides the path taken: "online" leads to login and binding, "offline" to the
        // Wi-Fi setup pages.
        device.status = status;
        return device;
    }

    /** Signs in, and taps "+" on the device home: the add wizard opens on its scan page. */
    private void openWizard() {
        host.signIn(USER, PASSWORD);
        // Needs the cloud started in setUp; signIn must come before the add button is reachable.
        host.openAddWizard();
    }

    @Test
    public void qrCodeAddsBindsAndNamesTheDevice() throws Exception {
        CloudState.Device cloudDevice = camera("SN1001", "online");
        SimulatedDevice.add("SN1001", "127.0.0.1", 37777, "admin", "Admin123", 1);
        openWizard();
        assertEquals("ScanFragment", host.fragmentIn(R.id.content));
        host.scanCode("SN1001:IPC-C22");
        assertEquals("LoginFragment", host.fragmentIn(R.id.content));
        host.type("et_device_pwd", "Admin123");
        host.click("tv_input_ok");
        // Three seconds covers the LAN login and the bind request before the success page is
        // checked.
        host.settle(3000);
        assertEquals("BindSuccessFragment", host.fragmentIn(R.id.content));
        assertEquals(host.cloud.state().findAccount(USER).userId, cloudDevice.ownerId);
        // With no zone picked, the page shows this default zone.
        assertTrue(host.texts().contains("(GMT+00:00)Abidjan"));
        // an empty name is refused
        host.type("device_name_input", "");
        // Typing "" and tapping next leaves the page in place, and the cloud name stays "Cam",
        // proving nothing was sent.
        host.click("tv_next");
        assertEquals("BindSuccessFragment", host.fragmentIn(R.id.content));
        assertEquals("Cam", cloudDevice.name);
        host.type("device_name_input", "Hall camera");
        host.click("tv_next");
        host.settle(2000);
        assertEquals("Hall camera", cloudDevice.name);
        assertEquals("MainActivity", host.top().getClass().getSimpleName());
        assertTrue(host.texts().contains("Hall camera"));
    }

    @Test
    public void setUpTakesATimeZoneAndOffersFreeCloudStorage() throws Exception {
        CloudState.Device cloudDevice = camera("SN1007", "online");
        // This value reappears as "Add device days remaining: 7" on the free cloud storage page.
        cloudDevice.props.put("recordSaveDays", "7");
        SimulatedDevice.add("SN1007", "127.0.0.1", 37777, "admin", "Admin123", 1);
        openWizard();
        host.scanCode("SN1007:IPC-C22");
        host.type("et_device_pwd", "Admin123");
        host.click("tv_input_ok");
        host.settle(3000);
        host.click("add_device_time_zone");
        android.widget.ListView zones = (android.widget.ListView) host.find("time_zone_list");
        // Clicking list position 3 picks "(GMT-11:00)Samoa"; the same index 3 is what the cloud
        // stores as areaIndex.
        zones.performItemClick(zones.getChildAt(3), 3, zones.getItemIdAtPosition(3));
        host.settle(500);
        assertEquals("BindSuccessFragment", host.fragmentIn(R.id.content));
        assertTrue(host.texts().contains("(GMT-11:00)Samoa"));
        host.type("device_name_input", "Porch");
        host.click("tv_next");
        host.settle(2000);
        assertEquals(3, host.cloud.state().kvGet("timeZone", "SN1007").get("areaIndex").getAsInt());
        assertEquals("FreeCloudStorageFragment", host.fragmentIn(R.id.content));
        assertTrue(host.texts().contains("Add device days remaining: 7"));
        final java.util.List<android.app.Activity> opened = new java.util.ArrayList<>();
        // The listener is registered before the tap, so the web page's activity is recorded when
        // it is created.
        host.app().registerActivityLifecycleCallbacks(new Opened(opened));
        host.clickShown("tv_activated");
        host.settle(1000);
        android.app.Activity cloud = null;
        // The loop keeps the last MyCloudWebViewActivity created; if none opened, cloud stays null
        // and the next line throws.
        for (android.app.Activity activity : opened) {
            if (activity instanceof com.mm.android.easy4ip.me.settings.mycloud.MyCloudWebViewActivity) {
                cloud = activity;
            }
        }
        assertEquals("SN1007", cloud.getIntent().getStringExtra("DEVICE_SNCODE"));
    }

    @Test
    public void serialEntryFindsTheDevice() throws Exception {
        // The serial has 10 characters, over the 8-character minimum that enables "next".
        camera("SN10020001", "online");
        openWizard();
        host.clickShown("next_btn");
        host.settle(500);
        assertEquals("ManualInputFragment", host.fragmentIn(R.id.content));
        // a serial shorter than 8 characters keeps "next" off
        host.type("et_user_input", "SN100");
        assertFalse(host.find("next_btn").isEnabled());
        host.type("et_user_input", "SN10020001");
        host.clickShown("next_btn");
        host.settle(2000);
        assertEquals("LoginFragment", host.fragmentIn(R.id.content));
    }

    @Test
    public void aModelChosenForAnUnknownSerialLeadsToItsSetupPage() throws Exception {
        // The model list for language "en" has two IPC models; each gets its own Wi-Fi mode below,
        // and that mode picks the page after the model choice.
        host.cloud.put("modelImages", "en", "{\"deviceTypeConfigs\":[{\"deviceType\":\"IPC\",\"devices\":[{\"deviceModelName\":\"IPC-C46\"},"
                + "{\"deviceModelName\":\"IPC-F22\"}]}]}");
        host.cloud.put("models", "IPC-C46", "{\"wifiConfigMode\":\"SmartConfig\"}");
        host.cloud.put("models", "IPC-F22", "{\"wifiConfigMode\":\"LAN\"}");
        // The introduction is keyed by model and language, so only IPC-C46 in English shows "Wait
        // for the green light".
        host.cloud.put("introductions", "IPC-C46|en", "{\"images\":[],\"introductions\":[{\"introductionName\":"
                + "\"WifiModeConfigIntroduction\",\"introductionContent\":\"Wait for the green light\"}]}");
        openWizard();
        host.clickShown("next_btn");
        // This serial is never seeded, so the cloud lookup fails and the model list appears.
        host.type("et_user_input", "SN20010001");
        host.clickShown("next_btn");
        host.settle(2000);
        // the cloud doesn't know the serial: the user picks the model
        host.clickNear("IPC-C46");
        assertEquals("PowerPlugFragment", host.fragmentIn(R.id.content));
        host.clickShown("tv_next");
        assertEquals("ConfigIntroFragment", host.fragmentIn(R.id.content));
        assertTrue(host.texts().contains("Wait for the green light"));
        // a wired model goes to the cable page instead
        host.back();
        host.back();
        // Tapping again within the guard's window would be ignored and the next assert would fail.
        Thread.sleep(900); // past the model list's rapid-tap guard
        host.clickNear("IPC-F22");
        host.clickShown("tv_next");
        assertEquals("PlugCableFragment", host.fragmentIn(R.id.content));
    }

    @Test
    public void aModelListKeptFromBeforeShowsWithoutTheLoadingSpinner() throws Exception {
        host.cloud.put("modelImages", "en", "{\"deviceTypeConfigs\":[{\"deviceType\":\"IPC\",\"devices\":[{\"deviceModelName\":\"IPC-C46\"}]}]}");
        openWizard();
        // Both passes do the same steps; only the second must find the list without the loading
        // popup.
        for (int i = 0; i < 2; i++) {
            host.clickShown("next_btn");
            host.type("et_user_input", "SN20010001");
            host.clickShown("next_btn");
            host.settle(2000);
            assertTrue(host.texts().contains("IPC-C46"));
            // the second time the list comes from the copy kept the first time
            if (i == 0) {
                // Finishing the wizard and opening it again drops its screens, so the list can
                // only come from the copy kept by the first pass.
                host.top().finish();
                host.openAddWizard();
            }
        }
        DeviceAddActivity wizard = (DeviceAddActivity) host.top();
        // Reads the wizard's popup field directly; a null popup also passes.
        assertFalse(wizard.loadingPopWindow != null && wizard.loadingPopWindow.isShowing());
    }

    @Test
    public void aLanDeviceIsInitialisedAndBound() throws Exception {
        CloudState.Device cloudDevice = camera("SN1004", "offline");
        // An empty password and initialized=false send the wizard to the password-setup page
        // instead of login.
        SimulatedDevice device = SimulatedDevice.add("SN1004", "127.0.0.1", 37777, "admin", "", 1);
        device.initialized = false;
        openWizard();
        host.scanCode("SN1004:IPC-C22");
        assertEquals("InitPasswordFragment", host.fragmentIn(R.id.content));
        // a password under 8 characters is refused before the device is touched
        host.type("et_pwd_new", "short");
        host.click("tv_init");
        assertEquals("Add device password initial tip", host.toast());
        assertFalse(device.initialized);
        // the device registers with the cloud once it is set up
        cloudDevice.status = "online";
        host.type("et_pwd_new", "Admin456x");
        host.click("tv_init");
        host.settle(3000);
        assertTrue(device.initialized);
        // The new password is stored on the simulated device itself, proving it was sent over the
        // LAN.
        assertEquals("Admin456x", device.password);
        assertEquals("BindSuccessFragment", host.fragmentIn(R.id.content));
        assertEquals(host.cloud.state().findAccount(USER).userId, cloudDevice.ownerId);
    }

    /** The device was given HomeNet with its password, and is bound to the account. */
    private void assertWifiSentAndBound(SimulatedDevice device, CloudState.Device cloudDevice) {
        // The device's "WLan#-1" config is held as JSON and parsed with Gson; only the first WLAN
        // entry is read.
        CFG_NETAPP_WLAN.CFG_WLAN_INFO wlan = new Gson().fromJson(device.getConfig("WLan#-1"), CFG_NETAPP_WLAN.class).stuWlanInfo[0];
        // szSSID and szKeys are fixed-size arrays; trim strips their trailing NUL padding, and
        // SSID and key are joined so one assert checks both.
        assertEquals("HomeNet/Router123", new String(wlan.szSSID).trim() + "/" + new String(wlan.szKeys[0]).trim());
        assertEquals("BindSuccessFragment", host.fragmentIn(R.id.content));
        assertEquals(host.cloud.state().findAccount(USER).userId, cloudDevice.ownerId);
    }

    @Test
    public void softApSendsTheChosenWifiAndBindsTheDevice() throws Exception {
        // Offline with no simulated device yet, the camera cannot be reached, so the wizard offers
        // a choice of connection type.
        CloudState.Device cloudDevice = camera("SN1005", "offline");
        openWizard();
        host.scanCode("SN1005:IPC-C22");
        assertEquals("ConnectTypeChooseFragment", host.fragmentIn(R.id.content));
        host.clickShown("add_type_choose_ap");
        host.clickShown("tv_next");
        assertEquals("ApGuideFragment", host.fragmentIn(R.id.content));
        host.click("add_step_confirm");
        host.clickShown("tv_next");
        // in the phone's Wi-Fi settings the user joins the device's hotspot, and comes back
        SimulatedDevice device = host.lanDevice("SN1005", "Admin123", "HomeNet");
        // The phone joins the device's hotspot, named after the serial.
        host.phoneOnWifi("IPC-SN1005");
        host.settle(3000);
        // The Wi-Fi settings screen is never really shown; delivering its result as cancelled is
        // how the wizard learns the user came back.
        shadowOf(host.top()).receiveResult(new Intent(Settings.ACTION_WIFI_SETTINGS), Activity.RESULT_CANCELED, null);
        host.settle(500);
        assertEquals("LoginFragment", host.fragmentIn(R.id.content));
        host.type("et_device_pwd", "Admin123");
        host.click("tv_input_ok");
        host.settle(1000);
        assertEquals("WifiPwdFragment", host.fragmentIn(R.id.content));
        host.clickItem("HomeNet");
        host.type("wifi_pwd", "Router123");
        host.clickShown("tv_next");
        host.settle(3000);
        assertWifiSentAndBound(device, cloudDevice);
    }

    @Test
    public void smartConfigSendsTheChosenWifiToTheLanDeviceAndBindsIt() throws Exception {
        CloudState.Device cloudDevice = camera("SN1008", "offline");
        // This prop makes the cloud report SmartConfig as the device's Wi-Fi mode.
        cloudDevice.props.put("wifiConfigMode", "SmartConfig");
        SimulatedDevice device = host.lanDevice("SN1008", "Admin123", "HomeNet");
        // The phone is on HomeNet before the wizard opens, so the Wi-Fi page already has a current
        // network and goes straight to the password.
        host.phoneOnWifi("HomeNet");
        openWizard();
        host.settle(3000);
        // the device's code carries its password
        host.scanCode("{SN:SN1008,DT:IPC-C22,SC:Admin123}");
        assertEquals("ConfigIntroFragment", host.fragmentIn(R.id.content));
        // without the model's introduction the page says what to do and what its box confirms
        assertTrue(host.texts().contains(host.app().getString(R.string.add_device_operation_by_instructions)));
        assertTrue(host.texts().contains(host.app().getString(R.string.add_device_complete_related_operations)));
        host.click("add_step_confirm");
        host.clickShown("tv_next");
        assertEquals("WifiPwdFragment", host.fragmentIn(R.id.content));
        host.type("wifi_pwd", "Router123");
        host.clickShown("tv_next");
        assertEquals("NearDeviceFragment", host.fragmentIn(R.id.content));
        // Eight seconds covers sending the Wi-Fi to the device and the bind that follows.
        host.settle(8000);
        assertWifiSentAndBound(device, cloudDevice);
    }

    @Test
    public void soundWaveSendsWifiAndTheDeviceJoins() throws Exception {
        // No simulated device is registered for SN1006, so the LAN path cannot find it.
        CloudState.Device cloudDevice = camera("SN1006", "offline");
        host.phoneOnWifi("HomeNet");
        openWizard();
        host.scanCode("SN1006:IPC-C22");
        host.clickShown("add_type_choose_wan");
        assertEquals("PowerPlugFragment", host.fragmentIn(R.id.content));
        host.clickShown("tv_next");
        assertEquals("ConfigIntroFragment", host.fragmentIn(R.id.content));
        host.clickShown("tv_next");
        // the device can't be reached: the phone passes the network on by sound
        assertEquals("WifiPwdFragment", host.fragmentIn(R.id.content));
        host.settle(2000);
        // After the Wi-Fi list loads, the tip asks the user to choose a network; the list-failure
        // message must not appear.
        assertEquals(host.app().getString(R.string.add_device_choose_wifi), ((android.widget.TextView) host.find("wifi_list_tip")).getText().toString());
        assertFalse(host.texts().contains(host.app().getString(R.string.device_list_wifi_failed)));
        host.type("wifi_pwd", "Router123");
        host.clickShown("tv_next");
        assertEquals("NearDeviceFragment", host.fragmentIn(R.id.content));
        host.clickShown("tv_next");
        host.settle(2000);
        assertEquals("SmartConfigFragment", host.fragmentIn(R.id.content));
        // the device hears the Wi-Fi and comes online in the cloud
        cloudDevice.status = "online";
        host.settle(6000);
        assertEquals("BindSuccessFragment", host.fragmentIn(R.id.content));
        assertEquals(host.cloud.state().findAccount(USER).userId, cloudDevice.ownerId);
    }

    @Test
    public void aDeviceBoundElsewhereIsRefused() throws Exception {
        // A second account, with its password encoded as the app encodes it, owns the device.
        host.cloud.seedAccount("other@mail.com", DeviceAddressUtils.encodePassword(PASSWORD));
        host.cloud.seedDevice("other@mail.com", "SN1003", "Theirs", 1);
        openWizard();
        host.scanCode("SN1003:IPC-C22");
        // Binding is refused before any login, and the asserts after this one check that the owner
        // stays the other account.
        assertEquals("ErrorTipFragment", host.fragmentIn(R.id.content));
        assertTrue(host.texts().contains("Add device device bind by other"));
        assertEquals(host.cloud.state().findAccount("other@mail.com").userId, host.cloud.state().devices.get("SN1003").ownerId);
    }

    @Test
    public void aConnectTimeoutIsNotifiedAndItsTapBringsTheAddBack() throws Exception {
        camera("SN1009", "offline");
        // The device answers on the LAN, but its cloud status stays "offline", which is what makes
        // the wizard time out.
        SimulatedDevice.add("SN1009", "127.0.0.1", 37777, "admin", "Admin123", 1);
        openWizard();
        host.settle(3000);
        host.scanCode("SN1009:IPC-C22");
        host.clickShown("add_type_choose_wan");
        // found on the LAN, the device never reaches the cloud
        host.clickShown("tv_next");
        host.settle(1000);
        assertTrue(host.texts().contains("Add device connect timeout"));
        // Leaving for the help page puts the wizard in the background before the notification is
        // tapped.
        host.clickShown("help_link");
        assertEquals("CommonWebViewActivity", host.top().getClass().getSimpleName());
        host.inRecentTasks(7);
        // Tapping the timeout notification must bring the existing wizard to the front with the
        // same message.
        host.tapNotification();
        host.settle(500);
        assertEquals("DeviceAddActivity", host.top().getClass().getSimpleName());
        assertTrue(host.texts().contains("Add device connect timeout"));
    }

    /** Notes each screen the app opens. */
    private static class Opened implements android.app.Application.ActivityLifecycleCallbacks {
        /**
         * The list belongs to the test; nothing copies it, so entries added here are read directly
         * after the tap.
         */
        private final java.util.List<android.app.Activity> opened;

        Opened(java.util.List<android.app.Activity> opened) {
            this.opened = opened;
        }

        /**
         * Only creation is recorded; every other lifecycle callback does nothing.
         */
        public void onActivityCreated(android.app.Activity activity, android.os.Bundle state) {
            opened.add(activity);
        }

        public void onActivityStarted(android.app.Activity activity) { }

        public void onActivityResumed(android.app.Activity activity) { }

        public void onActivityPaused(android.app.Activity activity) { }

        public void onActivityStopped(android.app.Activity activity) { }

        public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle state) { }

        public void onActivityDestroyed(android.app.Activity activity) { }
    }
}
