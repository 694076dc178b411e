package com.mm.android.usermodule.login;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.AccessToken;
import com.fingerprint.android.lib.identify.FingerprintManager;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.usermodule.fingerPrint.LoginFingerprintActivity;
import com.mm.android.usermodule.service.LogService;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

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

    /** Password sign-in from the login screen: the cloud hands out a session and the main screen opens. */
    @Test
    public void passwordSignInOpensMainScreen() {
        host.signIn("u@mail.com", "Pass1234");
        assertTrue(ProviderLocator.getAccountProvider().isLogin());
        assertEquals(1, host.cloud.state().findAccount("u@mail.com").tokens.size());
    }

    /** A wrong password is refused: the screen tells so, clears the password and stays. */
    @Test
    public void wrongPasswordShowsError() {
        host.cloud.seedAccount("u@mail.com", DeviceAddressUtils.encodePassword("Pass1234"));
        host.typeLogin("u@mail.com", "Wrong999");
        host.settle(2000);
        TextView tip = (TextView) host.find("login_error_tip");
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(host.app().getString(R.string.mobile_common_bec_common_account_error), tip.getText().toString());
        assertEquals("", ((TextView) host.find("login_password")).getText().toString());
        assertTrue(host.top() instanceof UserLoginActivity);
        assertFalse(ProviderLocator.getAccountProvider().isLogin());
    }

    /** The cloud's clock runs an hour ahead: the signed request it refuses is sent again with its date. */
    @Test
    public void signInDespiteClockSkew() {
        host.cloud.clockOffset = 3600 * 1000L;
        assertTrue(host.signIn("u@mail.com", "Pass1234") instanceof MainActivity);
        assertTrue(ProviderLocator.getAccountProvider().isLogin());
    }

    /** With the cloud out of reach the request fails as a time-out: the login screen tells so and stays. */
    @Test
    public void unreachableCloud() {
        host.cloud.seedAccount("u@mail.com", DeviceAddressUtils.encodePassword("Pass1234"));
        host.cloud.stop();
        host.typeLogin("u@mail.com", "Pass1234");
        host.settle(2000);
        assertEquals(host.app().getString(R.string.mobile_common_bec_common_timeout), host.toast().toString());
        assertTrue(host.top() instanceof UserLoginActivity);
        assertFalse(ProviderLocator.getAccountProvider().isLogin());
    }

    /** The next launch signs in silently with the saved token; a token the cloud has ended is refused. */
    @Test
    public void nextLaunchSignsInWithSavedToken() {
        host.signIn("u@mail.com", "Pass1234");
        relaunch();
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(ProviderLocator.getAccountProvider().isLogin());

        synchronized (host.cloud.state()) {
            host.cloud.state().endSession(host.cloud.state().findAccount("u@mail.com").tokens.get(0));
        }
        relaunch();
        assertFalse(ProviderLocator.getAccountProvider().isLogin());
        assertTrue(host.top() instanceof UserLoginActivity);
    }

    /** Log out from the settings: the cloud ends the session and the login screen opens. */
    @Test
    public void logoutReturnsToLoginScreen() {
        assertTrue(signInAndLogOut() instanceof UserLoginActivity);
        host.settle(500);
        assertTrue(host.cloud.state().findAccount("u@mail.com").tokens.isEmpty());
        assertFalse(ProviderLocator.getAccountProvider().isLogin());
        // and so it stays on the next start
        relaunch();
        assertTrue(host.top() instanceof UserLoginActivity);
    }

    /**
     * The Facebook button: a cancelled Facebook login leaves the login screen; a done one is signed
     * in by the cloud (the first time with an account of its own).
     */
    @Test
    public void facebookSignIn() {
        AccessToken.setCurrentAccessToken(null);
        host.openLogin();
        host.click("third_login_btn");
        host.settle(500);
        assertTrue(host.top() instanceof UserLoginActivity);
        assertTrue(host.cloud.state().accounts.isEmpty());

        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-7", "app", "fb-user-7"));
        host.click("third_login_btn");
        assertTrue(host.await(MainActivity.class, 5000) instanceof MainActivity);
        assertTrue(ProviderLocator.getAccountProvider().isLogin());
        // the Me tab names the new account
        assertTrue(host.texts().contains(host.cloud.state().accounts.values().iterator().next().nickname));
        // and no account was remembered for the login screen's list
        assertEquals("", PreferenceHelper.getInstance(host.app()).getString("temp_accounts_data"));
    }

    /** A remembered account deleted from the login screen's account list stays deleted on the next start. */
    @Test
    public void deletedAccountStaysDeleted() {
        signInAndLogOut();
        // a long press on the user name opens the list; the delete icon in its row is tapped
        host.find("login_username").performLongClick();
        ListView list = (ListView) shadowOf(host.app()).getLatestPopupWindow().getContentView();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("u@mail.com", ((TextView) row.findViewById(R.id.tv_account)).getText().toString());
        row.findViewById(R.id.iv_delete).performClick();

        host.restartProcess();
        host.openLogin();
        assertEquals(0, ((Spinner) host.find("spinner")).getAdapter().getCount());
    }

    /** A remembered account is kept without its plain password; chosen from the list, it fills the password in again. */
    @Test
    public void rememberedAccountFillsInItsPassword() {
        signInAndLogOut();
        assertFalse(PreferenceHelper.getInstance(host.app()).getString("temp_accounts_data").contains("Pass1234"));
        host.find("login_username").performLongClick();
        ListView list = (ListView) shadowOf(host.app()).getLatestPopupWindow().getContentView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        host.settle(200);
        assertEquals("Pass1234", ((TextView) host.find("login_password")).getText().toString());
    }

    /**
     * Fingerprint login: switched on in account safety with a matching finger; the next start asks
     * for the finger, again after one that does not match, and a matching one opens the main screen.
     */
    @Test
    public void fingerprintSignIn() {
        FingerprintManager.enroll();
        try {
            host.signIn("u@mail.com", "Pass1234");
            host.click("me_settings");
            host.click("account_safety");
            host.click("finger_switch");
            FingerprintManager.touch(true);
            host.settle(300);
            assertTrue(host.find("finger_switch").isSelected());

            host.restartProcess();
            // what the splash finds on a phone with an enrolled finger
            PreferenceHelper.getInstance(host.app()).putBoolean("FingerprintAbility", true);
            ARouter.getInstance().build("/app/activity/MainActivity").withBoolean("splash2Main", true).navigation(host.app());
            assertTrue(host.await(LoginFingerprintActivity.class, 2000) instanceof LoginFingerprintActivity);
            FingerprintManager.touch(false);
            host.settle(200);
            assertTrue(host.top() instanceof LoginFingerprintActivity);
            FingerprintManager.touch(true);
            assertTrue(host.await(MainActivity.class, 3000) instanceof MainActivity);
        } finally {
            FingerprintManager.clearEnrollment();
        }
    }

    /**
     * With a server config that allows logging (the testing one, as the tools app leaves it), four
     * quick taps on the login screen's app icon switch logging on; the dialog starts the log service.
     */
    @Test
    public void hiddenLogSwitch() {
        PreferenceHelper.getInstance(host.app()).put("isLaunchAppFromTool", true);
        PreferenceHelper.getInstance(host.app()).put("serverEnvironment", OEMMoudle.ServerEnvironment.TESTING.ordinal());
        host.restartProcess();
        host.openLogin();
        for (int i = 0; i < 5; i++) {
            host.click("app_icon");
        }
        assertEquals("Log opened", host.toast().toString());
        host.clickNear(host.app().getString(R.string.open_log));
        assertEquals(LogService.class.getName(), shadowOf(host.app()).getNextStartedService().getComponent().getClassName());
        assertTrue(PreferenceHelper.getInstance(host.app()).getBoolean("is_opening_log", false));
    }

    /** As the splash opens the main screen on a new start of the app. */
    private void relaunch() {
        host.restartProcess();
        ARouter.getInstance().build("/app/activity/MainActivity").withBoolean("splash2Main", true).navigation(host.app());
        host.await(MainActivity.class, 3000);
        host.settle(1500);
    }

    /** Signs in, then logs out from Me > Set: the login screen, or what is on top after 2 s. */
    private android.app.Activity signInAndLogOut() {
        host.signIn("u@mail.com", "Pass1234");
        host.click("me_settings");
        host.click("me_settings_logout");
        host.click("exit_confirm");
        return host.await(UserLoginActivity.class, 2000);
    }
}
