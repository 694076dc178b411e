package com.mm.android.logic;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import com.mm.android.device.manage.DeviceRepository;
import com.mm.android.easy4ip.me.myprofile.ModifyCountryActivity;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelDbManager;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.support.FilePaths;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.router.ProviderLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stores and services of the common layer that signed-in screens rest on: the device cache
 * and the older device/channel store, per-account folders, the download-task store, and the
 * location fix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CommonStoresTest.GeocoderBackend.class)
public class CommonStoresTest {

    /** The phone's geocoding service: places south of 20° N in Thailand, the rest in Vietnam. */
    @Implements(Geocoder.class)
    public static class GeocoderBackend {
        /**
         * Overrides the static availability check, so callers see a geocoder as present.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Returns exactly one address whatever max is, with only the country code set, and ignores
         * the longitude. Latitude 13.75 gives TH and 21.03 gives VN, which the location test reads
         * back as Thailand and Vietnam. A latitude of exactly 20 gives TH because the test is
         * strictly greater.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.US);
            address.setCountryCode(latitude > 20 ? "VN" : "TH");
            return Collections.singletonList(address);
        }
    }

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.startCloud();
        host.freshProcess();
        // Storage is mounted and the permissions are granted before any test signs in.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The account's password is stored in encoded form, while each test signs in with the
        // plain Pass1234.
        host.cloud.seedAccount("u@mail.com", DeviceAddressUtils.encodePassword("Pass1234"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The device home's list fills the device cache, which the older store reads through. */
    @Test
    public void signedInDeviceListFillsCacheAndOlderStore() {
        // The last argument is the channel count, so SN0001 has one channel and SN0002 has the two
        // checked below.
        host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1);
        host.cloud.seedDevice("u@mail.com", "SN0002", "Door", 2);
        host.signIn("u@mail.com", "Pass1234");
        // Settle gives the signed-in device list time to load before the cache is read.
        host.settle(2000);

        DeviceRepository cache = ProviderLocator.getDeviceCacheManager();
        List<String> ids = new ArrayList<>();
        for (DHDevice device : cache.getDeviceList()) {
            ids.add(device.getDeviceId());
        }
        // Sorted so that only the cache's contents are checked, not its order.
        Collections.sort(ids);
        assertEquals("[SN0001, SN0002]", ids.toString());
        assertEquals("Door", cache.getDevice("SN0002").getName());
        assertEquals(2, cache.getChannels("SN0002").size());

        // The older DeviceManager and ChannelDbManager give the same name and channel count as the
        // cache.
        assertEquals("Door", DeviceManager.getInstance().getDevice("SN0002").getDeviceName());
        assertEquals(2, ChannelDbManager.getInstance().getChannels("SN0002").size());
        // A device the store never saw gives an empty name instead of throwing.
        assertEquals("", ChannelDbManager.getInstance().getChannelName("SN9999", 0));

        // The account's media folders exist once signed in.
        assertTrue(new File(FilePaths.getSnapshotDir()).isDirectory());
        assertTrue(new File(FilePaths.getVideoDir()).isDirectory());
    }

    /** A channel renamed through the older store keeps its new name and stays the same channel, in a set too. */
    @Test
    public void renamedChannelKeepsItsNameAndIdentity() {
        host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1);
        host.signIn("u@mail.com", "Pass1234");
        host.settle(2000);

        // Channel 0 is read before the rename so that its identity can be compared afterwards.
        Channel before = ChannelDbManager.getInstance().getChannel("SN0001", 0);
        ChannelDbManager.getInstance().updateChannel(0, "SN0001", "Porch");
        Channel after = ChannelDbManager.getInstance().getChannel("SN0001", 0);
        assertEquals("Porch", after.getName());
        assertEquals("Porch", ChannelDbManager.getInstance().getChannelName("SN0001", 0));
        // Both equals and the HashSet lookup hold after the name changed, so neither equality nor
        // the hash code may depend on the name.
        assertEquals(before, after);
        assertTrue(new HashSet<>(Collections.singletonList(before)).contains(after));
    }

    /** A stored download keeps its fields and device password, and lists again after a restart. */
    @Test
    public void downloadTaskStoreKeepsTasks() {
        host.signIn("u@mail.com", "Pass1234");
        // The file name is appended directly, so getVideoDir has to end with a separator for this
        // to name a file inside it.
        String path = FilePaths.getVideoDir() + "clip.mp4";
        // The task is later looked up by its id, 42L, and "secret" is the device password checked
        // after the restart.
        DownloadTask task = new DownloadTask("clip.mp4", "SN0001", 0, path, 42L, "cn", "rec/42", 100f, 0f, 0f,
                "2024-01-01 12:00:00", 2, "cloud", 30f, "", "", "secret", 0);
        ProviderLocator.getDownloadDbProvider().insertAll(Collections.singletonList(task));
        // The size is changed after the insert, so reading 50 from getFinishSize after the restart
        // proves that updateTask was stored.
        task.setDownloadedSize(50L);
        ProviderLocator.getDownloadDbProvider().updateTask(task);

        // Everything read below this point must have survived the restart.
        host.restartProcess();
        DownloadTask stored = ProviderLocator.getDownloadDbProvider().getDownloadTask(42L);
        assertEquals("clip.mp4", stored.getFileName());
        assertEquals(50L, stored.getFinishSize());
        assertEquals("secret", stored.getPassword());
        assertEquals(FilePaths.getVideoDir() + "clip.mp4", stored.getFilePath());
        // The temp path is the video path with its /video/ segment replaced by /videoDownloadTmp/,
        // so .../video/clip.mp4 becomes .../videoDownloadTmp/clip.mp4.
        assertEquals(FilePaths.getVideoDir().replace("/video/", "/videoDownloadTmp/") + "clip.mp4", stored.getTempFilePath());
        assertEquals(1, ProviderLocator.getDownloadDbProvider().getAllTasks().size());

        // Deleting the one stored task leaves the list empty.
        ProviderLocator.getDownloadDbProvider().deleteTask(stored);
        assertEquals(0, ProviderLocator.getDownloadDbProvider().getAllTasks().size());
    }

    /** The country screen's location button: a fix from the phone picks its country. */
    @Test
    public void locationFixPicksCountryOrReportsFailure() {
        host.signIn("u@mail.com", "Pass1234");
        LocationManager locationManager = (LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the first tap meets the location-service-off case.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Clicks the control near the go-to-settings text to reach the country screen, and await
        // allows up to 1000 ms for it to open.
        host.clickNear(host.app().getString(com.mm.android.smartlife.R.string.go_to_setting));
        assertTrue(host.await(ModifyCountryActivity.class, 1000) instanceof ModifyCountryActivity);

        // Location service off: the screen says so and keeps the country.
        host.click("location_iv");
        host.settle(500);
        assertEquals(host.app().getString(com.mm.android.smartlife.R.string.mobile_common_open_location_service), String.valueOf(host.toast()));

        // With GPS back on and a fix at 13.75 N, the geocoder shadow answers TH.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(fix(13.75, 100.5));
        host.click("location_iv");
        host.settle(1000);
        assertTrue(host.texts().toString(), host.texts().contains("Thailand"));

        // 21.03 N is above 20, so the same tap now gives VN.
        shadowOf(locationManager).simulateLocation(fix(21.03, 105.85));
        host.click("location_iv");
        host.settle(1000);
        assertTrue(host.texts().toString(), host.texts().contains("Vietnam"));
    }

    /**
     * Builds a GPS-provider fix with the current time set as well as the coordinates.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
