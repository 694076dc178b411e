package com.mm.android.easy4ip.me.settings;

import android.Manifest;
import android.widget.TabHost;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.android.easy4ip.TextViewToastShadow;
import com.mm.android.easy4ip.me.settings.mycloud.MyCloudWebViewActivity;
import com.mm.android.messagemodule.RealTabHostShadow;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Me tab's settings and the pages it leads to, each reached from the main screen after
 * sign-in, with the cloud stand-in holding what they change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class, TextViewToastShadow.class})
public class SettingsTest {

    private static final String USER = "tom@mail.com";
    private static final String PASSWORD = "Pass1234";
    private static final String H5 = "http://127.0.0.1:18080/h5/";

    private final AppHost host = new AppHost();
    private CloudState.Account account;

    @Before
    public void setUp() throws Exception {
        host.startCloud();
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        account = host.cloud.seedAccount(USER, DeviceAddressUtils.encodePassword(PASSWORD));
        account.country = "FR";
        host.cloud.put("appVersion", "all", "{\"lastVersion\":\"1.2.0\",\"baseVersion\":\"1.0\",\"updateInfo\":\"Faster live view\"}");
        host.signIn(USER, PASSWORD);
        TabHost tabs = (TabHost) host.top().findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        host.settle(200);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private String string(int id) {
        return host.app().getString(id);
    }

    private String openedUrl() {
        return host.top().getIntent().getStringExtra("url");
    }

    private void titleRight(String titleId) {
        ((CommonTitle) host.find(titleId)).getTextViewRight().performClick();
        host.settle(500);
    }

    @Test
    public void clearsCacheAndOpensTheFaqPage() {
        host.click("me_settings");
        host.click("me_settings_clear_cache");
        assertEquals(string(R.string.me_setting_clear_cache_message), String.valueOf(host.toast()));

        host.click("me_settings_faq");
        assertTrue(host.top() instanceof CommonWebViewActivity);
        assertTrue(openedUrl(), openedUrl().startsWith(H5) && openedUrl().contains("FAQ.html"));
    }

    @Test
    public void pushChannelChoiceSendsTheFcmTokenAndRefusesHmsOnThisPhone() {
        host.click("me_settings");
        host.click("me_settings_user_push_strategy");
        host.click("me_push_strategy_huawei");
        host.click("title_right");
        assertEquals(string(R.string.preview_subscription_fail), String.valueOf(host.toast()));

        host.click("me_push_strategy_google");
        host.click("title_right");
        host.settle(500);
        assertNotNull(host.cloud.state().kvGet("pushConfig", "u" + account.userId + "|" + FirebaseInstanceId.getInstance().getToken()));
        assertTrue(host.top() instanceof SettingsActivity);
    }

    @Test
    public void messageNotificationsSwitchAndHomePageDisplaySwitchReachTheCloud() {
        host.click("me_settings");
        host.click("tv_msg_notify");
        host.settle(500);
        String pushConfig = "u" + account.userId + "|" + FirebaseInstanceId.getInstance().getToken();
        assertFalse(host.find("me_settings_msg_right_icon").isSelected());

        host.click("me_settings_msg_right_icon");
        host.settle(500);
        assertEquals(1, host.cloud.state().kvGet("pushConfig", pushConfig).get("status").getAsInt());
        assertTrue(host.find("me_settings_msg_right_icon").isSelected());
        host.click("me_settings_msg_right_icon");
        host.settle(500);
        assertEquals(0, host.cloud.state().kvGet("pushConfig", pushConfig).get("status").getAsInt());
        assertFalse(host.find("me_settings_msg_right_icon").isSelected());

        // the cloud holds no home page switch yet, so it shows off; the tap turns it on there
        host.clickNear(string(R.string.homePage_message_show));
        host.settle(500);
        assertEquals("on", host.cloud.state().kvGet("userSwitch", "u" + account.userId + "|HomePageAlarm").get("enable").getAsString());
    }

    @Test
    public void aboutShowsBothVersionsAndFiveTapsRevealTheDebugSwitch() {
        host.click("me_settings");
        host.click("me_settings_about");
        host.settle(500);
        assertEquals(string(R.string.me_settings_about_version_code) + "1.0", String.valueOf(((android.widget.TextView) host.find("me_settings_about_version")).getText()));
        assertTrue(host.texts().contains("1.2.0"));

        for (int i = 0; i < 4; i++) {
            host.click("me_settings_about_version");
        }
        assertFalse(host.find("rl_debug_mode_switch").isShown());
        host.click("me_settings_about_version");
        assertTrue(host.find("rl_debug_mode_switch").isShown());
        host.click("switch_debug");
        assertTrue(ProviderLocator.getAccountProvider().isDebugMode());

        host.click("app_version_rl");
        assertTrue(host.texts().contains("Faster live view"));
    }

    @Test
    public void feedbackSendsTextAndEmailAndRefusesABadEmail() {
        host.click("me_settings");
        host.click("me_settings_about");
        host.click("me_settings_feedback");
        host.type("me_settings_feedback_content", "Live view freezes");
        host.type("me_settings_feedback_email", "tom@");
        titleRight("me_settings_feedback_title");
        assertEquals(string(R.string.me_settings_feekback_error_email), String.valueOf(host.toast()));

        host.type("me_settings_feedback_email", "tom@mail.com");
        titleRight("me_settings_feedback_title");
        CloudState.Message sent = null;
        for (CloudState.Message m : host.cloud.state().messages) {
            if ("feedback".equals(m.kind)) {
                sent = m;
            }
        }
        assertEquals("Live view freezes", sent.fields.get("content").getAsString());
        assertEquals("tom@mail.com", sent.fields.get("email").getAsString());
        assertTrue(host.texts().contains(string(R.string.feedback_success)));
    }

    @Test
    public void userExperiencePlanJoinsAndLeaves() {
        host.click("me_settings");
        host.click("me_settings_experience");
        host.settle(300);
        host.click("me_settings_user_experience_checkbox");
        host.settle(300);
        assertEquals("on", host.cloud.state().kvGet("userExperience", "u" + account.userId).get("enable").getAsString());
        assertTrue(host.find("me_settings_user_experience_checkbox").isSelected());

        host.click("me_settings_user_experience_checkbox");
        host.settle(300);
        assertEquals("off", host.cloud.state().kvGet("userExperience", "u" + account.userId).get("enable").getAsString());
    }

    @Test
    public void moreServicesAndMyCloudOpenTheirPages() {
        host.click("me_more_services");
        host.click("services_alexa");
        assertTrue(openedUrl(), host.top() instanceof CommonWebViewActivity && openedUrl().contains("guide_alexa.html"));
        host.back();
        host.click("services_google_home");
        assertTrue(openedUrl(), openedUrl().contains("guide_google.html"));
        host.back();
        host.back();

        host.click("me_my_order");
        host.click("tv_my_plan");
        assertTrue(host.top() instanceof MyCloudWebViewActivity);
        assertTrue(openedUrl(), openedUrl().startsWith(H5) && openedUrl().contains("#/myPlan"));
        host.back();
        host.click("tv_my_order");
        assertTrue(openedUrl(), openedUrl().contains("#/myOrder"));
    }
}
