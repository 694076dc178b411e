/*
 * Runs a device main page and its two-way talk sessions. It pushes the device name, header,
 * offline state, scene mode and a grouped channel/AP child list to the view, and starts or stops
 * talk through the talk SDK with itself as the listener. Talk start results reach onTalkResult,
 * are reported as events, then posted to the handler as messages 1003–1005 so handleTalkState
 * applies them. The same handler runs a once-per-second countdown for the sound camera that
 * refresh opens or closes. Most methods dereference device without a null check, so setDevice must
 * run before them.
 */
package com.mm.android.devicemodule.devicemainpage.talk;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.lcsdk.LCSDK_TalkerListener;
import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemainpage.contract.DeviceMainPageContract;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemainpage.control.DeviceControl;
import com.mm.android.devicemodule.devicemainpage.control.DeviceControlPresenter;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildGroup;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildInfo;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.util.EventExtraBuilder;
import com.mm.android.mobilecommon.jjevent.bean.AndroidTalkResult;
import com.mm.android.mobilecommon.jjevent.bean.AndroidTalkStart;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.MessageUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the page view and F the control model. The model comes from createModel, which subclasses
 * may override, and this object is passed to startTalk as the talk listener.
 */
public class DeviceTalkPresenter<T extends DeviceMainPageContract.DeviceMainPageView, F extends DeviceControl> extends BasePresenter<T> implements LCSDK_TalkerListener, DeviceMainPageContract.DeviceMainPagePresenter {
    protected DHDevice device;
    protected CallbackHandler handler;
    protected F model;
    protected List<ChildGroup> childList = new ArrayList();
    /**
     * Set true only when handleTalkState sees 1003, and set false whenever loadDevice or a failed
     * start calls stopTalk; loadDevice and refresh use it to decide whether to stop first.
     */
    protected boolean talking;
    /**
     * True while a sound camera countdown is running. refresh reads it to choose close over open,
     * and handleTalkState reads it to close the camera once talk succeeds.
     */
    protected boolean isOpen = false;
    /**
     * Guards showDetail against overlapping device refreshes; cleared in that request's
     * handleBusiness whatever the outcome.
     */
    protected boolean refreshing = false;
    /**
     * Seconds left on the sound camera countdown; -1 after resetCountDown.
     */
    private int countDown = 0;
    /**
     * Request id of the talk start in flight. onTalkResult reports an AndroidTalkResult only while
     * it is non-empty, and success or reportTalkFlow empties it.
     */
    private String requestId = "";
    /**
     * Start time in milliseconds, used to compute the cost of the result event.
     */
    private long startTime = 0;
    /**
     * Bytes counted by onDataLength during a talk; reportTalkFlow converts it to whole megabytes
     * and zeroes it.
     */
    long bytesReceived = 0;
    /**
     * Zero means no talk is being measured; set when a talk succeeds and cleared after a flow
     * report.
     */
    long talkBeginTime = 0;

    /**
     * Snapshot of the parameters a talk was started with, attached to both the start event and the
     * result event.
     */
    class TalkChannelInfo {
        String deviceId;
        int mode;
        boolean audioEncodeV2;
        boolean dormant;
        boolean nonPaasDevice;
        boolean hsEncrypt;
        /**
         * 2 when the device has the TCM ability, else 0 with HSEncrypt, else 1; the same value is
         * passed to startTalk.
         */
        int protocolType;

        @Override
        public String toString() {
            // Gson with HTML escaping disabled writes characters such as '<', '>' and '=' as they
            // are instead of as unicode escapes.
            return new GsonBuilder().disableHtmlEscaping().create().toJson(this).toString();
        }
    }


    /**
     * Builds the handler that serves only this presenter's internal messages, so its load start
     * and finish hooks do nothing. onDestroy clears and drops it.
     */
    private void initHandler() {
        this.handler = new CallbackHandler(this.viewRef) {
            @Override
            public void onLoadStart() {
            }

            @Override
            protected void onLoadFinish() {
            }

            // 1001: countdown tick, 1002: countdown finished, 1003-1005: talk start results
            @Override
            protected void handleBusiness(Message msg) {
                switch (msg.what) {
                    case 1001:
                        DeviceTalkPresenter.this.tickCountDown();
                        return;
                    case 1002:
                        DeviceTalkPresenter.this.resetCountDown();
                        return;
                    case 1003:
                    case 1004:
                    case 1005:
                        DeviceTalkPresenter.this.handleTalkState(msg.what);
                        return;
                    default:
                        return;
                }
            }
        };
    }

