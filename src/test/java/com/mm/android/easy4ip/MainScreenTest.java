package com.mm.android.easy4ip;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TabHost;

import com.mm.android.easy4ip.me.myprofile.ModifyCountryActivity;
import com.mm.android.easy4ip.me.settings.FeedbackActivity;
import com.mm.android.messagemodule.RealTabHostShadow;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.smartlife.R;
import com.mm.android.usermodule.bind.UserChangeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cloudserver.CloudState;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The main screen after sign-in: its three tabs and the prompts it shows on start, one per start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class, TextViewToastShadow.class})
public class MainScreenTest {

    private static final String USER = "tom@mail.com";
    private static final String PASSWORD = "Pass1234";
    private static final long DAY = 86400000L;

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.startCloud();
        host.freshProcess();
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** An account that has its e-mail and country, so no prompt asks for them. */
    private CloudState.Account account(String name) {
        CloudState.Account account = host.cloud.seedAccount(name, DeviceAddressUtils.encodePassword(PASSWORD));
        account.country = "FR";
        return account;
    }

    private PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(host.app());
    }

    private void selectTab(int index) {
        TabHost tabs = (TabHost) host.top().findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(index).performClick();
        host.settle(200);
    }

    private int page() {
        return ((ViewPager) host.find("pager")).getCurrentItem();
    }

    @Test
    public void tabsSwitchBetweenDevicesMessagesAndMe() {
        CloudState.Account account = account(USER);
        account.nickname = "Tom";
        host.signIn(USER, PASSWORD);
        assertEquals(0, page());

        selectTab(2);
        assertEquals(2, page());
        assertTrue(host.texts().contains("Tom"));
        selectTab(1);
        assertEquals(1, page());
        selectTab(0);
        assertEquals(0, page());
    }

    /** Signs out through Me, settings, sign out, as a user would. */
    private void signOut() {
        selectTab(2);
        host.click("me_settings");
        host.click("me_settings_logout");
        host.click("exit_confirm");
    }

    @Test
    public void startupAsksToBindEmailThenForCountryAndSavesTheCountry() {
        CloudState.Account account = host.cloud.seedAccount("13800000000", DeviceAddressUtils.encodePassword(PASSWORD));
        host.signIn("13800000000", PASSWORD);
        assertTrue(host.texts().contains(host.app().getString(R.string.user_account_info_please_bind_email_for_normal_use)));

        host.click("tv_right_btn");
        assertTrue(host.top() instanceof UserChangeActivity);
        host.back();
        // back from binding, the chain goes on with the country
        assertTrue(host.texts().contains(host.app().getString(R.string.country_tip_title)));
        host.click("tv_right_btn");
        assertTrue(host.top() instanceof ModifyCountryActivity);
        // the list opens at the phone's country; the user scrolls up to the top
        ((ListView) host.find("country_list")).setSelection(0);
        host.settle(100);
        host.clickItem("Thailand");
        host.click("title_right");
        host.click("tv_right_btn");
        host.settle(500);
        assertEquals("TH", account.country);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void userExperiencePromptAfterRegisteringJoinsThePlanOnce() {
        CloudState.Account account = account(USER);
        // what registering on the login screen leaves behind
        prefs().setBoolean("REGISTER_SUCCESS_JOIN_UE_PLAN", true);
        host.signIn(USER, PASSWORD);
        assertTrue(host.texts().contains(host.app().getString(R.string.me_settings_user_experience_enter)));

        host.click("tv_right_btn");
        host.settle(500);
        assertEquals("on", host.cloud.state().kvGet("userExperience", "u" + account.userId).get("enable").getAsString());

        signOut();
        host.type("login_username", USER);
        host.type("login_password", PASSWORD);
        host.click("login_login");
        host.await(MainActivity.class, 3000);
        assertFalse(host.texts().contains(host.app().getString(R.string.me_settings_user_experience_enter)));
    }

    @Test
    public void upgradePromptOnTheFifthStartWhenTheCloudOffersANewerVersion() {
        account(USER);
        host.cloud.put("appVersion", "all", "{\"lastVersion\":\"1.2.0\",\"baseVersion\":\"1.0\",\"forceUpgrade\":false,"
                + "\"updateInfo\":\"Faster live view\"}");
        prefs().setInt("USER_LOGIN_SUCCESS_COUNT", 4);
        host.signIn(USER, PASSWORD);
        assertTrue(host.texts().contains("Faster live view"));

        host.click("tv_left_btn");
        assertFalse(host.texts().contains("Faster live view"));
    }

    @Test
    public void ratePromptHalfAYearAfterFirstSignInOpensFeedback() {
        account(USER);
        prefs().setLong("NEW_IMOU_FIRST_SUCCESS_LOGIN_FLAG", System.currentTimeMillis() - 181 * DAY);
        host.signIn(USER, PASSWORD);
        assertTrue(host.texts().contains(host.app().getString(R.string.mobile_common_rate_app)));

        host.clickNear(host.app().getString(R.string.mobile_common_report_bug));
        assertTrue(host.top() instanceof FeedbackActivity);
    }
}
