/*
 * Static helpers that move the device-password-reset flow from one page to the next inside the
 * current activity. Each show method checks that the calling fragment still has a FragmentManager,
 * builds the target fragment, and swaps it into R.id.content with slide animations. The new page
 * goes on the back stack, so the back key returns to the page that called it. navigateByResetInfo
 * turns the SDK's reset-description output into a ResetPwdInfo and picks the first page from the
 * QR code version and whether a phone number came back. getErrorTipRes maps SDK error codes to tip
 * strings.
 */
package com.mm.android.lc.ipDevice.reset;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.company.NetSDK.NET_OUT_DESCRIPTION_FOR_RESET_PWD;
import com.mm.android.lc.ipDevice.R;

public class ResetPwdNavigator {
    /**
     * The public overloads all lead to the private four-argument form and pass null for whichever
     * of the info and the message they lack.
     */
    public static void showTipPage(Fragment fragment, int tipType) {
        showTipPage(fragment, tipType, null, null);
    }
    public static void showTipPage(Fragment fragment, int tipType, ResetPwdInfo resetPwdInfo) {
        showTipPage(fragment, tipType, resetPwdInfo, null);
    }

    public static void showTipPage(Fragment fragment, int tipType, String resultTip) {
        showTipPage(fragment, tipType, null, resultTip);
    }

    private static void showTipPage(Fragment fragment, int tipType, ResetPwdInfo pwdInfo, String resultTip) {
        // A null or detached fragment, with no FragmentManager, makes the call a silent no-op, so
        // no page change happens.
        if (fragment == null || fragment.getFragmentManager() == null)
            return;
        Fragment resetTipFragment = ResetTipFragment.newInstance(tipType, pwdInfo, resultTip);
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.mobile_common_slide_in_right, R.anim.mobile_common_slide_out_left,
                R.anim.mobile_common_slide_left_back_in, R.anim.mobile_common_slide_right_back_out);
        fragmentTransaction.replace(R.id.content, resetTipFragment);
        // With a back-stack entry, the back key pops this page and shows the caller's page again.
        fragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state; it does not throw, but the change may be lost if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showInputPage(Fragment fragment, String phoneNumber, boolean isResetPwd, ResetPwdInfo pwdInfo) {
        if (fragment == null || fragment.getFragmentManager() == null)
            return;
        Fragment fragmentInput = ResetPwdFragment.newInstance(phoneNumber, isResetPwd, pwdInfo);
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        // This page uses its own animation set, unlike the mobile_common_* animations used by the
        // other pages.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_left_back_in, R.anim.slide_right_back_out);
        fragmentTransaction.replace(R.id.content, fragmentInput);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showResultPage(Fragment fragment, int tipType, ResetPwdInfo pwdInfo) {
        if (fragment == null || fragment.getFragmentManager() == null)
            return;
        // The "result" page is a ResetInputFragment built from the tip type and info.
        Fragment fragmentResult = ResetInputFragment.newInstance(tipType, pwdInfo);
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.mobile_common_slide_in_right, R.anim.mobile_common_slide_out_left,
                R.anim.mobile_common_slide_left_back_in, R.anim.mobile_common_slide_right_back_out);
        fragmentTransaction.replace(R.id.content, fragmentResult);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showSafeCodePage(Fragment fragment, ResetPwdInfo pwdInfo) {
        if (fragment == null || fragment.getFragmentManager() == null)
            return;
        Fragment descFragment = ResetDescFragment.newInstance(pwdInfo);
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.mobile_common_slide_in_right, R.anim.mobile_common_slide_out_left,
                R.anim.mobile_common_slide_left_back_in, R.anim.mobile_common_slide_right_back_out);
        fragmentTransaction.replace(R.id.content, descFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Starts from the try-again tip and overrides it only for 1111 and 1018. Every other code,
     * listed or not, keeps the default. For example, 1109 returns
     * device_pwd_reset_error_tip_try_again.
     */
    public static int getErrorTipRes(int error) {
        int tipTextRes = R.string.device_pwd_reset_error_tip_try_again;
        switch (error) {
            case 1111:
                tipTextRes = R.string.device_pwd_reset_error_tip_not_init;
                break;
            case 1018:
                tipTextRes = R.string.device_pwd_reset_error_tip_input_safecode;
                break;
            case 1108:
            case 1109:
            case 1110:
            case 1112:
            case 1113:
            case 1114:
            default:
                break;
        }
        return tipTextRes;
    }

    public static void navigateByResetInfo(Fragment fragment, String mac, byte initStatus, byte pwdResetWay, NET_OUT_DESCRIPTION_FOR_RESET_PWD pstOut, boolean isPasswordByPhone) {
        // A null SDK output returns without navigating.
        if (pstOut == null)
            return;
        ResetPwdInfo pwdInfo = new ResetPwdInfo();
        pwdInfo.setMac(mac);
        pwdInfo.setInitStatus(initStatus);
        // The SDK byte arrays become strings in the platform default charset, and trim removes
        // padding and whitespace at both ends.
        pwdInfo.setPhoneNumber(new String(pstOut.szCellPhone).trim());
        pwdInfo.setQrCode(new String(pstOut.pQrCode).trim());
        pwdInfo.setPwdResetWay(pwdResetWay);
        if (pwdInfo.getQrCode() == null)
            return;
        String phoneNum = pwdInfo.getPhoneNumber();
        boolean isSafeCodeReset = false;
        byte[] qrCodeBytes = pwdInfo.getQrCode().getBytes();
        // For example, a code whose fifth and sixth characters are "A2" or "B2" counts as a
        // safe-code reset. Codes shorter than 6 bytes are never treated as one.
        if (qrCodeBytes != null && qrCodeBytes.length >= 6) {
            // 二维码第5、6个字符为版本标识
            String version = new String(qrCodeBytes, 4, 2);
            isSafeCodeReset = "A2".equals(version) ||
                    "B2".equals(version);
        }
        // Safe-code reset: no phone number opens the result page with type 1002; a phone number
        // with isPasswordByPhone opens the result page with 1001; a phone number without it opens
        // the tip page with 1001.
        if (isSafeCodeReset) {
            if (TextUtils.isEmpty(phoneNum))
                ResetPwdNavigator.showResultPage(fragment, 1002, pwdInfo);
            else if (isPasswordByPhone)
                ResetPwdNavigator.showResultPage(fragment, 1001, pwdInfo);
            else
                ResetPwdNavigator.showTipPage(fragment, 1001, pwdInfo);
        } else {
            // Other codes: no phone number opens tip 2001 with no info attached; otherwise tip
            // 2002 carries the info.
            if (TextUtils.isEmpty(phoneNum))
                ResetPwdNavigator.showTipPage(fragment, 2001);
            else
                ResetPwdNavigator.showTipPage(fragment, 2002, pwdInfo);
        }
    }

}
