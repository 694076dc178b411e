/*
 * Drives alarm push subscription for the channels of one device. It loads the device and its
 * channels by serial number and lets the user open a channel's alarm messages. A subscribe or
 * cancel request goes from subscribe to doSubscribe, which checks the push token and reports the
 * phone id once. It then reaches applySubscription, which starts a settings query for platform 1
 * and above or a device alarm task for lower platforms. The task callbacks end in onUploadResult,
 * which updates the stored alarm types and config and tells the view. The fields channelNum,
 * subscribing and currentAlarmType carry the request in flight across these callbacks, and
 * getAlarmChannelMap must fill alarmChannelMap before subscribe is called.
 */
package com.mm.android.olddevicemodule.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelDbManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.olddevicemodule.R;
import com.mm.android.olddevicemodule.base.BaseView;
import com.mm.android.olddevicemodule.base.ResultSubscriber;
import com.mm.android.olddevicemodule.model.AlarmModel;
import com.mm.android.olddevicemodule.model.DeviceInterfaceManager;
import com.mm.android.olddevicemodule.share.helper.AbilityJsonCodec;
import com.mm.android.olddevicemodule.share.helper.AlarmPrefs;
import com.mm.android.olddevicemodule.share.helper.DeviceUtils;
import com.mm.android.olddevicemodule.ability.GetChannelAbilityStatusTask;
import com.mm.android.olddevicemodule.push.AlarmPushTask;
import com.mm.android.olddevicemodule.push.CloudRequestTask;
import com.mm.android.olddevicemodule.push.IoControlStateTask;
import com.mm.android.olddevicemodule.push.PushConfigFetchTask;
import com.mm.android.olddevicemodule.push.UploadConfigTask;
import com.mm.android.olddevicemodule.view.AlarmMessageDetailActivity;
import com.mm.android.olddevicemodule.view.callback.DeviceActionCallback;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * Each task it starts gets this instance as its listener, so every result lands here and reads the
 * same request fields.
 */
public class AlarmSubscriptionPresenter extends BaseView implements AdapterView.OnItemClickListener, GetChannelAbilityStatusTask.GetAbilityStatusListener, UploadConfigTask.UploadListener, AlarmPushTask.AlarmPushCallback, CloudRequestTask.CloudRequestCallback, IoControlStateTask.ResultListener, PushConfigFetchTask.PushConfigCallback {


  private DeviceActionCallback view;
  private Activity activity;

  /**
   * Read by notifySubscriptionResult to pick the toast text and the state passed to the view.
   */
  private boolean subscribed = false;
  private List<Channel> channels;
  private String deviceSn;
  private Device device;
  private AlarmModel model;

  /**
   * Maps an alarm type to channel numbers; it is null until getAlarmChannelMap runs and is then
   * edited in place by buildSubscriptionMap on each request.
   */
  private Map<String, List<Integer>> alarmChannelMap;
  /**
   * Encoded config built by applySubscription for platform 1 and above, saved to prefs by
   * onUploadResult on success.
   */
  private String localAlarmConfig;
  private String remoteAlarmConfig;

  private DeviceInterfaceManager interfaceManager;
  /**
   * State of the request in flight, set by subscribe and doSubscribe and read later by the async
   * callbacks; a new request overwrites it.
   */
  private boolean subscribing;
  private int channelNum;
  private String currentAlarmType;

  public AlarmSubscriptionPresenter(Activity activity, String deviceSn,
      DeviceActionCallback outStateToView) {
    this.activity = activity;
    this.deviceSn = deviceSn;
    this.view = outStateToView;

    // The device and channel list are read once here and reused by every later request.
    device = DeviceManager.getInstance().getDevice(deviceSn);
    model = new AlarmModel();
    interfaceManager = new DeviceInterfaceManager(device);
    channels = ChannelDbManager.getInstance().getChannels(deviceSn);
  }

  /**
   * The progress dialog is shown only when no local alarm config is stored. The work itself is the
   * IoControlStateTask.
   */
  public void unsubscribeAll() {
    if (!AlarmPrefs.hasAlarmLocal(device.getSN())) {
      view.showProgressDialog();
    }
    releaseHelper();
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);

