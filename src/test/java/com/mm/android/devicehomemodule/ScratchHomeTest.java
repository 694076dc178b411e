package com.mm.android.devicehomemodule;

import android.Manifest;

import com.mm.android.mobilecommon.utils.DeviceAddressUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h1600dp")
public class ScratchHomeTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void run() throws Exception {
        host.print = true;
        host.startCloud();
        host.cloud.seedAccount("u@mail.com", DeviceAddressUtils.encodePassword("Pass1234"));
        host.cloud.seedDevice("u@mail.com", "SN0001", "Front door", 1);
        host.cloud.seedDevice("u@mail.com", "SN0002", "Garden", 2);
        host.grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.signIn("u@mail.com", "Pass1234");
        host.settle(3000);
        System.out.println("TEXTS " + host.texts());
        host.click("more_options_img");
        host.settle(1000);
        System.out.println("TEXTS2 " + host.texts());
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null) dump(d.getWindow().getDecorView(), "D ");
    }

    static void dump(android.view.View v, String ind) {
        if (v.getVisibility() != android.view.View.VISIBLE) return;
        String extra = "";
        if (v instanceof android.widget.TextView) extra = " '" + ((android.widget.TextView) v).getText() + "'";
        if (v instanceof android.support.v7.widget.RecyclerView) extra = " items=" + (((android.support.v7.widget.RecyclerView) v).getAdapter() == null ? -1 : ((android.support.v7.widget.RecyclerView) v).getAdapter().getItemCount());
        String id = ""; try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (RuntimeException e) { id = "#" + v.getId(); }
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " " + id + " " + v.getWidth() + "x" + v.getHeight() + extra);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
