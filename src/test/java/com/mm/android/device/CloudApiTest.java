package com.mm.android.device;

import com.mm.android.easy4ip.MainActivity;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;
import com.mm.android.usermodule.login.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CloudApiTest {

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
}
