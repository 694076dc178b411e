/*
 * Backs a ringtone and volume settings screen for one device channel. dispatchIntentData first
 * resolves deviceId, channelId and the cached channel. loadRing and loadVolume then fetch through
 * the DeviceModel and keep ringtoneConfig, ringBeans and volume. setRing and setVolume write a new
 * choice and update that kept state only when the device reports success. Volume is shown as six
 * named levels that map onto steps of 20 in a 0..100 device value. Each request's CallbackHandler
 * is stored in a field so onDestroy can cancel it and release the model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.RingtoneContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Generic over the view and model types, but the constructor always builds a DeviceModelImpl for
 * the model.
 */
public class RingtonePresenter<T extends RingtoneContract.RingtoneView, F extends DeviceModel> extends BasePresenter<T> implements RingtoneContract.RingtonePresenter {
    protected F model;
    /**
     * Index in this list is the volume level 0..5 used by volumeToLevel, levelToVolume and
     * setVolume.
     */
    protected ArrayList<String> volumeNames;
    protected List<RingstoneConfig.RingBean> ringBeans;
    protected RingstoneConfig ringtoneConfig;
    /**
     * Raw device volume, not a level; converted with volumeToLevel whenever a level or name is
     * needed.
     */
    protected int volume;
    protected DHChannel channel;
    protected String deviceId;
    protected String channelId;
    /**
     * Kept only so onDestroy can cancel requests still in flight; each load or set call replaces
     * the previous handler.
     */
    MessageCallback ringtoneCallback;
    MessageCallback ringIndexCallback;
    MessageCallback volumeCallback;
    MessageCallback muteCallback;

    public RingtonePresenter(T view) {
        super(view);
        // The cast to F is unchecked, so the model is a DeviceModelImpl whatever type F is
        // declared as.
        this.model = (F) new DeviceModelImpl();
        this.volumeNames = new ArrayList<String>();
        // Reads resources through the view, so the view must be attached when the presenter is
        // built. Insertion order fixes level 0 as mute and levels 1 to 5 as rising volumes.
        this.volumeNames.add(this.viewRef.get().getContext().getResources().getString(DeviceModuleResources.ResStrings.device_manager_mute));
        this.volumeNames.add(this.viewRef.get().getContext().getResources().getString(DeviceModuleResources.ResStrings.device_manager_volum_1));
        this.volumeNames.add(this.viewRef.get().getContext().getResources().getString(DeviceModuleResources.ResStrings.device_manager_volum_2));
        this.volumeNames.add(this.viewRef.get().getContext().getResources().getString(DeviceModuleResources.ResStrings.device_manager_volum_3));
        this.volumeNames.add(this.viewRef.get().getContext().getResources().getString(DeviceModuleResources.ResStrings.device_manager_volum_4));
        this.volumeNames.add(this.viewRef.get().getContext().getResources().getString(DeviceModuleResources.ResStrings.device_manager_volum_5));
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // Without extras, deviceId and channel stay null and isSettingDisabled reports true. A
        // missing id extra becomes "" instead.
        if (intent != null && intent.getExtras() != null) {
            this.deviceId = intent.getStringExtra("device_id");
            if (this.deviceId == null) {
                this.deviceId = "";
            }

            this.channelId = intent.getStringExtra("channel_id");
            if (this.channelId == null) {
                this.channelId = "";
            }

            // Looks the channel up in the device cache; if it is not cached, channel stays null
            // and isSettingDisabled reports true.
            this.channel = ProviderLocator.getDeviceCacheManager().getChannel(this.deviceId, this.channelId);
        }

    }

