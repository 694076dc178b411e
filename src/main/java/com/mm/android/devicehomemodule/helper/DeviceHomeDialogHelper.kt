/*
 * Decides what happens when the user asks to add a device or to sync home groups, showing
 * MessageDialogs from the owning fragment. Guest accounts get an email or Weixin binding dialog
 * instead. Other accounts go through a camera permission request, and a grant opens the device-add
 * screen through ARouter. The group sync dialog passes its confirm click to a listener from the
 * caller, and tapping its second message line opens a page through the app provider. Each dialog
 * is shown on the fragment's fragmentManager, so the fragment must be attached.
 */
package com.mm.android.devicehomemodule.helper

import android.Manifest
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.mm.android.devicehomemodule.DeviceHomeResources
import com.mm.android.mobilecommon.common.PermissionHelper
import com.mm.android.mobilecommon.dialog.MessageDialog
import com.mm.android.mobilecommon.dialog.MessageDialog.ButtonClickListener
import com.mm.android.router.ProviderLocator

/**
 * 设备首页弹框管理类
 */
class DeviceHomeDialogHelper(private val fragment: Fragment) {

    /**
     * Built from the same fragment at construction, so permission requests go through that
     * fragment.
     */
    private val permissionRequester = PermissionHelper(fragment)

    fun checkAndAddDevice(sn: String?, useEmailBind: Boolean) {
        val accountProvider = ProviderLocator.getAccountProvider()
        // Guests cannot add devices directly. useEmailBind only chooses which binding dialog they
        // see.
        if (accountProvider.isGuest()) {
            if (useEmailBind) {
                showEmailBindDialog()
            } else {
                showWeixinAddDialog()
            }
        } else {
            // Only CAMERA is requested. Navigation waits for DeviceAddNavigator.onGranted.
            permissionRequester.requestPermissions(arrayOf(Manifest.permission.CAMERA), DeviceAddNavigator(sn))
        }

    }

    private fun showEmailBindDialog() {
        val mMessageDialog = MessageDialog.MessageDialogBuilder(fragment.activity)
                .setTitleRes(DeviceHomeResources.Str.mobile_common_need_bind_email)
                .setLeftButtonRes(DeviceHomeResources.Str.common_cancel, null)
                .setRightButtonRes(DeviceHomeResources.Str.user_account_info_bind, object : ButtonClickListener {
                    override fun onButtonClick(dialog: MessageDialog?, which: Int, isChecked: Boolean) {
                        // Passes 3001 as the request code for email binding, distinct from the
                        // 3000 used for Weixin.
                        ProviderLocator.getAccountProvider().goBindEmail(fragment.activity, 3001)
                    }
                })
                .build()
        // Throws if the fragment is no longer attached, because fragmentManager is then null.
        mMessageDialog.show(fragment.fragmentManager!!, mMessageDialog.javaClass.name)
    }

    private fun showWeixinAddDialog() {
        val mMessageDialog = MessageDialog.MessageDialogBuilder(fragment.activity)
                .setTitleRes(DeviceHomeResources.Str.device_login_weixin_add_device_content)
                .setLeftButtonRes(DeviceHomeResources.Str.common_cancel, null)
                .setRightButtonRes(DeviceHomeResources.Str.user_account_info_bind, object : ButtonClickListener {
                    override fun onButtonClick(dialog: MessageDialog?, which: Int, isChecked: Boolean) {
                        ProviderLocator.getAccountProvider().goBindWeixin(fragment.activity, 3000)
                    }
                })
                .build()
        mMessageDialog.show(fragment.fragmentManager!!, mMessageDialog.javaClass.name)
    }

    private class DeviceAddNavigator constructor(private val deviceSn: String?) : PermissionHelper.PermissionCallback {

        override fun handleRationale(): Boolean {
            return false
        }

        /**
         * Denial is silent, and no dialog or navigation follows.
         */
        override fun onDenied() {
        }

        override fun onGranted() {
            // A null or empty serial opens the add screen with no extras. Otherwise the serial
            // goes in as device_param, with hub_pair_param set to false.
            if (TextUtils.isEmpty(deviceSn)) {
                ARouter.getInstance()
                        .build("/DeviceAddModule/activity/DeviceAddActivity")
                        .navigation()
            } else {
                ARouter.getInstance()
                        .build("/DeviceAddModule/activity/DeviceAddActivity")
                        .withString("device_param", deviceSn)
                        .withBoolean("hub_pair_param", false)
                        .navigation()
            }
        }
    }

    /**
     * The confirm button only forwards the click to listener, and the cancel button dismisses the
     * dialog.
     */
    fun showGroupSyncDialog(listener: View.OnClickListener) {
        val mMessageDialog = MessageDialog.MessageDialogBuilder(fragment.activity)
                .setTitleRes(DeviceHomeResources.Str.common_tips)
                .setMessageRes(DeviceHomeResources.Str.home_group_syn_dialog_message)
                .setMessage2Res(DeviceHomeResources.Str.home_group_syn_dialog_rule,
                        object : ButtonClickListener {
                            override fun onButtonClick(dialog: MessageDialog?, which: Int, isChecked: Boolean) {
                                // Tapping the rule text builds a bundle whose url entry holds the
                                // user name from the app provider, marks it shareable, and hands
                                // it to the app provider's onActivityUpdated.
                                val bundleInfo = Bundle()
                                bundleInfo.putString("url", ProviderLocator.getAppProvider().getUserName())
                                bundleInfo.putBoolean("IS_SUPORT_SHARE", true)
                                ProviderLocator.getAppProvider()
                                        .onActivityUpdated(fragment.activity, bundleInfo)
                            }
                        })
                .setLeftButtonRes(DeviceHomeResources.Str.common_cancel, DismissDialogListener)
                .setRightButtonRes(DeviceHomeResources.Str.confirm_synchronization, SyncConfirmListener(listener))
                .build()
        mMessageDialog.show(fragment.fragmentManager!!, mMessageDialog.javaClass.name)
    }

    private object DismissDialogListener : ButtonClickListener {
        override fun onButtonClick(dialog: MessageDialog?, which: Int, isChecked: Boolean) {
            // Assumes the dialog argument is non-null.
            dialog!!.dismiss()
        }
    }

    private class SyncConfirmListener(private val listener: View.OnClickListener) : ButtonClickListener {
        override fun onButtonClick(dialog: MessageDialog?, which: Int, isChecked: Boolean) {
            // Passes the dialog's view as the clicked view, so listener receives that view rather
            // than the button.
            listener.onClick(dialog!!.view)
        }
    }

}
