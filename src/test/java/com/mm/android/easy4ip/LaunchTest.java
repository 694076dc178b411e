package com.mm.android.easy4ip;

import android.Manifest;
import android.content.Intent;


import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.smartlife.R;
import com.mm.android.usermodule.login.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import cloudserver.CloudState;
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

    /**
     * A new start of a signed-in app: the splash signs what it sends before the main screen signs
     * in again (here the report that the start-up advert was shown) with the saved session token.
     */
    @Test
    public void splashSignsItsRequestsWithTheSavedSession() throws Exception {
        CloudState.Account account = host.cloud.seedAccount("u@mail.com", DeviceAddressUtils.encodePassword("Pass1234"));
        // a cloud that names the session user by the user id, as the splash's account has it
        account.uuid = String.valueOf(account.userId);
        host.wifiAndStorage();
        host.seedStartupAdvert();
        host.signIn("u@mail.com", "Pass1234");
        host.settle(1500);
        // adverts switched on, and the one-time account reset of an earlier start done
        PreferenceHelper.getInstance(host.app()).putBoolean("ADVERT_STATE", true);
        PreferenceHelper.getInstance(host.app()).putBoolean("ACCOUNT_SUIT", true);

        host.restartProcess();
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        host.settle(500);
        assertTrue(host.find("advert_rl").isShown());
        assertEquals("show", host.stored("advertOperation", "u" + account.userId + "|7", "operation"));
    }
}
