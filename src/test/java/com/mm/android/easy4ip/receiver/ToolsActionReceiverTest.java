package com.mm.android.easy4ip.receiver;

import android.content.Intent;
import android.os.Looper;

import com.lorreno.lcsdk.LCSDK_Utils;
import com.mm.android.easy4ip.SplashActivity;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Broadcasts that an outside tool sends to the app: a server address to switch to, and debug
 * functions by number.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsActionReceiverTest {

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.startCloud();
        host.freshProcess();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(host.app());
    }

    /** Sends the broadcast as the tool does; the app's restart is read before the host runs it. */
    private Intent send(Intent broadcast) {
        host.app().sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(host.app()).getNextStartedActivity();
    }

    @Test
    public void addressFromTheToolSwitchesToACustomServerAndRestartsTheApp() {
        Intent restart = send(new Intent("EASY4IP_TOOLS_ACTION_ADDRESS_CONFIG")
                .putExtra("utp_address", "127.0.0.1:18080").putExtra("server_request_mode", 1));

        assertTrue(prefs().getBoolean("isLaunchAppFromTool", false));
        assertEquals("127.0.0.1:18080", prefs().getString("entryServer"));
        assertEquals(OEMMoudle.ServerEnvironment.CUSTOM.ordinal(), prefs().getInt("serverEnvironment"));
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void addressBroadcastWithoutAnAddressChangesNothing() {
        assertNull(send(new Intent("EASY4IP_TOOLS_ACTION_ADDRESS_CONFIG").putExtra("server_request_mode", 1)));
        assertFalse(prefs().getBoolean("isLaunchAppFromTool", false));
    }

    @Test
    public void debugFunctionSixTogglesTheStreamDump() {
        boolean before = LCSDK_Utils.getSaveStreamFlag();
        send(new Intent("com.android.lc.TEST_FUNC").putExtra("func_number", 6));
        assertEquals(!before, LCSDK_Utils.getSaveStreamFlag());
        // the number may also come as text
        send(new Intent("com.android.lc.CONFIGURATION_DEBUG_LOG").putExtra("func_number", "6"));
        assertEquals(before, LCSDK_Utils.getSaveStreamFlag());
    }
}
