package com.mm.android.devicemodule.devicemanager.p_setting;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DevsetScratchTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void explore() throws Exception {
        host.print = true;
        host.startCloud();
        host.cloud.seedAccount("u@mail.com", com.mm.android.mobilecommon.utils.DeviceAddressUtils.encodePassword("Pass1234"));
        host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1);
        host.signIn("u@mail.com", "Pass1234");
        host.settle(2000);
        host.click("me_my_devices");
        host.settle(3000);
        System.out.println("[texts] " + host.texts());
        clickItem("Cam");
        host.settle(3000);
        System.out.println("[texts] " + host.texts());
        dump(host.top().getWindow().getDecorView(), "");
    }

    void clickItem(String text) {
        android.view.View label = find(host.top().getWindow().getDecorView(), text);
        for (android.view.View v = label; v.getParent() instanceof android.view.View; v = (android.view.View) v.getParent()) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                host.settle(200);
                return;
            }
        }
        throw new IllegalStateException("no item " + text);
    }

    static android.view.View find(android.view.View v, String text) {
        if (v.getVisibility() != 0) return null;
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { android.view.View f = find(g.getChildAt(i), text); if (f != null) return f; }
        }
        return null;
    }

    static void dump(android.view.View v, String ind) {
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        System.out.println("[dump] " + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof android.widget.AdapterView) {
            System.out.println("[dump] " + ind + "  adapter count=" + ((android.widget.AdapterView) v).getCount());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + "  ");
        }
    }
}
