/*
 * Robolectric tests that drive the app through an AppHost against a seeded cloud state, and then
 * check both the texts on screen and the values the cloud stored. Every test first calls seed,
 * which starts the cloud with one account and one device. The tests then add cloud entries keyed
 * by scope strings such as "SN0001" or "SN0001|AP1", sign in, open pages by tapping, and settle
 * after each step so that loading can finish before they assert. The tests cover doorbell chimes
 * and rings, lock keys, call records, advanced switches, and snap keys, both for a lock device and
 * for a lock accessory on an NVR.
 */
package com.mm.android.devicemodule.devicemanager;

import com.mm.android.devicemodule.devicemanager.p_doorbell.RelateDoorbellActivity;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RingConfigActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudState;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Doorbell, chime and door lock settings from "Me" > my devices. */
@RunWith(RobolectricTestRunner.class)
public class DoorSettingsTest {
    /**
     * JUnit 4 creates a new test instance for each test method, so each test gets a fresh AppHost.
     */
    private final AppHost host = new AppHost();
    /**
     * Set only by seed, so tests that change its props must do so after seed and before the pages
     * that read them are opened.
     */
    private CloudState.Device device;

    @After
    public void tearDown() {
        // requests still running end in this test, not in the next one's fresh process
        host.settle(300);
        host.stop();
    }

    /**
     * Registers the single account that every later sign-in uses and seeds the device "SN0001"
     * named "Door". Each test calls it before any other host.cloud access. Only one prop is set
     * here; callers add more through device afterwards.
     */
    private void seed(String prop, String value) throws Exception {
        host.startCloudWith("u@mail.com", "Pass1234");
        device = host.cloud.seedDevice("u@mail.com", "SN0001", "Door", 1);
        device.props.put(prop, value);
    }

    /**
     * The name must match the name given at seeding, "Door" for the device seed creates.
     */
    private void openSettings(String name) {
        host.openMyDevice("u@mail.com", "Pass1234", name);
    }

    /**
     * Clicks near the visible text, then waits the given time. Tests pass 1500 ms where a new page
     * loads its data and shorter waits for picks inside a page.
     */
    private void tap(String text, long ms) {
        host.clickNear(text);
        host.settle(ms);
    }

    @Test
    public void doorbellOpensChimesAndRingsAndChimeListsItsDoorbell() throws Exception {
        seed("deviceModelName", "Doorbell");
        host.cloud.seedDevice("u@mail.com", "SN0003", "Chime", 0).props.put("deviceModelName", "Chime");
        host.cloud.seedDevice("u@mail.com", "SN0004", "Hall chime", 0).props.put("deviceModelName", "Chime");
        // SN0003 is already linked, so "Chime" shows at once. "Hall chime" (SN0004) is the only
        // unlinked chime and is the one picked below.
        host.cloud.put("chimes", "SN0001", "{\"items\":[{\"deviceId\":\"SN0003\"}]}");
        // Keyed "SN0001|" with a trailing separator, the same form as the "ringIndex|SN0001|" key
        // checked after the save.
        host.cloud.put("rings", "SN0001|", "{\"items\":[{\"index\":1,\"name\":\"Ding\"},{\"index\":2,\"name\":\"Dong\"}]}");
        openSettings("Door");
        tap("Relate chime", 1500);
        assertTrue(host.texts().contains("Chime"));
        // the account's other chime is offered and linked
        host.click("doorbell_newly_relate");
        host.settle(1500);
        tap("Hall chime", 500);
        host.titleRight("title");
        // The save must add SN0004 to the doorbell's chimes entry, beside the seeded SN0003.
        assertTrue(String.valueOf(host.cloud.state().kvGet("chimes", "SN0001")).contains("SN0004"));
        assertTrue(host.texts().contains("Hall chime"));
        tap("Ring setting", 1500);
        assertTrue(host.top() instanceof RingConfigActivity);
        tap("Dong", 500);
        host.titleRight("title");
        // "Dong" is listed with index 2, so the saved ring choice is {"index":2}.
        assertEquals("{\"index\":2}", String.valueOf(host.cloud.state().kv.get("ringIndex|SN0001|")));
        // Two backs return to the device list so the Chime device can be opened and its side of
        // the link checked.
        host.back();
        host.back();
        host.settle(500);
        host.clickItem("Chime");
        host.settle(1500);
        tap("Relate doorbell", 1500);
        assertTrue(host.top() instanceof RelateDoorbellActivity);
        assertTrue(host.texts().contains("Door"));
    }

