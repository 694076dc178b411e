package com.mm.android.usermodule.account;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ScratchProfileTest {

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.print = true;
        host.startCloud();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void explore() {
        host.signIn("u@mail.com", "Pass1234");
        ARouter.getInstance().build("/UserModule/activity/UserInfoActivity").navigation(host.top());
        host.settle(1000);
        System.out.println("[step] email row");
        host.click("tv_bind_email");
        host.settle(500);
        System.out.println("[step] confirm");
        host.click("tv_right_btn");
        host.settle(1500);
        System.out.println("[step] old code");
        host.type("input_view", host.cloud.lastValidCode("u@mail.com"));
        host.clickShown("submit_button");
        host.settle(1500);
        System.out.println("[step] new email");
        host.type("account_username", "v@mail.com");
        host.clickShown("submit_button");
        host.settle(1500);
        System.out.println("[step] new code");
        host.type("input_view", host.cloud.lastValidCode("v@mail.com"));
        host.clickShown("submit_button");
        host.settle(2000);
        System.out.println("[state] " + host.cloud.state().findAccount("v@mail.com"));
    }
}
