package com.mm.android.usermodule.register;

import com.mm.android.easy4ip.MainActivity;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.usermodule.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserVerificationTest {

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.startCloud();
        // Resets statics left by an earlier test in the same JVM so the router serves this test's
        // Application; openLogin would otherwise open screens on an old one.
        host.freshProcess();
        host.openLogin();
    }

    @After
    public void tearDown() {
        // Closes the screens, stops the cloud, drops the singletons and deletes saved files, so
        // the next test starts clean.
        host.stop();
    }

    /** Register with the code the cloud sent: the new account exists and the login screen signs in with it. */
    @Test
    public void registerWithCodeSignsIn() {
        host.click("login_register");
        host.await(UserVerificationActivity.class, 2000);
        host.click("regiser_button");
        host.type("account_username", "new@mail.com");
        host.type("account_password", "Secret-2024");
        // click accepts a check box with no listener of its own, so this toggles it.
        host.click("protocol");
        host.click("submit_button");
        // Gives the code request time to reach the cloud before lastValidCode reads the issued
        // code.
        host.settle(1000);
        host.type("input_view", host.cloud.lastValidCode("new@mail.com"));
        // clickShown, not click: a hidden fragment below the shown one holds a view with the same
        // id.
        host.clickShown("submit_button");
        assertTrue(host.await(MainActivity.class, 5000) instanceof MainActivity);
        // The cloud keeps the password as the app sends it, so the expected value is encoded the
        // same way.
        assertEquals(DeviceAddressUtils.encodePassword("Secret-2024"), host.cloud.state().findAccount("new@mail.com").password);
    }

    /**
     * Forgot password: a wrong code is refused on the code screen and the password stays; the
     * code the cloud sent sets the new password, with which the login screen signs in.
     */
    @Test
    public void forgotPasswordWithCode() {
        host.cloud.seedAccount("u@mail.com", DeviceAddressUtils.encodePassword("Pass1234"));
        host.click("login_forget");
        host.await(UserVerificationActivity.class, 2000);
        host.type("account_username", "u@mail.com");
        host.type("account_password", "Fresh-5678");
        host.click("submit_button");
        host.settle(1000);
        String code = host.cloud.lastValidCode("u@mail.com");
        // Any six digits other than the issued code are wrong: 111111 only when the code is
        // 000000.
        host.type("input_view", code.equals("000000") ? "111111" : "000000");
        host.clickShown("submit_button");
        host.settle(1000);
        assertTrue(host.texts().contains(host.app().getString(R.string.mobile_common_bec_common_valid_error)));
        assertEquals(DeviceAddressUtils.encodePassword("Pass1234"), host.cloud.state().findAccount("u@mail.com").password);

        // Retypes the same field on the same screen, now with the issued code.
        host.type("input_view", code);
        host.clickShown("submit_button");
        assertTrue(host.await(MainActivity.class, 5000) instanceof MainActivity);
        assertEquals(DeviceAddressUtils.encodePassword("Fresh-5678"), host.cloud.state().findAccount("u@mail.com").password);
    }
}
