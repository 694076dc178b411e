/*
 * Reads a device and channel from an Intent and shows that device's door and audio settings in an
 * alarm view. It also sends the user's changes to those settings back to the device. Each remote
 * call gets its own CallbackHandler: onStart and onFinish toggle a loading indicator, and
 * handleBusiness treats a message with what equal to 1 as success and updates the view.
 * Device-level switches and channel-level switches are requested through the net provider, and
 * volumes through the model; raw 0–100 volumes are turned into five-step levels and label strings.
 * dispatchIntentData must run before loadAbilities or any setter, because they read deviceId,
 * device and channel.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.AlarmContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Presenter behind the alarm settings screen, generic over the view and model types so that
 * subclasses can narrow them. Fields below are shared between the load paths, the setters and
 * onDestroy.
 */
public class DeviceAbilityPresenter<T extends AlarmContract.AlarmView, F extends DeviceModel>
        extends BasePresenter<T> implements AlarmContract.AlarmPresenter {
    /**
     * Set only by dispatchIntentData: deviceId comes from the "device_id" extra, and device and
     * channel are looked up in the device cache from it.
     */
    protected String deviceId;
    protected DHDevice device;
    protected DHChannel channel;
    /**
     * Model used for the volume reads and writes.
     */
    protected F model;

    /**
     * Holds the most recent handler for each request kind so that onDestroy can cancel it. Each
     * new call of the same kind overwrites the field, so only the latest handler is kept.
     */
    private MessageCallback abilityCallback;
    private MessageCallback doorAbilityCallback;
    private MessageCallback openDoorByFaceCallback;
    private MessageCallback openDoorByTouchCallback;
    private MessageCallback beOpenedDoorCallback;
    private MessageCallback wideDynamicCallback;
    private MessageCallback talkVolumeCallback;
    private MessageCallback talkVolumeSetCallback;
    private MessageCallback playVolumeCallback;
    private MessageCallback playVolumeSetCallback;

    /**
     * Last known volume step, 0 to 5, which getVolumeLevel reports. It stays 0 until a read or
     * write succeeds.
     */
    private int talkVolumeLevel = 0;
    private int playVolumeLevel = 0;

    /**
     * The model is always a DeviceModelImpl, cast unchecked to F whatever F a subclass declares.
     */
    public DeviceAbilityPresenter(T view) {
        super(view);
        model = (F) new DeviceModelImpl();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // Without extras nothing is read, and deviceId, device and channel keep their previous
        // values.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        this.deviceId = intent.getExtras().getString("device_id");
        String channelId = intent.getStringExtra("channel_id");
        // channel_id is read with getStringExtra rather than from the Bundle, so it may be null
        // and is passed to the cache as it is.
        this.device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        this.channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
        if (device == null || channel == null) {
            return;
        }
    }

    /**
     * 获取设备能力开关状态(人脸开门、触摸开门)
     */
    private void subscribeAbilities(List<String> items) {
        // Requests the device-level switch states and applies them to the view. The face and touch
        // spinners are driven together, even when items holds only one of the two switches.
        abilityCallback = (new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setFaceLoading(true);
                viewRef.get().setTouchLoading(true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().setFaceLoading(false);
                viewRef.get().setTouchLoading(false);
            }

            @Override
            protected void handleBusiness(Message msg) {
                // Results that arrive after the view stops being active are dropped, so no widget
                // is touched.
                if (!viewRef.get().isViewActive()) return;
                if (msg.what == 1) {
                    AbilityStatusInfo info = (AbilityStatusInfo) msg.obj;
                    if (info == null || info.getDeviceMap() == null) return;
                    HashMap<String, String> map = info.getDeviceMap();
                    // Keys match the enum names without regard to case. A value of "on", in any
                    // case, means checked and anything else means unchecked. Other keys are
                    // ignored, and a missing key leaves its switch as it was.
                    for (String key : map.keySet()) {
                        if (DHDevice.AbilitysSwitch.openDoorByFace.name().equalsIgnoreCase(key)) {
                            viewRef.get().setOpenDoorByFaceChecked("on".equalsIgnoreCase(map.get(key)));
                        }
                        if (DHDevice.AbilitysSwitch.openDoorByTouch.name().equalsIgnoreCase(key)) {
                            viewRef.get().setOpenDoorByTouchChecked("on".equalsIgnoreCase(map.get(key)));
                        }
                    }
                } else {
                    viewRef.get().showAbilityError();
                }
            }
        });
        // The device id comes from the channel rather than from the deviceId field.
        ProviderLocator.getDHDeviceNetProvider().subscribeAbilities(channel.getDeviceId(), items, abilityCallback);
    }

    /**
     * 获取通道能力开关状态(beOpenedDoor、宽动态)
     */
    private void subscribeDoorAbilities(List<String> items) {
        // Same flow as subscribeAbilities, but for the channel-level switches beOpenedDoor and
        // wideDynamic, and it drives their two spinners together.
        doorAbilityCallback = (new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setBeOpenedDoorLoading(true);
                viewRef.get().setWideDynamicLoading(true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().setBeOpenedDoorLoading(false);
                viewRef.get().setWideDynamicLoading(false);
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) return;
                if (msg.what == 1) {
                    AbilityStatusInfo info = (AbilityStatusInfo) msg.obj;
                    if (info == null || info.getDeviceMap() == null) return;
                    HashMap<String, String> map = info.getDeviceMap();
                    // "ON" for wideDynamic, for example, marks it checked. Both keys are tested on
                    // every entry, but each one matches only its own switch.
                    for (String key : map.keySet()) {
                        if (DHDevice.AbilitysSwitch.beOpenedDoor.name().equalsIgnoreCase(key)) {
                            viewRef.get().setBeOpenedDoorChecked("on".equalsIgnoreCase(map.get(key)));
                        }
                        if (DHDevice.AbilitysSwitch.wideDynamic.name().equalsIgnoreCase(key)) {
                            viewRef.get().setWideDynamicChecked("on".equalsIgnoreCase(map.get(key)));
                        }
                    }
                } else {
                    viewRef.get().showAbilityError();
                }
            }
        });
        // Scoped to the channel: both the device id and the channel id are sent.
        ProviderLocator.getDHDeviceNetProvider().subscribeDoorAbilities(channel.getDeviceId(), channel.getChannelId(), items, doorAbilityCallback);
    }



    private void loadTalkVolume() {
        // Reads the current talk volume and caches its step. A failed read leaves the cached step
        // unchanged and shows "unknown".
        talkVolumeCallback = (new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setTalkVolumeLoading(true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().setTalkVolumeLoading(false);
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) return;
                if (msg.what == 1) {
                    // On success msg.obj is expected to hold a boxed Integer volume.
                    int volume = (int) msg.obj;
                    int[] levels = toVolumeLevel(volume);
                    // The step is cached even when the label is -1; an out-of-range volume then
                    // caches 0.
                    talkVolumeLevel = levels[0];
                    if (levels[1] != -1) {
                        viewRef.get().setTalkVolumeLevel(levels[1]);
                    } else {
                        viewRef.get().setTalkVolumeUnknown();
                    }
                } else {
                    viewRef.get().setTalkVolumeUnknown();
                }
            }
        });
        // Requested by the deviceId field, not by the channel's device id.
        model.getTalkVolume(deviceId, talkVolumeCallback);
    }

    private void loadPlayVolume() {
        // Same as loadTalkVolume, but the volume is read with the playsound type through the
        // generic getVolume call.
        playVolumeCallback = (new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setPlayVolumeLoading(true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().setPlayVolumeLoading(false);
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) return;
                if (msg.what == 1) {
                    int volume = (int) msg.obj;
                    int[] levels = toVolumeLevel(volume);
                    playVolumeLevel = levels[0];
                    if (levels[1] != -1) {
                        viewRef.get().setPlayVolumeLevel(levels[1]);
                    } else {
                        viewRef.get().setPlayVolumeUnknown();
                    }
                } else {
                    viewRef.get().setPlayVolumeUnknown();
                }
            }
        });
        model.getVolume(deviceId, DHDevice.SoundVolumeType.playsound, playVolumeCallback);
    }

    /**
     * Maps a 0–100 volume to {step, string resource id}. The bands are 0 for mute, then (0,20] as
     * 1, (20,40] as 2, (40,60] as 3, (60,80] as 4 and (80,100] as 5. For example, 35 gives {2,
     * volum_2} and 81 gives {5, volum_5}.
     */
    private int[] toVolumeLevel(int volume) {
        int level = 0;
        int string = -1;
        // A value outside 0–100, such as 150 or -1, skips every branch and returns {0, -1}.
        // Callers treat the -1 as "unknown".
        if (volume >= 0 && volume <= 100) {
            if (volume == 0) {
                level = 0;
                string = DeviceModuleResources.ResStrings.device_manager_mute;
            } else if (volume > 0 && volume <= 20) {
                level = 1;
                string = DeviceModuleResources.ResStrings.device_manager_volum_1;
            } else if (volume > 20 && volume <= 40) {
                level = 2;
                string = DeviceModuleResources.ResStrings.device_manager_volum_2;
            } else if (volume > 40 && volume <= 60) {
                level = 3;
                string = DeviceModuleResources.ResStrings.device_manager_volum_3;
            } else if (volume > 60 && volume <= 80) {
                level = 4;
                string = DeviceModuleResources.ResStrings.device_manager_volum_4;
            } else if (volume > 80 && volume <= 100) {
                level = 5;
                string = DeviceModuleResources.ResStrings.device_manager_volum_5;
            }
        }
        // Index 0 is the step and index 1 is the label resource id.
        return new int[]{level, string};
    }

    private void setTalkVolume(int volume) {
        // Writes a talk volume. On success the view and the cache are updated from the requested
        // volume, not from a value read back from the device.
        talkVolumeSetCallback = (new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setTalkVolumeLoading(true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().setTalkVolumeLoading(false);
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) return;
                if (msg.what == 1) {
                    // volume is the captured parameter. A level-2 request sends 40, which maps
                    // back to step 2, so the step round-trips.
                    int[] levels = toVolumeLevel(volume);
                    talkVolumeLevel = levels[0];
                    if (levels[1] != -1) {
                        viewRef.get().setTalkVolumeLevel(levels[1]);
                    } else {
                        viewRef.get().setTalkVolumeUnknown();
                    }
                } else {
                    // On failure the label becomes "unknown" rather than reverting to the old
                    // level, but the cached step keeps its previous value.
                    viewRef.get().setTalkVolumeUnknown();
                    viewRef.get().showErrorRes(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                }
            }
        });
        model.setTalkVolume(deviceId, volume, talkVolumeSetCallback);
    }

    private void setPlayVolume(int volume) {
        // Playsound twin of setTalkVolume with the same success and failure handling. It writes
        // through the generic setVolume call with the playsound type.
        playVolumeSetCallback = (new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setPlayVolumeLoading(true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().setPlayVolumeLoading(false);
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) return;
                if (msg.what == 1) {
                    int[] levels = toVolumeLevel(volume);
                    playVolumeLevel = levels[0];
                    if (levels[1] != -1) {
                        viewRef.get().setPlayVolumeLevel(levels[1]);
                    } else {
                        viewRef.get().setPlayVolumeUnknown();
                    }
                } else {
                    viewRef.get().setPlayVolumeUnknown();
                    viewRef.get().showErrorRes(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                }
            }
        });
        model.setVolume(deviceId, DHDevice.SoundVolumeType.playsound, volume, playVolumeSetCallback);
    }


    @Override
    public void onDestroy() {
        // Cancels and clears every stored handler that was created. Handlers that were never
        // started are still null and are skipped.
        if (abilityCallback != null) {
            abilityCallback.cancel();
            abilityCallback = null;
        }
        if (doorAbilityCallback != null) {
            doorAbilityCallback.cancel();
            doorAbilityCallback = null;
        }
        if (openDoorByFaceCallback != null) {
            openDoorByFaceCallback.cancel();
            openDoorByFaceCallback = null;
        }
        if (openDoorByTouchCallback != null) {
            openDoorByTouchCallback.cancel();
            openDoorByTouchCallback = null;
        }
        if (beOpenedDoorCallback != null) {
            beOpenedDoorCallback.cancel();
            beOpenedDoorCallback = null;
        }
        if (wideDynamicCallback != null) {
            wideDynamicCallback.cancel();
            wideDynamicCallback = null;
        }
        if (talkVolumeCallback != null) {
            talkVolumeCallback.cancel();
            talkVolumeCallback = null;
        }
        if (talkVolumeSetCallback != null) {
            talkVolumeSetCallback.cancel();
            talkVolumeSetCallback = null;
        }
        if (playVolumeCallback != null) {
            playVolumeCallback.cancel();
            playVolumeCallback = null;
        }
        if (playVolumeSetCallback != null) {
            playVolumeSetCallback.cancel();
            playVolumeSetCallback = null;
        }
    }

    @Override
    public void setOpenDoorByFace(boolean flag) {
        // Turns face-based door opening on or off. On success the switch shows flag, and on
        // failure it returns to !flag so the UI matches the device.
        openDoorByFaceCallback = (new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setFaceLoading(true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().setFaceLoading(false);
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) return;
                if (msg.what == 1) {
                    viewRef.get().setOpenDoorByFaceChecked(flag);
                } else {
                    viewRef.get().setOpenDoorByFaceChecked(!flag);
                    // Unlike the other setters, the error text comes from the error code in
                    // msg.arg1 instead of a generic failure string.
                    viewRef.get().showError(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContext()));
                }
            }
        });
        // Device-level switch: the call has no channel id, unlike beOpenedDoor and wideDynamic
        // below.
        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(deviceId, DHDevice.AbilitysSwitch.openDoorByFace.name(), flag, openDoorByFaceCallback);
    }

    @Override
    public void setOpenDoorByTouch(boolean flag) {
        openDoorByTouchCallback = (new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setTouchLoading(true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().setTouchLoading(false);
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) return;
                if (msg.what == 1) {
                    viewRef.get().setOpenDoorByTouchChecked(flag);
                } else {
                    viewRef.get().setOpenDoorByTouchChecked(!flag);
                    // Any failure shows the same generic "operation failed" text, whatever the
                    // error code.
                    viewRef.get().showErrorRes(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                }
            }
        });
        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(deviceId, DHDevice.AbilitysSwitch.openDoorByTouch.name(), flag, openDoorByTouchCallback);
    }

    @Override
    public void setBeOpenedDoor(boolean flag) {
        beOpenedDoorCallback = (new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setBeOpenedDoorLoading(true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().setBeOpenedDoorLoading(false);
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) return;
                if (msg.what == 1) {
                    viewRef.get().setBeOpenedDoorChecked(flag);
                } else {
                    viewRef.get().setBeOpenedDoorChecked(!flag);
                    viewRef.get().showErrorRes(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                }
            }
        });
        // Channel-level overload: it sends the deviceId field with the channel's id.
        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(deviceId, channel.getChannelId(), DHDevice.AbilitysSwitch.beOpenedDoor.name(), flag, beOpenedDoorCallback);
    }

    @Override
    public void setWideDynamic(boolean flag) {
        wideDynamicCallback = (new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().setWideDynamicLoading(true);
            }

            @Override
            protected void onFinish() {
                viewRef.get().setWideDynamicLoading(false);
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) return;
                if (msg.what == 1) {
                    viewRef.get().setWideDynamicChecked(flag);
                } else {
                    viewRef.get().setWideDynamicChecked(!flag);
                    viewRef.get().showErrorRes(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                }
            }
        });
        // Same channel-level overload as setBeOpenedDoor, for the wideDynamic switch.
        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(deviceId, channel.getChannelId(), DHDevice.AbilitysSwitch.wideDynamic.name(), flag, wideDynamicCallback);
    }

    @Override
    public void loadAbilities() {
        // Decides which rows are visible from the device's abilities, shows the restriction tips,
        // and starts the subscriptions and volume reads for the rows that are shown. It needs
        // device and channel to be set.
        List<String> items = new ArrayList<>();
        List<String> doorItems = new ArrayList<>();
        // Sets the overall ability loading state to false before the per-row requests start their
        // own spinners.
        viewRef.get().setAbilityLoading(false);

        // Face and touch are device-level switches and go into items. Wide dynamic and
        // beOpenedDoor are channel-level switches and go into doorItems.
        if (device.hasAbility("OpenDoorByFace")) {
            viewRef.get().setFaceOpeningVisible(true);
            items.add(DHDevice.AbilitysSwitch.openDoorByFace.name());
        } else {
            viewRef.get().setFaceOpeningVisible(false);
        }
        if (device.hasAbility("OpenDoorByTouch")) {
            viewRef.get().setOpenDoorByTouchVisible(true);
            items.add(DHDevice.AbilitysSwitch.openDoorByTouch.name());
            // The touch tip appears only outside advanced mode and when DeviceUtils.isTipNeeded
            // reports it for the device.
            if (!DeviceAbilityChecker.isAdvancedMode() && DeviceUtils.isTipNeeded(device)) {
                viewRef.get().showOpenDoorByTouchTip();
            }
        } else {
            viewRef.get().setOpenDoorByTouchVisible(false);
        }
        if (device.hasAbility("WideDynamic")) {
            viewRef.get().setWideDynamicVisible(true);
            doorItems.add((DHDevice.AbilitysSwitch.wideDynamic.name()));
            // Channel-based tip rule, reused for beOpenedDoor and talk volume: outside advanced
            // mode, on a shared channel that lacks the seniorConfigure function.
            if (!DeviceAbilityChecker.isAdvancedMode() && channel.isShared() && !DeviceUtils.hasFunction( channel, DHDevice.Function.seniorConfigure.name())) {
                viewRef.get().showWideDynamicTip();
            }
        } else {
            viewRef.get().setWideDynamicVisible(false);
        }
        // beOpenedDoor is added with no ability check, so doorItems is never empty and
        // subscribeDoorAbilities always runs.
        doorItems.add(DHDevice.AbilitysSwitch.beOpenedDoor.name());
        if (!DeviceAbilityChecker.isAdvancedMode() && channel.isShared() && !DeviceUtils.hasFunction( channel, DHDevice.Function.seniorConfigure.name())) {
            viewRef.get().showBeOpenedDoorTip();
        }
        // The subscription is skipped when the device has neither face nor touch ability, so
        // abilityCallback stays null.
        if (items.size() > 0) {
            // A device with only the touch ability sends a one-item list.
            subscribeAbilities(items);
        }
        if (doorItems.size() > 0) {
            subscribeDoorAbilities(doorItems);
        }

        // The play volume is read only when the row is shown; otherwise playVolumeLevel stays at
        // its last value.
        if (device.hasAbility("PlaySoundModify")) {
            viewRef.get().setPlaySoundVisible(true);
            loadPlayVolume();
            if (!DeviceAbilityChecker.isAdvancedMode() && DeviceUtils.isTipNeeded(device)) {
                viewRef.get().showPlaySoundTip();
            }
        } else {
            viewRef.get().setPlaySoundVisible(false);
        }
        if (device.hasAbility("TalkSoundModify")) {
            viewRef.get().setTalkVolumeVisible(true);
            loadTalkVolume();
            // The talk volume tip uses the channel-based rule, while the play sound tip above uses
            // the device-based isTipNeeded.
            if (!DeviceAbilityChecker.isAdvancedMode() && channel.isShared() && !DeviceUtils.hasFunction( channel, DHDevice.Function.seniorConfigure.name())) {
                viewRef.get().showTalkVolumeTip();
            }
        } else {
            viewRef.get().setTalkVolumeVisible(false);
        }
    }

    @Override
    public void setVolume(String name, int level) {
        // Names are matched exactly and with case. Any other name sends nothing.
        if ("talksound".equals(name)) {
            setTalkVolume(levelToVolume(level));
        } else if ("playsound".equals(name)) {
            setPlayVolume(levelToVolume(level));
        }
    }

    @Override
    public int getVolumeLevel(String name) {
        // Returns the cached step, 0 to 5, for the named row. Unknown names return 0, the same as
        // mute.
        if ("talksound".equals(name)) {
            return talkVolumeLevel;
        } else if ("playsound".equals(name)) {
            return playVolumeLevel;
        } else {
            return 0;
        }
    }

    /**
     * Inverse of toVolumeLevel: each step gives the top of its band, so 3 gives 60 and 5 gives
     * 100. Steps outside 0–5 fall through to 0, which is mute.
     */
    private int levelToVolume(int level) {
        int volume = 0;
        if (level == 0) {
            volume = 0;
        } else if (level == 1) {
            volume = 20;
        } else if (level == 2) {
            volume = 40;
        } else if (level == 3) {
            volume = 60;
        } else if (level == 4) {
            volume = 80;
        } else if (level == 5) {
            volume = 100;
        }
        return volume;
    }
}