    /**
     * createModel runs before initHandler, so the model exists before any handler message can
     * reach it.
     */
    public DeviceTalkPresenter(T view) {
        super(view);
        createModel();
        initHandler();
    }

    protected void createModel() {
        // The cast is unchecked. A subclass whose F is not DeviceControlPresenter must override
        // this method.
        this.model = (F) new DeviceControlPresenter();
    }

    @Override
    public void setDevice(DHDevice device) {
        // The first view refresh passes true, so the child list view also gets a reset
        // notification.
        this.device = device;
        refreshDeviceView(true);
        // The firmware check runs only for an online device that is not shared, can be upgraded,
        // is not non-PaaS, and only in advanced mode.
        if ("online".equalsIgnoreCase(device.getStatus()) && !device.isShare() && device.isCanBeUpgrade() && !device.isNonPaasDevice() && DeviceAbilityChecker.isAdvancedMode()) {
            checkFirmwareUpdate();
        }
    }

    private void refreshDeviceView(boolean isNeedRefresh) {
        // A device reported offline still counts as online when its access type is P2P and a P2P
        // connection is up.
        boolean isOffine = "offline".equalsIgnoreCase(this.device.getStatus());
        if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(this.device.getAccessType()) && DeviceUtils.isP2PConnected(this.device)) {
            isOffine = false;
        }
        this.viewRef.get().setTitle(this.device.getName());
        this.viewRef.get().refreshHeader();
        this.viewRef.get().showOfflineView(isOffine);
        // Scene mode is pushed only for a device shown as online.
        if (!isOffine) {
            applySceneMode();
        }
        refreshChannelList(isNeedRefresh);
    }

    private void checkFirmwareUpdate() {
        // Asks the device provider for upgrade info and shows a progress dialog around the
        // request. A message with what 1 carries an UpgradeInfo; anything else shows the error
        // text for arg1.
        ProviderLocator.getDeviceProvider().checkDeviceUpgrade(this.device.getDeviceId(), new CallbackHandler(this.viewRef) {
            @Override
            public void onLoadStart() {
                DeviceTalkPresenter.this.viewRef.get().showProgressDialog();
            }

            @Override
            protected void onLoadFinish() {
                DeviceTalkPresenter.this.viewRef.get().dismissProgressDialog();
            }

            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    UpgradeInfo upgradeInfo = (UpgradeInfo) msg.obj;
                    // The dialog is skipped when the user stored this exact upgrade version under
                    // the device's never-remind key, so a newer version prompts again.
                    if (upgradeInfo != null && upgradeInfo.isCanBeUpgrade() && !PreferenceHelper.getInstance(DeviceTalkPresenter.this.viewRef.get().getViewContext()).getString("FIRMWARE_UPDATE_NEVER_REMIND_" + DeviceTalkPresenter.this.device.getDeviceId()).equals(upgradeInfo.getUpgradeVersion())) {
                        DeviceTalkPresenter.this.viewRef.get().showUpgradeDialog(upgradeInfo.getUpgradeDescription(), upgradeInfo.getUpgradeVersion());
                    }
                    return;
                }
                DeviceTalkPresenter.this.viewRef.get().showToast(BecErrorMessages.getErrorMessage(msg.arg1, DeviceTalkPresenter.this.viewRef.get().getViewContext()));
            }
        });
    }

    @Override
    public void start() {
        // Queries whether the device is online. Success needs no handling here; failures with arg1
        // 12 or 11 show their mapped error text, and any other failure shows a generic retry
        // toast.
        CallbackHandler queryHandler = new CallbackHandler(this.viewRef) {
            @Override
            public void onLoadStart() {
                DeviceTalkPresenter.this.viewRef.get().showProgressDialog();
            }

            @Override
            protected void onLoadFinish() {
                DeviceTalkPresenter.this.viewRef.get().dismissProgressDialog();
            }

            @Override
            public void handleBusiness(Message msg) {
                if (msg.what != 1) {
                    if (msg.arg1 == 12 || msg.arg1 == 11) {
                        DeviceTalkPresenter.this.viewRef.get().showToast(BecErrorMessages.getErrorMessage(msg.arg1, DeviceTalkPresenter.this.viewRef.get().getViewContext()));
                        return;
                    } else {
                        DeviceTalkPresenter.this.viewRef.get().showToastRes(DeviceModuleResources.ResStrings.device_common_operate_fail_try_again);
                        return;
                    }
                }
            }
        };
        this.model.queryDeviceOnline(this.device.getDeviceId(), false, queryHandler);
    }

    /**
     * Password or key typed into the dialog and handed to loadDevice. After a successful talk it
     * is saved as the device key; onDestroy clears it.
     */
    private String pendingTarget;

    @Override
    public void loadDevice(String target) {
        // Stored before the stop branch, so even a call that only stops talk overwrites the
        // previous target.
        this.pendingTarget = target;
        // Acts as a toggle: while talking, this call only stops the session, reports flow and
        // returns.
        if (this.talking) {
            this.model.stopTalk();
            reportTalkFlow();
            this.talking = false;
            this.viewRef.get().updateTalkState(this.talking);
            this.viewRef.get().showToastRes(DeviceModuleResources.ResStrings.play_module_video_close_talk);
            return;
        }
        boolean isIpc = this.device != null && this.device.hasAbility("TCM");
        String password = ProviderLocator.getDeviceProvider().getDevicePassword(this.device.getDeviceId());
        // Talk starts when a stored password exists or is not needed, or when a target was
        // supplied; otherwise the password dialog is shown.
        if (!needsPasswordSetup(password) || !TextUtils.isEmpty(target)) {
            // Picks the talk password: a supplied target wins; without one, devices that need no
            // key use their device id, and others use the stored password.
            if (TextUtils.isEmpty(this.pendingTarget)) {
                password = (!DeviceUtils.needsDeviceKey(this.device)) ? this.device.getDeviceId() : password;
            } else {
                password = target;
            }
            this.viewRef.get().showProgressDialog();
            boolean isNeedP2P = this.device.hasAbility("HSEncrypt");
            boolean isNeedAMTS = this.device.getAbility() != null && this.device.getAbility().contains("Dormant");
            boolean isAudioEncodeControlV2 = this.device.hasAbility("AudioEncodeControlV2");
            boolean isMultiChannel = this.device.getChannelNum() > 1;
            // One request id ties the start event, the SDK's logs and the later result event
            // together.
            String requestId = ProviderLocator.getEventProvider().generateRequestId();
            AndroidTalkStart androidTalkStart = new AndroidTalkStart();
            androidTalkStart.requestid = requestId;
            this.requestId = requestId;
            androidTalkStart.networkType = NetworkUtils.isWifi(this.viewRef.get().getViewContext().getApplicationContext()) ? "WIFI" : "WWAN";
            androidTalkStart.talkProtocolOnStart = isNeedAMTS ? "MTS" : "P2P";
            androidTalkStart.time = System.currentTimeMillis();
            TalkChannelInfo talkChannelInfo = new TalkChannelInfo();
            talkChannelInfo.mode = 0;
            talkChannelInfo.deviceId = this.device.getDeviceId();
            talkChannelInfo.audioEncodeV2 = isAudioEncodeControlV2;
            // Traced: TCM gives 2 whatever the other abilities; without TCM, HSEncrypt gives 0;
            // neither gives 1.
            talkChannelInfo.protocolType = isIpc ? 2 : isNeedP2P ? 0 : 1;
            talkChannelInfo.hsEncrypt = isNeedP2P;
            talkChannelInfo.dormant = isNeedAMTS;
            talkChannelInfo.nonPaasDevice = this.device.isNonPaasDevice();
            this.channelInfo = talkChannelInfo;
            androidTalkStart.channelInfo = this.channelInfo;
            androidTalkStart.isOptHandleOk = false;
            androidTalkStart.talkToChannel = "device";
            androidTalkStart.call = "talk";
            androidTalkStart.isMultiChannel = isMultiChannel;
            LogUtils.writeLog("cacheLog", "_", getClass().getSimpleName(), Long.valueOf(Thread.currentThread().getId()), "startTalk requestid = ", requestId);
            // Kept so onTalkResult can compute cost as result time minus this start time.
            this.startTime = androidTalkStart.time;
            EventReporter.reportEvent(EventBean.EventType.AndroidTalkStart.type, androidTalkStart.toString());
            LCSDK_Talk.setRequestId(requestId);
            // TCM devices use the password chosen above. Others decrypt the stored device
            // password, keyed by device id, as is the username.
            String pwd = isIpc ? password : SecureStringUtils.decrypt(this.device.getDevicePassword(), this.device.getDeviceId());
            // The chosen password goes in as the key argument only for HSEncrypt devices,
            // otherwise an empty string. The outcome arrives through onTalkResult because this
            // object is the listener.
            this.model.startTalk(this.device.isNonPaasDevice(), this.device.getDeviceId(), SecureStringUtils.decrypt(this.device.getDeviceUsername(), this.device.getDeviceId()), pwd, isIpc ? 2 : isNeedP2P ? 0 : 1, isNeedP2P ? password : "", isNeedAMTS, isAudioEncodeControlV2, isMultiChannel, this);
            return;
        }
        // The TCM flag tells the dialog which kind of credential to ask for.
        this.viewRef.get().showPasswordInputDialog(isIpc);
    }

    @Override
    public void onTalkLogMessage(String s) {
        LogUtils.writeLog("cacheLog", "_", getClass().getSimpleName(), Long.valueOf(Thread.currentThread().getId()), "onTalkLogMessage ", s);
    }

    /**
     * Stops any running talk first through loadDevice(""), then toggles the sound camera. A
     * successful close resets the countdown. A successful open parses the returned status and
     * starts the countdown.
     */
    @Override
    public void refresh() {
        if (this.talking) {
            loadDevice("");
        }
        CallbackHandler handler = new CallbackHandler(this.viewRef) {
            @Override
            public void onLoadStart() {
                DeviceTalkPresenter.this.viewRef.get().showProgressDialog();
            }

            @Override
            protected void onLoadFinish() {
                DeviceTalkPresenter.this.viewRef.get().dismissProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    if (DeviceTalkPresenter.this.isOpen) {
                        DeviceTalkPresenter.this.isOpen = false;
                        DeviceTalkPresenter.this.resetCountDown();
                        return;
                    }
                    DeviceTalkPresenter.this.handleSoundCameraStatus(msg);
                } else if (msg.arg1 == 23030 || msg.arg1 == 12) {
                    // arg1 23030 or 12 shows its mapped error string. Other failures say open or
                    // close failed, judged by isOpen before the request.
                    DeviceTalkPresenter.this.viewRef.get().showToastRes(BecErrorMessages.getErrorStringId(msg.arg1));
                } else {
                    DeviceTalkPresenter.this.viewRef.get().showToastRes(!DeviceTalkPresenter.this.isOpen ? DeviceModuleResources.ResStrings.common_open_failed : DeviceModuleResources.ResStrings.common_close_failed);
                }
            }
        };
        if (this.isOpen) {
            this.model.closeSoundCamera(this.device.getDeviceId(), handler);
        } else {
            // The timestamp is the current time as year, month, day, a literal T, then hour,
            // minute and second, zero-padded.
            this.model.openSoundCamera(this.device.getDeviceId(), DateUtils.formatCurrentTime("%04d%02d%02dT%02d%02d%02d"), handler);
        }
    }

    @Override
    public void unbind() {
        // Queries the sound camera status and resumes the countdown if the camera still has time
        // left; failures are ignored.
        this.model.querySoundCameraStatus(this.device.getDeviceId(), DateUtils.formatCurrentTime("%04d%02d%02dT%02d%02d%02d"), new CallbackHandler(this.viewRef) {
            @Override
            public void onLoadStart() {
                DeviceTalkPresenter.this.viewRef.get().showProgressDialog();
            }

            @Override
            protected void onLoadFinish() {
                DeviceTalkPresenter.this.viewRef.get().dismissProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    DeviceTalkPresenter.this.handleSoundCameraStatus(msg);
                }
            }
        });
    }

    @Override
    public void addChannel(final int position, String channelId, final String deviceId, boolean isEncrypt, final DeviceMainPageHelper.ChildType type) {
        CallbackHandler handler = new CallbackHandler(this.viewRef) {
            @Override
            public void onLoadStart() {
                DeviceTalkPresenter.this.viewRef.get().showProgressDialog();
            }

            @Override
            protected void onLoadFinish() {
                DeviceTalkPresenter.this.viewRef.get().dismissProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    DHDevice device = ProviderLocator.getDeviceCacheProvider().getDevice(deviceId);
                    if (device != null) {
                        DeviceTalkPresenter.this.device = device;
                        // Assumes childList holds at least one group. The AP group is always the
                        // last group and the channel group the first. Position -1 clears every
                        // child of the matching group; any other position removes that single entry.
                        int groupIndex = type == DeviceMainPageHelper.ChildType.AP ? DeviceTalkPresenter.this.childList.size() - 1 : 0;
                        if (position == -1) {
                            DeviceTalkPresenter.this.childList.get(groupIndex).getChildren().clear();
                            DeviceTalkPresenter.this.viewRef.get().notifyChildListChanged();
                        } else {
                            DeviceTalkPresenter.this.childList.get(groupIndex).getChildren().remove(position);
                            DeviceTalkPresenter.this.viewRef.get().notifyChildListChanged();
                        }
                        // The view is told separately when the matching group has no children left.
                        if (DeviceTalkPresenter.this.childList.get(groupIndex).getChildren().isEmpty()) {
                            DeviceTalkPresenter.this.viewRef.get().onChildListEmpty();
                            return;
                        }
                        return;
                    }
                    return;
                }
                DeviceTalkPresenter.this.viewRef.get().showToastRes(DeviceModuleResources.ResStrings.device_setting_delete_failed);
            }
        };
        // For AP deletion the channelId argument is passed as the AP id.
        if (type == DeviceMainPageHelper.ChildType.CHANNEL) {
            this.model.deleteChannel(deviceId, channelId, isEncrypt, handler);
        } else {
            this.model.deleteAp(deviceId, channelId, handler);
        }
    }

    /**
     * Refreshes device info from the model, at most one request at a time. The view's refreshing
     * indicator is turned off in handleBusiness, and onLoadFinish tells the view the refresh
     * ended.
     */
    @Override
    public void showDetail() {
        if (this.refreshing) {
            return;
        }
        this.refreshing = true;
        this.viewRef.get().setRefreshing(true);
        this.model.refreshDeviceInfo(this.device.getDeviceId(), new CallbackHandler(this.viewRef) {
            @Override
            public void onLoadStart() {
            }

            @Override
            protected void onLoadFinish() {
                DeviceTalkPresenter.this.viewRef.get().onRefreshFinished();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    DHDevice device = (DHDevice) msg.obj;
                    if (device != null) {
                        DeviceTalkPresenter.this.device = device;
                        // Refreshes without the reset notification, since only the contents of the
                        // same child list changed.
                        DeviceTalkPresenter.this.refreshDeviceView(false);
                    }
                } else if (4 == msg.arg1) {
                    DeviceTalkPresenter.this.viewRef.get().showToastRes(DeviceModuleResources.ResStrings.mobile_common_bec_device_has_deleted);
                } else {
                    DeviceTalkPresenter.this.viewRef.get().showToastRes(DeviceModuleResources.ResStrings.preview_refresh_fail);
                }
                DeviceTalkPresenter.this.refreshing = false;
                DeviceTalkPresenter.this.viewRef.get().setRefreshing(false);
            }
        });
    }

    @Override
    public void deleteDevice(String deviceId) {
        DHDevice device = this.model.getDevice(deviceId);
        if (device != null) {
            this.device = device;
            refreshDeviceView(false);
        }
    }

    @Override
    public DHDevice getDevice() {
        return this.device;
    }

    @Override
    public boolean isShared() {
        return this.isOpen;
    }

    @Override
    public boolean isOffline() {
        return this.device.isShare();
    }

    protected void applySceneMode() {
        if (this.device.hasAbility("SceneMode")) {
            this.viewRef.get().updateSceneMode(this.device.getSceneMode());
        }
    }

    /**
     * Rebuilds the groups on every call, but the reset notification is sent only when asked, which
     * only setDevice does.
     */
    protected void refreshChannelList(boolean isNeedRefresh) {
        this.viewRef.get().setChildList(buildChildList());
        if (isNeedRefresh) {
            this.viewRef.get().notifyChildListReset();
        }
    }

    /**
     * Clears and refills the same childList instance each time, so the view and addChannel always
     * work on one shared list. Each group is added when its list is supported and the device is
     * not a gateway, or when it is a gateway and not shared. The channel group is added before the
     * AP group, so when both are present the AP group is last.
     */
    private List<ChildGroup> buildChildList() {
        List<ChildInfo> groups;
        this.childList.clear();
        List<DHChannel> channels = this.device.getChannels();
        List<DHAp> aps = this.device.getAps();
        if (DeviceUtils.supportsChannelList(this.device) || DeviceAbilityChecker.isGatewayDevice(this.device)) {
            ChildGroup condAdapter = new ChildGroup(DeviceMainPageHelper.ChildType.CHANNEL);
            // With no channels the group is still built but its children are never set.
            if (channels != null && channels.size() > 0) {
                groups = new ArrayList();
                for (DHChannel data : channels) {
                    ChildInfo info = new ChildInfo();
                    info.setChildType(DeviceMainPageHelper.ChildType.CHANNEL);
                    info.setPageSize(channels.size());
                    info.setDeviceName(data.getChannelName());
                    info.setTitle(data.getStatus());
                    info.setChannelId(data.getChannelId());
                    info.setChannelName(data.getDeviceId());
                    // An offline device overrides each channel's own status with "offline",
                    // replacing the title set a few lines above.
                    if ("offline".equalsIgnoreCase(this.device.getStatus())) {
                        info.setTitle("offline");
                    } else {
                        info.setTitle(data.getStatus());
                    }
                    // -1 marks a channel with no electric info.
                    info.setLevel(data.getElectricInfo() != null ? data.getElectricInfo().getMinElectric() : -1);
                    info.setAddress(data.getElectricType());
                    info.setDeviceModel(data.getWifiIntensity());
                    info.setIp(data.getWifiLinkEnable());
                    info.setPort(data.getRemindStatus());
                    info.setChecked(data.isShared());
                    info.setSerial(this.device.getDeviceModelName());
                    info.setIconUrl(this.device.getCatalog());
                    groups.add(info);
                }
                condAdapter.setChildren(groups);
            }
            if (!DeviceUtils.supportsChannelList(this.device) || DeviceAbilityChecker.isGatewayDevice(this.device)) {
                if (DeviceAbilityChecker.isGatewayDevice(this.device) && !this.device.isShare()) {
                    this.childList.add(condAdapter);
                }
            } else {
                this.childList.add(condAdapter);
            }
        }
        if (DeviceAbilityChecker.supportsApList(this.device) || DeviceAbilityChecker.isGatewayDevice(this.device)) {
            ChildGroup apGroup = new ChildGroup(DeviceMainPageHelper.ChildType.AP);
            if (aps != null && aps.size() > 0) {
                groups = new ArrayList();
                for (DHAp ap : aps) {
                    ChildInfo apChild = new ChildInfo();
                    apChild.setApInfo(ap);
                    apChild.setChildType(DeviceMainPageHelper.ChildType.AP);
                    apChild.setPageSize(aps.size());
                    apChild.setDeviceName(ap.getApName());
                    apChild.setTitle(ap.getApStatus());
                    apChild.setChannelId(ap.getApId());
                    apChild.setChannelName(ap.getDeviceId());
                    // As for channels, an offline device forces every AP title to "offline".
                    if ("offline".equalsIgnoreCase(this.device.getStatus())) {
                        apChild.setTitle("offline");
                    } else {
                        apChild.setTitle(ap.getApStatus());
                    }
                    apChild.setIconUrl(this.device.getCatalog());
                    apChild.setSerial(this.device.getDeviceModelName());
                    // An AP counts as online when its enable value matches "on", ignoring case.
                    apChild.setOnline(DHAp.ApEnable.on.name().equalsIgnoreCase(ap.getApEnable()));
                    apChild.setDescription(ap.getApType());
                    groups.add(apChild);
                }
                apGroup.setChildren(groups);
            }
            if (DeviceAbilityChecker.supportsApList(this.device) && !DeviceAbilityChecker.isGatewayDevice(this.device)) {
                this.childList.add(apGroup);
            } else if (DeviceAbilityChecker.isGatewayDevice(this.device) && !this.device.isShare()) {
                this.childList.add(apGroup);
            }
        }
        return this.childList;
    }

    private void handleSoundCameraStatus(Message msg) {
        SoundCameraStatusInfo info = (SoundCameraStatusInfo) msg.obj;
        if (info != null) {
            // Half the seconds elapsed since the client's local time are taken off the device
            // countdown, using integer division. Example: countdown 60, 10,500 ms elapsed gives 10
            // s, halved to 5, so countDown is 55.
            this.countDown = info.getCountDownTime() - (((int) (System.currentTimeMillis() - info.getClientLocalTime())) / 1000) / 2;
            this.viewRef.get().updateCountDown(this.countDown);
            // Only a positive value starts the tick loop; otherwise isOpen is left as it was.
            if (this.countDown > 0) {
                this.isOpen = true;
                // Queues message 1001 with a 1000 ms delay; each 1001 runs tickCountDown, which
                // queues the next one.
                MessageUtils.resetDelayedMessage(this.handler, 1001, 1000, true);
            }
        }
    }

    private boolean needsPasswordSetup(String password) {
        // A password is needed only when the device requires a key and none is stored.
        if (DeviceUtils.needsDeviceKey(this.device) && TextUtils.isEmpty(password)) {
            return true;
        }
        return false;
    }

    /**
     * Runs once per 1001 message. Example: countDown 2 ticks to 1 and is shown; the next tick
     * reaches 0 and schedules 1002 a second later, which shows -1. isOpen is not changed here.
     */
    protected void tickCountDown() {
        this.countDown--;
        if (this.countDown <= 0) {
            MessageUtils.resetDelayedMessage(this.handler, 1002, 1000, true);
            return;
        }
        this.viewRef.get().updateCountDown(this.countDown);
        MessageUtils.resetDelayedMessage(this.handler, 1001, 1000, true);
    }

    protected void resetCountDown() {
        // -1 is the value the view gets when no countdown is running.
        this.countDown = -1;
        this.viewRef.get().updateCountDown(this.countDown);
    }

    /**
     * 1003 means the talk started; 1004 and 1005 are failures, and 1005 also asks for the password
     * again.
     */
    protected void handleTalkState(int state) {
        if (state == 1003) {
            // Clears the start bookkeeping so a later onTalkResult for this start is not reported
            // again.
            this.requestId = "";
            this.startTime = 0;
            this.channelInfo = null;
            // refresh runs while talking is still false, so its stop-talk guard does not end the
            // session just started; it closes the open sound camera.
            if (this.isOpen) {
                refresh();
            }
            this.talking = true;
            LCSDK_Talk.playSound();
            LCSDK_Talk.startSampleAudio();
            this.viewRef.get().updateTalkState(this.talking);
            this.viewRef.get().showToastRes(DeviceModuleResources.ResStrings.device_mid_open_talk_success);
            this.viewRef.get().onTalkStarted();
            this.talkBeginTime = System.currentTimeMillis();
            // A typed key is saved only after it has opened a talk successfully.
            if (!TextUtils.isEmpty(this.pendingTarget)) {
                this.model.saveDeviceKey(this.device.getDeviceId(), this.pendingTarget);
                return;
            }
            return;
        }
        // Every failure stops the SDK talk and reports flow before the view is updated.
        this.model.stopTalk();
        reportTalkFlow();
        if (state == 1005) {
            this.viewRef.get().showPasswordInputDialog(this.device.hasAbility("TCM"));
            this.viewRef.get().showTalkErrorTip(DeviceModuleResources.ResStrings.device_manager_password_error);
        } else {
            this.viewRef.get().showTalkErrorTip(0);
        }
        this.talking = false;
        this.viewRef.get().updateTalkState(this.talking);
        this.viewRef.get().showToastRes(DeviceModuleResources.ResStrings.play_module_video_preview_talk_failed);
    }

    @Override
    public void onTalkPlayReady() {
    }

    @Override
    public void onAudioReceive(byte[] bytes, int i, int i1, int i2, int i3) {
    }

    @Override
    public void onAudioRecord(byte[] bytes, int i, int i1, int i2, int i3) {
    }

    @Override
    public void onIVSInfo(String s, long l, long l1, long l2) {
    }

    @Override
    public void onTalkStreamLogInfo(String s) {
    }

    @Override
    public void onDestroy() {
        this.pendingTarget = "";
        if (this.talking) {
            this.model.stopTalk();
            reportTalkFlow();
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    TalkChannelInfo channelInfo;

    /**
     * Clears the talk start bookkeeping. When a measured talk ran in stream mode 0, it also
     * reports its duration in milliseconds and bytes received in whole megabytes, then zeroes both
     * counters. Example: 3,000,000 bytes gives 3,000,000/1024 = 2929, then 2929/1024 = 2 MB.
     */
    private void reportTalkFlow() {
        this.requestId = "";
        this.startTime = 0;
        this.channelInfo = null;
        if (this.talkBeginTime != 0 && LCSDK_Talk.getCurStreamMode() == 0) {
            long endTime = System.currentTimeMillis();
            String str = EventExtraBuilder.buildFlowExtra(this.device.getDeviceId(), "0", "p2pTalk", "" + (endTime - this.talkBeginTime), "" + ((this.bytesReceived / 1024) / 1024), "rtsp");
            EventReporter.reportFlowEvent(EventBean.EventType.flow.type, this.talkBeginTime, endTime, str);
            this.talkBeginTime = 0;
            this.bytesReceived = 0;
        }
    }

    @Override
    public void onDataLength(int dataLen) {
        // Bytes are counted only while a talk is being measured, that is, after a successful start
        // and before the flow report.
        if (this.talkBeginTime != 0) {
            this.bytesReceived += (long) dataLen;
        }
    }

    @Override
    public boolean isOnline(String deviceId) {
        // True only when the id is non-empty, a device is set and the id equals that device's id.
        if (TextUtils.isEmpty(deviceId) || this.device == null) {
            return false;
        }
        if (deviceId.equals(this.device.getDeviceId())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean canEditChild(String channelId, String deviceId) {
        // Editable only when the AP is in the cache, is not an AlarmBell, and its IO type matches
        // "in", ignoring case.
        DHAp ap = ProviderLocator.getDeviceCacheProvider().getAp(channelId, deviceId);
        if (ap == null || ap.getApType().equalsIgnoreCase(DHAp.ApType.AlarmBell.name()) || !DHAp.IoType.in.name().equalsIgnoreCase(ap.getIoType())) {
            return false;
        }
        return true;
    }

    @Override
    public void onTalkResult(String result, int videoType) {
        // Results are dropped entirely while the view is gone or inactive, so no message is posted
        // and the talk state is left as it was.
        if (this.viewRef != null && this.viewRef.get() != null && this.viewRef.get().isViewActive()) {
            // Reported only while a start is pending. Cost is result time minus start time; for
            // example, a start at 1,000 and a result at 1,850 give 850 ms.
            if (!TextUtils.isEmpty(this.requestId)) {
                long timeTmp = this.startTime;
                AndroidTalkResult androidTalkResult = new AndroidTalkResult();
                androidTalkResult.requestid = this.requestId;
                androidTalkResult.talkProtocolOnBegin = LCSDK_Talk.getCurStreamMode() == 0 ? "P2P" : "MTS";
                androidTalkResult.time = System.currentTimeMillis();
                androidTalkResult.channelInfo = this.channelInfo;
                androidTalkResult.type = videoType;
                androidTalkResult.code = result;
                androidTalkResult.cost = androidTalkResult.time - timeTmp;
                LogUtils.writeLog("cacheLog", "_", getClass().getSimpleName(), Long.valueOf(Thread.currentThread().getId()), "onTalkResult requestid = ", this.requestId);
                EventReporter.reportEvent(EventBean.EventType.AndroidTalkResult.type, androidTalkResult.toString());
            }
            this.viewRef.get().dismissProgressDialog();
            // Traced: result "4" with type 0 or result "0" with type 3 posts 1003; "7" with type 0
            // posts 1005; any other pair posts 1004.
            if ((TextUtils.equals(result, "4") && videoType == 0) || (TextUtils.equals(result, "0") && videoType == 3)) {
                this.handler.obtainMessage(1003).sendToTarget();
                return;
            } else if (TextUtils.equals(result, "7") && videoType == 0) {
                this.handler.obtainMessage(1005).sendToTarget();
                return;
            } else {
                this.handler.obtainMessage(1004).sendToTarget();
                return;
            }
        }
    }
}
