/*
 * Launches common-layer screens directly, without signing in, and checks their outcomes. These are
 * the web page's title, loaded URL, bridge answer and back behaviour, the scanner's result event
 * and closing, the splash screen's chain of permission requests and its settings prompt, and the
 * toast after a failed sign-in. Scan results reach the test through EventBus: the scan test
 * registers this instance, onEvent keeps the text of each result event, and tearDown unregisters
 * it.
 */
package com.mm.android.mobilecommon;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.TextView;

import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.easy4ip.SplashActivity;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.jsbridge.BridgeWebView;
import com.mm.android.mobilecommon.scanCode.ScanCodeUtilActivity;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the common layer that other screens call: web page, code scan, runtime permissions and
 * error texts.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest {

    private final AppHost host = new AppHost();
    /**
     * Filled only by onEvent, while the scan test has this instance registered.
     */
    private final List<String> scanResults = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host.startCloud();
        host.freshProcess();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        host.stop();
    }

    @Subscribe
    public void onEvent(AlarmEvent event) {
        // Only the scan-result code is kept, and any other AlarmEvent on the bus is ignored.
        if ("event_message_scan_code_result".equals(event.getCode())) {
            scanResults.add(String.valueOf(event.getData()));
        }
    }

    @Test
    public void webPageShowsTitleAndUrlAnswersPageAndClosesOnBack() throws Exception {
        Activity page = host.launch(CommonWebViewActivity.class,
                CommonWebViewActivity.newIntent(host.app(), "Help", "http://127.0.0.1:18080/help"));
        assertTrue(host.texts().contains("Help"));
        BridgeWebView web = (BridgeWebView) host.find("common_webview");
        // The page is loaded with exactly the URL given to newIntent.
        assertEquals("http://127.0.0.1:18080/help", shadowOf(web).getLastLoadedUrl());

        // The page asks the app for its version through the bridge.
        Object bridge = shadowOf(web).getJavascriptInterface(BridgeWebView.BRIDGE_NAME);
        // The bridge's callHandler is called by reflection with a handler name, data and a
        // callback name, and setAccessible allows the call even if the bridge's class is not
        // public.
        Method call = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "getAppVersion", "", "onVersion");
        host.settle(100);
        // The answer comes back by evaluating the callback with the version as a quoted argument.
        assertEquals("onVersion(\"1.0\")", shadowOf(web).getLastEvaluatedJavascript());

        // No page history: the title's back button closes the screen.
        ((CommonTitle) host.find("common_webview_title")).getChildAt(0).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void scanPostsDecodedTextAndClosesButKeepsScanningPicturesWithoutCode() throws Exception {
        // Registered only in this test, so onEvent records results only here.
        EventBus.getDefault().register(this);
        Intent intent = new Intent(host.app(), ScanCodeUtilActivity.class);
        intent.putExtra("SCAN_CODE_DESCRIPTION", "Scan the code on the device");
        Activity scan = host.launch(ScanCodeUtilActivity.class, intent);
        assertTrue(host.texts().contains("Scan the code on the device"));
        DHScannerView scanner = (DHScannerView) host.find("dh_scanview");
        SurfaceView preview = (SurfaceView) scanner.getChildAt(0);
        // Robolectric's fake holder does not report a surface by itself, so each registered
        // callback is told that the surface was created.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }

        // A blank 200x200 picture holds no code, so nothing is posted and the screen keeps
        // scanning.
        scanner.decodeImage(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        host.settle(300);
        assertTrue(scanResults.isEmpty());
        assertFalse(scan.isFinishing());

        // A QR picture of SN:ABC123 posts exactly that text, once, and finishes the screen.
        scanner.decodeImage(AppHost.qrCode("SN:ABC123"));
        host.settle(300);
        assertEquals("[SN:ABC123]", scanResults.toString());
        assertTrue(scan.isFinishing());
    }

    /** The splash asks for storage first; a grant goes on to the location request. */
    @Test
    public void grantedPermissionGoesOn() {
        Activity splash = host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // The first permission asked for is storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        host.answerPermissions(true);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // After storage is granted, the splash stays open.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void refusedPermissionOpensSettingsPrompt() {
        Activity splash = host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // Refusing storage shows its explanation text.
        host.answerPermissions(false);
        assertTrue(host.texts().contains(host.app().getString(MobileCommonR.StringRes2.mobile_common_permission_explain_external_storage)));

        // The right button goes to the app's details page in system settings, with a package URI,
        // and is started for result with request code 291.
        host.find("tv_right_btn").performClick();
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + host.app().getPackageName(), settings.intent.getDataString());
        assertEquals(291, settings.requestCode);
    }

    @Test
    public void ignoringSettingsPromptReportsRefusal() {
        Activity splash = host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        host.answerPermissions(false);
        // The left button dismisses the prompt.
        host.click("tv_left_btn");
        // Storage is required: the splash closes.
        assertTrue(splash.isFinishing());
    }

    /** A failed sign-in with an unknown account shows the text its error code maps to. */
    @Test
    public void failedCallShowsMappedErrorText() throws Exception {
        host.cloud.seedAccount("u@mail.com", DeviceAddressUtils.encodePassword("Pass1234"));
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This address differs from the one seeded account, so the cloud refuses the sign-in.
        host.typeLogin("nobody@mail.com", "Pass1234");
        host.settle(1000);
        assertEquals(host.app().getString(MobileCommonR.StringRes2.mobile_common_bec_common_auth_error), String.valueOf(host.toast()));
    }
}
