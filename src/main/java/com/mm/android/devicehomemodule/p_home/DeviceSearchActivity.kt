/*
 * Implements a device search screen. When the keyboard's search action fires, the typed text goes
 * to the presenter, and the matching devices are flattened into one row list that DeviceAdapter
 * displays, with an empty-state view when nothing matches. The list `items` is shared by reference
 * with the adapter, so every refresh clears and refills it in place and then notifies the adapter.
 * A device-deleted event reruns the same filter with the current text. Tapping a device row or a
 * channel or AP row starts a main-thread coroutine that loads the full entity from the presenter
 * and routes to the detail page, playback or settings.
 */
package com.mm.android.devicehomemodule.p_home

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.mm.android.devicehomemodule.R
import com.alibaba.android.arouter.launcher.ARouter
import com.mm.android.router.ProviderLocator
import com.mm.android.device.util.DeviceLoginHelper
import com.mm.android.devicehomemodule.DeviceHomeResources
import com.mm.android.devicehomemodule.adpater.devicelist.DataHolder
import com.mm.android.devicehomemodule.adpater.devicelist.DeviceAdapter
import com.mm.android.devicehomemodule.adpater.devicelist.DeviceData
import com.mm.android.devicehomemodule.constract.LinkContract
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper
import com.mm.android.devicehomemodule.presenter.DeviceSearchPresenter
import com.mm.android.mobilecommon.base.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.common.Constants
import com.mm.android.mobilecommon.device.DeviceUtils
import com.mm.android.mobilecommon.entity.device.DHAp
import com.mm.android.mobilecommon.entity.device.DHApLite
import com.mm.android.mobilecommon.entity.device.DHChannel
import com.mm.android.mobilecommon.entity.device.DHChannelLite
import com.mm.android.mobilecommon.entity.device.DHDevice
import com.mm.android.mobilecommon.entity.device.DHDeviceLite
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DeviceSearchActivity : BaseMvpActivity<DeviceSearchPresenter<LinkContract.LinkView>>(), View.OnClickListener, DeviceAdapter.ExpandListener, LinkContract.LinkView {

    private lateinit var mInputMethodManager: InputMethodManager
    /**
     * Row list backing the adapter. It holds DeviceData for devices and DataHolder for channels
     * and APs. It must be mutated, never reassigned, or the adapter keeps showing the old list.
     */
    private var items: ArrayList<Any> = ArrayList()
    private var adapter: DeviceAdapter = DeviceAdapter(items)
    /**
     * These lazy lookups resolve on first access, so nothing may touch them before setContentView
     * has run.
     */
    private val search_textview: EditText by lazy { findViewById<EditText>(R.id.search_textview)!! }
    private val search_cancel_text: TextView by lazy { findViewById<TextView>(R.id.search_cancel_text)!! }
    private val device_search_recyclerview: RecyclerView by lazy { findViewById<RecyclerView>(R.id.device_search_recyclerview)!! }
    private val device_list_no_device_find: View by lazy { findViewById<View>(R.id.device_list_no_device_find)!! }

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout and the input manager are set up ahead of super.onCreate. mInputMethodManager
        // is lateinit, so any use before this point throws.
        setContentView(DeviceHomeResources.Layout2.device_search_activity)
        mInputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        super.onCreate(savedInstanceState)
    }

    override fun onMessageEvent(event: BaseEvent?) {
        super.onMessageEvent(event)
        when {
            // This reruns the filter with whatever text is still in the box, so the deleted device
            // drops out without clearing the query.
            event?.code == "event_message_device_deleted" -> {
                val res = presenter.filterDevicesByInput(search_textview.text.toString())
                updateDeviceList(res)
            }
        }
    }

    override fun initData() {
    }

    override fun initViews() {
        search_cancel_text.setOnClickListener(this)
        adapter.setExpandListener(this)
        device_search_recyclerview.layoutManager = LinearLayoutManager(this)
        device_search_recyclerview.adapter = adapter
        search_textview.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
                mInputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
                val res = presenter.filterDevicesByInput(search_textview.text.toString())
                updateDeviceList(res)
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * This flattens the results into rows. For example, a multi-channel device with 2 channels and
     * 1 AP gives 4 rows: DeviceData, two channel holders and one AP holder. The DeviceData also
     * receives those holders through two addItems calls, so the same objects sit in both places.
     */
    private fun updateDeviceList(res: List<DHDeviceLite>) {
        items.clear()
        if (res.isNotEmpty()) {
            for (deviceLite in res) {
                val deviceData = DeviceData(deviceLite)
                items.add(deviceData)
                if (!deviceLite.channelLites.isEmpty()) {
                    // A device whose only channels fail the multi-channel check gets no channel
                    // rows. Its AP rows below are still added.
                    if (DeviceUtils.isMultiChannelDevice(deviceLite)) {
                        val childs = mutableListOf<Any>()
                        for (child in deviceLite.channelLites) {
                            val data = DataHolder(child)
                            childs.add(data)
                            items.add(data)
                        }
                        deviceData.addItems(childs)
                    }
                }
                if (!deviceLite.apLites.isEmpty()) {
                    val childs = mutableListOf<Any>()
                    for (child in deviceLite.apLites) {
                        val data = DataHolder(child)
                        childs.add(data)
                        items.add(data)
                    }
                    deviceData.addItems(childs)
                }
            }
            // An empty result leaves `items` cleared and shows the no-device view instead.
            device_list_no_device_find.visibility = View.GONE
        } else {
            device_list_no_device_find.visibility = View.VISIBLE
        }
        // The whole list is rebuilt, so a full data-set refresh is used rather than item-level
        // updates.
        adapter.notifyDataSetChanged()
    }

    override fun initPresenter() {
        presenter = DeviceSearchPresenter(this)
    }

    // Opens the detail page, playback or settings depending on the device type
    override fun onExpandParent(deviceLite: DHDeviceLite) {
        // If the device lookup returns null, the run block is skipped and the tap does nothing.
        GlobalScope.launch(Dispatchers.Main) {
            val device = presenter.getDeviceById(deviceLite.deviceId)
            device?.run {
                if (DeviceUtils.isNvrDevice(this)) {
                    // A shared device is blocked only while PaaS is disabled. With PaaS enabled,
                    // shared devices open normally.
                    if (isShare && !DeviceLoginHelper.isPaasEnabled()) {
                        showToast(DeviceHomeResources.Str.shared_device_cannot_access_details)
                    } else {
                        openDeviceDetail(this)
                    }
                } else if (DeviceLoginHelper.isGatewayDeviceWithChannels(this)) {
                    // A gateway with exactly one channel plays it directly. With several channels
                    // and no share restriction, nothing happens here.
                    if (channels.size == 1) {
                        playChannel(channels[0])
                    } else if (isShare && !DeviceLoginHelper.isPaasEnabled()) {
                        showToast(DeviceHomeResources.Str.shared_device_cannot_access_details)
                    }
                } else if (DeviceLoginHelper.isAxDevice(this)) {
                    if (isShare && !DeviceLoginHelper.isPaasEnabled()) {
                        showToast(DeviceHomeResources.Str.shared_device_cannot_access_details)
                    } else {
                        openDeviceDetail(this)
                    }
                } else if (DeviceLoginHelper.isGatewayDeviceWithoutChannels(this)) {
                    if (isShare && !DeviceLoginHelper.isPaasEnabled()) {
                        showToast(DeviceHomeResources.Str.shared_device_cannot_access_details)
                    } else {
                        openDeviceDetail(this)
                    }
                } else {
                    // NB and Ds11 devices go straight to device settings, with "-1" passed as the
                    // child id.
                    if (DeviceUtils.isNbDevice(this) || DeviceUtils.isDs11Device(this)) {
                        DeviceHomeHelper.openDeviceSettings(this@DeviceSearchActivity, deviceId, "-1", DeviceHomeHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SETTING)
                    } else if (channels.size == 1) {
                        playChannel(channels[0])
                    }
                }
            }
        }
    }

    private fun openDeviceDetail(device: DHDevice) {
        ARouter.getInstance().build("/DHDeviceModule/activity/DeviceDetailActivity").withString("device_id", device.deviceId).navigation()
    }

    /**
     * A null AP is ignored. The ap_id extra is added only when it is non-empty and not "-1",
     * compared case-insensitively. The device-setting type is passed as its enum ordinal.
     */
    private fun openApSettings(ap: DHAp?) {
        ap?.run {
            val bundle = Bundle()
            bundle.putString("device_id", deviceId)
            if (!TextUtils.isEmpty(apId) && !"-1".equals(apId, true)) {
                bundle.putString("ap_id", apId)
            }
            bundle.putInt("DEVICE_SETTING_TYPE_PARAM", Constants.DeviceSettingType.DEV_SETTING.ordinal)
            bundle.putInt("request_code", 0)
            ProviderLocator.getDeviceSettingProvider().openDeviceSetting(this@DeviceSearchActivity, bundle)
        }
    }

    private fun playChannel(channel: DHChannel?) {
        channel?.run{
            val bundle = Bundle()
            // The channel UUID is built from the device id, the channel id and a share flag of 1
            // for shared channels and 0 otherwise.
            val uuid = DeviceUtils.getChannelUuid(deviceId, channelId, if (isShared()) 1 else 0)
            bundle.putString("CHANNEL_UUID", uuid)
            bundle.putBoolean("IS_VIDEO_ONLINE", true)
            bundle.putBoolean("is_go_live_share", false)
            // greenChannel makes ARouter skip its interceptors for this navigation.
            ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).greenChannel().navigation()
        }
    }

    /**
     * Only DHChannelLite and DHApLite payloads are handled, and any other type is ignored.
     * Channels open playback and APs open settings, each after loading the full entity in a
     * main-thread coroutine.
     */
    override fun onExpandChild(dataInfo: Any) {
        if (dataInfo is DHChannelLite) {
            GlobalScope.launch(Dispatchers.Main) {
                val channel = presenter.getChannelByDeviceId(dataInfo.deviceId, dataInfo.channelId)
                playChannel(channel)
            }
        } else if (dataInfo is DHApLite) {
            GlobalScope.launch(Dispatchers.Main) {
                val ap = presenter.getApByDeviceId(dataInfo.deviceId, dataInfo.apId)
                openApSettings(ap)
            }
        }
    }

    override fun onClick(v: View?) {
        // Only the cancel text is handled, and it closes the screen as the back action does.
        when(v?.id){
            DeviceHomeResources.Id.search_cancel_text -> onBackPressed()
        }
    }
}
