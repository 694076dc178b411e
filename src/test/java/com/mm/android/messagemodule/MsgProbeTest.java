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

    @Test
    public void probe() {
        host.print = true;
        host.cloud.seedAccount("u@mail.com", com.mm.android.mobilecommon.utils.DeviceAddressUtils.encodePassword("Pass1234"));
        host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1);
        host.cloud.addAlarm("SN0001", "0", "videoMotion");
        host.cloud.addAlarm("SN0001", "0", "alarmPIR");
        host.cloud.addSystemMessage("Sys title", "Sys content");
        host.cloud.addPersonalMessage("u@mail.com", "Pers title", "Pers content");
        MainActivity main = (MainActivity) host.signIn("u@mail.com", "Pass1234");
        host.settle(2000);
        System.out.println("TOP " + host.top() + " main " + main);
        main.onTabSelected(1);
        host.settle(3000);
        System.out.println("TEXTS " + host.texts());
        host.click("personal_push_ll");
        host.settle(2000);
        System.out.println("PERSONAL " + host.top() + host.texts());
        host.back();
        host.click("system_ll");
        host.settle(2000);
        System.out.println("SYSTEM " + host.top() + host.texts());
        host.back();
        host.click("videomessage_ll");
        host.settle(2000);
        System.out.println("VIDEO " + host.top() + host.texts());
        host.back();
    }
}
