/*
 * Shows a channel's cloud storage state as a settings row and opens the cloud storage page on tap.
 * The constructor decides visibility and creates the model only for visible rows, so loadData,
 * which needs both channel and model, does nothing for hidden rows or after release. loadData
 * sends a one-channel request, and cloudStorageListener finds the reply entry for this channel and
 * turns its status into text. A CloudStorageEvent reloads the state, and release cancels the
 * listener and destroys the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.CloudStorageInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.eventbus.event.CloudStorageEvent;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceCloudStoragePresenter<T extends ChannelBaseContract.ChannelBaseView, F extends DeviceModel>
        extends BasePresenter<T> {

    /**
     * Its device and channel ids form the request and are matched against each reply entry.
     */
    protected DHChannel channel;
    protected F model;

    /**
     * Turns the reply list into row text and does nothing once the view is inactive.
     */
    protected MessageCallback cloudStorageListener = new CallbackHandler<T>(contextRef) {
        @Override
        public void hideProgress() {
            hideLoading();
        }

        @Override
        protected void showProgress() {
            showLoading();
        }

        @Override
        protected void handleResult(Message msg) {
            if (!contextRef.get().isViewActive()) {
                return;
            }

            if (msg.what == 1) {
                List<CloudStorageInfo> cloudStorageInfoList = (List<CloudStorageInfo>) msg.obj;
                // Set before the search, so an empty or null list, or one with no entry for this
                // channel, shows the not-open text.
                settings.setContent(contextRef.get().getContext().getString(R.string.device_settings_cloud_not_open));
                if (cloudStorageInfoList != null && !cloudStorageInfoList.isEmpty()) {
                    for (CloudStorageInfo cloudStorageInfo : cloudStorageInfoList) {
                        // Ids compare case-insensitively and only the first matching entry counts;
                        // the return after it ends the loop.
                        if (cloudStorageInfo.getDeviceId().equalsIgnoreCase(channel.getDeviceId()) && cloudStorageInfo.getChannelId().equalsIgnoreCase(channel.getChannelId())) {
                            int cloudState = cloudStorageInfo.getStatus();
                            // Status 1 splits into about-to-expire and in-use by the expiry time,
                            // 0 shows expired, 2 shows paused, and any other status keeps the
                            // not-open text.
                            if (cloudState == 1) {
                                if (isExpiringSoon(cloudStorageInfo.getExpireTime())) {
                                    settings.setContent(contextRef.get().getContext().getString(R.string.device_manager_cloud_storage_about_to_expire));
                                } else {
                                    settings.setContent(contextRef.get().getContext().getString(R.string.device_manager_cloud_storage_using));
                                }
                            } else if (cloudState == 0) {
                                settings.setContent(contextRef.get().getContext().getString(R.string.device_settings_cloud_expired));
                            } else if (cloudState == 2) {
                                settings.setContent(contextRef.get().getContext().getString(R.string.device_manager_pause));
                            }
                            return;
                        }
                    }
                }
            } else {
                settings.setContent(contextRef.get().getContext().getString(R.string.device_manager_load_failed));
            }
        }
    };

    // True when the expiry time lies within the next three days
    private boolean isExpiringSoon(long expireTime) {
        // Both differences are milliseconds against the current clock, so a time already past
        // fails the second test. For example, an expiry one day ahead gives 86,400,000, which
        // passes both tests.
        return expireTime - System.currentTimeMillis() < 259200000L
                && expireTime - System.currentTimeMillis() > 0;
    }

    public DeviceCloudStoragePresenter(T view, DHChannel channel) {
        super(view);
        this.channel = channel;
        if (this.channel == null) {
            return;
        }
        // Hidden when advanced mode is on and the channel is shared, when the device lacks the
        // CloudStorage ability, or when the function config turns cloud storage off.
        boolean isEnable = !(DeviceAbilityChecker.isAdvancedMode() && this.channel.isShared()) && this.channel.hasAbilityInDevice("CloudStorage") && FunctionConfigProvider.getInstance().isCloudStorageEnable();
        settings.setVisible(isEnable);
        if (!isEnable) {
            return;
        }
        // Created only for visible rows; the unchecked cast assumes F accepts a DeviceModelImpl.
        model = (F) new DeviceModelImpl();
        // Outside advanced mode a shared channel stays visible but is marked restricted.
        settings.setRestricted(!DeviceAbilityChecker.isAdvancedMode() && this.channel.isShared());
        settings.setTitle(contextRef.get().getContext().getString(R.string.device_setting_cloud_storage));
        settings.setShowArrow(true);
    }

    @Override
    public void loadData() {
        if (channel == null || model == null) {
            return;
        }
        // The request carries a list of channel beans, so this single channel is wrapped in a
        // one-element list.
        ChannelRequest request = new ChannelRequest();
        List<ChannelRequest.ChannelBean> channelBeanList = new ArrayList<>();
        ChannelRequest.ChannelBean channelBean = new ChannelRequest.ChannelBean();
        channelBean.setChannelId(channel.getChannelId());
        channelBean.setDeviceId(channel.getDeviceId());
        channelBeanList.add(channelBean);
        request.setChannels(channelBeanList);
        model.getCloudStorageInfo(request, cloudStorageListener);
    }

    @Override
    public void startSettingActivity(View view) {
        // Logs the statistics event first, then opens the cloud storage page with the view's
        // context cast to Activity, passing 214 as the request code.
        ProviderLocator.getStatisticsProvider().onEvent("device_deviceDetail_storageStrategy", "device_deviceDetail_storageStrategy");
    ProviderLocator.getAppProvider().goToCloudStoragePage((Activity) contextRef.get().getContext(), channel.getDeviceId(), channel.getChannelId(), 214);
    }

    @Override
    public void release() {
        // Cancels and clears queued messages so no reply updates the row after release; nulling
        // both fields makes any later loadData return early.
        if (cloudStorageListener != null) {
            cloudStorageListener.cancel();
            cloudStorageListener.removeCallbacksAndMessages(null);
            cloudStorageListener = null;
        }
        if (model != null) {
            model.destroy();
            model = null;
        }
    }

    /**
     * EventBus calls this on the main thread. It reruns loadData, which reuses the same listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudStorageOpened(CloudStorageEvent event) {
        loadData();
    }

}
