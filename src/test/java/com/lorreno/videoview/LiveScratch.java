package com.lorreno.videoview;

import android.Manifest;
import android.content.Intent;

import com.mm.android.playmodule.MediaPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LiveScratch {
    private final AppHost host = new AppHost();


    @Test
    public void run() throws Exception {
        host.print = true;
        host.startCloud();
        host.cloud.seedAccount("u@mail.com", com.mm.android.mobilecommon.utils.DeviceAddressUtils.encodePassword("Pass1234"));
        host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1);
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) host.app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        host.signIn("u@mail.com", "Pass1234");
        host.settle(3000);
        System.out.println("[home] " + host.texts());
        com.mm.android.router.ProviderLocator.getDeviceCacheManager().queryDeviceInfo("SN0001", new android.os.Handler(android.os.Looper.getMainLooper()));
        host.settle(1500);
        Intent intent = new Intent(host.app(), MediaPlayActivity.class);
        intent.putExtra("IS_VIDEO_ONLINE", true);
        intent.putExtra("CHANNEL_UUID", System.getProperty("uuid", "SN0001$0"));
        host.launch(MediaPlayActivity.class, intent);
        host.settle(3000);
        LCVideoView v = (LCVideoView) host.find("video_view");
        int w = v.getSelectedWinID();
        System.out.println("[state] win " + w + " " + v.getPlayState(w) + " src " + v.getPlaySource(w));
        host.settle(2000);
        System.out.println("[state2] win " + w + " " + v.getPlayState(w) + " texts " + host.texts());
        for (String id : System.getProperty("clicks", "").split(",")) {
            if (id.isEmpty()) continue;
            try { host.click(id); } catch (RuntimeException e) { System.out.println("[click] " + id + " " + e); e.printStackTrace(System.out); }
            host.settle(1500);
            System.out.println("[after " + id + "] " + v.getPlayState(w) + " rec " + v.isRecording(w) + " toast " + host.toast() + " texts " + host.texts());
        }
        System.out.println("[files] " + java.util.Arrays.toString(new java.io.File(com.mm.android.logic.support.FilePaths.getSnapshotDir()).list()) + " " + java.util.Arrays.toString(new java.io.File(com.mm.android.logic.support.FilePaths.getVideoDir()).list()));
    }
}