    @Override
    public void loadRing() {
        this.ringtoneCallback = new CallbackHandler(this.viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                // Results that arrive after the view is no longer active are dropped; what == 1
                // marks success.
                if (((RingtoneContract.RingtoneView) RingtonePresenter.this.viewRef.get()).isViewActive()) {
                    if (msg.what == 1) {
                        RingtonePresenter.this.ringtoneConfig = (RingstoneConfig) msg.obj;
                        // ringtoneConfig and ringBeans are set only here, on a successful load.
                        // currentRingtoneName, getRingIndex and setRing read them, so
                        // a load must have succeeded first.
                        RingtonePresenter.this.ringBeans = RingtonePresenter.this.ringtoneConfig.getList();
                        ((RingtoneContract.RingtoneView) RingtonePresenter.this.viewRef.get()).showRingtoneName(RingtonePresenter.this.currentRingtoneName());
                    } else {
                        ((RingtoneContract.RingtoneView) RingtonePresenter.this.viewRef.get()).showRingtoneLoadFailed();
                    }

                }
            }

            @Override
            public void onStart() {
                ((RingtoneContract.RingtoneView) RingtonePresenter.this.viewRef.get()).showRingtoneLoading();
            }

            @Override
            protected void onFinish() {
                ((RingtoneContract.RingtoneView) RingtonePresenter.this.viewRef.get()).hideRingtoneLoading();
            }
        };
        // Asks for the ring configuration with the local relation type; the handler above receives
        // the result.
        this.model.getRingtoneConfig(this.deviceId, DHDevice.RelateType.local, this.ringtoneCallback);
    }

    /**
     * Searches by the device-side ring index, not by list position. For example, a config ring
     * index of 3 with bean indexes [1, 3, 5] returns the second bean's name, and no match returns
     * "".
     */
    private String currentRingtoneName() {
        Iterator iterator = this.ringBeans.iterator();

        while(iterator.hasNext()) {
            RingstoneConfig.RingBean ring = (RingstoneConfig.RingBean)iterator.next();
            if (this.ringtoneConfig.getRingIndex() == ring.getIndex()) {
                return ring.getName();
            }
        }

        return "";
    }

    @Override
    public void loadVolume() {
        this.volumeCallback = new CallbackHandler(this.viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                if (((RingtoneContract.RingtoneView) RingtonePresenter.this.viewRef.get()).isViewActive()) {
                    if (msg.what == 1) {
                        // The result arrives boxed in msg.obj. For example, 45 maps to level 3 and
                        // the view shows volumeNames[3].
                        RingtonePresenter.this.volume = (Integer) msg.obj;
                        ((RingtoneContract.RingtoneView) RingtonePresenter.this.viewRef.get()).showVolumeName(RingtonePresenter.this.volumeNames.get(RingtonePresenter.this.volumeToLevel(RingtonePresenter.this.volume)));
                    } else {
                        ((RingtoneContract.RingtoneView) RingtonePresenter.this.viewRef.get()).showVolumeLoadFailed();
                    }

                }
            }

            @Override
            public void onStart() {
                ((RingtoneContract.RingtoneView) RingtonePresenter.this.viewRef.get()).showVolumeLoading();
            }

            @Override
            protected void onFinish() {
                ((RingtoneContract.RingtoneView) RingtonePresenter.this.viewRef.get()).hideVolumeLoading();
            }
        };
        this.model.getRingVolume(this.deviceId, this.volumeCallback);
    }

    @Override
    public void setRing(final int ringIndex) {
        this.ringIndexCallback = new CallbackHandler(this.viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                if (((RingtoneContract.RingtoneView) RingtonePresenter.this.viewRef.get()).isViewActive()) {
                    if (msg.what == 1) {
                        RingtonePresenter.this.ringtoneConfig.setRingIndex(RingtonePresenter.this.ringBeans.get(ringIndex).getIndex());
                        ((RingtoneContract.RingtoneView) RingtonePresenter.this.viewRef.get()).showRingtoneName(RingtonePresenter.this.currentRingtoneName());
                    } else {
                        ((RingtoneContract.RingtoneView) RingtonePresenter.this.viewRef.get()).showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                    }

                }
            }

            @Override
            public void onStart() {
                ((RingtoneContract.RingtoneView) RingtonePresenter.this.viewRef.get()).showProgressDialog();
            }

            @Override
            protected void onFinish() {
                ((RingtoneContract.RingtoneView) RingtonePresenter.this.viewRef.get()).hideProgressDialog();
            }
        };
        this.model.setRingtone(this.deviceId, this.ringBeans.get(ringIndex).getIndex(), DHDevice.RelateType.local, this.ringIndexCallback);
    }

    @Override
    public void setVolume(final int level) {
        this.muteCallback = new CallbackHandler(this.viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                if (((RingtoneContract.RingtoneView) RingtonePresenter.this.viewRef.get()).isViewActive()) {
                    if (msg.what == 1) {
                        RingtonePresenter.this.volume = RingtonePresenter.this.levelToVolume(level);
                        ((RingtoneContract.RingtoneView) RingtonePresenter.this.viewRef.get()).showVolumeName(RingtonePresenter.this.volumeNames.get(level));
                    } else {
                        ((RingtoneContract.RingtoneView) RingtonePresenter.this.viewRef.get()).showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                    }

                }
            }

            @Override
            public void onStart() {
                ((RingtoneContract.RingtoneView) RingtonePresenter.this.viewRef.get()).showProgressDialog();
            }

            @Override
            protected void onFinish() {
                ((RingtoneContract.RingtoneView) RingtonePresenter.this.viewRef.get()).hideProgressDialog();
            }
        };
        this.model.setRingVolume(this.deviceId, this.levelToVolume(level), this.muteCallback);
    }

    @Override
    public boolean isRingSupport() {
        return true;
    }

    @Override
    public boolean isVolumeSupport() {
        return true;
    }

    @Override
    public boolean isSettingDisabled() {
        // Settings are locked both when the channel could not be resolved and when it is shared.
        return this.channel == null || this.channel.isShared();
    }

    @Override
    public ArrayList<String> getVolumeList() {
        return this.volumeNames;
    }

    @Override
    public List<RingstoneConfig.RingBean> getRingList() {
        // Returns the list held from the last successful load; it is null before any load
        // succeeds.
        return this.ringBeans;
    }

    @Override
    public int getRingIndex() {
        // Gives the list position of the current ring, for use as a selection index. Position 0 is
        // returned when no bean matches the config's ring index.
        for(int i = 0; i < this.ringBeans.size(); ++i) {
            RingstoneConfig.RingBean bean = this.ringBeans.get(i);
            if (this.ringtoneConfig.getRingIndex() == bean.getIndex()) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public int getVolumeIndex() {
        return this.volumeToLevel(this.volume);
    }

    @Override
    public void onDestroy() {
        // Releases the model and cancels every stored callback so late results do not reach the
        // destroyed view; the fields are nulled afterwards.
        super.onDestroy();
        if (this.model != null) {
            this.model.release();
            this.model = null;
        }

        if (this.ringtoneCallback != null) {
            this.ringtoneCallback.cancel();
            this.ringtoneCallback = null;
        }

        if (this.ringIndexCallback != null) {
            this.ringIndexCallback.cancel();
            this.ringIndexCallback = null;
        }

        if (this.volumeCallback != null) {
            this.volumeCallback.cancel();
            this.volumeCallback = null;
        }

        if (this.muteCallback != null) {
            this.muteCallback.cancel();
            this.muteCallback = null;
        }

    }

    // Maps a volume of 0..100 to its position in volumeNames.
    private int volumeToLevel(int volume) {
        // Bands: 0 or below gives 0, 1..20 gives 1, 21..40 gives 2, 41..60 gives 3, 61..80 gives
        // 4, and 81..100 gives 5. For example, 55 gives 3.
        if (volume <= 0) {
            return 0;
        } else if (volume <= 20) {
            return 1;
        } else if (volume <= 40) {
            return 2;
        } else if (volume <= 60) {
            return 3;
        } else if (volume <= 80) {
            return 4;
        } else {
            // A value above 100 falls back to level 0, the mute entry.
            return volume <= 100 ? 5 : 0;
        }
    }

    // Maps a position in volumeNames back to the volume sent to the device.
    private int levelToVolume(int level) {
        // Returns the top of each band, so a round trip rounds upward: 55 becomes level 3, which
        // becomes 60.
        if (level == 0) {
            return 0;
        } else if (level == 1) {
            return 20;
        } else if (level == 2) {
            return 40;
        } else if (level == 3) {
            return 60;
        } else if (level == 4) {
            return 80;
        } else {
            // Any level outside 0..5 maps to 0.
            return level == 5 ? 100 : 0;
        }
    }
}
