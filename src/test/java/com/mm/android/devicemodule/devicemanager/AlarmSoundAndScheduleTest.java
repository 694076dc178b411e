/*
 * Tests camera and hub settings built on schedules, alarm sounds, rings and the SOS alarm screen.
 * openSettings seeds a one-channel camera plus extra props, and openHubSettings a two-channel hub.
 * choosePeriod fills a dialog's time pickers, and shownItem renders one list row through its
 * adapter. Results are checked in the cloud's kv store and on screen. The SOS and recording tests
 * also drive Robolectric's media player and main looper directly.
 */
package com.mm.android.devicemodule.devicemanager;

import android.Manifest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudState;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlarmSoundAndScheduleTest {
    private final AppHost host = new AppHost();
    /**
     * Set by openSettings; the SOS test reads its sceneMode prop after disarming.
     */
    private CloudState.Device device;

    @After
    public void tearDown() {
        host.stop();
    }

    /** Signs in with one camera of these abilities and opens its settings from "Me" > my devices. */
    private void openSettings(String abilities, String... props) throws Exception {
        host.startCloudWith("u@mail.com", "Pass1234");
        device = host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1);
        device.props.put("ability", abilities);
        // Extra props come as name, value pairs, for example ("alarmInChannels", "2"). An odd
        // count makes props[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < props.length; i += 2) {
            device.props.put(props[i], props[i + 1]);
        }
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        host.openMyDevice("u@mail.com", "Pass1234", "Cam");
    }

    /** Sets the time pickers of the period dialog and confirms it. */
    private void choosePeriod(int beginHour, int beginMinute, int endHour, int endMinute) {
        // Collects the latest dialog's TimePickers in tree order, taking the first as the begin
        // time and the second as the end time. With fewer than two pickers, get(1) throws
        // IndexOutOfBoundsException.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.List<android.widget.TimePicker> pickers = new java.util.ArrayList<>();
        for (android.view.View v : AppHost.descendants(dialog.getWindow().getDecorView())) {
            if (v instanceof android.widget.TimePicker) {
                pickers.add((android.widget.TimePicker) v);
            }
        }
        pickers.get(0).setCurrentHour(beginHour);
        pickers.get(0).setCurrentMinute(beginMinute);
        pickers.get(1).setCurrentHour(endHour);
        pickers.get(1).setCurrentMinute(endMinute);
        host.clickNear("Confirm");
        host.settle(300);
    }

    /** The text of the entry at position in the list with this id, as its adapter shows it. */
    private String shownItem(String listId, int position) {
        android.widget.ListView list = (android.widget.ListView) host.find(listId);
        // Builds the row from the adapter with no view to reuse, so it need not be on screen.
        // Visible TextViews are joined in tree order with no separator, giving 08:00-09:30 for the
        // saved period.
        android.view.View item = list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        for (android.view.View v : AppHost.descendants(item)) {
            if (v instanceof android.widget.TextView && v.getVisibility() == android.view.View.VISIBLE) {
                text.append(((android.widget.TextView) v).getText());
            }
        }
        return text.toString();
    }

    @Test
    public void defenceScheduleGetsAPeriod() throws Exception {
        openSettings("AlarmMD,MotionDetect");
        host.clickNear("Defence setting");
        host.settle(1000);
        host.clickNear("Defence time set");
        host.settle(1000);
        host.clickItem("Monday");
        host.settle(1000);
        host.clickShown("add_period_btn");
        // 08:00 to 08:05 is refused with the ten-minute toast; the second choice, 08:00 to 09:30,
        // is kept.
        choosePeriod(8, 0, 8, 5);
        assertEquals("Time set tenmin error", String.valueOf(host.toast()));
        choosePeriod(8, 0, 9, 30);
        host.click("period_setting_save");
        host.settle(1000);
        // The end minute is stored with 59 seconds (09:30 becomes 09:30:59), and the day name is
        // stored as the period.
        assertEquals("{\"rules\":[{\"beginTime\":\"08:00:00\",\"endTime\":\"09:30:59\",\"period\":\"Monday\"}]}",
                String.valueOf(host.cloud.state().kvGet("alarmPlan", "SN0001|0")));
        host.back();
        host.clickNear("Defence time set");
        host.settle(1000);
        // the day's row draws a bar across the row with the period filled in
        android.view.View bar = host.find("period_list").findViewById(
                host.app().getResources().getIdentifier("time_block_bar", "id", host.app().getPackageName()));
        assertTrue(bar.getWidth() + "x" + bar.getHeight(), bar.getHeight() > 0 && bar.getWidth() == ((android.view.View) bar.getParent()).getWidth());
        // The first clip rect starts at 480, which is 8 × 60 minutes for the 08:00 begin time.
        assertEquals(480L, ((java.util.List<com.mm.android.devicemodule.devicemanager.entity.ClipRect>)
                org.robolectric.util.ReflectionHelpers.getField(bar, "clipRects")).get(0).getStart());
        host.clickItem("Monday");
        host.settle(1000);
        assertEquals("08:00-09:30", shownItem("custom_period_list", 0));
    }

    @Test
    public void pirAreaRangeIsSavedAndShownAgain() throws Exception {
        openSettings("AlarmPIRV3");
        // A radius of 40 shows as 40%. Moving the bar to 70 must save radius 70 and show 70% when
        // the page is reopened.
        host.cloud.put("pirRadius", "SN0001", "{\"radius\":40,\"shapedEnable\":[{\"index\":0,\"enable\":\"on\"},{\"index\":1,\"enable\":\"off\"},{\"index\":2,\"enable\":\"on\"}]}");
        host.clickNear("Defence setting");
        host.settle(1000);
        host.clickNear("Pir zone set");
        host.settle(1000);
        assertTrue(host.texts().toString(), host.texts().contains("40%"));
        ((android.widget.SeekBar) host.find("pir_area_range")).setProgress(70);
        host.click("pir_area_setting_save_btn");
        host.settle(1500);
        assertEquals("Save success", String.valueOf(host.toast()));
        assertEquals(70, host.cloud.state().kvGet("pirRadius", "SN0001").get("radius").getAsInt());
        host.clickNear("Pir zone set");
        host.settle(1000);
        assertTrue(host.texts().toString(), host.texts().contains("70%"));
    }

    @Test
    public void localAlarmInputIsSwitchedOn() throws Exception {
        // alarmInChannels 2 gives the rows Local alarm1 and Local alarm2. The second row's switch
        // is stored under alarmIn SN0001|1.
        openSettings("AlarmMD", "alarmInChannels", "2");
        host.clickNear("Local alarm");
        host.settle(1000);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Local alarm1", "Local alarm2")));
        android.widget.ListView list = (android.widget.ListView) host.find("data_list_lv");
        host.tapSwitch(list.getChildAt(1));
        assertEquals("on", host.cloud.state().kvGet("alarmIn", "SN0001|1").get("enable").getAsString());
        assertTrue(((com.mm.android.mobilecommon.widget.CommonItem) list.getChildAt(1).findViewById(
                host.app().getResources().getIdentifier("item_common_item", "id", host.app().getPackageName()))).isSwitchSelected());
    }

    /** Signs in with a two-channel hub of these abilities and opens its device settings from my devices. */
    private CloudState.Device openHubSettings(String abilities, String catalog) throws Exception {
        // Seeds hub NVR01 with two channels, its abilities, its catalog and a model name of the
        // catalog plus 3000. Only for catalog ARC does it also add accessory AP01, Bell, of type
        // SoundLight. It returns the hub record.
        host.startCloudWith("u@mail.com", "Pass1234");
        CloudState.Device hub = host.cloud.seedDevice("u@mail.com", "NVR01", "Hub", 2);
        hub.props.put("ability", abilities);
        hub.props.put("catalog", catalog);
        hub.props.put("deviceModelName", catalog + "3000");
        if ("ARC".equals(catalog)) {
            CloudState.Ap ap = new CloudState.Ap();
            ap.apId = "AP01";
            ap.name = "Bell";
            ap.props.put("apType", "SoundLight");
            hub.aps.add(ap);
        }
        host.openMyDevice("u@mail.com", "Pass1234", "Hub");
        return hub;
    }

    @Test
    public void alarmSoundDurationIsChosen() throws Exception {
        openHubSettings("ACT", "NVR");
        // A stored time of 60 shows as 60s. Wheel position 3 must save 120 and show 120s.
        host.cloud.put("alarmContinueTime", "NVR01", "{\"time\":\"60\"}");
        host.clickNear("Alarm sound duration");
        host.settle(1000);
        assertTrue(host.texts().contains("60s"));
        host.click("single_config_item");
        ((com.mm.android.mobilecommon.widget.WheelPicker) host.find("wheel_vertical_view")).setCurrentPosition(3, false);
        host.click("confirm_btn");
        host.settle(1000);
        assertEquals("120", host.cloud.state().kvGet("alarmContinueTime", "NVR01").get("time").getAsString());
        assertTrue(host.texts().contains("120s"));
    }

    @Test
    public void soundLightAlarmSwitch() throws Exception {
        openHubSettings("SLAlarm", "ARC");
        host.clickNear("More setting");
        host.settle(1000);
        host.tapRowSwitch("Sound light alarm");
        assertEquals("on", host.ability("sound-light"));
    }

    @Test
    public void alarmSoundLinkAndDeviceRingtone() throws Exception {
        openSettings("DeviceAlarmSound,LinkDevAlarm,CustomRing");
        // The rings key has an empty part after SN0001|. Choosing Bell B, whose index is 1, must
        // save ringIndex 1 and return to the alarm sound page showing Bell B.
        host.cloud.put("rings", "SN0001|", "{\"items\":[{\"index\":0,\"name\":\"Bell A\",\"type\":\"default\"},{\"index\":1,\"name\":\"Bell B\",\"type\":\"default\"}]}");
        host.clickNear("Alarm sound");
        host.settle(1000);
        host.tapSwitch(host.find("alarm_link_device_switch"));
        assertEquals("on", host.ability("linkDevAlarm"));
        host.click("alarm_link_device_ringtone");
        host.settle(1000);
        host.clickItem("Bell B");
        host.titleRight("title");
        host.settle(500);
        assertEquals("1", host.cloud.state().kvGet("ringIndex", "SN0001|").get("index").getAsString());
        assertTrue(host.top() instanceof com.mm.android.devicemodule.devicemanager.p_alarmsound.AlarmSoundActivity);
        assertTrue(host.texts().contains("Bell B"));
    }

    @Test
    public void ringWhoseIndexIsNotItsPlaceInTheListIsSaved() throws Exception {
        openSettings("DeviceAlarmSound,LinkDevAlarm,CustomRing");
        // The indexes 1 and 2 differ from the list positions 0 and 1. Bell A sits at position 0,
        // yet its own index 1 must be saved.
        host.cloud.put("rings", "SN0001|", "{\"items\":[{\"index\":1,\"name\":\"Bell A\",\"type\":\"default\"},{\"index\":2,\"name\":\"Bell B\",\"type\":\"default\"}]}");
        host.clickNear("Alarm sound");
        host.settle(1000);
        host.click("alarm_link_device_ringtone");
        host.settle(1000);
        host.clickItem("Bell A");
        host.titleRight("title");
        host.settle(500);
        assertEquals("1", host.cloud.state().kvGet("ringIndex", "SN0001|").get("index").getAsString());
    }

    @Test
    public void incomingSosAlarmScreenRingsDisarmsAndIgnores() throws Exception {
        openSettings("AlarmMD");
        // the phone plays the page's ring (the host decodes no sound files)
        for (String ring : new String[]{"sos", "play_call_bell"}) {
            // Registers each raw resource's URI with ShadowMediaPlayer as media lasting 3000 ms
            // with no preparation delay, so the screen's player can play it.
            int res = host.app().getResources().getIdentifier(ring, "raw", host.app().getPackageName());
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                    "android.resource://" + host.app().getPackageName() + "/" + res), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        // The alarm just added is pushed as an SOS notification, and tapping it opens the SOS
        // screen showing the device name.
        host.pushAlarm(host.cloud.addAlarm("SN0001", "0", "sosAlarm"), "SN0001", "0", "sosAlarm", "SOS");
        host.inRecentTasks(1);
        host.tapNotification();
        host.settle(2000);
        assertTrue(host.top() instanceof com.mm.android.devicemodule.devicemanager.p_sos.SOSAlarmActivity);
        assertTrue(host.texts().toString(), host.texts().contains("Sos info: Cam"));
        // Disarm must set the device's sceneMode prop to Disarm and close the SOS screen.
        host.click("sos_disarm_btn");
        host.settle(1000);
        assertEquals("Disarm succuss", String.valueOf(host.toast()));
        assertEquals("Disarm", device.props.get("sceneMode"));
        assertFalse(host.top() instanceof com.mm.android.devicemodule.devicemanager.p_sos.SOSAlarmActivity);
        // the next alarm is ignored: the device's alarm is switched off
        host.pushAlarm(host.cloud.addAlarm("SN0001", "0", "sosAlarm"), "SN0001", "0", "sosAlarm", "SOS");
        host.tapNotification();
        host.settle(2000);
        host.click("sos_ignore_btn");
        host.settle(1000);
        assertEquals("Ignore succuss", String.valueOf(host.toast()));
        // Ignore must store apEnable off under SN0001||alarm, with an empty middle part, and close
        // the screen.
        assertEquals("off", host.stored("apEnable", "SN0001||alarm", "enable"));
        assertFalse(host.top() instanceof com.mm.android.devicemodule.devicemanager.p_sos.SOSAlarmActivity);
    }

    @Test
    public void smartCruiseRowOpensItsPageAgainAfterReturning() throws Exception {
        openSettings("TimedCruise");
        host.clickNear("Smart cruise");
        host.settle(1000);
        assertTrue(host.top() instanceof com.mm.android.devicemodule.devicemanager.p_smartcruise.SmartCruiseActivity);
        // back on the hub, which comes to the front again (its shared-element row is shown again on resume)
        host.back();
        host.clickNear("Smart cruise");
        host.settle(1000);
        assertTrue(host.top() instanceof com.mm.android.devicemodule.devicemanager.p_smartcruise.SmartCruiseActivity);
    }

    @Test
    public void customRingIsRecordedAndUploaded() throws Exception {
        openSettings("DeviceAlarmSound,LinkDevAlarm,CustomRing");
        host.clickNear("Alarm sound");
        host.settle(1000);
        host.click("alarm_link_device_ringtone");
        host.settle(1000);
        host.click("submit_button");
        host.settle(1000);
        // held down until the microphone has given some sound: the press is handled and the app's
        // clock then stands still, so no frame ends the take before the sound comes
        android.view.View record = host.find("record_btn");
        // The top activity's first fragment is the recording page, whose audioChunks field the two
        // loops below watch.
        Object page = ((android.support.v4.app.FragmentActivity) host.top()).getSupportFragmentManager().getFragments().get(0);
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Runs main-looper tasks one at a time, at most 100, until the press has made the page
        // create its audioChunks list.
        for (int t = 0; t < 100 && org.robolectric.util.ReflectionHelpers.getField(page, "audioChunks") == null; t++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        // Then sleeps in 100 ms steps, up to about 10 s, until a chunk has arrived. The looper is
        // not run meanwhile, so nothing ends the take.
        for (int t = 0; t < 100 && ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(page, "audioChunks")).isEmpty(); t++) {
            Thread.sleep(100);
        }
        // Releasing the button ends the take before the upload is started.
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        host.settle(500);
        host.click("upload_btn");
        // the file goes up to the cloud before the name page opens
        int nameField = host.app().getResources().getIdentifier("ring_name_edt", "id", host.app().getPackageName());
        // Polls up to 100 times, settling 100 each time, until the name field is present on the
        // top screen.
        for (int t = 0; t < 100 && host.top().findViewById(nameField) == null; t++) {
            host.settle(100);
        }
        host.type("ring_name_edt", "Knock");
        host.titleRight("title");
        host.settle(1000);
        // The first ring's url ends with the name of the stored file, and that file must hold some
        // bytes.
        String url = host.cloud.state().kvGet("rings", "SN0001|").getAsJsonArray("items").get(0).getAsJsonObject().get("url").getAsString();
        assertTrue(url, host.cloud.state().files.get(url.substring(url.lastIndexOf('/') + 1)).length > 0);
        assertTrue(host.top() instanceof com.mm.android.devicemodule.devicemanager.p_alarmsound.CustomRingConfigActivity);
        assertTrue(host.texts().contains("Knock"));
    }
}
