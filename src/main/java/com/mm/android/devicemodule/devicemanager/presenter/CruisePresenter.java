/*
 * Manages a channel's regular cruise settings for a view: loadChannel finds the channel in the
 * cache, refreshCruises asks the model for the cruise configs, and setMode, setStayTime and
 * setCruiseEnabled send changes. Query and save results both arrive on the shared handler. That
 * handler replaces the cached cruiseConfigs list and makes element 0 the current cruiseConfig.
 * After each load or enable change, checkCruise shows at most one tip when enabled cruise settings
 * are incomplete. The setters and checks work on element 0, so a load must have returned a
 * non-empty list before they are called.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager.contract.CruiseContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class CruisePresenter<T extends CruiseContract.CruiseView, F extends DeviceModel> extends BasePresenter<T> implements CruiseContract.CruisePresenter {

    /**
     * Created by createModel in the constructor; release sets it to null, so no request may be
     * made after release.
     */
    protected F model;
    protected DHChannel channel;
    /**
     * Cached copy of the last list that arrived through handler; element 0 is the only entry that
     * the setters and checks read or change.
     */
    protected ArrayList<CruiseConfig> cruiseConfigs;
    /**
     * Element 0 of cruiseConfigs once a non-empty list has arrived; it stays null before that,
     * which is why getStayTime returns 0 in that case.
     */
    protected CruiseConfig cruiseConfig;

    public CruisePresenter(T view) {
        super(view);

        // createModel is protected, so a subclass can supply its own model of type F before any
        // request is made.
        createModel();
        cruiseConfigs = new ArrayList<>();
    }

    @Override
    public void loadChannel(Intent intent) {
        // Without extras, channel stays null, and every later call that reads the channel ids
        // would fail. refreshCruises and the setters therefore need loadChannel to have found a
        // channel first.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            String deviceId = bundle.getString("device_id");
            String channelId = bundle.getString("channel_id");
            // Bundle.getString gives null for a missing key, and that null goes into the cache
            // lookup; a null channel makes the view show its missing-channel state.
            channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
            if (channel == null) {
                viewRef.get().onChannelMissing();
            }
        }
    }

    protected void createModel() {
        // The cast to F is unchecked, so a subclass that declares a different model type must
        // override this method.
        model = (F) new DeviceModelImpl();
    }

    @Override
    public void release() {
        // Cancelling first and then clearing queued messages keeps a response that is already
        // posted from reaching a destroyed view.
        if (handler != null) {
            handler.cancel();
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (model != null) {
            model.release();
            model = null;
        }
    }

    /**
     * Built as a field initializer, so it is created right after the superclass constructor
     * returns and before createModel runs. refreshCruises and saveCruises both report through it.
     */
    protected MessageCallback handler = new CallbackHandler<T>(viewRef) {

        @Override
        public void onStart() {
            viewRef.get().showProgressDialog();
        }

        @Override
        protected void onFinish() {
            viewRef.get().hideProgressDialog();
        }

        @Override
        protected void handleBusiness(Message msg) {
            if (!viewRef.get().isViewActive()) {
                return;
            }
            // On success the settings controls are enabled again even when obj is null; a non-null
            // obj replaces the whole cached list rather than merging into it.
            if (msg.what == 1) {
                viewRef.get().refreshCompleted();
                viewRef.get().setSettingsEnabled(true);
                if (msg.obj != null) {
                    List<CruiseConfig> configs = (List<CruiseConfig>) msg.obj;
                    cruiseConfigs.clear();
                    cruiseConfigs.addAll(configs);
                    // With an empty list, cruiseConfig keeps its previous value and no tip is
                    // checked.
                    if (!cruiseConfigs.isEmpty()) {
                        cruiseConfig = cruiseConfigs.get(0);
                        viewRef.get().showCruiseConfig(cruiseConfig);
                        checkCruise(cruiseConfig);
                    }
                }
            } else {
                // Any failure disables the settings controls and turns the error code in arg1 into
                // a localized message.
                viewRef.get().setSettingsEnabled(false);
                viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
            }
        }
    };

    @Override
    public void refreshCruises() {
        // Needs loadChannel to have found a channel; the result comes back through handler.
        model.queryCruiseConfig(channel.getDeviceId(), channel.getChannelId(), handler);
    }

    @Override
    public void setCruiseEnabled(final boolean enabled) {
        // The enable switch is sent as the regularCruise ability status, not as part of the cruise
        // config list.
        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(channel.getDeviceId(), channel.getChannelId(),
                DHDevice.AbilitysSwitch.regularCruise.name(), enabled, new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    // Only a true result updates the local flag; a false one leaves the view
                    // unchanged and shows no toast.
                    if ((boolean) msg.obj) {
                        cruiseConfig.setCruiseEnable(enabled);
                        viewRef.get().showCruiseConfig(cruiseConfig);
                        checkCruise(cruiseConfig);
                    }
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        });
    }

    @Override
    public boolean hasCollectionPoint() {
        return channel.hasAbilityInDevice("CollectionPoint");
    }

    @Override
    public void setMode(int mode) {
        // Works on clones, so the cached list stays unchanged until the device's result arrives
        // through handler. For example, switching to mode 1 with a stay time of 0 sends a stay
        // time of 10, which checkStayTime then accepts.
        List<CruiseConfig> configs = cloneCruises(cruiseConfigs);
        configs.get(0).setMode(mode);
        if (mode == 1 && configs.get(0).getStayTime() <= 0) {
            configs.get(0).setStayTime(10);
        }
        saveCruises(configs);
    }

    @Override
    public void setStayTime(int stayTime) {
        // Also sent as a cloned list, so any time slices set in onActivityResult go to the device
        // together with it.
        List<CruiseConfig> configs = cloneCruises(cruiseConfigs);
        configs.get(0).setStayTime(stayTime);
        saveCruises(configs);
    }

    @Override
    public boolean hasEnoughCollectionNames() {
        // Uses the same limit of two names as checkCollectionNames; needs cruiseConfig to be
        // loaded.
        return cruiseConfig.getCurrentCollectionName().size() >= 2;
    }

    @Override
    public int getStayTime() {
        if (cruiseConfig == null) {
            return 0;
        }
        return cruiseConfig.getStayTime();
    }

    @Override
    public ArrayList<CruiseConfig> getCruiseConfigs() {
        // Returns the live list, so a caller that changes it changes the presenter's state.
        return cruiseConfigs;
    }

    @Override
    public DHChannel getChannelInfo() {
        return channel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 204 replaces the time slices of element 0 in place. Nothing is sent to the device
        // here, so a later setMode or setStayTime carries them.
        if (requestCode == 204 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList cruises = (ArrayList) data.getSerializableExtra("TIME_SLICES_LIST");
            cruiseConfigs.get(0).getCruises().clear();
            cruiseConfigs.get(0).getCruises().addAll(cruises);
            cruiseConfig = cruiseConfigs.get(0);
            viewRef.get().showCruiseConfig(cruiseConfig);
        }
    }

    private void saveCruises(List<CruiseConfig> cruises) {
        // Sends the whole list, not just element 0, so the other elements go back to the device as
        // they were loaded.
        model.setCruiseConfig(channel.getDeviceId(), channel.getChannelId(), cruises, handler);
    }

    private List<CruiseConfig> cloneCruises(List<CruiseConfig> cruises) {
        List<CruiseConfig> result = new ArrayList<>();
        for (CruiseConfig cruiseConfig : cruises) {
            // Relies on CruiseConfig.clone so that edits to the copies do not touch the cached
            // entries.
            result.add(cruiseConfig.clone());
        }
        return result;
    }

    /**
     * Prompts the user when regular cruise is enabled but its settings are incomplete.
     * A mode of -1 means regular cruise is not supported.
     */
    private void checkCruise(CruiseConfig cruiseConfig) {
        // Tips go only to users who may change the settings. In advanced mode that is decided by
        // manage permission; otherwise it depends on whether the channel is not shared.
        boolean supportShared = false;
        if (DeviceAbilityChecker.isAdvancedMode()) {
            supportShared = DeviceUtils.hasManagePermission(channel);
        } else {
            supportShared = !channel.isShared();
        }
        // The enable flag comes from the argument, while the mode comes from the field; each
        // caller passes the field, so both refer to the same config.
        if (!cruiseConfig.isCruiseEnable() || this.cruiseConfig.getMode() == -1 || !supportShared) {
            return;
        }
        // Mode 0 needs only time slices. Any other mode needs at least two collection names, then
        // time slices, then a positive stay time. Checking stops at the first failure, so only one
        // tip is shown.
        if (this.cruiseConfig.getMode() == 0) {
            checkCruisesNotEmpty();
        } else {
            if (checkCollectionNames()) {
                if (checkCruisesNotEmpty()) {
                    checkStayTime();
                }
            }
        }
    }

    private boolean checkCruisesNotEmpty() {
        if (cruiseConfig.getCruises().isEmpty()) {
            viewRef.get().showEmptyCruisesTip();
            return false;
        }
        return true;
    }

    private boolean checkCollectionNames() {
        if (cruiseConfig.getCurrentCollectionName().size() < 2) {
            viewRef.get().showCollectionPointsLackTip();
            return false;
        }
        return true;
    }

    private boolean checkStayTime() {
        if (cruiseConfig.getStayTime() <= 0) {
            viewRef.get().showStayTimeInvalidTip();
            return false;
        }
        return true;
    }
}
