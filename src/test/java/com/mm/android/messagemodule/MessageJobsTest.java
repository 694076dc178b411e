package com.mm.android.messagemodule;

import android.Manifest;

import com.mm.android.easy4ip.TextViewToastShadow;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.mvp.view.CommonMessageListActivity;
import com.mm.android.messagemodule.ui.mvp.view.DetailActivity;
import com.mm.android.messagemodule.ui.mvp.view.NBIoTLinkageMessageActivity;
import com.mm.android.messagemodule.ui.mvp.view.SystemPushDialogActivity;
import com.mm.android.playmodule.MediaPlayActivity;
import com.mm.android.smartlife.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import cloudserver.CloudState;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message jobs from the app's start: signed in on the cloud stand-in, through the message tab,
 * the home header and a pushed notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class, TextViewToastShadow.class})
public class MessageJobsTest {

    // Credentials of the one account that every test signs in with.
    private static final String USER = "u@mail.com";
    private static final String PASSWORD = "Pass1234";

    private final AppHost host = new AppHost();
    // Kept so that tests can check, by its userId, whose view a message is hidden from.
    private CloudState.Account account;

    @Before
    public void setUp() throws Exception {
        account = host.startCloudWith(USER, PASSWORD);
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        account.country = "FR";
        // Every test starts with camera SN0001, named Cam, with one channel, and some tests add
        // SN0002, named Door.
        host.cloud.seedDevice(USER, "SN0001", "Cam", 1);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private String string(int id) {
        return host.app().getString(id);
    }

    /** An alarm the device raises on its channel, with the title the cloud words it with. */
    private CloudState.Message alarm(String type, String title) {
        // addAlarm returns the new message id, and the loop finds that message in the cloud state
        // and adds the title to it in place. The channel is always "0".
        long id = host.cloud.addAlarm("SN0001", "0", type);
        for (CloudState.Message m : host.cloud.state().messages) {
            if (m.id == id) {
                m.fields.addProperty("title", title);
                return m;
            }
        }
        // Reached only if the id returned by addAlarm is not in the message list.
        throw new IllegalStateException("no alarm " + id);
    }

    /** The list ignores a second tap that follows the first within a second. */
    private static void pauseBetweenTaps() {
        try {
            // 1100 ms is just over the one-second window, so the next tap counts.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }

    private void messageTab() {
        host.signIn(USER, PASSWORD);
        // Index 1 selects the message tab, and settle lets its lists load.
        host.selectTab(1);
        host.settle(800);
    }

    @Test
    public void messageTabShowsEachChannelsLatestAlarmAndUnreadCount() {
        alarm("lowPower", "Battery low");
        alarm("human", "Person at the door");
        messageTab();
        List<String> texts = host.texts();
        // The channel row shows the alarm added last, together with the unread count 2.
        assertTrue(texts.toString(), texts.contains("Person at the door"));
        assertTrue(texts.contains("2"));
        assertTrue(texts.contains(string(R.string.message_module_personal)));
    }

    /** The unread marks a user sees on the alarm rows of the screen on top. */
    private int unreadMarks() {
        int marks = 0;
        // A mark counts only if it is shown, has a visible area on screen and carries a drawable,
        // so hidden marks and marks with an empty image are left out.
        for (android.view.View v : AppHost.descendants(host.top().getWindow().getDecorView())) {
            if (v.getId() == R.id.mark_img && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())
                    && ((android.widget.ImageView) v).getDrawable() != null) {
                marks++;
            }
        }
        return marks;
    }

    /** Back on the message tab, a new alarm comes in, and the channel opens again. */
    private void reopenWithNewAlarm(String title) {
        // Back leaves the alarm list for the tab, the alarm is added while the list is not
        // showing, and the channel row is tapped after the pause so that the list opens again.
        host.back();
        alarm("human", title);
        pauseBetweenTaps();
        host.clickRow("Cam");
        host.settle(2000);
    }

    /** In edit mode the title's left button selects all. */
    private void markAllRead() {
        // Edit mode has to be on first, because only then does the left button select all before
        // mark read is tapped.
        host.click("title_right_txt");
        host.click("title_back");
        host.click("menu_mark_btn");
        host.settle(500);
    }

    @Test
    public void unreadAlarmsShowTheirMarksAndTheChannelItsCountUntilMarkedRead() {
        alarm("human", "Person at the door");
        alarm("videoMotion", "Motion in the garden");
        messageTab();
        assertTrue(host.texts().contains("2"));
        host.clickRow("Cam");
        host.settle(2000); // the day pages load from the cloud
        assertEquals(2, unreadMarks());

        // Turns on edit mode, selects one row and marks it read, so 2 marks become 1.
        host.click("title_right_txt");
        host.clickRow("Motion in the garden");
        host.click("menu_mark_btn");
        host.settle(500);
        assertEquals(1, unreadMarks());

        // At each opening the day page on screen and those beside it fetch the new alarms at once,
        // in an order that varies, so alarms of several openings are marked read.
        reopenWithNewAlarm("Cat on the porch");
        // The new alarm makes two unread alarms, and playing it marks it read, so one mark remains
        // back on the list.
        pauseBetweenTaps();
        host.clickRow("Cat on the porch"); // plays its recording
        host.back();
        assertEquals(1, unreadMarks());
        // Two passes, each adding one alarm and then marking all read, must each end with no
        // marks.
        for (String title : new String[] {"Dog in the garden", "Fox by the gate"}) {
            reopenWithNewAlarm(title);
            markAllRead();
            assertEquals(0, unreadMarks());
        }
        host.back();
        // With every alarm read, the channel no longer shows the count 2.
        assertFalse(host.texts().contains("2"));
        pauseBetweenTaps();
        host.clickRow("Cam");
        host.settle(2000);
        // Opening the channel again after the pause still shows no marks.
        assertEquals(0, unreadMarks());
    }

    @Test
    public void alarmListOfAChannelDeletesTheSelectedAlarmAndPlaysOne() {
        CloudState.Message older = alarm("human", "Person at the door");
        CloudState.Message newer = alarm("videoMotion", "Motion in the garden");
        messageTab();
        host.clickRow("Cam");
        assertTrue(host.top() instanceof AlarmMessageActivity);

        host.click("title_right_txt");
        host.clickRow("Motion in the garden");
        host.click("menu_delete_btn");
        // Confirms the deletion in the dialog through its delete text.
        host.clickNear(string(R.string.common_delete));
        host.settle(500);
        // Deletion hides only the selected, newer alarm for this user in the cloud, and the older
        // one stays visible.
        assertTrue(newer.hiddenFor.contains(account.userId));
        assertFalse(older.hiddenFor.contains(account.userId));

        host.clickRow("Person at the door");
        assertTrue(host.top() instanceof MediaPlayActivity);
        // getBooleanExtra defaults to false, so this passes only if the extra is present and true.
        assertTrue(host.top().getIntent().getBooleanExtra("IS_MESSAGE_PLAY_BACK", false));
    }

    @Test
    public void deletedChannelRowStaysGoneWhenAnotherChannelsAlarmComes() {
        host.cloud.seedDevice(USER, "SN0002", "Door", 1);
        CloudState.Message first = alarm("human", "Person at the door");
        CloudState.Message second = alarm("videoMotion", "Motion in the garden");
        messageTab();
        assertTrue(host.texts().contains("Motion in the garden"));

        // A swipe delete on the Cam row hides both of its alarms for the user and removes the row.
        host.click("swipe_delete");
        host.settle(500);
        assertTrue(first.hiddenFor.contains(account.userId));
        assertTrue(second.hiddenFor.contains(account.userId));
        assertFalse(host.texts().contains("Motion in the garden"));

        // An alarm of the other device arrives by push, and the Cam row must not return with it,
        // nor may a count of 3 (two old alarms plus one new) appear.
        host.pushAlarm(host.cloud.addAlarm("SN0002", "0", "human"), "SN0002", "0", "human", "Person at the gate");
        host.settle(1000);
        assertFalse(host.texts().toString(), host.texts().contains("Motion in the garden"));
        assertFalse(host.texts().contains("3"));
    }

    @Test
    public void alarmWithLinkedCamerasOpensTheLinkageScreen() {
        openLinkageOfAnAlarm();
        assertTrue(host.texts().toString(), host.texts().contains("Door"));
    }

    @Test
    public void linkageScreenOfAWd1AlarmShowsItsIcon() {
        // Setting the model to WD1 before sign-in decides which icon the linkage screen shows.
        host.cloud.state().devices.get("SN0001").props.put("deviceModel", "WD1");
        openLinkageOfAnAlarm();
        // getCreatedFromResId names the drawable resource that the background was created from.
        assertEquals(R.drawable.message_module_home_icon_wd1, shadowOf(host.find("icon_view").getBackground()).getCreatedFromResId());
    }

    /** An alarm of Cam with the camera Door linked to it, opened from the message tab. */
    private void openLinkageOfAnAlarm() {
        host.cloud.seedDevice(USER, "SN0002", "Door", 1);
        // A linkage of SN0001 channel 0, keyed as device|channel, links channel 0 of SN0002, which
        // is why the screen lists Door.
        host.cloud.put("linkages", "SN0001|0", "{\"items\":[{\"linkDeviceId\":\"SN0002\",\"linkChannelId\":\"0\"}]}");
        alarm("human", "Person at the door");
        messageTab();
        host.clickRow("Cam");
        // The pause makes the tap on the alarm row count after the tap on the channel row.
        pauseBetweenTaps();
        host.clickRow("Person at the door");
        assertTrue(host.top() instanceof NBIoTLinkageMessageActivity);
    }

    @Test
    public void personalAndSystemListsOpenTheMessageDetail() {
        // The personal message exists before sign-in, while the system message is added only after
        // the tab has loaded.
        host.cloud.addPersonalMessage(USER, "Hello Tom", "Your plan renews");
        messageTab();
        host.cloud.addSystemMessage("Maintenance", "Servers down at noon");

        host.click("personal_push_ll");
        assertTrue(host.top() instanceof CommonMessageListActivity);
        host.clickRow("Hello Tom");
        assertTrue(host.top() instanceof DetailActivity);
        assertTrue(host.texts().contains("Your plan renews"));
        host.back();
        // Two backs, first from the detail and then from the personal list to the tab.
        host.back();

        pauseBetweenTaps();
        host.click("system_ll");
        assertTrue(host.texts().contains(string(R.string.message_module_system)));
        host.clickRow("Maintenance");
        assertTrue(host.texts().contains("Servers down at noon"));
    }

    @Test
    public void videoMessageListPlaysTheClip() {
        host.cloud.addVideoMessage("SN0001", "0", "Left a video");
        messageTab();
        host.click("videomessage_ll");
        assertTrue(host.texts().contains(string(R.string.message_message_videomsg)));
        host.clickRow("Cam");
        assertTrue(host.top() instanceof MediaPlayActivity);
    }

    @Test
    public void systemMessageFetchedAtSignInPopsUpAndAPushedAlarmTapOpensItsDetail() {
        host.cloud.addSystemMessage("Maintenance", "Servers down at noon");
        // signIn can throw IllegalStateException while the pop-up covers the main screen, so it is
        // caught and the test goes on with the pop-up on top.
        try {
            host.signIn(USER, PASSWORD);
        } catch (IllegalStateException popUp) {
            // the pop-up is over the main screen
        }
        assertTrue(host.top() instanceof SystemPushDialogActivity);
        assertTrue(host.texts().contains("Maintenance"));
        host.click("system_push_close");

        long id = host.cloud.addAlarm("SN0001", "0", "lowPower");
        // This id comes from addAlarm, so the pushed alarm also exists in the cloud state.
        host.pushAlarm(id, "SN0001", "0", "lowPower", "Low battery");
        // a one-line push is its notification's title and text
        android.os.Bundle shown = shadowOf((android.app.NotificationManager) host.app().getSystemService(
                android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).extras;
        // A single push line is used as both the title and the text.
        assertEquals("Low battery", String.valueOf(shown.getCharSequence(android.app.Notification.EXTRA_TITLE)));
        assertEquals("Low battery", String.valueOf(shown.getCharSequence(android.app.Notification.EXTRA_TEXT)));
        host.inRecentTasks(1);
        host.tapNotification();
        host.settle(2000);
        // Tapping the notification opens the alarm's detail, which is worded for the low-power
        // type.
        assertTrue(host.top() instanceof DetailActivity);
        assertTrue(host.texts().contains(string(R.string.message_msgtype_wirelessdevlowpower)));
    }

    @Test
    public void anUnbindPushTakesTheDeviceOffTheHomeList() {
        host.signIn(USER, PASSWORD);
        host.settle(2000);
        assertTrue(host.texts().toString(), host.texts().contains("Cam"));
        // The device is unbound in the cloud before the push arrives, and 90001 is passed where
        // the other tests pass the id from addAlarm.
        host.cloud.state().unbind(host.cloud.state().devices.get("SN0001"), true, true);
        host.pushAlarm(90001, "SN0001", "0", "unbindDevice", "Cam unbound");
        host.settle(2000);
        assertFalse(host.texts().toString(), host.texts().contains("Cam"));
    }
}
