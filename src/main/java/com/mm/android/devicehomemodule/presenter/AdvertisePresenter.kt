/*
 * Keeps the advertisement list fetched from the advertise provider and a cursor into it for the
 * home view. reload refills the list and resets the cursor, moveToNext steps the cursor with
 * wrap-around, and the getters read the entry under it. closeAdvertise reports a close for that
 * entry.
 */
package com.mm.android.devicehomemodule.presenter

import com.mm.android.devicehomemodule.constract.DeviceHomeContracts
import com.mm.android.mobilecommon.base.mvp.BasePresenter
import com.mm.android.mobilecommon.entity.advertise.AdvertiseInfo
import com.mm.android.mobilecommon.utils.LogUtils
import com.mm.android.router.ProviderLocator
import com.mm.android.router.advertise.AdvertiseService

class AdvertisePresenter<T : DeviceHomeContracts.HomeView>(view: T) : BasePresenter<T>(view), DeviceHomeContracts.HomePresenter {

    private val mAdvertiseList = ArrayList<AdvertiseInfo>()
    private var mCurrentAdvertiseIndex = 0
    private var closed = false
    
    override fun hasAdvertise(): Boolean {
        return mAdvertiseList.size > 0
    }

    override fun reload() {
        mAdvertiseList.clear()
        val advProvider: AdvertiseService = ProviderLocator.getAdvertiseProvider()
        val tempList = advProvider.getAdvertiseList()
        // A null or empty provider result leaves the list empty, so hasAdvertise becomes false.
        if (tempList != null && tempList.size > 0) {
            mAdvertiseList.addAll(tempList)
        }
        LogUtils.debug("updateHomePageAdvList", "mAdvertiseList.size:${mAdvertiseList.size}")

        mCurrentAdvertiseIndex = 0
    }

    override fun getPicUrl(): String {
         var picUrl: String = ""
        // An out-of-range index, which includes any index on an empty list, yields an empty
        // string, and the view treats that as no ad.
        if (mCurrentAdvertiseIndex < mAdvertiseList.size) {
            val info = mAdvertiseList[mCurrentAdvertiseIndex]
              picUrl = info.picUrl
        }
        return picUrl
    }

    override fun getUrl(): String {
        var url : String = ""
        if (mCurrentAdvertiseIndex < mAdvertiseList.size) {
            val info = mAdvertiseList[mCurrentAdvertiseIndex]
           url = info.url
        }
        return url
    }

    override fun closeAdvertise(needUpload: Boolean) {
        if(!needUpload){
            closed = true
        }
        if (mCurrentAdvertiseIndex < mAdvertiseList.size) {
            val info = mAdvertiseList[mCurrentAdvertiseIndex]
            val adId = info.id
            // Entries whose id is -1 send no request.
            if (adId == -1L) return
            // needUpload chooses the action that is sent: checkedClose when true, close otherwise.
            ProviderLocator.getAdvertiseProvider().requestAdvertise(adId, if (needUpload) "checkedClose" else "close", null)
        }
    }

    override fun moveToNext(reset: Boolean) {
        // Reset jumps to the first entry without checking the list, so the getters still guard the
        // index.
        if(reset){
            mCurrentAdvertiseIndex = 0
            return
        }
        if (mAdvertiseList.isNotEmpty()) {
            if (mCurrentAdvertiseIndex == mAdvertiseList.size - 1) {
                mCurrentAdvertiseIndex = 0
            } else {
                mCurrentAdvertiseIndex++
            }
        }
    }
}
