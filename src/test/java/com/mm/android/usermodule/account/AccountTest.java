package com.mm.android.usermodule.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import cloudserver.CloudState;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.startCloudWith("u@mail.com", "Pass1234");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * My profile from the Me tab: the new nickname, and a picture picked from the gallery as the
     * avatar, are saved in the cloud.
     */
    @Test
    public void profileNicknameAndAvatar() {
        host.signIn("u@mail.com", "Pass1234");
        host.click("me_user_photo");
        host.click("nickname_layout");
        host.type("acc_modify_nickname_confirm", "Ann_1");
        ((CommonTitle) host.find("title")).getTextViewRight().performClick();
        host.settle(1000);
        assertEquals("Ann_1", host.cloud.state().findAccount("u@mail.com").nickname);
        assertTrue(host.texts().contains("Ann_1"));

        host.click("head_img_layout");
        host.clickNear(host.app().getString(R.string.user_account_info_select_from_album));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/1");
        shadowOf(host.app().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(host.top()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(picture));
        host.settle(1000);
        assertFalse(host.cloud.state().findAccount("u@mail.com").avatarUrl.isEmpty());
    }

    /** A Facebook account's profile shows the Facebook row with the account's name. */
    @Test
    public void facebookAccountShowsItsFacebookRow() {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-8", "app", "fb-user-8"));
        host.openLogin();
        host.click("third_login_btn");
        assertTrue(host.await(MainActivity.class, 5000) instanceof MainActivity);
        AccessToken.setCurrentAccessToken(null);
        host.click("me_user_photo");
        String name = null;
        for (CloudState.Account account : host.cloud.state().accounts.values()) {
            name = account.thirdAccounts.isEmpty() ? name : account.nickname;
        }
        assertTrue(host.find("rl_bind_third").isShown());
        assertEquals(name, ((TextView) host.find("tv_weixin")).getText().toString());
    }

    /**
     * Changing the e-mail: a wrong code is refused on the spot; the code sent to the old address,
     * then the new address and, after a wrong one, its code, and the cloud account answers to the
     * new address only.
     */
    @Test
    public void emailChangeWithCodes() {
        host.signIn("u@mail.com", "Pass1234");
        host.click("me_user_photo");
        host.click("tv_bind_email");
        host.click("tv_right_btn");
        String code = host.cloud.lastValidCode("u@mail.com");
        wrongCode(code);
        confirmNewAddress(code, "v@mail.com", true);
        assertNull(host.cloud.state().findAccount("u@mail.com"));
        assertEquals("v@mail.com", host.cloud.state().findAccount("v@mail.com").email);
    }

    /** Submits a code other than the one sent: the screen says it is wrong. */
    private void wrongCode(String sent) {
        host.typeShown("input_view", sent.equals("000000") ? "111111" : "000000");
        host.clickShown("submit_button");
        host.settle(500);
        assertTrue(host.texts().contains(host.app().getString(R.string.mobile_common_bec_common_valid_error)));
    }

    /** Submits the code sent to the account, then the new address and (after a wrong one) the code sent to it. */
    private void confirmNewAddress(String code, String address, boolean wrongFirst) {
        host.typeShown("input_view", code);
        host.clickShown("submit_button");
        host.settle(500);
        host.typeShown("account_username", address);
        host.clickShown("submit_button");
        host.settle(500);
        if (wrongFirst) {
            wrongCode(host.cloud.lastValidCode(address));
        }
        host.typeShown("input_view", host.cloud.lastValidCode(address));
        host.clickShown("submit_button");
        host.settle(1000);
    }

    /**
     * Account safety, change password, after a rotation recreated the screen: a wrong old password
     * is refused, the right one sets the new.
     */
    @Test
    public void passwordChange() {
        safety();
        host.top().recreate();
        host.settle(200);
        assertTrue(host.top() instanceof AccountPasswordActivity);
        host.click("setting_modify_password");
        host.type("user_module_modify_passwd_old_et", "Wrong999x");
        host.type("user_module_modify_passwd_new_et", "Better-4321");
        host.click("user_module_modify_passwd_done_btn");
        host.settle(800);
        assertEquals(DeviceAddressUtils.encodePassword("Pass1234"), host.cloud.state().findAccount("u@mail.com").password);

        host.type("user_module_modify_passwd_old_et", "Pass1234");
        host.click("user_module_modify_passwd_done_btn");
        host.settle(800);
        assertEquals(DeviceAddressUtils.encodePassword("Better-4321"), host.cloud.state().findAccount("u@mail.com").password);
    }

    /** Export personal data: after the account's code, the export goes to the address given and checked. */
    @Test
    public void personalDataExport() {
        safety();
        host.click("tv_account_info_export");
        host.click("user_account_apply_export");
        host.settle(500);
        confirmNewAddress(host.cloud.lastValidCode("u@mail.com"), "w@mail.com", false);
        assertNotNull(host.cloud.state().kvGet("accountExport", "w@mail.com"));
        assertTrue(host.top() instanceof AccountPasswordActivity);
    }

    /** Remove devices from the account: the chosen device, after the code, belongs to nobody. */
    @Test
    public void deviceRemovedFromAccount() {
        host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1);
        safety();
        host.click("cancel_devices_rl");
        host.clickNear("Cam");
        host.click("user_module_cancel_devices_next");
        host.clickNear("Confirm");
        host.settle(500);
        host.typeShown("input_view", host.cloud.lastValidCode("u@mail.com"));
        host.clickShown("submit_button");
        host.settle(1000);
        assertEquals(0, host.cloud.state().devices.get("SN0001").ownerId);
    }

    /** Delete the account: refused while it holds a device; without one, the code deletes it. */
    @Test
    public void accountDeleted() {
        CloudState.Device device = host.cloud.seedDevice("u@mail.com", "SN0001", "Cam", 1);
        safety();
        host.click("account_cancellation_rl");
        host.click("user_module_cancellation_apply");
        host.settle(500);
        assertTrue(host.top() instanceof AccountCancellationActivity);
        assertTrue(((AccountCancellationActivity) host.top()).getSupportFragmentManager()
                .findFragmentById(R.id.comment) instanceof AccountCancellationFailedFragment);

        host.back();
        device.ownerId = 0;
        host.click("user_module_cancellation_apply");
        host.clickNear("Confirm");
        host.settle(500);
        host.typeShown("input_view", host.cloud.lastValidCode("u@mail.com"));
        host.clickShown("submit_button");
        host.settle(1000);
        assertNull(host.cloud.state().findAccount("u@mail.com"));
        assertTrue(host.top() instanceof com.mm.android.usermodule.login.UserLoginActivity);
    }

    private void safety() {
        host.signIn("u@mail.com", "Pass1234");
        host.click("me_settings");
        host.click("account_safety");
    }
}
