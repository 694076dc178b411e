/*
 * Shows four kinds of dialog fragment on a FragmentActivity: a one-button message dialog, and
 * three-choice dialogs for cellular-data playback, device deletion and app rating. It also lets
 * callers dismiss the cellular dialog or check whether it is visible. Each show method looks up a
 * fragment under a fixed tag in the activity's support fragment manager, builds a new dialog only
 * when none is found, and then shows it under that same tag. These tag strings are what connect
 * the show, dismiss and visibility methods, so they must stay identical wherever they appear.
 */
package com.mm.android.mobilecommon.utils;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.dialog.MultiChoiceDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {

    /**
     * Convenience overload that makes the dialog cancelable.
     */
    public static void showSingleButtonDialog(final FragmentActivity activity, final MessageDialog.ButtonClickListener listener, String title, String message, String buttonText) {
        showSingleButtonDialog(activity, listener, title, message, buttonText, true);
    }

    /**
     * A null activity is ignored silently, so the caller gets neither a dialog nor an error.
     */
    public static void showSingleButtonDialog(final FragmentActivity activity, final MessageDialog.ButtonClickListener listener, String title, String message, String buttonText, boolean isCancelable) {
        if (activity == null) {
            return;
        }
        // When a fragment is found here it is reused as is, so the title, message, button text and
        // listener passed in this call are not applied to it; only a freshly built dialog carries
        // them.
        MessageDialog dialog = (MessageDialog) activity.getSupportFragmentManager().findFragmentByTag("SINGLE_BTN_DIALOG");

        if (dialog == null) {
            dialog = new MessageDialog.MessageDialogBuilder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(isCancelable)
                    .setRightButton(buttonText, listener)
                    .build();
        }
        // Showing under the same tag lets the lookup above find this dialog on the next call.
        dialog.show(activity.getSupportFragmentManager(), "SINGLE_BTN_DIALOG");
    }

    /**
     * 显示非 Wi-Fi网络 播放提示框
     */

    public static void showCellularDataDialog(final FragmentActivity activity,
                                              DialogInterface.OnDismissListener onDismissListener,
                                              MultiChoiceDialog.MultiChoiceListener choiceListener,
                                              MultiChoiceDialog.ViewCreatedListener viewCreatedListener) {
        if (activity == null) {
            return;
        }

        // "MobileAlertDialog" is the tag that dismissAlertDialog and isAlertDialogVisible look up,
        // so those methods act only on this dialog.
        MultiChoiceDialog dialog = (MultiChoiceDialog) activity.getSupportFragmentManager().findFragmentByTag("MobileAlertDialog");

        if (dialog == null) {
            // Choices are added in display order: always, once, cancel.
            List<String> choices = new ArrayList<>();
            choices.add(activity.getString(R.string.mobile_common_always));
            choices.add(activity.getString(R.string.mobile_common_once));
            choices.add(activity.getString(R.string.common_cancel));

            dialog = new MultiChoiceDialog.MultiChoiceDialogBuilder(activity)
                    .setTitleResId(R.string.mobile_common_play_on_cellular_data)
                    .setMessageResId(R.string.mobile_common_allow_play_on_cellular_data)
                    .setChoices(choices)
                    .setViewCreatedListener(viewCreatedListener)
                    .setChoiceListener(choiceListener)
                    .setOnDismissListener(onDismissListener)
                    .build();
        }

        dialog.show(activity.getSupportFragmentManager(), "MobileAlertDialog");
    }

    /**
     * 显示删除设备对话框
     */
    public static void showDeleteHubCameraDialog(final FragmentActivity activity,
                                                 DialogInterface.OnDismissListener dismissListener,
                                                 MultiChoiceDialog.MultiChoiceListener verificationListener,
                                                 MultiChoiceDialog.ViewCreatedListener viewCreatedListener) {
        if (activity == null) {
            return;
        }

        MultiChoiceDialog dialog = (MultiChoiceDialog) activity.getSupportFragmentManager().findFragmentByTag("DELETE_HUB_CAMERA_DIALOG");

        if (dialog == null) {
            // Choices, in order: delete the device together with its cloud video, delete only the
            // device, or cancel.
            List<String> choices = new ArrayList<>();
            choices.add(activity.getString(R.string.device_manager_delete_device_and_cloud_video));
            choices.add(activity.getString(R.string.device_manager_only_delete_device));
            choices.add(activity.getString(R.string.common_cancel));

            dialog = new MultiChoiceDialog.MultiChoiceDialogBuilder(activity)
                    .setTitleResId(R.string.device_mid_delete_dialog_title)
                    .setMessageResId(R.string.device_manager_is_delete_cloud_device_hint)
                    .setChoices(choices)
                    .setViewCreatedListener(viewCreatedListener)
                    .setChoiceListener(verificationListener)
                    .setOnDismissListener(dismissListener)
                    .build();
        }
        dialog.show(activity.getSupportFragmentManager(), "DELETE_HUB_CAMERA_DIALOG");
    }

    /**
     * 显示评价App对话框
     */
    public static void showRateAppDialog(FragmentActivity activity,
                                         DialogInterface.OnDismissListener dismissListener,
                                         MultiChoiceDialog.MultiChoiceListener verifyListener,
                                         MultiChoiceDialog.ViewCreatedListener viewCreatedListener) {
        if (activity == null) {
            return;
        }

        // As with the other dialogs, an existing fragment under this tag keeps its old listeners,
        // and the ones passed now are dropped.
        MultiChoiceDialog dialog = (MultiChoiceDialog) activity.getSupportFragmentManager().findFragmentByTag("RATE_IMOU_DIALOG");

        if (dialog == null) {
            // Choices, in order: rate five stars, report a bug, or later.
            List<String> choices = new ArrayList<>();
            choices.add(activity.getString(R.string.mobile_common_rate_5_stars));
            choices.add(activity.getString(R.string.mobile_common_report_bug));
            choices.add(activity.getString(R.string.mobile_common_later));

            dialog = new MultiChoiceDialog.MultiChoiceDialogBuilder(activity)
                    .setTitleResId(R.string.mobile_common_rate_app)
                    .setMessageResId(R.string.mobile_common_rate_app_tip)
                    .setChoices(choices)
                    .setViewCreatedListener(viewCreatedListener)
                    .setChoiceListener(verifyListener)
                    .setOnDismissListener(dismissListener)
                    .build();
        }

        dialog.show(activity.getSupportFragmentManager(), "RATE_IMOU_DIALOG");
    }

    /**
     * dismiss alert dialog
     */
    public static void dismissAlertDialog(final FragmentActivity fragmentManager) {
        // Closes only the cellular-data dialog, because that is the dialog shown under
        // "MobileAlertDialog".
        dismissDialogByTag(fragmentManager, "MobileAlertDialog");
    }

    /**
     * 确定弹出框是否展示
     *
     * @return true mean is visible
     */
    public static boolean isAlertDialogVisible(FragmentActivity fragmentManager) {
        // A null activity reads as not visible.
        if (fragmentManager == null) {
            return false;
        }
        BaseDialogFragment dialog = (BaseDialogFragment) fragmentManager.getSupportFragmentManager().findFragmentByTag("MobileAlertDialog");
        // True only when a fragment is registered under the tag and also reports itself as
        // visible.
        return dialog != null && dialog.isVisible();
    }

    /**
     * dismiss dialog by tag
     *
     * @param tag             add in fragment manager tag
     */
    private static void dismissDialogByTag(final FragmentActivity fragmentManager, String tag) {
        if (fragmentManager == null) {
            return;
        }
        // There is nothing to dismiss when no fragment carries the tag.
        BaseDialogFragment dialog = (BaseDialogFragment) fragmentManager.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog == null) {
            return;
        }
        // dismissAllowingStateLoss lets the dismissal go ahead even after the activity has saved
        // its state, and any IllegalStateException is caught and ignored so this call never
        // throws.
        try {
            dialog.dismissAllowingStateLoss();
        } catch (IllegalStateException e) {
            // no op
        }
    }
}
