package com.mm.android.easy4ip;

import android.Manifest;
import android.content.Intent;

import com.mm.android.smartlife.R;
import com.mm.android.usermodule.login.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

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
     * From the launcher, with no user stored: the splash asks for storage, and the route guard
     * opens the login screen. The build's signing certificate is not the app's, so the signature
     * check refuses it (and would end the process 2 s later).
     */
    @Test
    public void launchReachesLoginScreen() {
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(host.await(UserLoginActivity.class, 1200) instanceof UserLoginActivity);
        assertEquals(host.app().getString(R.string.app_sign_failed_tip), String.valueOf(host.toast()));
    }
}