    @Test
    public void lockKeyIsListedAndRenamed() throws Exception {
        // The catalog value marks the seeded device as a lock, so its settings offer the key pages
        // tapped below.
        seed("catalog", "SmartLock");
        host.cloud.put("devKeys", "SN0001", "{\"items\":[{\"keyId\":\"1\",\"type\":\"password\",\"name\":\"Mom\"}]}");
        openSettings("Door");
        tap("Keys manager", 1500);
        host.clickItem("Mom");
        host.settle(1500);
        host.type("key_edit_name", "Grandma");
        host.click("submit_button");
        host.settle(1500);
        assertTrue(String.valueOf(host.cloud.state().kv.get("devKeys|SN0001")).contains("\"name\":\"Grandma\""));
        // The stored type "password" is expected to show as "Password" next to the new name.
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Password", "Grandma")));
    }

    @Test
    public void lockKeyNameIsReplacedWhole() throws Exception {
        seed("catalog", "SmartLock");
        host.cloud.put("devKeys", "SN0001", "{\"items\":[{\"keyId\":\"1\",\"type\":\"password\",\"name\":\"Front door\"}]}");
        openSettings("Door");
        tap("Keys manager", 1500);
        host.clickItem("Front door");
        host.settle(1500);
        // the whole name is selected and typed over, as the keyboard does it
        android.text.Editable name = ((android.widget.EditText) host.find("key_edit_name")).getText();
        name.replace(0, name.length(), "Garden gate key");
        host.click("submit_button");
        host.settle(1500);
        assertTrue(String.valueOf(host.cloud.state().kv.get("devKeys|SN0001")).contains("\"name\":\"Garden gate key\""));
    }

    @Test
    public void accessoryLockKeysAreListedAndRenamed() throws Exception {
        // The NVR is the device here; the lock is its accessory AP1. Accessory keys live under
        // "apKeys" and use a "keys" array rather than "items".
        seed("catalog", "NVR");
        host.addAp(device, "AP1", "Lock", "SmartLock");
        host.cloud.put("apKeys", "SN0001|AP1", "{\"keys\":[{\"keyId\":\"1\",\"type\":\"password\",\"name\":\"Dad\"}]}");
        host.signIn("u@mail.com", "Pass1234");
        host.settle(1500);
        tap("Lock", 1500);
        tap("Keys manager", 1500);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Password", "Dad")));
        host.clickItem("Dad");
        host.settle(1000);
        host.type("key_rename_text", "Mom");
        host.titleRight("title");
        // The whole stored array must equal the seeded one with only the name changed.
        assertEquals("[{\"keyId\":\"1\",\"type\":\"password\",\"name\":\"Mom\"}]", host.stored("apKeys", "SN0001|AP1", "keys"));
        assertTrue(host.texts().contains("Mom"));
    }

    @Test
    public void lockCallRecordsAreListed() throws Exception {
        seed("catalog", "SmartLock");
        // Holds the state object's lock while the message is added directly, outside the app's own
        // requests.
        synchronized (host.cloud.state()) {
            host.cloud.state().addMessage("call", "SN0001", null, 0, System.currentTimeMillis(),
                    com.google.gson.JsonParser.parseString("{\"status\":\"answer\",\"title\":\"Visitor\"}").getAsJsonObject());
        }
        openSettings("Door");
        tap("Call record", 1500);
        assertTrue(host.top() instanceof com.mm.android.devicemodule.devicemanager.p_doorlock.CallRecordActivity);
        host.settle(1000);
        // the list loads again right after it opens: each call still shows once
        assertEquals(host.texts().toString(), 1, java.util.Collections.frequency(host.texts(), "Call status answer"));
    }

    @Test
    public void pullingUpAnEmptyCallRecordListLoadsItAgain() throws Exception {
        seed("catalog", "SmartLock");
        openSettings("Door");
        tap("Call record", 1500);
        com.mm.android.devicemodule.devicemanager.p_doorlock.CallRecordActivity page =
                (com.mm.android.devicemodule.devicemanager.p_doorlock.CallRecordActivity) host.top();
        // The hook is called directly with null on a page whose list is empty; the test passes if
        // the same page is still on top afterwards.
        page.onPullUpToRefresh(null);
        host.settle(1000);
        assertTrue(host.top() == page);
    }

    @Test
    public void lockAdvancedSwitchIsSaved() throws Exception {
        seed("catalog", "SmartLock");
        device.props.put("ability", "WideDynamic");
        openSettings("Door");
        tap("Advanced setting", 1500);
        tap("Wide dynamic", 1500);
        // This key carries channel "0", while the face-opening key below leaves the channel part
        // empty ("SN0001||openDoorByFace").
        assertEquals("{\"enable\":\"on\"}", String.valueOf(host.cloud.state().kv.get("ability|SN0001|0|wideDynamic")));
    }

