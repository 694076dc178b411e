/*
 * Shows a rotating advertisement image on the home screen while the shop function is enabled. The
 * presenter holds the ad list and a cursor into it. showAdvertise reloads the list and shows the
 * first entry, refresh and getAdvertiseView step to the next entry, and hide detaches the view and
 * reports a close. Clicks on the view come back to onClick.
 */
package com.mm.android.devicehomemodule.p_home.advertise

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.mm.android.devicehomemodule.R
import com.mm.android.devicehomemodule.constract.DeviceHomeContracts
import com.mm.android.devicehomemodule.presenter.AdvertisePresenter
import com.mm.android.mobilecommon.base.BaseView
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider
import com.mm.android.router.ProviderLocator

class AdvertisePlugin constructor(context: Activity, clickListener: View.OnClickListener?) : BaseView<DeviceHomeContracts.HomePresenter>(context), View.OnClickListener, DeviceHomeContracts.HomeView {

    private val closeListener: View.OnClickListener? = clickListener
    /**
     * Initialized before the init block runs, so showAdvertise can already use it.
     */
    private val advertiseView: AdvertiseView = AdvertiseView(this)

    init {
        showAdvertise()
    }

    fun createAdvertisePresenter(): DeviceHomeContracts.HomePresenter {
        return AdvertisePresenter(this)
    }

    /**
     * 重新加载广告列表并显示第一条广告
     * @return true:需要显示广告
     */
    fun showAdvertise(): Boolean {
        var showSuccess = false
        // Returns true whenever the shop is enabled, even if the list is empty; in that case
        // makeToast hides the view.
        if (FunctionConfigProvider.getInstance().isShopEnable) {
            //如果返回true，表示需要显示广告
            presenter.reload()
            presenter.moveToNext(true)
            makeToast(presenter.getPicUrl())
            showSuccess = true
        }
        return showSuccess
    }

    private fun makeToast(url: String?) {
        if (TextUtils.isEmpty(url)) {
            advertiseView.mRootView.visibility = View.GONE
        } else {
            advertiseView.mRootView.visibility = View.VISIBLE
            ProviderLocator.getAdvertiseProvider().showImage(advertiseView.advImage, url)
        }
    }

    fun refresh() {
        if (FunctionConfigProvider.getInstance().isShopEnable) {
            // Advances with wrap-around: with three ads at index 2, moveToNext(false) returns to
            // index 0.
            if (presenter.hasAdvertise()) {
                //如果返回true，表示需要显示广告
                presenter.moveToNext(false)
                makeToast(presenter.getPicUrl())
            }
        }
    }


    /**
     * 切换到下一条广告并返回广告view
     * @return 有广告时返回广告view，否则返回null
     */
    fun getAdvertiseView(): View? {
        var view: View? = null
        if (presenter.hasAdvertise()) {
            //如果返回true，表示需要显示广告
            refresh()
            // Detached first so that the caller can add the same root view to a new parent without
            // it already having one.
            advertiseView.removeFromParent()
            view = advertiseView.mRootView
        }
        return view
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.adv_img -> {
                // Only ads with a non-empty link open a page; the bundle passes the link and
                // allows sharing.
                if (!TextUtils.isEmpty(presenter.getUrl())) {
                    val bundle = Bundle()
                    bundle.putString("url", presenter.getUrl())
                    bundle.putBoolean("IS_SUPORT_SHARE", true)
                    ProviderLocator.getAppProvider().onActivityUpdated(activity, bundle)
                }
            }
            R.id.close_btn -> {
                closeListener?.onClick(v)
            }
        }
    }

    fun hide() {
        advertiseView.removeFromParent()
        // Passing false marks the presenter closed and reports a plain close for the current ad.
        presenter.closeAdvertise(false)
    }
    override fun createPresenter(): DeviceHomeContracts.HomePresenter {
        return createAdvertisePresenter()
    }
}
