package com.mm.android.devicecontrol;

import android.content.Intent;

import com.mm.android.easy4ip.me.settings.MoreServicesActivity;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.router.ProviderLocator;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class H5UrlProviderTest {

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.startCloud();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Me tab, more services, Alexa: the web page opens at the guide page built from the OEM H5
     * host, the project and app ids and the app language.
     */
    @Test
    public void alexaGuideOpensAtBuiltUrl() {
        host.launch(MoreServicesActivity.class, new Intent(host.app(), MoreServicesActivity.class));
        host.click("services_alexa");
        assertTrue(host.top() instanceof CommonWebViewActivity);
        assertEquals("http://127.0.0.1:18080/h5//webFront/smartlife_smartlife/cloudStorage/guide_alexa.html?lan="
                + ProviderLocator.getAppProvider().getLanguage(), host.top().getIntent().getStringExtra("url"));
    }

    /**
     * A stored H5 host replaces the OEM one, and a testing or debug server environment suffixes
     * the web front path; the release environment does not.
     */
    @Test
    public void storedHostAndEnvironmentShapeTheUrls() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(host.app());
        prefs.putString("H5URL", "http://h5.test");
        prefs.putInt("serverEnvironment", OEMMoudle.ServerEnvironment.TESTING.ordinal());
        H5UrlProvider provider = new H5UrlProvider();
        provider.init2(host.app());
        assertEquals("http://h5.test/webFront/smartlife_smartlife_test/cloudStorage/guide_google.html?lan="
                + ProviderLocator.getAppProvider().getLanguage(), provider.getGoogleHomeUrl());

        prefs.putInt("serverEnvironment", OEMMoudle.ServerEnvironment.DEBUG.ordinal());
        provider.init2(host.app());
        assertTrue(provider.getFaqUrl().startsWith("http://h5.test/webFront/smartlife_smartlife_dvl/cloudStorage/FAQ.html?lan="));

        prefs.putInt("serverEnvironment", OEMMoudle.ServerEnvironment.RELEASE.ordinal());
        provider.init2(host.app());
        assertTrue(provider.getMyPlanUrl().startsWith("http://h5.test/webFront/smartlife_smartlife/cloudStorage/index.html#/myPlan?lan="));
    }
}
