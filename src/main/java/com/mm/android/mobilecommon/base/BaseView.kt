/*
 * Gives an activity-backed MVP view the shared UI helpers: it creates its presenter when it is
 * constructed, shows one reusable toast, and shows one reusable, non-cancelable progress dialog.
 * It reports itself active until the activity is destroyed.
 */
package com.mm.android.mobilecommon.base

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.res.Resources
import android.widget.Toast
import com.mm.android.mobilecommon.MobileCommonR
import com.mm.android.mobilecommon.base.mvp.Presenter
import com.mm.android.mobilecommon.utils.LogUtils

abstract class BaseView<T: Presenter>(val activity: Activity): com.mm.android.mobilecommon.base.mvp.BaseView {
    /**
     * Runs during construction, before subclass properties are initialised, so createPresenter
     * must not rely on them.
     */
    protected val presenter = createPresenter()
    private var toast: Toast? = null
    private var progressDialog: ProgressDialog? = null

    abstract fun createPresenter(): T

    override fun getContext(): Context {
        return activity
    }

    override fun isActive(): Boolean {
        return !activity.isDestroyed
    }

    override fun finish() {

    }

    /**
     * Reuses one Toast: a later message replaces the text of the earlier one instead of stacking a
     * new toast.
     */
    private fun makeToast(msg: String) {
        if (toast == null) {
            toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
        } else {
            toast?.setText(msg)
            toast?.duration = Toast.LENGTH_SHORT
        }
        toast?.show()
    }

    private fun toastResource(resId: Int) {
        var msg = ""
        // If the id is unknown, the error is logged and the toast still shows, with the default
        // text.
        try {
            msg = activity.getString(resId)
        } catch (notFound: Resources.NotFoundException) {
            LogUtils.log("toast", "resource id not found!!!")
        }
        makeToast(msg)
    }

    override fun showToast(msg: String) {
        makeToast(msg)
    }

    override fun showToastById(resId: Int) {
        toastResource(resId)
    }

    private fun showProgressLayout(layoutId: Int) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(activity, MobileCommonR.style.mobile_common_custom_dialog)
            // The dialog is kept for reuse, and touches outside it do not dismiss it.
            progressDialog?.setCanceledOnTouchOutside(false)
        }
        if (progressDialog != null && !progressDialog!!.isShowing) {
            progressDialog?.show()
            // The content layout is set each time the dialog is shown.
            progressDialog?.setContentView(layoutId)
        }
    }

    override fun showProgressDialog() {
        showProgressLayout(MobileCommonR.layout.mobile_common_progressdialog_layout)
    }

    override fun hideProgress() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog?.dismiss()
        }
    }
}
