/*
 * Drives alarm-push subscription settings for one device channel and reports results to a
 * PlaybackCallback view. A click or setAlarmLocal picks an alarm type and direction.
 * subscribeAlarm makes sure the phone id has been reported first. buildPushMap then edits the
 * shared alarmMap and sends the whole map by the cloud route or the device route, depending on the
 * device platform. Result callbacks persist the encoded key and the alarm-type list on success, or
 * roll alarmMap back from savedAlarmMap on failure. Human-detect and PIR toggles go through
 * AbilityTaskRunner and return through the overloaded onResult methods.
 */
package com.mm.android.olddevicemodule.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.olddevicemodule.R;
import com.mm.android.olddevicemodule.base.BaseView;
import com.mm.android.olddevicemodule.ability.AbilityTaskRunner;
import com.mm.android.olddevicemodule.ability.GetChannelAbilityStatusTask;
import com.mm.android.olddevicemodule.ability.SetChannelAbilityStatusTask;
import com.mm.android.olddevicemodule.ability.SetDeviceAbilityStatusTask;
import com.mm.android.olddevicemodule.model.AlarmModel;
import com.mm.android.olddevicemodule.push.AlarmPushTask;
import com.mm.android.olddevicemodule.push.CloudRequestTask;
import com.mm.android.olddevicemodule.push.IoControlStateTask;
import com.mm.android.olddevicemodule.push.PushConfigFetchTask;
import com.mm.android.olddevicemodule.push.UploadConfigTask;
import com.mm.android.olddevicemodule.share.helper.AbilityJsonCodec;
import com.mm.android.olddevicemodule.share.helper.AlarmPrefs;
import com.mm.android.olddevicemodule.share.helper.DeviceUtils;
import com.mm.android.olddevicemodule.view.callback.PlaybackCallback;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmPresenter extends BaseView implements GetChannelAbilityStatusTask.GetAbilityStatusListener, SetChannelAbilityStatusTask.SetChannelAbilityListener, SetDeviceAbilityStatusTask.SetDeviceAbilityListener, CloudRequestTask.CloudRequestCallback, AlarmPushTask.AlarmPushCallback, UploadConfigTask.UploadListener, IoControlStateTask.ResultListener, PushConfigFetchTask.PushConfigCallback {
    private PlaybackCallback view;
    private boolean isLocal;
    private Device device;
    private int channel;
    /**
     * Maps an alarm type name to the channel numbers subscribed for it; buildPushMap edits it in
     * place and loadAlarmMap replaces it.
     */
    private Map<String, List<Integer>> alarmMap;
    /**
     * Snapshot of alarmMap taken at the start of each buildPushMap; restoreAlarmMap puts it back
     * and nulls it, so a failure can roll back at most once per request.
     */
    private Map<String, List<Integer>> savedAlarmMap;
    /**
     * True when the request in flight cancels a subscription; set before the request and read
     * later by callbacks to pick toasts and to report the change.
     */
    private boolean unsubscribing;
    private String localKey;
    private String cloudKey;
    private Context context;
    private AlarmModel model;
    /**
     * Type of the request in flight, such as VideoMotion, humanDetect or AlarmLocal; callbacks
     * read it when the reply arrives, so it must not change between sending and the reply.
     */
    private String alarmType;
    /**
     * Set by checkHumanDetect when the channel lists humanDetect; lets onUploadResult treat human
     * detect as present even when AlarmPrefs has no record of it.
     */
    private boolean humanDetectPending = false;

    public AlarmPresenter(Context context, PlaybackCallback view, Device device, boolean isLocal, int channel) {
        this.context = context;
        model = new AlarmModel();
        this.view = view;
        this.device = device;
        this.isLocal = isLocal;
        this.channel = channel;
        // alarmMap starts empty until loadAlarmMap fills it; with an empty map buildPushMap always
        // takes its no-key branch.
        alarmMap = new HashMap<>();
    }

    /**
     * For a local device this only hides the loading indicator; otherwise it shows the local alarm
     * row if AlarmPrefs records one for this serial, then starts countLocalAlarms.
     */
    public void unsubscribeAll() {
        if (isLocal) {
            view.hideLoading();
        } else {
            if (AlarmPrefs.hasAlarmLocal(device.getSN())) {
                view.showAlarmLocal();
            }
            countLocalAlarms();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int resID = view.getId();
        if (resID == R.id.title_left) {
            ((Activity) context).finish();
        } else if (resID == R.id.device_settings_alarm_message_motion_detecion) {
            alarmType = "VideoMotion";
            // A selected view means the type is on now, so clicking it is a cancel and an
            // unselected click is a subscribe.
            unsubscribing = view.isSelected();
            subscribeAlarm(view.isSelected(), "VideoMotion");
        } else if (resID == R.id.device_settings_alarm_message_humanoid_alarm) {
            alarmType = "humanDetect";
            unsubscribing = view.isSelected();
            this.view.showWaitDialog(R.string.common_msg_wait, false);
            setHumanDetect(!unsubscribing);
        } else if (resID == R.id.device_settings_alarm_message_pir) {
            this.view.showLoading();

            HashMap<String, Boolean> alarms = new HashMap<>();
            alarms.put("alarmPIR", !view.isSelected());
            // The cast picks the setDeviceAbilityStatus overload that takes the device listener,
            // because this class implements several listener types; the requested value is the
            // opposite of the current selected state.
            AbilityTaskRunner.getInstance().setDeviceAbilityStatus((SetDeviceAbilityStatusTask.SetDeviceAbilityListener) this, device.getSN(), alarms);
        }
    }

    private void setHumanDetect(boolean subscribe) {
        HashMap<String, Boolean> alarms = new HashMap<>();
        alarms.put("humanDetect", subscribe);
        AbilityTaskRunner.getInstance().setChannelAbilityStatus(this, device.getSN(), channel, alarms);
    }

    /**
     * Returns the same map instance it stores, so a caller's reference sees later in-place edits
     * from buildPushMap and restoreAlarmMap.
     */
    public Map<String, List<Integer>> loadAlarmMap(Device newDevice, String p2pUid) {
        this.alarmMap = model.parseChannelAlarms(newDevice, p2pUid);
        return alarmMap;
    }

    /**
     * Loads the alarm config. The reply arrives in onConfigFetched.
     */
    public void releaseHelper() {
        view.showLoading();
        this.model.queryIoControlState(this, device.getSN());
    }

    /**
     * Shows loading and runs an IoControlStateTask for this device with an empty argument array,
     * with this presenter as its listener.
     */
    public void countLocalAlarms() {
        LogUtils.log("info", "get alarmlocal count from device");
        view.showLoading();
        IoControlStateTask task = new IoControlStateTask(device, this);
        task.execute(new String[]{});
    }

    public void setAlarmLocal(boolean cancel, int channel) {
        // Overwrites the presenter's channel, so later callbacks and AlarmPrefs writes use this
        // channel too.
        this.channel = channel;
        unsubscribing = cancel;
        alarmType = "AlarmLocal";
        subscribeAlarm(cancel, "AlarmLocal");
    }

    /**
     * An empty push token stops here with a toast. If the phone id was never reported, it is
     * reported first. When msg.what is 1, the flag is stored and subscribeAlarm runs again with
     * the stored unsubscribing and alarmType, now reaching sendPushSubscription.
     */
    private void subscribeAlarm(boolean cancel, String alarmType) {
        view.showWaitDialog(R.string.common_msg_wait, false);
        String token = DeviceUtils.getPushToken();
        if (token.equals("")) {
            view.showToast(R.string.device_settings_push_google_error);
            view.hideLoading();
            return;
        }

        // Stored before branching so the retry inside the callback and the later result callbacks
        // see this request's values.
        this.alarmType = alarmType;
        this.unsubscribing = cancel;

        if (AlarmPrefs.isPhoneIdSent()) {
            sendPushSubscription(cancel, alarmType);
        } else {
            ProviderLocator.getPushConfigProvider().reportPhoneId(new MessageCallback() {
                @Override
                public void onMessage(Message msg) {
                    if (1 == msg.what) {
                        AlarmPrefs.setPhoneIdSent(true);
                        subscribeAlarm(unsubscribing, AlarmPresenter.this.alarmType);
                    } else {
                        view.hideLoading();
                        if (unsubscribing) {
                            view.showToast(R.string.preview_unsubscription_fail);
                        } else {
                            view.showToast(R.string.preview_subscription_fail);
                        }
                    }
                }
            });
        }
    }

    private void sendPushSubscription(boolean cancel, String alarmType) {
        // Platform 1 or above uses the cloud route, 0 the device route. onUploadResult picks
        // which key to persist with the same split.
        if (device.getDevPlatform() >= 1) {
            LogUtils.log("info", "go push cloud alarm way->");
        } else {
            LogUtils.log("info", "go push device way->" + (cancel ? "去取消订阅" : "去订阅"));
        }
        HashMap<String, LinkedList<Integer>> alarmJson = buildPushMap(cancel, alarmType);

        if (device.getDevPlatform() >= 1) {
            try {
                // Kept so onUploadResult can persist it after a successful subscribe or cancel.
                cloudKey = AbilityJsonCodec.encodeLocalConfig(device, alarmJson, 10);
                String pushToken = ProviderLocator.getAccountCustomProvider().getUserName(3);
                // Mode -1 cancels and 1 subscribes; result callbacks receive the same mode and use
                // it to choose toasts and whether to add or remove the type in AlarmPrefs.
                model.startSettingsQuery(this, cancel ? -1 : 1, new String[]{cloudKey, device.getSN(), pushToken}, alarmJson);
            } catch (Exception e) {
                LogUtils.log("info", e.getMessage());
                e.printStackTrace();
            }
        } else {
            LogUtils.log("info", "go device way");
            try {
                String token = ProviderLocator.getAccountCustomProvider().getUserName(3);
                // The upper-cased client id is hashed to name this phone. onCloudResult
                // derives the same name.
                String md5Name = DeviceAddressUtils.toMd5(token.toUpperCase());
                LogUtils.log("info", "md5name=" + md5Name);
                // Exceptions on either route are printed and not rethrown, so no result callback
                // runs for that request.
                model.startAlarmTask(device, this, cancel ? -1 : 1, new String[]{md5Name, device.getSN(), device.getDeviceName()}, alarmJson);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    // Adds or removes the current channel for the alarm type, then copies the map for the push request
    private HashMap<String, LinkedList<Integer>> buildPushMap(boolean cancel, String alarmType) {
        LogUtils.log("info", "before onPackagePushMap");
        // A deep copy is needed: the loop below changes alarmMap's lists in place, so copying only
        // the map would lose the values to roll back.
        savedAlarmMap = new HashMap<>();
        for (Map.Entry<String, List<Integer>> saved : alarmMap.entrySet()) {
            savedAlarmMap.put(saved.getKey(), new ArrayList<>(saved.getValue()));
        }
        // Example: alarmMap {VideoMotion:[1]} with channel 2 and subscribe gives [1, 2];
        // cancelling channel 1 gives an empty list, which stays under the key.
        if (alarmMap.size() > 0 && alarmMap.containsKey(alarmType)) {
            Iterator<Map.Entry<String, List<Integer>>> iterator = alarmMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<Integer>> entry = iterator.next();
                List<Integer> alarmsTemp = null;
                if (!alarmType.equals(entry.getKey())) {
                    continue;
                }
                alarmsTemp = entry.getValue();
                if (cancel) {
                    // The Integer cast makes remove(Object) drop the channel value rather than the
                    // element at index channel.
                    alarmsTemp.remove((Integer) channel);
                } else {
                    if (!alarmsTemp.contains(channel)) {
                        alarmsTemp.add(channel);
                    }
                }

                alarmMap.put(alarmType, alarmsTemp);
            }
        } else {
            List<Integer> tempList = null;
            // Reads the unsubscribing field and this.alarmType, which subscribeAlarm set to the
            // same values as the parameters; a cancel with no entry for the type leaves alarmMap
            // unchanged.
            if (unsubscribing) {
                LogUtils.log("info", "onPackagePushMap no key and cancel");
            } else {
                tempList = new ArrayList<>();
                tempList.add(channel);
                alarmMap.put(this.alarmType, tempList);
            }

        }

        // Copies every type, not only the edited one, into fresh LinkedLists, so the request
        // carries the full subscription state apart from alarmMap's own lists.
        HashMap<String, LinkedList<Integer>> alarmJson = new HashMap<>();

        Iterator<Map.Entry<String, List<Integer>>> ite = alarmMap.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry<String, List<Integer>> entItem = ite.next();
            LinkedList<Integer> list = new LinkedList<>();
            for (int i = 0; i < entItem.getValue().size(); i++) {
                list.add(entItem.getValue().get(i));
            }
            alarmJson.put(entItem.getKey(), list);
        }

        return alarmJson;
    }

    @Override
    public void onConfigFetched(String result) {
        // A missing or unparsable reply leaves errorId at -1, which falls through to the failure
        // tip; 40114 only hides loading with no message, and 20000 marks the config loaded and
        // then runs unsubscribeAll.
        int errorId = -1;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject job = new JSONObject(result);
                errorId = job.getInt("Result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (errorId == 40114) {
            view.hideLoading();
        } else if (20000 == errorId) {
            view.onAlarmConfigLoaded();
            unsubscribeAll();
        } else {
            view.hideLoading();
            view.onTipMessage(context.getString(R.string.common_msg_get_cfg_failed));
        }
    }

    @Override
    public void onUploadResult(int errorId, int mode) {
        LogUtils.log("info", "alarmServer set config Result:" + errorId);

        // On success the type is added to the AlarmPrefs list for this serial and channel (mode 1)
        // or removed from it (mode -1), then the key for the platform's route is stored.
        if (errorId == 20000) {

            List<String> alarmTypes = new ArrayList<>();
            alarmTypes.add(alarmType);
            if (mode == 1) {
                updateAlarmList(false, alarmTypes);
                // When human detect is pending or recorded, subscribing to motion reveals its row,
                // while cancelling motion below also switches human detect off for the channel.
                if (alarmType.equals("VideoMotion") && (humanDetectPending || AlarmPrefs.hasHumanDetect(device.getSN(), channel))) {
                    view.showHumanDetect(true);
                }
                view.showToast(R.string.preview_subscription_success);
            } else if (mode == -1) {
                updateAlarmList(true, alarmTypes);
                if (alarmType.equals("VideoMotion") && (humanDetectPending || AlarmPrefs.hasHumanDetect(device.getSN(), channel))) {
                    setHumanDetect(false);
                    view.showHumanDetect(false);
                }
                view.showToast(R.string.preview_unsubscription_success);
            }

            // Platform 0 is the device route and stores localKey; any other platform stores
            // cloudKey, matching the split in sendPushSubscription.
            if (device.getDevPlatform() == 0) {

                if (localKey != null) {
                    AlarmPrefs.setDeviceAlarmConfig(device.getSN(), localKey);
                }
            } else {
                if (cloudKey != null) {
                    AlarmPrefs.setDeviceAlarmConfig(device.getSN(), cloudKey);
                }
            }
            view.onSubscriptionChanged(alarmType, channel, this.unsubscribing);
        } else {
            // On failure nothing is stored, and the local alarmMap is restored to its state before
            // buildPushMap.
            restoreAlarmMap();
            view.hideLoading();
            if (mode == 1) {
                view.showToast(R.string.preview_subscription_fail);
            } else if (mode == -1) {
                view.showToast(R.string.preview_unsubscription_fail);
            }
        }
    }

    @Override
    public void onResult(boolean subscribe, int channel) {
        view.showAlarmState(subscribe, channel);
    }

    @Override
    public void onCloudResult(int id, int mode, HashMap<String, LinkedList<Integer>> map) {
        try {
            String token;
            if (id == 20000) {
                LogUtils.log("info", "go save config way -" + map.size());

                onUploadResult(id, mode);

                token = ProviderLocator.getAccountCustomProvider().getUserName(3).toUpperCase();
                String md5Name = DeviceAddressUtils.toMd5(token);
                HashMap<String, LinkedList<Integer>> deleteMap = new HashMap<>();
                map.put("VideoMotion", null);
                map.put("AlarmLocal", null);
                map.put("AlarmIPC", null);
                model.startAlarmTask(device, null, -1, new String[]{md5Name, device.getSN(), device.getDeviceName()}, deleteMap);
            } else {
                restoreAlarmMap();
                view.hideLoading();
                if (mode == 1) {
                    view.showErrorToast(R.string.preview_subscription_fail, id);
                } else if (mode == -1) {
                    view.showErrorToast(R.string.preview_unsubscription_fail, id);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * localKey is set before saving, so a later successful onUploadResult on platform 0 can
     * persist it.
     */
    @Override
    public void onPushResult(int id, int mode, HashMap<String, LinkedList<Integer>> map) {
        try {
            if (id == 20000) {
                LogUtils.log("info", "go save config way");
                // Encoded from the map returned with the reply, not from the map built by
                // buildPushMap.
                localKey = AbilityJsonCodec.encodeRemoteConfig(map);

                // Any exception from encoding or starting the upload is printed and not rethrown,
                // so any loading indicator stays as it was.
                model.uploadConfig(this, new String[]{"1", AbilityJsonCodec.encodeSubscription(map, device.getSN())}, mode);

            } else {
                restoreAlarmMap();
                view.hideLoading();
                if (mode == 1) {
                    view.showErrorToast(R.string.preview_subscription_fail, id);
                } else if (mode == -1) {
                    view.showErrorToast(R.string.preview_unsubscription_fail, id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResult(int errorId, String devId, int channel, HashMap<String, Boolean> values) {//人形
        view.hideLoading();
        if (errorId == 20000 && values.containsKey("humanDetect")) {
            view.updateHumanDetect(devId, values.get("humanDetect"));
        }
        if (values.containsKey("humanDetect")) {
            showPirResult(errorId, values.get("humanDetect"));
        }
    }

    @Override
    public void onResult(int errorId, HashMap<Integer, Boolean> values, String devId) {//人形
        view.hideLoading();
        if (errorId == 20000) {
            if (values == null) {
                return;
            }
            Iterator ite = values.entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry entItem = (Map.Entry) ite.next();
                int channel = (int) entItem.getKey();
                view.updateHumanDetect(devId, values.get(channel));
            }
        }
    }


    /**
     * Looks only for the given channel: if its ability list contains humanDetect, it shows the
     * row, sets humanDetectPending and queries that channel's current status, stopping at the
     * first match; other channels are ignored.
     */
    public void checkHumanDetect(String devId, int channel, HashMap<Integer, List<String>> values) {
        Iterator ite = values.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry entItem = (Map.Entry) ite.next();
            int chan = (int) entItem.getKey();
            if (chan == channel && values.get(chan).contains("humanDetect")) {
                HashMap<Integer, String> channels = new HashMap<>();
                view.showHumanDetect(true);
                humanDetectPending = true;
                channels.put(chan, "humanDetect");
                AbilityTaskRunner.getInstance().getChannelAbilityStatus((GetChannelAbilityStatusTask.GetAbilityStatusListener) this, devId, channels);
                break;
            }
        }
    }

    /**
     * deal false adds each type to the stored list without duplicates and creates the list if
     * absent; deal true removes the types and returns early if nothing is stored. Example: stored
     * [AlarmLocal] plus VideoMotion gives [AlarmLocal, VideoMotion].
     */
    private void updateAlarmList(boolean deal, List<String> alarmTypes) {
        if (device == null || alarmTypes == null || alarmTypes.size() <= 0) {
            return;
        }
        List<String> list = AlarmPrefs.getAlarmTypes(device.getSN(), channel);
        if (!deal) {
            if (list == null) {
                list = new ArrayList<>();
            }

            for (String typ : alarmTypes) {
                if (!list.contains(typ)) {
                    list.add(typ);
                }
            }
        } else {
            if (list == null) {
                return;
            }

            for (String typ : alarmTypes) {
                if (list.contains(typ)) {
                    list.remove(typ);
                }
            }
        }

        AlarmPrefs.setAlarmTypes(device.getSN(), channel, list);
    }

    @Override
    public void onResult(int errorId, String devId, HashMap<String, Boolean> values) {
        view.hideLoading();
        if (errorId == 20000) {
            savePirState(values);
        }
        for (String key : values.keySet()) {
            if (key.equalsIgnoreCase("AlarmPIR")) {
                showPirResult(errorId, values.get(key));
            }
        }
    }

    /**
     * Copies entries back into the same alarmMap instance instead of replacing it, so a map handed
     * out earlier by loadAlarmMap also reflects the rollback.
     */
    private void restoreAlarmMap() {
        if (savedAlarmMap != null) {
            alarmMap.clear();
            alarmMap.putAll(savedAlarmMap);
            savedAlarmMap = null;
        }
    }

    /**
     * Writes the PIR flag both to the view and to AlarmPrefs, under this serial and the current
     * channel.
     */
    private void savePirState(HashMap<String, Boolean> pirValues) {
        for (String key : pirValues.keySet()) {
            if (key.equalsIgnoreCase("AlarmPIR")) {
                view.updatePir(pirValues.get(key));
                AlarmPrefs.setPir(device.getSN(), channel, pirValues.get(key));
            }
        }
    }

    /**
     * alarm is the requested on/off value: true picks the subscription wording and false the
     * unsubscription wording; failures also show errorId.
     */
    private void showPirResult(int errorId, boolean alarm) {
        if (errorId == 20000) {
            if (alarm) {
                view.showToast(R.string.preview_subscription_success);
            } else {
                view.showToast(R.string.preview_unsubscription_success);
            }
        } else {
            if (alarm) {
                view.showErrorToast(R.string.preview_subscription_fail, errorId);
            } else {
                view.showErrorToast(R.string.preview_unsubscription_fail, errorId);
            }
        }
    }
}
