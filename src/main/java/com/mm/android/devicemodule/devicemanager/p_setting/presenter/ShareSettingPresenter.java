/*
 * Controls the share row for a device, an AP or a channel, each with its own constructor and
 * visibility rules. A visible row gets a Bundle of ids plus a request code. startSettingActivity
 * passes that Bundle to the share-detail screen for items already shared, or to the share screen
 * for owned ones. For owned items the share count is fetched once through shareCountTask. It is
 * then kept current from activity results and from DeviceStatusEvent or ApShareEvent messages
 * matched against the ids in the Bundle. isChannel selects which event type applies, and isShared
 * turns count updates off.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract.ChannelBaseView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.eventbus.event.ApShareEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceStatusEvent;
import com.mm.android.router.ProviderLocator;

/**
 * AP/设备/通道 -设置-分享 - 控制
 */
public class ShareSettingPresenter<T extends ChannelBaseView, F extends DeviceModel> extends
        BasePresenter<T> {

    /**
     * Created only when a share count is queried, so it may stay null, which release allows for.
     */
    protected F model;
    /**
     * Chooses between channel events and AP events in onMessageEvent; the device constructor
     * leaves it at the default false, so device rows follow the AP path.
     */
    protected boolean isChannel;
    /**
     * Picks the share-detail screen over the share screen and turns off all share count handling.
     */
    protected boolean isShared;

    public ShareSettingPresenter(T view, DHDevice device) {
        super(view);

        if (device == null) {
            return;
        }

        isShared = device.isShare();

        // Device rows appear only in advanced mode for owned devices; gateway, sharing-blocked and
        // offline devices are then excluded in turn.
        boolean isVisible = DeviceAbilityChecker.isAdvancedMode() && !isShared;

        if (isVisible && DeviceAbilityChecker.isGatewayDevice(device)) {
            isVisible = false;
        }

        if (isVisible && DeviceUtils.isSharingBlocked(device)) {
            isVisible = false;
        }

        if(isVisible && device.getStatus().equalsIgnoreCase("offline")){
            isVisible = false;
        }

        settings.setVisible(isVisible);

        if (!isVisible) {
            return;
        }

        settings.setTitle(contextRef.get().getContext().getString(DeviceModuleResources.ResStrings.mobile_common_device_share));

        Bundle bundle = new Bundle();
        bundle.putString("device_id",device.getDeviceId());
        // onActivityResult checks the same request code, so the two must stay in step.
        bundle.putInt("request_code", 40001);

        settings.setExtras(bundle);

        settings.setClickable(true);

        model = (F) new DeviceModelImpl();
        // The device path passes an empty channel id to query the count for the whole device.
        model.queryShareCount(device.getDeviceId(),"", shareCountTask);
    }

    /**
     * This field initializer runs right after super(view) returns and before any constructor body,
     * so the handler already exists when a constructor hands it to the model.
     */
    protected MessageCallback shareCountTask = new CallbackHandler<T>(contextRef) {

        @Override
        public void onFinish() {
            hideLoading();

        }

        @Override
        protected void onStart() {
            showLoading();
        }

        @Override
        public void handleMessage(Message msg) {

            if (!contextRef.get().isViewActive()) {
                return;
            }

            if (msg.what == 1) {
                DeviceShareInfo shareInfo = (DeviceShareInfo) msg.obj;
                // A count of "0" shows the no text; any other string, such as "3", is shown as is.
                settings.setSummary("0".equalsIgnoreCase(shareInfo.getShareCount()) ?
                        contextRef.get().getContext().getString(DeviceModuleResources.ResStrings.common_no)
                        : shareInfo.getShareCount());
            }else{
                settings.setSummary(contextRef.get().getContext().getString(DeviceModuleResources.ResStrings.device_manager_load_failed));
            }
        }
    };

    public ShareSettingPresenter(T view, DHAp ap) {
        super(view);

        isChannel = false;

        if (ap == null) {
            return;
        }

        isShared = ap.isShared();

        // AP rows follow the opposite mode rule from device rows: they show only outside advanced
        // mode, and the restriction is checked only for owned APs.
        boolean isVisible = !DeviceAbilityChecker.isAdvancedMode();

        if (isVisible) {
            if (!ap.isShared()) {
                if (DeviceUtils.isApShareRestricted(ap)) {
                    isVisible = false;
                }
            }
        }
        settings.setVisible(isVisible);

        if (!isVisible) {
            return;
        }

        if (isShared) {
            settings.setTitle(contextRef.get().getContext().getString(DeviceModuleResources.ResStrings.device_manager_share_detail));
        }else{
            settings.setTitle(contextRef.get().getContext().getString(DeviceModuleResources.ResStrings.device_manager_ap_share));
        }

        Bundle bundle = new Bundle();
        bundle.putString("ap_id",ap.getApId());
        bundle.putString("device_id",ap.getDeviceId());
        bundle.putInt("request_code", 40001);

        settings.setExtras(bundle);

        settings.setClickable(true);

        // Shared APs show no count, so no model is created and the count task goes unused.
        if (!isShared) {
            model = (F) new DeviceModelImpl();
            model.queryApShareCount(ap.getDeviceId(), ap.getApId(), shareCountTask);
        }
    }


    public ShareSettingPresenter(T view, DHChannel channel) {
        super(view);


        isChannel = true;

        if (channel == null) {
            return;
        }

        isShared = channel.isShared();

        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());

        // A parent device with restricted sharing hides the row. An owned channel is hidden when
        // offline, or in advanced mode when the device has sharing disabled, and a shared channel
        // is hidden in advanced mode. For example, an online owned channel outside advanced mode
        // stays visible.
        boolean isVisible = !DeviceUtils.isSharingRestricted(device);
        if (isVisible) {
            if (!channel.isShared()) {
                boolean isOffline = DeviceAbilityChecker.isChannelOffline(channel);
                if (!isOffline) {
                    if (DeviceAbilityChecker.isAdvancedMode()) {
                        if (DeviceUtils.isSharingDisabled(device)) {
                            isVisible = false;
                        }
                    }
                } else {
                    isVisible = false;
                }

            } else if (DeviceAbilityChecker.isAdvancedMode()) {
                isVisible = false;
            }
        }
        settings.setVisible(isVisible);

        if (!isVisible) {
            return;
        }


        if (isShared) {
            settings.setTitle(contextRef.get().getContext().getString(DeviceModuleResources.ResStrings.device_manager_share_detail));
        }else{
            settings.setTitle(contextRef.get().getContext().getString(DeviceModuleResources.ResStrings.mobile_common_device_share));
        }

        Bundle bundle = new Bundle();
        bundle.putString("channel_id", channel.getChannelId());
        bundle.putString("device_id", channel.getDeviceId());
        bundle.putInt("request_code", 40001);

        settings.setExtras(bundle);

        settings.setClickable(true);

        if (!isShared) {
            model = (F) new DeviceModelImpl();
            model.queryShareCount(channel.getDeviceId(), channel.getChannelId(), shareCountTask);
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void startSettingActivity(View view) {

        // Both branches pass the Bundle built in the constructor; the second casts the view's
        // context to an Activity.
        if (isShared) {
            ProviderLocator.getDHDeviceCustomProvider().shareDevice(settings.getExtras());
        }else{
            ProviderLocator.getAppProvider().goDeviceShare((Activity)contextRef.get().getContext(), settings.getExtras());
        }

    }

    @Override
    public void release() {

        // Also clears messages already queued, so a count reply that arrives after release is not
        // handled.
        if (shareCountTask != null) {
            shareCountTask.cancel();
            shareCountTask.removeCallbacksAndMessages(null);
            shareCountTask = null;
        }

        if (model != null) {
            model.release();
            model = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a result with matching request and result codes and a non-negative share_number
        // updates the summary; the -1 default skips a missing extra.
        if (requestCode == 40001) {
            if (resultCode == 40002) {
                if (data != null) {
                    int shareNumber = data.getIntExtra("share_number", -1);
                    if (shareNumber >= 0) {
                        settings.setSummary(shareNumber == 0 ? contextRef.get().getContext()
                                .getString(DeviceModuleResources
                                .ResStrings.common_no) : String.valueOf(shareNumber));
                    }
                }
            }
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);

        // Shared items never show a count, so events are ignored for them.
        if (isShared) {
            return;
        }

        // The ids stored at construction decide whether an event concerns this row.
        Bundle bundle = settings.getExtras();
        if (event instanceof DeviceStatusEvent) {
            // Device and AP rows keep isChannel false and so never react to channel status events.
            if (!isChannel) {
                return;
            }

            DeviceStatusEvent statusEvent = (DeviceStatusEvent) event;
            if (TextUtils.equals(bundle.getString("device_id"),
                    statusEvent.channel.getDeviceId()) && TextUtils.equals(bundle.getString
                    ("channel_id"),
                    statusEvent.channel.getChannelId())) {
                String shareCount = statusEvent.shareCount;
                // Same zero rule as the first query: "0" shows the no text, and any other string
                // is shown as is.
                if (TextUtils.equals("0", shareCount)) {
                    settings.setSummary(contextRef.get().getContext().getString(DeviceModuleResources
                            .ResStrings.common_no));
                } else {
                    settings.setSummary(shareCount);
                }
            }
        }else if (event instanceof ApShareEvent) {

            // Channel rows ignore AP events, which only device and AP rows handle.
            if (isChannel) {
                return;
            }

            ApShareEvent shareEvent = (ApShareEvent) event;
            if (TextUtils.equals(bundle.getString("device_id"),
                    shareEvent.ap.getDeviceId()) && TextUtils.equals(bundle.getString(
                    "ap_id"),
                    shareEvent.ap.getApId())) {
                String shareCount = shareEvent.shareCount;
                if (TextUtils.equals("0", shareCount)) {
                    settings.setSummary(contextRef.get().getContext().getString(DeviceModuleResources
                            .ResStrings.common_no));
                } else {
                    settings.setSummary(shareCount);
                }
            }
        }
    }
}
