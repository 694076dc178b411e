/*
 * Drives the device home tab and the group screens end to end under Robolectric. setUp seeds the
 * account, two devices and the permissions before any sign-in. Each test adds its own cloud
 * records, reaches its screen through home() or groupList(), and acts on views by id name or by
 * visible text. It then checks both the shown texts and the records the cloud holds afterwards.
 * tearDown stops the host after every test.
 */
package com.mm.android.devicehomemodule;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.mm.android.devicehomemodule.p_group.GroupListActivity;
import com.mm.android.devicehomemodule.p_group.GroupManagerActivity;
import com.mm.android.devicehomemodule.p_group.GroupModifyNameActivity;
import com.mm.android.devicehomemodule.p_home.DeviceSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cloudserver.CloudState;
import host.AppHost;


import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device home tab from the app's start: signed in on the cloud stand-in with two devices;
 * device groups: sync, create with channels, rename, delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DeviceHomeTest {
    /**
     * Credentials of the one account setUp creates; home() and groupList() sign in with them, and
     * every seeded device and group is tied to this email or its cloud user id.
     */
    private static final String USER = "u@mail.com";
    private static final String PASSWORD = "Pass1234";

    /**
     * JUnit builds a new instance of the class for each test method, so each test gets a new
     * AppHost and its own cloud state to seed and read back.
     */
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // The account must exist in the cloud before any sign-in. The nickname matters:
        // plusButtonAsksAGuestToBindAnEmail clears it and then gets the bind-email prompt instead
        // of the add-device screen.
        CloudState.Account account = host.startCloudWith(USER, PASSWORD);
        account.country = "FR";
        account.nickname = "Tom";
        // The last argument is the channel count: SN0001 has one channel and SN0002 has two, which
        // the home list names Garden-1 and Garden-2 (first channel is target 0, second is target
        // 1).
        host.cloud.seedDevice(USER, "SN0001", "Front door", 1).props.put("ability", "WIFI,Electric");
        host.cloud.seedDevice(USER, "SN0002", "Garden", 2);
        // Granted before the app starts, so every screen that checks these permissions finds them
        // already held.
        host.grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Tests seed the cloud before calling this. Records added later, such as Garage in
     * browseByGroupAndRefresh, only show after a refresh.
     */
    private void home() {
        host.signIn(USER, PASSWORD);
        host.settle(2000);
    }

    /**
     * Walks the tree depth first in child order and adds the text of every TextView with non-empty
     * text to the given list, then returns that same list. Used on the popup's content view in
     * wifiIconShowsTheDevicesWifiState.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void browseByGroupAndRefresh() {
        // Yard (id 50) has one member, target 1 of SN0002. Target 1 is the second channel, so
        // choosing Yard's tab must list Garden-2 and not the device of the other seeded member.
        CloudState.Group yard = new CloudState.Group();
        yard.groupId = 50;
        yard.userId = host.cloud.state().findAccount(USER).userId;
        yard.name = "Yard";
        CloudState.Member member = new CloudState.Member();
        member.id = 1;
        member.deviceId = "SN0002";
        member.targetId = "1";
        yard.members.add(member);
        // The group is added straight to the cloud's list before sign-in, so the home tabs include
        // Yard from the first load.
        host.cloud.state().groups.add(yard);
        home();
        assertTrue(host.texts().toString(), host.texts().contains("Front door"));
        assertTrue(host.texts().contains("Garden-1"));
        // Seeded after the home screen has loaded. Garage must be missing until the
        // pull-to-refresh below reloads the list.
        host.cloud.seedDevice(USER, "SN0003", "Garage", 1);
        ((PullToRefreshBase<?>) host.find("device_list")).setRefreshing(true);
        host.settle(2000);
        assertTrue(host.texts().contains("Garage"));
        host.clickNear("Yard");
        host.settle(1500);
        // the group's tab holds only its channel
        assertTrue(host.texts().contains("Garden-2"));
        // Front door (SN0001) is in no member of Yard, so it must not be shown on Yard's tab.
        assertFalse(host.texts().contains("Front door"));
    }

    /**
     * The cloud's adverts, fetched by the main screen, are the home banner's list (the banner
     * shows it outside PaaS mode only: DeviceGroupContentPresenter.isDeviceSelected).
     */
    @Test
    public void cloudAdvertsAreTheHomeBannersList() {
        // Two adverts stored under adverts/all. The second one's picture URL is checked at
        // position 1, so the provider's list keeps the cloud's order.
        host.cloud.put("adverts", "all", "{\"items\":[{\"advertId\":1,\"advertUrl\":\"http://127.0.0.1:18080/h5/a\",\"advertPicUrl\":\"http://127.0.0.1:18080/files/a.jpg\"},"
                + "{\"advertId\":2,\"advertUrl\":\"http://127.0.0.1:18080/h5/b\",\"advertPicUrl\":\"http://127.0.0.1:18080/files/b.jpg\"}]}");
        home();
        // Read through the router's advertise provider after home() has run, not from any view.
        List<com.mm.android.mobilecommon.entity.advertise.AdvertiseInfo> adverts = com.mm.android.router.ProviderLocator.getAdvertiseProvider().getAdvertiseList();
        assertEquals(2, adverts.size());
        assertEquals("http://127.0.0.1:18080/files/b.jpg", adverts.get(1).getPicUrl());
    }

    /**
     * Returns the status integer of the first entry, in the map's iteration order, whose key
     * starts with pushConfig| and whose object has a status field. It returns -1 when there is
     * none. The test expects 1 after the first tap and 0 after switching back.
     */
    private int pushStatus() {
        for (java.util.Map.Entry<String, com.google.gson.JsonObject> e : host.cloud.state().kv.entrySet()) {
            if (e.getKey().startsWith("pushConfig|") && e.getValue().has("status")) {
                return e.getValue().get("status").getAsInt();
            }
        }
        return -1;
    }

    @Test
    public void disturbSwitchStoresTheAccountsPushState() {
        home();
        // The first tap stores status 1 and shows the off text with no confirmation step.
        host.click("message_switch_layout");
        host.settle(1000);
        assertEquals(1, pushStatus());
        assertTrue(host.texts().contains("Home disturb state off"));
        // Receiving again asks first; the dialog's open button switches it back.
        host.click("message_switch_layout");
        host.clickNear("Open");
        host.settle(1000);
        assertEquals(0, pushStatus());
        assertTrue(host.texts().contains("Home disturb state on"));
    }

    /** Play all: an owned channel listed after a shared one is still passed to the player as owned. */
    @Test
    public void playAllPassesEachChannelsOwnShareFlag() {
        // A second account owns SN0009, which has one channel, and shares it with USER. The user's
        // list then holds one shared channel beside the owned ones.
        host.cloud.seedAccount("o@mail.com", com.mm.android.mobilecommon.utils.DeviceAddressUtils.encodePassword(PASSWORD));
        host.cloud.seedDevice("o@mail.com", "SN0009", "Porch", 1);
        synchronized (host.cloud.state()) {
            host.cloud.state().addShare("SN0009", null, USER, host.cloud.state().findAccount(USER), "");
        }
        // With Garage, USER owns 1 + 2 + 1 = 4 channels; the shared Porch channel makes the 5
        // uuids asserted below.
        host.cloud.seedDevice(USER, "SN0003", "Garage", 1);
        home();
        host.click("play_all_image");
        host.settle(1000);
        assertEquals("MediaPlayActivity", host.top().getClass().getSimpleName());
        List<String> uuids = host.top().getIntent().getStringArrayListExtra("CHANNEL_UUID_ARRAY");
        // 5 = SN0001's one channel, SN0002's two, SN0003's one and SN0009's shared one.
        assertEquals(uuids.toString(), 5, uuids.size());
        for (String uuid : uuids) {
            // The second $-separated field of each uuid carries the flag. It must be 1 only for
            // SN0009's channel and 4 for every owned channel, wherever the shared one falls in the
            // list.
            assertEquals(uuid, uuid.startsWith("SN0009$") ? "1" : "4", uuid.split("\\$")[1]);
        }
    }

    @Test
    public void quickMenuEntriesOpenTheirScreens() {
        home();
        // Each row holds the menu entry's text and the simple name of the activity it must open.
        // Every opened screen must receive SN0001 as its device_id extra.
        String[][] entries = {{"Home more dialog message setting", "DefenceSettingActivity"},
                {"Device share", "CommonWebViewActivity"}, {"Device option channel detail", "DeviceSettingActivity"}};
        for (String[] entry : entries) {
            host.clickShown("more_options_img");
            host.clickNear(entry[0]);
            host.settle(500);
            assertEquals(entry[1], host.top().getClass().getSimpleName());
            assertEquals("SN0001", host.top().getIntent().getStringExtra("device_id"));
            // Going back and settling longer returns to the home screen, so the next iteration can
            // open the more menu again.
            host.back();
            host.settle(2500);
        }
    }

    @Test
    public void wifiIconShowsTheDevicesWifiState() {
        // SN0001's stored Wi-Fi state has intensity 4, which the popup must show as Signal
        // strength Strong.
        host.cloud.put("wifi", "SN0001", "{\"SSID\":\"Home\",\"intensity\":4,\"linkEnable\":true}");
        home();
        host.clickShown("wifi_state_img");
        host.settle(1000);
        // The popup is taken from Robolectric's record of the latest popup window and its content
        // is then walked with texts().
        PopupWindow pop = shadowOf(host.app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertTrue(texts(pop.getContentView(), new ArrayList<String>()).contains("Signal strength Strong"));
    }

    @Test
    public void searchFiltersDevicesByName() {
        home();
        host.click("search_layout");
        // Waits up to 2000 for the search screen to reach the top before typing into it.
        Activity search = host.await(DeviceSearchActivity.class, 2000);
        assertTrue(search instanceof DeviceSearchActivity);
        // The lower-case query gard must still match Garden, while Front door drops out.
        host.type("search_textview", "gard");
        ((TextView) host.find("search_textview")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle(1000);
        assertTrue(host.texts().contains("Garden"));
        assertFalse(host.texts().contains("Front door"));
        host.type("search_textview", "zzz");
        ((TextView) host.find("search_textview")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle(1000);
        assertFalse(host.texts().contains("Garden"));
        // When nothing matches, the no-device view must be shown in place of the results.
        assertTrue(host.find("device_list_no_device_find").isShown());
    }

    @Test
    public void plusButtonStartsAddingADevice() {
        home();
        // Registers the add module's search service as bindable in the host before the add flow is
        // started.
        host.bindable(com.mm.android.deviceaddmodule.SeachDeviceService.class);
        host.click("add_device_image");
        host.settle(500);
        assertEquals("DeviceAddActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void plusButtonAsksAGuestToBindAnEmail() {
        // With no nickname, the plus button must show the bind-email message and leave
        // MainActivity on top rather than open DeviceAddActivity.
        host.cloud.state().findAccount(USER).nickname = null;
        home();
        host.click("add_device_image");
        host.settle(500);
        assertTrue(host.texts().contains("Need bind email"));
        assertEquals("MainActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void alarmShortcutOpensTheAlarmsPlayback() {
        // One human alarm on SN0002 channel 0, plus the user's HomePageAlarm switch set on under
        // key u<userId>|HomePageAlarm, so the home page has an alarm entry in msg1_container.
        host.cloud.addAlarm("SN0002", "0", "human");
        host.cloud.put("userSwitch", "u" + host.cloud.state().findAccount(USER).userId + "|HomePageAlarm", "{\"enable\":\"on\"}");
        home();
        host.clickShown("msg1_container");
        host.settle(500);
        assertEquals("MediaPlayActivity", host.top().getClass().getSimpleName());
        // The player's text joins the device name and the name of channel 0, giving
        // Garden-Garden-1.
        assertTrue(host.texts().contains("Garden-Garden-1"));
    }

    /** Taps a button of the screen's title bar: 0 left, 1 right. */
    private void title(int button) {
        ((ViewGroup) host.find("common_title")).getChildAt(button).performClick();
        // Every title tap is followed by a settle, so the next screen or the saved cloud record is
        // in place before the test reads it.
        host.settle(1000);
    }

    /**
     * Signs in, taps the group button and, if something other than the group list is on top,
     * confirms the synchronization prompt and settles. It asserts the list is on top either way,
     * so tests must seed their groups before calling it.
     */
    private void groupList() {
        host.signIn(USER, PASSWORD);
        host.settle(2000);
        host.click("group_manager_image");
        if (!(host.top() instanceof GroupListActivity)) {
            host.clickNear("Confirm synchronization");
            host.settle(2000);
        }
        assertTrue(host.top() instanceof GroupListActivity);
    }

    /**
     * Creates a group owned by USER's cloud user id and appends it to the cloud list, so the order
     * of calls decides list positions (groups.get(1) is the second added). It returns the group so
     * the test can add members and later read them back.
     */
    private CloudState.Group group(long id, String name) {
        CloudState.Group group = new CloudState.Group();
        group.groupId = id;
        group.userId = host.cloud.state().findAccount(USER).userId;
        group.name = name;
        host.cloud.state().groups.add(group);
        return group;
    }

    /** A new group with a two-channel camera of another group: both channels move and leave the list. */
    @Test
    public void createAGroupWithACamera() {
        // Yard holds SN0001 target 0 and SN0002 targets 0 and 1. Member ids 1, 2 and 3 come from
        // the list size before each add.
        CloudState.Group yard = group(50, "Yard");
        for (String[] channel : new String[][]{{"SN0001", "0"}, {"SN0002", "0"}, {"SN0002", "1"}}) {
            CloudState.Member member = new CloudState.Member();
            member.id = yard.members.size() + 1;
            member.deviceId = channel[0];
            member.targetId = channel[1];
            yard.members.add(member);
        }
        groupList();
        host.click("group_add_tv");
        assertTrue(host.top() instanceof GroupManagerActivity);
        host.click("group_manager_name_rl");
        assertTrue(host.top() instanceof GroupModifyNameActivity);
        host.type("group_modify_name_tv", "Outside");
        title(0);
        assertTrue(host.texts().contains("Outside"));
        // Ticking Garden's device box takes both of its channels, and Garden-2 must then appear
        // exactly once on the screen.
        host.tapIn("Garden", "group_device_op");
        assertEquals(1, java.util.Collections.frequency(host.texts(), "Garden-2"));
        title(1);
        // After the save, the new group is second in the cloud list with both Garden channels, and
        // Yard keeps only SN0001's channel: 3 − 2 = 1 member.
        assertEquals(2, host.cloud.state().groups.size());
        CloudState.Group saved = host.cloud.state().groups.get(1);
        assertEquals("Outside", saved.name);
        assertEquals(2, saved.members.size());
        assertEquals(1, yard.members.size());
        assertTrue(host.top() instanceof GroupListActivity);
        assertTrue(host.texts().contains("Outside"));
    }

    /** One channel of a two-channel camera ticked into another group: it moves, the other stays. */
    @Test
    public void moveOneChannelOfATwoChannelCamera() {
        // Upstairs holds both channels of SN0002; Outdoor (51) starts empty.
        CloudState.Group upstairs = group(50, "Upstairs");
        for (String channel : new String[]{"0", "1"}) {
            CloudState.Member member = new CloudState.Member();
            member.id = upstairs.members.size() + 1;
            member.deviceId = "SN0002";
            member.targetId = channel;
            upstairs.members.add(member);
        }
        CloudState.Group outdoor = group(51, "Outdoor");
        groupList();
        host.clickNear("Outdoor");
        // Garden-2 is target 1, so Outdoor must end with target 1 alone and Upstairs must keep
        // target 0.
        host.tapIn("Garden-2", "group_channel_op");
        title(1);
        assertEquals(1, outdoor.members.size());
        assertEquals("1", outdoor.members.get(0).targetId);
        assertEquals(1, upstairs.members.size());
        assertEquals("0", upstairs.members.get(0).targetId);
    }

    /** An accessory taken out of a group leaves it while a camera's channels stay in it. */
    @Test
    public void removeAnAccessoryBesideAKeptCamera() {
        // Adds accessory AP01 named Bell, of type SoundLight, to SN0001.
        host.addAp(host.cloud.state().devices.get("SN0001"), "AP01", "Bell", "SoundLight");
        CloudState.Group yard = group(50, "Yard");
        // Each row is deviceId, member type and targetId: two type-0 channel members of SN0002 and
        // one type-1 member of SN0001 naming AP01.
        for (String[] target : new String[][]{{"SN0002", "0", "0"}, {"SN0002", "0", "1"}, {"SN0001", "1", "AP01"}}) {
            CloudState.Member member = new CloudState.Member();
            member.id = yard.members.size() + 1;
            member.deviceId = target[0];
            member.type = Integer.parseInt(target[1]);
            member.targetId = target[2];
            yard.members.add(member);
        }
        groupList();
        host.clickNear("Yard");
        host.tapIn("Bell", "group_channel_op");
        title(1);
        // Only Bell's member goes: Yard drops from 3 to 2 members, and both remaining ones are
        // SN0002's, in their original order.
        assertEquals(2, yard.members.size());
        assertEquals("SN0002", yard.members.get(0).deviceId);
        assertEquals("SN0002", yard.members.get(1).deviceId);
    }

    /** A new group saved joins the others in the list; a renamed one keeps them too. */
    @Test
    public void savingAGroupKeepsTheOthersInTheList() {
        group(50, "Upstairs");
        group(51, "Outdoor");
        groupList();
        host.click("group_add_tv");
        host.click("group_manager_name_rl");
        host.type("group_modify_name_tv", "Loft");
        // title(0) leaves the name screen with the typed name shown, and title(1) saves the group
        // and returns to the list.
        title(0);
        title(1);
        assertTrue(host.top() instanceof GroupListActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("Upstairs", "Outdoor", "Loft")));
        host.clickNear("Outdoor");
        host.click("group_manager_name_rl");
        host.type("group_modify_name_tv", "Patio");
        title(0);
        title(1);
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("Upstairs", "Patio", "Loft")));
        assertFalse(host.texts().contains("Outdoor"));
    }

    /** Backing out of the name screen with the name cleared keeps the group's name. */
    @Test
    public void backWithABlankNameKeepsTheGroupName() {
        group(50, "Yard");
        groupList();
        host.clickNear("Yard");
        host.click("group_manager_name_rl");
        // The name is cleared to a single space and then left with back rather than the title's
        // left button. The earlier name must still be shown, whereas renameThenDeleteAGroup gets a
        // refusal toast for the same input.
        host.type("group_modify_name_tv", " ");
        host.back();
        assertTrue(host.top() instanceof GroupManagerActivity);
        assertEquals("Yard", ((TextView) host.find("group_manager_name")).getText().toString());
    }

    @Test
    public void renameThenDeleteAGroup() {
        group(50, "Yard");
        groupList();
        host.clickNear("Yard");
        assertTrue(host.top() instanceof GroupManagerActivity);
        host.click("group_manager_name_rl");
        // A blank name is refused and the screen stays.
        host.type("group_modify_name_tv", " ");
        title(0);
        assertTrue(host.top() instanceof GroupModifyNameActivity);
        // With the blank name, title(0) is refused: the name screen stays on top and this toast is
        // shown.
        assertEquals("Group name not null", host.toast());
        host.type("group_modify_name_tv", "Patio");
        title(0);
        // Saving stores Patio as the name of the only group in the cloud.
        title(1);
        assertEquals("Patio", host.cloud.state().groups.get(0).name);
        assertTrue(host.texts().contains("Patio"));
        title(1);
        title(0);
        host.click("group_delete_tv");
        // Deleting asks first. Only after Confirm must the cloud's group list be empty and Patio
        // gone from the screen.
        host.clickNear("Confirm");
        host.settle(1000);
        assertEquals(0, host.cloud.state().groups.size());
        assertFalse(host.texts().contains("Patio"));
    }
}
