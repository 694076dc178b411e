/*
 * Maps an error code of the add flow to a tip on the view, and answers title and back-stack
 * questions from the same code. loadErrorTip stores the code first, so isBlankTitleMode,
 * shouldFinishActivity and canPopBackStack are meant to be called after it. Before that the code
 * is 0, which counts as no refusal. Codes 7002 to 7004 use showResetGuide, which prefers the guide
 * text and picture from the device's introduction over a default string.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.text.TextUtils;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.contract.FragmentContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

import java.lang.ref.WeakReference;

/**
 * Picks the tip of an error code of the add flow. Reset guides come from the device's
 * introduction when it has them. Refusals (bound elsewhere, bind errors, a locked device) end the
 * add: the title shows no options and back does not return to the step before.
 */
public class ErrorTipPresenterImpl implements FragmentContract.ErrorTipPresenter {
    WeakReference<FragmentContract.ErrorTipView> viewRef;
    /**
     * Holds 0 until loadErrorTip runs; it is stored even when the view is gone, so the later
     * questions still answer for this code.
     */
    int errorCode;

    public ErrorTipPresenterImpl(FragmentContract.ErrorTipView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void loadErrorTip(int errorCode) {
        this.errorCode = errorCode;
        FragmentContract.ErrorTipView view = viewRef.get();
        if (view == null) {
            return;
        }
        DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
        switch (errorCode) {
            // 1001 is the code DeviceNetPresenter sends for a device bound by another account.
            case 1001:
                view.showTip(R.string.add_device_device_bind_by_other, null, false);
                // Only 1001 and 7005 hide the help layout.
                view.hideHelpLayout();
                break;
            case 1002:
                view.showTip(R.string.add_device_timeout_network_failed, R.string.add_device_goto_connect_wifi, null, false);
                break;
            case 3001:
                view.showTip(R.string.add_device_wait_to_connect_wifi_failed, R.string.add_device_confirm_to_connect_correct_wifi, null, false);
                break;
            case 5001:
                view.showTip(R.string.add_device_init_search_failed, null, false);
                break;
            case 5002:
                view.showTip(R.string.add_device_init_failed_tip, null, false);
                break;
            case 6002:
                view.showTip(R.string.add_device_connect_timeout, R.string.add_device_connect_error_and_quit_retry, null, false);
                break;
            case 7001:
                view.showTip(R.string.add_device_goto_open_location_service, null, false);
                break;
            case 7002:
                // With a gateway in info, the error is treated as an accessory's, and the
                // accessory guide and tip are used.
                if (info.getGatewayInfo() != null) {
                    showResetGuide(view, info, "AccessoryMode", R.string.add_device_ap_reset_tip);
                } else {
                    showResetGuide(view, info, "WifiMode", R.string.add_device_default_reset_device);
                }
                break;
            case 7003:
                showResetGuide(view, info, "HubAccessoryMode", R.string.add_device_ap_reset_tip);
                break;
            case 7004:
                showResetGuide(view, info, "HubMode", R.string.add_device_default_reset_device);
                break;
            case 7005:
                view.showTip(R.string.add_device_password_error_and_will_lock, null, false);
                view.hideHelpLayout();
                break;
            case 7009:
                // Codes 7009 to 7013 reuse the messages of other error codes through
                // BecErrorMessages: 3031, 3032, 3030, 3019 and 3059 in order.
                view.showTip(BecErrorMessages.getErrorStringId(3031), null, false);
                break;
            case 7010:
                view.showTip(BecErrorMessages.getErrorStringId(3032), null, false);
                break;
            case 7011:
                view.showTip(BecErrorMessages.getErrorStringId(3030), null, false);
                break;
            case 7012:
                view.showTip(BecErrorMessages.getErrorStringId(3019), null, false);
                break;
            case 7013:
                view.showTip(BecErrorMessages.getErrorStringId(3059), null, false);
                break;
            case 8002:
                view.showTip(R.string.add_device_ap_pair_timeout, R.string.add_device_keep_ap_close_to_gateway, null, false);
                break;
            default:
                // Any unlisted code, 0 included, gets the generic failure tip.
                view.showTip(R.string.add_device_config_failed, null, false);
                break;
        }
    }

    /**
     * The introduction's reset guide of this mode (text and picture, or the picture alone), else
     * the default text.
     */
    private void showResetGuide(FragmentContract.ErrorTipView view, DeviceAddInfo info, String mode, int defaultTip) {
        // Keys are built from the mode; for example, "WifiMode" looks up
        // "WifiModeResetOperationIntroduction" and "WifiModeResetGuideImage".
        DevIntroductionInfo introductionInfo = info.getDevIntroductionInfo();
        String text = null;
        String image = null;
        if (introductionInfo != null) {
            text = introductionInfo.getTextMap().get(mode + "ResetOperationIntroduction");
            image = introductionInfo.getImageMap().get(mode + "ResetGuideImage");
        }
        // Text wins and is shown with any picture; a picture alone first hides the tip texts; with
        // neither, the default string is shown without the guide flag.
        if (!TextUtils.isEmpty(text)) {
            view.showTip(text, image, true);
        } else if (!TextUtils.isEmpty(image)) {
            view.hideTipTexts();
            view.showTip(null, image, true);
        } else {
            view.showTip(defaultTip, null, false);
        }
    }

    private boolean isRefusal() {
        // Refusals are 1001, 7005 and 7009 to 7013 inclusive; for example, 7011 is a refusal and
        // 7008 is not.
        return errorCode == 1001 || errorCode == 7005 || (errorCode >= 7009 && errorCode <= 7013);
    }

    @Override
    public boolean isBlankTitleMode() {
        return isRefusal();
    }

    @Override
    public boolean shouldFinishActivity() {
        // Only 7005 closes the activity.
        return errorCode == 7005;
    }

    @Override
    public boolean canPopBackStack() {
        // Back is allowed for every non-refusal and for 7005; for example, 1001 and 7010 give
        // false, while 7005 and 3001 give true.
        return !isRefusal() || errorCode == 7005;
    }
}