    @Test
    public void lockFaceOpeningShowsTheStateTheLockHolds() throws Exception {
        seed("catalog", "SmartLock");
        device.props.put("ability", "OpenDoorByFace");
        host.cloud.put("ability", "SN0001||openDoorByFace", "{\"enable\":\"on\"}");
        openSettings("Door");
        tap("Advanced setting", 1500);
        // The switch must start selected because the cloud entry already holds "on".
        assertTrue(((com.mm.android.mobilecommon.widget.CommonItem) host.find("face_opening_switch")).isSwitchSelected());
    }

    /** Takes the verification code the cloud sent to the account on the code page that is shown. */
    private void enterCode() {
        // The code typed in is the last one the cloud issued for the account, so a code page must
        // be showing when this is called.
        host.typeShown("input_view", host.cloud.lastValidCode("u@mail.com"));
        host.clickShown("submit_button");
        host.settle(3000);
    }

    /**
     * A scope that contains "|" is an accessory scope: for example, "SN0001|AP1" reads from
     * "apSnapKeys" and "SN0001" reads from "snapKeys". It returns the first item's snapKey, so the
     * entry must already hold at least one item.
     */
    private String snapKey(String scope) {
        return host.cloud.state().kvGet(scope.contains("|") ? "apSnapKeys" : "snapKeys", scope).getAsJsonArray("items")
                .get(0).getAsJsonObject().get("snapKey").getAsString();
    }

    @Test
    public void lockSnapKeyIsGeneratedAndReset() throws Exception {
        seed("catalog", "SmartLock");
        openSettings("Door");
        tap("Snap key", 1500);
        host.click("generate_snapkey_btn");
        // past the page's rapid-tap guard (800 ms of wall time)
        host.settle(2500);
        host.click("tv_next");
        host.settle(1500);
        enterCode();
        String key = snapKey("SN0001");
        assertTrue(host.top() instanceof com.mm.android.devicemodule.devicemanager.p_doorlock.SnapKeyListActivity);
        assertTrue(host.texts().toString(), host.texts().contains(key));
        host.clickNear(key);
        host.settle(1000);
        host.titleRight("snap_key_detail_title");
        host.clickNear("Confirm");
        host.settle(2000);
        // Resetting the only key leaves the stored items array empty.
        assertEquals("[]", host.stored("snapKeys", "SN0001", "items"));
        assertFalse(host.texts().contains(key));
    }

    @Test
    public void snapKeyIsGeneratedBesideFiveUsedOnes() throws Exception {
        seed("catalog", "SmartLock");
        StringBuilder keys = new StringBuilder();
        // Builds five used snap keys with keyIds "1" to "5" and snap keys "12345671" to
        // "12345675".
        for (int i = 1; i <= 5; i++) {
            keys.append(i > 1 ? "," : "").append("{\"keyId\":\"").append(i).append("\",\"type\":\"snapkey\",\"snapKey\":\"1234567").append(i)
                    .append("\",\"status\":\"bUsed\",\"createUtcTime\":\"20240101T000000Z\",\"utcTime\":\"20240101T010000Z\"}");
        }
        host.cloud.put("snapKeys", "SN0001", "{\"items\":[" + keys + "]}");
        openSettings("Door");
        tap("Snap key", 1500);
        assertTrue(host.texts().toString(), host.texts().contains("12345671"));
        host.click("generate_snapkey_btn");
        host.settle(2500);
        // With five used keys already listed, generating a new one must move the app off the list
        // page.
        assertFalse(host.top() instanceof com.mm.android.devicemodule.devicemanager.p_doorlock.SnapKeyListActivity);
    }

    @Test
    public void accessoryLockSnapKeyIsObtainedAndReset() throws Exception {
        seed("catalog", "NVR");
        host.addAp(device, "AP1", "Lock", "SmartLock");
        host.signIn("u@mail.com", "Pass1234");
        host.settle(1500);
        tap("Lock", 1500);
        tap("Snap key", 1500);
        // For an accessory lock, the code page is reached directly from the obtain button, without
        // the generate-then-next steps used for the lock device.
        host.click("btn_obtain_snapkey");
        host.settle(1500);
        enterCode();
        String key = snapKey("SN0001|AP1");
        assertTrue(host.texts().toString(), host.texts().contains(key));
        host.clickItem(key);
        host.settle(1000);
        host.titleRight("title");
        host.clickNear("Confirm");
        host.settle(2000);
        assertEquals("[]", host.stored("apSnapKeys", "SN0001|AP1", "items"));
        assertFalse(host.texts().contains(key));
    }
}
