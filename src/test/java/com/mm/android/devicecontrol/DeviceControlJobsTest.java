package com.mm.android.devicecontrol;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.company.NetSDK.SimulatedDevice;
import com.google.firebase.messaging.RemoteMessage;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.easy4ip.me.settings.MoreServicesActivity;
import com.mm.android.easy4ip.services.ReceivePushMsgService;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.router.ProviderLocator;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cloudserver.CloudState;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device-control services as the screens reach them: H5 page URLs, the P2P login of the
 * listed devices, and the door-bell call actions.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlJobsTest {

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.startCloudWith("u@mail.com", "Pass1234");
    }

    @After
    public void tearDown() {
        SimulatedDevice.remove("SN0002");
        SimulatedDevice.remove("SN0003");
        host.stop();
    }

    /**
     * Me tab, more services, Alexa: the web page opens at the guide page built from the OEM H5
     * host, the project and app ids and the app language.
     */
    @Test
    public void alexaGuideOpensAtBuiltUrl() {
        host.launch(MoreServicesActivity.class, new Intent(host.app(), MoreServicesActivity.class));
        host.click("services_alexa");
        assertTrue(host.top() instanceof CommonWebViewActivity);
        assertEquals("http://127.0.0.1:18080/h5//webFront/smartlife_smartlife/cloudStorage/guide_alexa.html?lan="
                + ProviderLocator.getAppProvider().getLanguage(), host.top().getIntent().getStringExtra("url"));
    }

    /**
     * A stored H5 host replaces the OEM one, and a testing or debug server environment suffixes
     * the web front path; the release environment does not.
     */
    @Test
    public void storedHostAndEnvironmentShapeTheUrls() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(host.app());
        prefs.putString("H5URL", "http://h5.test");
        prefs.putInt("serverEnvironment", OEMMoudle.ServerEnvironment.TESTING.ordinal());
        H5UrlProvider provider = new H5UrlProvider();
        provider.init(host.app());
        assertEquals("http://h5.test/webFront/smartlife_smartlife_test/cloudStorage/guide_google.html?lan="
                + ProviderLocator.getAppProvider().getLanguage(), provider.getGoogleHomeUrl());

        prefs.putInt("serverEnvironment", OEMMoudle.ServerEnvironment.DEBUG.ordinal());
        provider.init(host.app());
        assertTrue(provider.getFaqUrl().startsWith("http://h5.test/webFront/smartlife_smartlife_dvl/cloudStorage/FAQ.html?lan="));

        prefs.putInt("serverEnvironment", OEMMoudle.ServerEnvironment.RELEASE.ordinal());
        provider.init(host.app());
        assertTrue(provider.getMyPlanUrl().startsWith("http://h5.test/webFront/smartlife_smartlife/cloudStorage/index.html#/myPlan?lan="));
    }

    /** A device as the cloud lists it, its account stored encrypted with its id as the app uploads it. */
    private void seedSdkDevice(String serial, String storedPassword) {
        SimulatedDevice.add(serial, "127.0.0.1", 37777, "admin", "Admin123", 1);
        CloudState.Device device = host.cloud.seedDevice("u@mail.com", serial, "Gate " + serial, 1);
        device.username = SecureStringUtils.encrypt("admin", serial);
        device.password = SecureStringUtils.encrypt(storedPassword, serial);
    }

    /**
     * The device list loaded at sign-in goes to the P2P login with each device's stored account,
     * decrypted with its id: the right password logs in, a wrong one is refused by the device.
     */
    @Test
    public void signInLogsTheListedDevicesInOverP2p() {
        seedSdkDevice("SN0002", "Admin123");
        seedSdkDevice("SN0003", "Wrong999");
        host.signIn("u@mail.com", "Pass1234");
        host.settle(1000);
        assertEquals(0, LCSDK_Login.getInstance().getErrNo("SN0002"));
        assertEquals(SimulatedDevice.ERROR_PASSWORD, LCSDK_Login.getInstance().getErrNo("SN0003"));
    }

    /** A door-bell call pushed to the phone: its call screen refuses the call on the device. */
    @Test
    public void refusingADoorbellCallTellsTheDevice() throws Exception {
        host.cloud.seedDevice("u@mail.com", "SN0001", "Door", 1);
        host.wifiAndStorage();
        host.signIn("u@mail.com", "Pass1234");
        host.settle(1000);
        // the phone plays the bundled ring tones
        for (int ring : new int[]{com.mm.android.playmodule.PlayModuleResources.RawRes.play_call_bell, com.mm.android.playmodule.PlayModuleResources.RawRes.vto}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + host.app().getPackageName() + "/" + ring),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        long id = host.cloud.addAlarm("SN0001", "0", "callEvent");
        Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage("fcm", "{\"msgId\":\"" + id
                + "\",\"msgType\":\"callEvent\",\"msgSource\":\"device\",\"msgDeviceId\":\"SN0001\",\"msgChannelId\":\"0\","
                + "\"msgDeviceTime\":\"" + System.currentTimeMillis() / 1000 + "\",\"alert\":{\"body\":\"Door\\nRing\"}}", null));
        host.settle(300);
        NotificationManager nm = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        host.settle(1000);
        assertTrue(host.texts().toString(), host.texts().contains("Door"));
        host.clickShown("tv_refuse");
        host.settle(500);
        assertEquals("refuse", host.cloud.state().kvGet("devAction", "SN0001").get("action").getAsString());
    }
}