    int id = v.getId();
    if (id == R.id.title_left) {
      activity.finish();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    if (adapterView.getId() == R.id.device_settings_alarm_message_list) {
      // Positions past the end of the channel list are ignored, so with 3 channels position 3 does
      // nothing.
      if (position >= channels.size()) {
        return;
      }
      // Online status 0 shows an offline toast; any other value opens the detail screen with the
      // channel's own number, which can differ from its list position.
      if (channels.get(position).getOnlineStatus() == 0) {
        this.view.showToast(R.string.common_offline);
      } else {
        Bundle bundle = new Bundle();
        bundle.putString("devSN", device.getSN());
        bundle.putBoolean("multiChannel", true);
        bundle.putInt("channelNum", channels.get(position).getNum());
        Intent intent = new Intent();
        intent.setClass(activity, AlarmMessageDetailActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
      }
    }
  }

  public void releaseHelper() {
    // Starts the check chain: the task reports to onResult(boolean, int) on this presenter, which
    // goes on to querySubscription.
    IoControlStateTask task = new IoControlStateTask(this.device, this);
    task.execute(new String[0]);
  }

  @Override
  public void onResult(boolean success, int alarmVersion) {
    // Only a successful check with a positive alarm version goes on; anything else just closes the
    // progress dialog.
    if (success && alarmVersion > 0) {
      view.onAlarmVersionChecked(success, alarmVersion);
      querySubscription();
    } else {
      view.dismissProgressDialog();
    }
  }

  public void querySubscription() {
    model.queryIoControlState(this, device.getSN());
  }

  @Override
  public void onResult(int code, HashMap<Integer, Boolean> hashMap, String msg) {
    view.dismissProgressDialog();
  }

  @Override
  public void onConfigFetched(String message) {
    view.dismissProgressDialog();
    view.showMessage(message);
  }

  /**
   * Must run before subscribe, because buildSubscriptionMap reads and changes the map stored here.
   */
  public Map<String, List<Integer>> getAlarmChannelMap(Device device, String alarmType) {
    alarmChannelMap = model.parseChannelAlarms(device, alarmType);
    return alarmChannelMap;
  }

  /**
   * The alarm type is fixed to AlarmLocal. A true subscribed value leads to a cancel:
   * applySubscription sends type -1, buildSubscriptionMap removes channelNum, and onUploadResult
   * removes the type from the channel's stored list.
   */
  public void subscribe(boolean subscribed, int channelNum) {
    this.channelNum = channelNum;
    String alarmType = "AlarmLocal";
    this.subscribing = subscribed;
    this.currentAlarmType = alarmType;
    doSubscribe(subscribed, alarmType);
  }

  /**
   * Checks run before any network call: an empty push token stops with an error toast, and an
   * unreported phone id is reported first, after which this method runs again from the stored
   * fields.
   */
  private void doSubscribe(boolean subscribed, final String alarmType) {
    view.showProgressDialog(com.mm.android.olddevicemodule.R.string.common_msg_wait, false);
    if (DeviceUtils.getPushToken().equals("")) {
      view.showToast(com.mm.android.olddevicemodule.R.string.device_settings_push_google_error);
      view.dismissProgressDialog();
    } else {
      // Stored before the async report so the retry in the callback repeats the same request.
      this.subscribing = subscribed;
      this.currentAlarmType = alarmType;
      if (AlarmPrefs.isPhoneIdSent()) {
        applySubscription(subscribed, alarmType);
      } else {
        ProviderLocator.getPushConfigProvider().reportPhoneId(new MessageCallback() {
          @Override
          public void onMessage(Message msg) {
            // what 1 is the success case; the saved flag lets later requests skip the report.
            if (1 == msg.what) {
              AlarmPrefs.setPhoneIdSent(true);
              doSubscribe(AlarmSubscriptionPresenter.this.subscribing, AlarmSubscriptionPresenter.this.currentAlarmType);
            } else {
              view.dismissProgressDialog();
              // The toast follows the request: subscribing true shows the cancel failure text.
              if (subscribing) {
                view.showToast(R.string.preview_unsubscription_fail);
              } else {
                view.showToast(R.string.preview_subscription_fail);
              }
            }
          }
        });
      }
    }
  }

  /**
   * Both branches build the channel map, then send type -1 when subscribed is true and 1
   * otherwise; onUploadResult reads that type to pick its toast and how to change the stored alarm
   * types.
   */
  private void applySubscription(final boolean subscribed, final String alarmType) {
    // Platform 1 and above sends the encoded local config, serial and user name as a settings
    // query; lower platforms start a device alarm task with an MD5 of the upper-cased user name.
    if (device.getDevPlatform() >= 1) {
      if (subscribed) {
        try {
          HashMap<String, LinkedList<Integer>> onPackagePushMap = buildSubscriptionMap(subscribed, alarmType);
          // Kept in the field so onUploadResult can store it in prefs once the server confirms.
          localAlarmConfig = AbilityJsonCodec.encodeLocalConfig(device, onPackagePushMap,
              10);
          String phoneId = ProviderLocator.getAccountCustomProvider().getUserName(3);
          model.startSettingsQuery(this, -1,
              new String[]{localAlarmConfig, device.getSN(), phoneId},
              onPackagePushMap);
        } catch (Exception ex) {
          // Exceptions are logged and not rethrown.
          LogUtils.log("info", ex.getMessage());
          ex.printStackTrace();
        }
      } else {
        LogUtils.log("info", "去订阅");
        try {
          HashMap<String, LinkedList<Integer>> onPackagePushMap = buildSubscriptionMap(subscribed, alarmType);
          localAlarmConfig = AbilityJsonCodec.encodeLocalConfig(device, onPackagePushMap,
              10);
          String phoneId = ProviderLocator.getAccountCustomProvider().getUserName(3);
          model.startSettingsQuery(this, 1, new String[]{
                  localAlarmConfig,
                  device.getSN(), phoneId},
              onPackagePushMap);
        } catch (Exception ex) {
          LogUtils.log("info", ex.getMessage());
          ex.printStackTrace();
        }
      }
    } else {
      /**
       * 走设备订阅流程
       */
      LogUtils.log("info", "go device way");
      if (subscribed) {
        try {
          HashMap<String, LinkedList<Integer>> onPackagePushMap = buildSubscriptionMap(subscribed, alarmType);
          String phoneId = ProviderLocator.getAccountCustomProvider().getUserName(3).toUpperCase();
          // The upper-cased user name is hashed with MD5 and sent instead of the raw name.
          String subscribeMD5 = DeviceAddressUtils.md5(phoneId);
          model.startAlarmTask(device, this, -1, new String[]{subscribeMD5, device.getSN(), device.getDeviceName()},
              onPackagePushMap);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        try {
          HashMap<String, LinkedList<Integer>> onPackagePushMap = buildSubscriptionMap(subscribed, alarmType);
          String phoneId = ProviderLocator.getAccountCustomProvider().getUserName(3).toUpperCase();
          String subscribeMD5 = DeviceAddressUtils.md5(phoneId);
          LogUtils.log("info", "md5name=" + subscribeMD5);
          model.startAlarmTask(device, this, 1, new String[]{subscribeMD5, device.getSN(), device.getDeviceName()},
              onPackagePushMap);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Applies the pending change to alarmChannelMap and returns a copy of every entry. With
   * {AlarmLocal: [1, 3]}, subscribed true and channelNum 3 leave [1]. Subscribed false and
   * channelNum 2 give [1, 3, 2], and a repeated add is skipped. If alarmType is not a key,
   * subscribing false puts [channelNum] under currentAlarmType, and subscribing true changes
   * nothing.
   */
  private HashMap<String, LinkedList<Integer>> buildSubscriptionMap(boolean subscribed, String alarmType) {

    /**
     * 当前device是否订阅了其他的种类的推送
     */
    if (alarmChannelMap.size() > 0 && alarmChannelMap.containsKey(alarmType)) {
      for (Map.Entry<String, List<Integer>> entry : alarmChannelMap.entrySet()) {
        if (alarmType.equals(entry.getKey())) {
          List<Integer> tmpList = entry.getValue();
          if (subscribed) {
            // Integer.valueOf makes this a removal by value; remove(int) would remove by index.
            tmpList.remove(Integer.valueOf(channelNum));
          } else {
            if (!tmpList.contains(channelNum)) {
              tmpList.add(channelNum);
            }
          }
          alarmChannelMap.put(alarmType, tmpList);
        }
      }
    } else {
      if (subscribing) {
        /**
         * 去订阅
         */
        LogUtils.log("info", "onPackagePushMap no key and cancel");
      } else {
        /**
         * 订阅报警消息
         */
        List<Integer> alarmList = new ArrayList<>();
        alarmList.add(channelNum);
        alarmChannelMap.put(currentAlarmType, alarmList);
      }
    }

    // The returned map holds new LinkedLists, so later edits to the lists in alarmChannelMap do
    // not change it.
    HashMap<String, LinkedList<Integer>> tmpMap = new HashMap<>();
    for (Map.Entry<String, List<Integer>> entry : alarmChannelMap.entrySet()) {
      LinkedList<Integer> linkedList = new LinkedList<>();
      for (int i = 0; i < entry.getValue().size(); i++) {
        linkedList.add(entry.getValue().get(i));
      }
      tmpMap.put(entry.getKey(), linkedList);
    }
    return tmpMap;
  }

  /**
   * On 20000 it first reports success through onUploadResult, then sets the three alarm-type keys
   * of the received map to null and starts a device alarm task with no listener and an empty map.
   * Other codes close the dialog and show a failure toast with the code, chosen by type 1 or -1.
   */
  @Override
  public void onCloudResult(int code, int type, HashMap<String, LinkedList<Integer>> map) {
    try {
      if (code == 20000) {
        LogUtils.log("info", "go save config way -" + map.size());
        onUploadResult(code, type);
        String phoneId = ProviderLocator.getAccountCustomProvider().getUserName(3).toUpperCase();
        String subscribeMD5 = DeviceAddressUtils.md5(phoneId);
        HashMap<String, LinkedList<Integer>> onPackagePushMap = new HashMap<>();
        map.put("VideoMotion", null);
        map.put("AlarmLocal", null);
        map.put("AlarmIPC", null);
        model.startAlarmTask(device, null, -1, new String[]{subscribeMD5, device.getSN(), device.getDeviceName()},
            onPackagePushMap);
      } else {
        view.dismissProgressDialog();
        if (type == 1) {
          view.showErrorToast(R.string.preview_subscription_fail, code);
        } else if (type == -1) {
          view.showErrorToast(R.string.preview_unsubscription_fail, code);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * On 20000 the received map is encoded twice, once into remoteAlarmConfig and once for the
   * upload with the serial, and type is passed along to the upload. Other codes close the dialog
   * and show a failure toast with the code.
   */
  @Override
  public void onPushResult(int code, int type, HashMap<String, LinkedList<Integer>> map) {
    try {
      if (code == 20000) {
        LogUtils.log("info", "go save config way");
        // Kept so onUploadResult can store it for platform 0 devices.
        remoteAlarmConfig = AbilityJsonCodec.encodeRemoteConfig(map);
        model.uploadConfig(this,
            new String[]{
                "1",
                AbilityJsonCodec.encodeSubscription(map, device.getSN())}, type);
      } else {
        view.dismissProgressDialog();
        if (type == 1) {
          view.showErrorToast(R.string.preview_subscription_fail, code);
        } else if (type == -1) {
          view.showErrorToast(R.string.preview_unsubscription_fail, code);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }


  }

  /**
   * On 20000, type 1 adds currentAlarmType to the channel's stored alarm types and type -1 removes
   * it. The device config is then saved and the view gets the new state. A type other than 1 or -1
   * skips the toast and the stored-type change but still saves config. Failure closes the dialog
   * and shows a toast without the code.
   */
  @Override
  public void onUploadResult(int code, int type) {
    LogUtils.log("info", "alarmServer set config Result:" + code);
    if (code == 20000) {
      List<String> alarmTypeList = new ArrayList<>();
      alarmTypeList.add(currentAlarmType);

      if (type == 1) {
        view.showToast(R.string.preview_subscription_success);
        updateLocalChannels(false, alarmTypeList);
      } else if (type == -1) {
        updateLocalChannels(true, alarmTypeList);
        view.showToast(R.string.preview_unsubscription_success);
      }

      // Platform 0 saves the remote config and other platforms save the local one; a null value
      // leaves the stored config unchanged.
      if (device.getDevPlatform() == 0) {
        if (remoteAlarmConfig != null) {
          AlarmPrefs.setDeviceAlarmConfig(device.getSN(), remoteAlarmConfig);
        }
      } else {
        if (localAlarmConfig != null) {
          AlarmPrefs.setDeviceAlarmConfig(device.getSN(), localAlarmConfig);
        }
      }
      view.updateSubscriptionState(currentAlarmType, channelNum, subscribing);
    } else {
      view.dismissProgressDialog();
      if (type == 1) {
        view.showToast(R.string.preview_subscription_fail);
      } else if (type == -1) {
        view.showToast(R.string.preview_unsubscription_fail);
      }
    }
  }

  /**
   * Edits the per-channel alarm type list in prefs: true removes each given type and false adds
   * each missing one. Stored [AlarmLocal] with type [AlarmLocal] stays [AlarmLocal] on false and
   * becomes [] on true. With no stored list, true has nothing to remove and returns, and false
   * starts a new list.
   */
  private void updateLocalChannels(boolean reduceOrAdd, List<String> type) {
    if (device == null || type == null || type.size() <= 0) {
      return;
    }
    List<String> list = AlarmPrefs.getAlarmTypes(deviceSn, channelNum);
    if (reduceOrAdd) {
      if (list == null) {
        return;
      }
      for (String string : type) {
        if (list.contains(string)) {
          list.remove(string);
        }
      }
    } else {
      if (list == null) {
        list = new ArrayList<>();
      }
      for (String string : type) {
        if (!list.contains(string)) {
          list.add(string);
        }
      }
    }
    // Written back even when it is empty after removals.
    AlarmPrefs.setAlarmTypes(device.getSN(), channelNum, list);
  }

  /**
   * Picks the toast from the subscribed field and reports !subscribed as the new state; failure
   * toasts include the code.
   */
  private void notifySubscriptionResult(int code) {
    if (code == 20000) {
      if (subscribed) {
        view.showToast(R.string.preview_subscription_success);
      } else {
        view.showToast(R.string.preview_unsubscription_success);
      }
      view.updateSubscriptionState(currentAlarmType, channelNum, !subscribed);
    } else {
      if (subscribed) {
        view.showErrorToast(R.string.preview_subscription_fail, code);
      } else {
        view.showErrorToast(R.string.preview_unsubscription_fail, code);
      }
    }
  }

  /**
   * Same retry rule as the reportPhoneId callback in doSubscribe, but keyed on result code 20000
   * instead of message what 1.
   */
  private ResultSubscriber<Integer> subscribeCallback = new ResultSubscriber<Integer>() {
    @Override
    public void onResult(Integer code) {
      if (code == 20000) {
        AlarmPrefs.setPhoneIdSent(true);
        doSubscribe(subscribing, currentAlarmType);
      } else {
        view.dismissProgressDialog();
        if (subscribing) {
          view.showToast(R.string.preview_unsubscription_fail);
        } else {
          view.showToast(R.string.preview_subscription_fail);
        }
      }
    }
  };

  /**
   * Only onNext acts, by closing the dialog and passing the code on; completion and errors are
   * ignored.
   */
  Subscriber<Integer> alarmSubscriber = new Subscriber<Integer>() {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Integer sign) {
      handleResult(sign);
    }

    public void handleResult(Integer resultCode) {
      view.dismissProgressDialog();
      notifySubscriptionResult(resultCode);

    }
  };

}
