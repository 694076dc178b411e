/*
 * Shows the cameras linked to one alarm message. From there the user can play back the cameras'
 * recordings, open live video, or silence the alarm sound. Startup runs as a chain of callbacks.
 * The device is taken from the cache or loaded, then the device handler requests the linkage
 * messages, the list handler queries their devices, and the refresh handler fills the list. Each
 * network step shows a progress dialog that its reply handler dismisses, and every handler drops
 * replies that arrive after the activity is destroyed. The alarm message comes from the intent and
 * is re-read when a new intent arrives.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.Convertor;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.LinkageMessageAdapter;
import com.mm.android.messagemodule.utils.MessageDisplayUtils;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.loadsir.LinkageVideoEmptyCallback;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.ScrollListView;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/MessageModule/activity/NBIoTLinkageMessageActivity")
public class NBIoTLinkageMessageActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LinkageMessageAdapter.OnItemClickListener, CommonTitle.OnTitleClickListener {

    protected LinearLayout tipLayout;
    /**
     * Ignore button. It is made visible only once the device handler has a device, and a click
     * asks for the alarm audio to be turned off.
     */
    protected TextView ignoreView;
    protected ScrollListView cameraListView;

    /**
     * Switches the list container between the list and the empty view, using the convertor set in
     * initLoadSir. A new one is registered on each initViews call.
     */
    protected LoadService loadService;
    protected LinearLayout contentLayout;

    /**
     * Alarm message passed in under the MESSAGE_INFO extra. When it is null the title is blank and
     * no loading starts.
     */
    protected UniAlarmMessageInfo messageInfo;
    /**
     * Device of the alarm message. It is null until the device handler runs, and it is set back to
     * null when loading fails.
     */
    protected DHDevice device;
    /**
     * Null until the first list arrives. showList replaces it with a new adapter each time.
     */
    protected LinkageMessageAdapter adapter;

    /**
     * The list, turn-off and device handlers are created once and then reused. refreshHandler is
     * rebuilt for each request so it can hold the list it will show.
     */
    protected MessageCallback listHandler;
    protected MessageCallback turnOffHandler;
    protected MessageCallback deviceHandler;
    protected MessageCallback refreshHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must be read before the views are built, because the title and the tip row
        // use messageInfo.
        loadIntentMessage();

        createListHandler();
        createTurnOffHandler();
        createDeviceHandler();

        setContentView(R.layout.message_module_activity_msg_alarm_peripheral);
        initViews();
        // Starts the load chain. It does nothing when no message was passed.
        loadMessage();
    }

    /**
     * Looks only in the local device cache and returns null when the device is not cached.
     */
    private DHDevice findDevice(String deviceId) {
        return ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
    }

    /**
     * Returns the alarm description text for messageInfo, which fills the tip row's name line.
     */
    public String getAccountName() {
        return MessageDisplayUtils.getAlarmDescription(ProviderLocator.getAppProvider().getAppContext(), messageInfo);
    }

    /**
     * Returns the alarm time in yy/MM/dd HH:mm:ss form, or an empty string when there is no
     * message.
     */
    public String getAccountPassword() {
        if (messageInfo == null) {
            return "";
        }
        return DateUtils.formatTime(messageInfo.getTime(), "yy/MM/dd HH:mm:ss");
    }

    /**
     * Uses the default square cover icon. Only a device that DeviceUtils.isWdDevice accepts gets
     * the WD icon.
     */
    public int getIconRes() {
        int resId = R.drawable.message_module_common_defaultcover_square_small;
        if (DeviceUtils.isWdDevice(device)) {
            resId = R.drawable.message_module_home_icon_wd1;
        }
        return resId;
    }

    /**
     * Asks the device provider to turn off the alarm audio, naming the device by id, model and
     * IMEI. Without a loaded device it does nothing. The turn-off handler reports the outcome.
     */
    public void ignoreMessage() {
        if (device == null) {
            return;
        }
        showProgress(R.layout.message_module_common_progressdialog_layout);
        ProviderLocator.getDeviceProvider().turnOffAlarmAudio(device.getDeviceId(), device.getDeviceModel(), device.getImei(), createTurnOffHandler());
    }

    /**
     * Collects each linkage message's device id, duplicates included, and queries those devices.
     * The refresh handler created for this exact list shows it once the query answers.
     */
    private void checkDevices(List<UniLinkageMessageInfo> result) {
        List<String> deviceIdSet = new ArrayList();
        for (UniLinkageMessageInfo item : result) {
            deviceIdSet.add(item.getDeviceId());
        }
        showProgress(R.layout.message_module_common_progressdialog_layout);
        ProviderLocator.getMessageProvider().queryDevices(deviceIdSet, createRefreshHandler(result));
    }

    /**
     * Requests the linkage messages attached to this alarm, passing the alarm's device id, -1 and
     * the alarm id. The list handler receives the reply.
     */
    protected void closeAlarmAudio() {
        if (messageInfo == null) {
            return;
        }
        showProgress(R.layout.message_module_common_progressdialog_layout);
        ProviderLocator.getMessageProvider().queryLinkageMessages(messageInfo.getDeviceId(), "-1", messageInfo.getId(), createListHandler());
    }

    /**
     * Called only when the cache has no entry for the device. The reply goes to the device
     * handler, which continues the chain.
     */
    protected void requestDevice(String deviceId) {
        showProgress(R.layout.message_module_common_progressdialog_layout);
        ProviderLocator.getDeviceProvider().loadDevice(deviceId, true, createDeviceHandler());
    }

    /**
     * Reply code 1 carries the device in msg.obj, and any other code clears the device. In both
     * cases the icon is refreshed and the linkage messages are requested, so the list still loads
     * when the device could not be found.
     */
    protected MessageCallback createDeviceHandler() {
        if (deviceHandler != null) {
            return deviceHandler;
        }
        deviceHandler = new MessageCallback() {
            @Override
            public void handleBusiness(Message msg) {
                if (isActivityDestroyed()) {
                    return;
                }
                dismissProgress();
                if (msg.what == 1) {
                    device = (DHDevice) msg.obj;
                } else {
                    device = null;
                }
                if (device != null) {
                    setIgnoreVisible(true);
                }
                ((ImageView) findViewById(R.id.icon_view)).setBackgroundResource(getIconRes());

                closeAlarmAudio();
            }
        };
        return deviceHandler;
    }

    /**
     * On code 1 the linkage list goes on to the device query rather than being shown directly. On
     * failure the empty view is shown and the toast text is looked up from msg.arg1.
     */
    protected MessageCallback createListHandler() {
        if (listHandler != null) {
            return listHandler;
        }
        listHandler = new MessageCallback() {
            @Override
            public void handleBusiness(Message msg) {
                if (isActivityDestroyed()) {
                    return;
                }
                dismissProgress();
                if (msg.what == 1) {
                    List<UniLinkageMessageInfo> result = (List<UniLinkageMessageInfo>) msg.obj;
                    checkDevices(result);
                } else {
                    showEmpty();
                    showToast(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        };
        return listHandler;
    }

    private MessageCallback createRefreshHandler(final List<UniLinkageMessageInfo> list) {
        // Drop any pending refresh so only the latest list is shown
        if (refreshHandler != null) {
            refreshHandler.cancel();
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }
        // The reply itself is not read. Once the device query answers, the list captured here is
        // shown whatever the result was.
        refreshHandler = new MessageCallback() {
            @Override
            public void handleBusiness(Message msg) {
                if (isActivityDestroyed()) {
                    return;
                }
                dismissProgress();
                showList(list);
            }
        };
        return refreshHandler;
    }

    protected MessageCallback createTurnOffHandler() {
        if (turnOffHandler != null) {
            return turnOffHandler;
        }
        // Success needs no feedback, so on code 1 the handler only dismisses the progress dialog.
        turnOffHandler = new MessageCallback() {
            @Override
            public void handleBusiness(Message msg) {
                if (isActivityDestroyed()) {
                    return;
                }
                dismissProgress();
                if (msg.what != 1) {
                    // Error codes 11 and 12 have their own message text
                    if (msg.arg1 == 12 || msg.arg1 == 11) {
                        showToast(BecErrorMessages.getErrorStringId(msg.arg1));
                    } else {
                        showToast(R.string.message_linkage_turinoffalarmaudiofailed);
                    }
                }
            }
        };
        return turnOffHandler;
    }

    /**
     * Reruns the whole startup path for the new alarm. setIntent makes loadIntentMessage read the
     * new extras, and the views, the load service and the load chain are built again while the
     * cached handlers are reused.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadIntentMessage();
        initViews();
        loadMessage();
    }

    /**
     * The convertor maps a null or empty list to the empty callback and anything else to success.
     * So showEmpty, which passes null, and an empty result both end on the empty view. Reload
     * requests do nothing.
     */
    private void initLoadSir() {
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        loadService = new LoadSir.Builder().addCallback(new LinkageVideoEmptyCallback()).setDefaultCallback(SuccessCallback.class).build().register(contentLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {

            }
        }, new Convertor<List<UniLinkageMessageInfo>>() {
            @Override
            public Class<? extends Callback> map(List<UniLinkageMessageInfo> inVideoTabInfoList) {
                return inVideoTabInfoList == null || inVideoTabInfoList.isEmpty() ? LinkageVideoEmptyCallback.class : SuccessCallback.class;
            }
        });
    }

    protected void loadIntentMessage() {
        messageInfo = (UniAlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
    }

    /**
     * initLoadSir and initListView must run before any list is shown, because showList uses
     * loadService and cameraListView.
     */
    protected void initViews() {
        initTitle();
        initTipViews();
        initLoadSir();
        initListView();
    }

    protected void initTitle() {
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.title);
        commonTitle.initView(R.drawable.mobile_common_title_back, 0, R.string.message_alarm_linkage_camera);
        commonTitle.setOnTitleClickListener(this);
        commonTitle.setTitleTextCenter(messageInfo == null ? "" : messageInfo.getName());
    }

    /**
     * Fills the summary row from messageInfo. The device handler sets the icon again once the
     * device is known.
     */
    protected void initTipViews() {
        tipLayout = (LinearLayout) findViewById(R.id.message_tip_normal);
        TextView nameTv = (TextView) findViewById(R.id.message_title_tv);
        TextView alarmTimeTv = (TextView) findViewById(R.id.message_time_tv);
        ImageView alarmIcon = (ImageView) findViewById(R.id.icon_view);
        ignoreView = (TextView) findViewById(R.id.ignore_tv);
        nameTv.setText(getAccountName());
        alarmTimeTv.setText(getAccountPassword());
        ignoreView.setOnClickListener(this);
        alarmIcon.setBackgroundResource(getIconRes());
    }

    protected void initListView() {
        cameraListView = (ScrollListView) findViewById(R.id.linkage_camera_list);
        cameraListView.setOnItemClickListener(this);
        ((ScrollView) findViewById(R.id.linkage_scrollview)).smoothScrollTo(0, 0);
    }

    protected void finishPage() {
        finish();
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            finishPage();
        }
    }

    /**
     * A cached device is delivered to the device handler with code 1, exactly like a loaded one,
     * so both cases run the same follow-up steps.
     */
    public void loadMessage() {
        if (messageInfo == null) {
            return;
        }
        DHDevice dhDevice = findDevice(messageInfo.getDeviceId());
        if (dhDevice != null) {
            createDeviceHandler().obtainMessage(1, dhDevice).sendToTarget();
        } else {
            requestDevice(messageInfo.getDeviceId());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ignore_tv) {
            ignoreMessage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions index the adapter's data directly, so the position also matches the
        // converted list built from that data.
        List<UniLinkageMessageInfo> messages = adapter.getData();
        openLinkageItem(messages, position);
    }

    /**
     * Builds one alarm message per linkage message, in the same order, mapping the channel id to
     * the child id. The name comes from the cached device when that device has a non-empty name,
     * otherwise from the linkage message. For example, a cached device named Gate overrides the
     * message's own name, while an uncached device keeps the message name.
     */
    public ArrayList<UniAlarmMessageInfo> convertToAlarmMessages(List<UniLinkageMessageInfo> messages) {
        ArrayList<UniAlarmMessageInfo> convertedMessages = new ArrayList();
        for (UniLinkageMessageInfo tmp : messages) {
            UniAlarmMessageInfo item = new UniAlarmMessageInfo();
            item.setDeviceId(tmp.getDeviceId());
            item.setChildId(tmp.getChannelId());
            item.setTime(tmp.getTime());
            item.setId(tmp.getId());
            DHDevice dhDevice = findDevice(tmp.getDeviceId());
            String deviceName = "";
            if (dhDevice != null) {
                deviceName = dhDevice.getName();
            }
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = tmp.getName();
            }
            item.setName(deviceName);
            item.setToken(tmp.getToken());
            item.setPicurlArray(tmp.getPicurlArray());
            convertedMessages.add(item);
        }
        return convertedMessages;
    }

    /**
     * Converts the whole list so the player gets every item to switch between. Playback starts
     * only if the selected item's channel is still cached; otherwise a deleted-device toast is
     * shown.
     */
    public void openLinkageItem(List<UniLinkageMessageInfo> messages, int position) {
        ArrayList<UniAlarmMessageInfo> convertedMessages = convertToAlarmMessages(messages);
        UniAlarmMessageInfo message = convertedMessages.get(position);
        DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(message.getDeviceId(), message.getChildId());
        if (channel != null) {
            startPlayback(convertedMessages, resolveDeviceName(message));
        } else {
            showToast(R.string.mobile_common_bec_device_has_deleted);
        }
    }

    /**
     * Sets the name the player will show. For a multi-channel device with app type 1 the name
     * becomes device-channel, so Gate and Cam1 give Gate-Cam1, while other app types use Cam1
     * alone. Single-channel devices keep the device name, which is empty when the device is not
     * cached. openLinkageItem calls this only after the same channel lookup returned a channel.
     */
    private UniAlarmMessageInfo resolveDeviceName(UniAlarmMessageInfo message) {
        String deviceId = message.getDeviceId();
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        String deviceName = "";
        if (device != null) {
            deviceName = device.getName();
        }
        if (DeviceUtils.isMultiChannelDevice(device)) {
            String channelName = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, message.getChildId()).getChannelName();
            if (ProviderLocator.getAppProvider().getAppType() == 1) {
                deviceName += "-" + channelName;
            } else {
                deviceName = channelName;
            }
            message.setName(deviceName);
        } else {
            message.setName(deviceName);
        }
        return message;
    }

    /**
     * Opens the player in message playback mode with the selected item and the full list, and with
     * switching between messages enabled.
     */
    protected void startPlayback(ArrayList<UniAlarmMessageInfo> messages, UniAlarmMessageInfo item) {
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").withSerializable("MESSAGE_INFO", item).withSerializable("ALARM_MESSAGE_LIST", messages).withBoolean("IS_MESSAGE_PLAY_BACK", true).withBoolean("is_message_switch_support", true).navigation();
    }

    /**
     * Live view needs the channel's UUID from the cache. When the channel is missing, a
     * deleted-device toast is shown instead.
     */
    public void openChannel(UniLinkageMessageInfo message) {
        DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(message.getDeviceId(), message.getChannelId());
        if (channel != null) {
            startLiveVideo(channel.getUuid());
        } else {
            showToast(R.string.mobile_common_bec_device_has_deleted);
        }
    }

    @Override
    public void onLivePreviewClick(int position) {
        UniLinkageMessageInfo message = adapter.getItem(position);
        openChannel(message);
    }

    /**
     * Uses the same player route as playback, but passes only a channel UUID and the online flag.
     */
    protected void startLiveVideo(String liveUuid) {
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", liveUuid);
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
    }

    public void setIgnoreVisible(boolean visible) {
        if (ignoreView != null) {
            ignoreView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Updates the load service first, so an empty list shows the empty view. It then sets a fresh
     * adapter that calls back into this activity for row clicks and live preview.
     */
    public void showList(List<UniLinkageMessageInfo> messages) {
        loadService.showWithConvertor(messages);
        adapter = new LinkageMessageAdapter(R.layout.message_module_listitem_alarm_peripheral_msg, messages, this, this);
        cameraListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void showEmpty() {
        loadService.showWithConvertor(null);
    }

    @Override
    protected void onResume() {
        // The adapter is null until a list has been shown. When it exists, its rows are redrawn
        // each time the activity resumes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
