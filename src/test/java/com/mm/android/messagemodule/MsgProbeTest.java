package com.mm.android.messagemodule;

import android.content.Intent;
import android.widget.TabHost;

import com.mm.android.easy4ip.MainActivity;
import com.mm.android.messagemodule.ui.mvp.view.CommonMessageListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class})
public class MsgProbeTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.startCloud();
    }

    @After
    public void tearDown() {
        try { host.stop(); } catch (Throwable e) { System.out.println("STOP " + e); }
    }

    static java.util.List<android.view.View> all(android.view.View v) {
        java.util.List<android.view.View> out = new java.util.ArrayList<>();
        out.add(v);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(all(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }

    @Test
    public void probe() {
        host.print = true;
        host.cloud.seedAccount("u@mail.com", com.mm.android.mobilecommon.utils.DeviceAddressUtils.encodePassword("Pass1234"));
        host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1);
        long id = host.cloud.addAlarm("SN0001", "0", "lowPower");
        MainActivity main = (MainActivity) host.signIn("u@mail.com", "Pass1234");
        host.settle(2000);
        java.util.Map<String, String> data = new java.util.HashMap<>();
        String json = "{\"msgId\":\"" + id + "\",\"msgType\":\"lowPower\",\"msgDeviceId\":\"SN0001\",\"msgChannelId\":\"0\",\"msgSource\":\"DEVICE\",\"msgDeviceTime\":\"" + (System.currentTimeMillis() / 1000) + "\",\"alert\":{\"body\":\"Low battery\"}}";
        org.robolectric.Robolectric.buildService(com.mm.android.easy4ip.services.ReceivePushMsgService.class).create().get().onMessageReceived(new com.google.firebase.messaging.RemoteMessage("fcm", json, data));
        host.settle(1000);
        android.app.NotificationManager nm = (android.app.NotificationManager) host.app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        java.util.List<android.app.Notification> ns = org.robolectric.Shadows.shadowOf(nm).getAllNotifications();
        System.out.println("NOTES " + ns.size() + " " + (ns.isEmpty() ? "" : ns.get(0).extras));
        try { ns.get(0).contentIntent.send(); } catch (Exception e) { System.out.println("SEND " + e); }
        host.settle(3000);
        System.out.println("TAP " + host.top() + host.texts());
    }
}
