/*
 * Presenter for a screen that loads, edits, saves and removes one device key, sitting between a
 * SecretKeyView and an ApKeyGroupModel. dispatchIntentData must run first: it supplies the channel
 * and DevKeyInfo, and every request method returns early without them. loadKeyInfo fills keyInfo
 * and the two time-of-day calendars. The view then edits them through the setters, and saveKey
 * turns them into a new SecretKeyInfo for the model. Each request kind keeps its own
 * MessageCallback field, which a new call replaces and onDestroy tears down. The busy flag is set
 * by the view and cleared by a successful load or delete.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.SecretKeyContract;
import com.mm.android.devicemodule.devicemanager.model.ApKeyGroupModel;
import com.mm.android.devicemodule.devicemanager.model.ApKeyModel;
import com.mm.android.devicemodule.devicemanager.views.PeriodView;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.EffectPeriod;
import com.mm.android.mobilecommon.entity.things.Period;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DeviceKeyPresenter<T extends SecretKeyContract.SecretKeyView, F extends ApKeyGroupModel> extends BasePresenter<T>
        implements SecretKeyContract.SecretKeyPresenter {
    /**
     * Created in the constructor by initModel, which subclasses can override to supply a different
     * ApKeyGroupModel; it is released and set to null in onDestroy.
     */
    protected F model;
    /**
     * One handler per request kind, so a fetch, an enable and an update can be pending at the same
     * time, but only one of each.
     */
    protected MessageCallback fetchKeyRequest;
    protected MessageCallback enableRequest;
    protected MessageCallback updateRequest;
    protected DHChannel channel;
    protected SecretKeyInfo keyInfo;
    protected DevKeyInfo devKeyInfo;
    protected Calendar beginTime;
    protected Calendar endTime;
    /**
     * Comes from the channel's function list in dispatchIntentData and is reported by isEditable;
     * a failed load sets it back to false.
     */
    protected boolean seniorConfigured = false;
    /**
     * Despite its name, setModified and isModified expose this flag as the screen's
     * unsaved-changes state.
     */
    protected boolean busy = false;

    public DeviceKeyPresenter(T view) {
        super(view);
        initModel();
    }

    protected void initModel() {
        model = (F) new ApKeyModel();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        channel = (DHChannel) bundle.getSerializable("DHCHANNEL_INFO");
        // Reads the channel just taken from the extras; if that extra is absent, channel stays
        // null and later requests do nothing.
        seniorConfigured = (DeviceUtils.hasFunction(this.channel, DHDevice.Function.seniorConfigure.name()));
        devKeyInfo = (DevKeyInfo) bundle.getSerializable("DEV_KEYS_KEY_INFO");
    }

    @Override
    public void onDestroy() {
        // Releases the model and cancels each pending request; clearing the queued callbacks and
        // messages as well keeps a late result from reaching handleBusiness after teardown.
        if (model != null) {
            model.release();
            model = null;
        }
        if (fetchKeyRequest != null) {
            fetchKeyRequest.cancel();
            fetchKeyRequest.removeCallbacksAndMessages(null);
            fetchKeyRequest = null;
        }
        if (enableRequest != null) {
            enableRequest.cancel();
            enableRequest.removeCallbacksAndMessages(null);
            enableRequest = null;
        }
        if (updateRequest != null) {
            updateRequest.cancel();
            updateRequest.removeCallbacksAndMessages(null);
            updateRequest = null;
        }
    }

    @Override
    public void loadKeyInfo() {
        if (channel == null || devKeyInfo == null) {
            return;
        }
        // Cancels any earlier fetch so that only the newest response updates keyInfo and the view.
        if (fetchKeyRequest != null) {
            fetchKeyRequest.cancel();
            fetchKeyRequest = null;
        }
        // Compares by enum name, so the face tip appears before the request is sent, whatever the
        // result.
        if (DevKeyInfo.DevKeyType.face.name().equals(devKeyInfo.getType().name())) {
            viewRef.get().showFaceKeyTip();
        }
        fetchKeyRequest = new CallbackHandler<T>(viewRef) {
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
                    keyInfo = (SecretKeyInfo) msg.obj;
                    busy = false;
                    viewRef.get().showKeyInfo(keyInfo);
                    // buildTimeRangeText also creates beginTime and endTime. setUseTime, the
                    // calendar getters and buildKeyInfo therefore depend on a successful load
                    // first.
                    viewRef.get().showTimeRange(buildTimeRangeText());
                    viewRef.get().showSeniorConfig(seniorConfigured);
                    List<EffectPeriod> periods = keyInfo.getPeriods();
                    List<PeriodView.Period> weeks = new ArrayList<>();
                    // Maps each day by ordinal, so PeriodView.Period and the device Period enum
                    // must list their days in the same order.
                    for (EffectPeriod period : periods) {
                        weeks.add(PeriodView.Period.values()[period.getPeriod().ordinal()]);
                    }
                    viewRef.get().showPeriods(weeks);
                    viewRef.get().onKeyInfoLoaded();
                } else {
                    // On any failure the screen becomes read-only: showSeniorConfig and isEditable
                    // both see false.
                    seniorConfigured = false;
                    viewRef.get().showSeniorConfig(seniorConfigured);
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        };
        model.getSecretKeyInfo(channel.getDeviceId(), devKeyInfo.getType().name(), devKeyInfo.getKeyId(), fetchKeyRequest);
    }

    @Override
    public void deleteKey() {
        if (channel == null || devKeyInfo == null) {
            return;
        }
        // Replaces any pending enable request; the old handler is cancelled, so only the latest
        // result counts.
        if (enableRequest != null) {
            enableRequest.cancel();
            enableRequest = null;
        }
        enableRequest = new CallbackHandler<T>(viewRef) {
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
                    boolean enabled = (Boolean) msg.obj;
                    busy = false;
                    // A success response whose value is false changes nothing and shows nothing,
                    // although busy is already cleared.
                    if (enabled) {
                        viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_operate_success);
                        // keyInfo is cleared after enabling. saveKey then returns early, and
                        // the keyInfo getters and setters need another loadKeyInfo first.
                        keyInfo = null;
                        viewRef.get().onKeyChanged(true, devKeyInfo);
                    }
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        };
        model.enableSecretKey(channel.getDeviceId(), devKeyInfo.getType().name(), devKeyInfo.getKeyId(), enableRequest);
    }

    @Override
    public void saveKey() {
        // Needs a loaded keyInfo; buildKeyInfo clones it and also uses the calendars that the load
        // created.
        if (channel == null || keyInfo == null) {
            return;
        }
        if (updateRequest != null) {
            updateRequest.cancel();
            updateRequest = null;
        }

        // Built before the request and captured by the handler, so the data sent is exactly what
        // is stored on success.
        final SecretKeyInfo newKeyInfo = buildKeyInfo();
        updateRequest = new CallbackHandler<T>(viewRef) {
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
                    boolean success = (Boolean) msg.obj;
                    // Stored whenever the response code is 1, even if the model reports false, so
                    // keyInfo follows what was sent and not the device.
                    keyInfo = newKeyInfo;
                    if (success) {
                        viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_save_success);
                        // The edited name and hijack-alarm flag are copied into the shared
                        // DevKeyInfo before it goes to onKeyChanged with false, which marks an
                        // edit and not a removal.
                        devKeyInfo.setName(keyInfo.getName());
                        devKeyInfo.setHijackAlarm(keyInfo.isbHijackAlarm());
                        viewRef.get().onKeyChanged(false, devKeyInfo);
                    }
                } else {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_save_failed);
                }
            }
        };
        model.modifySecretKey(channel.getDeviceId(), newKeyInfo, updateRequest);
    }

    @Override
    public int getValidTime() {
        // keyInfo is null before a successful load and after deleteKey succeeds.
        return keyInfo.getEffectTime();
    }

    @Override
    public void setValidTime(int effectTime) {
        keyInfo.setEffectTime(effectTime);
    }

    @Override
    public void setUseTime(int beginHour, int beginMinute, int endHour, int endMinute) {
        // Changes only hour and minute; date and seconds stay as parsed by buildTimeRangeText, and
        // buildKeyInfo sets the seconds later.
        beginTime.set(Calendar.HOUR_OF_DAY, beginHour);
        beginTime.set(Calendar.MINUTE, beginMinute);
        endTime.set(Calendar.HOUR_OF_DAY, endHour);
        endTime.set(Calendar.MINUTE, endMinute);
        String begin = DateUtils.format(beginTime.getTime(), "HH:mm:ss");
        String end = DateUtils.format(endTime.getTime(), "HH:mm:ss");
        viewRef.get().showTimeRange(begin + "-" + end);
    }

    @Override
    public Calendar getBeginTime() {
        return beginTime;
    }

    @Override
    public Calendar getEndTime() {
        return endTime;
    }

    // The range must span more than ten minutes.
    @Override
    public boolean checkUseTime(int beginHour, int beginMinute, int endHour, int endMinute) {
        // Minutes since midnight. For example, 08:00 to 08:10 gives 490 - 480 = 10, which is
        // rejected, while 08:11 passes; an end before the begin (an overnight range) gives a
        // negative difference and is also rejected.
        int beginTotalMinutes = beginHour * 60 + beginMinute;
        int endTotalMinutes = endHour * 60 + endMinute;
        return endTotalMinutes - beginTotalMinutes > 10;
    }

    @Override
    public void setHijackAlarm(boolean enabled) {
        keyInfo.setbHijackAlarm(enabled);
    }

    @Override
    public void setModified(boolean busy) {
        this.busy = busy;
    }

    @Override
    public boolean isModified() {
        return busy;
    }

    @Override
    public boolean isEditable() {
        return seniorConfigured;
    }

    protected String buildTimeRangeText() {
        String begin = "T000000";
        String end = "T235959";
        // Falls back to the whole day, 00:00:00-23:59:59, when there are no periods or the first
        // period's times are empty or do not pass isTimeString; only the first period is read.
        if (!keyInfo.getPeriods().isEmpty()) {
            EffectPeriod period = keyInfo.getPeriods().get(0);
            if (!TextUtils.isEmpty(period.getBeginTime()) && !TextUtils.isEmpty(period.getEndTime())) {
                if (SecureStringUtils.isTimeString(period.getBeginTime()) && SecureStringUtils.isTimeString(period.getEndTime())) {
                    begin = period.getBeginTime();
                    end = period.getEndTime();
                }
            }
        }

        // Format 'T'HHmmss: for example, "T083000" and "T180000" become the calendars 08:30:00 and
        // 18:00:00 and the text "08:30:00-18:00:00".
        Date beginTemp = DateUtils.parse(begin, "'T'HHmmss");
        this.beginTime = Calendar.getInstance();
        this.beginTime.setTime(beginTemp);
        Date endTemp = DateUtils.parse(end, "'T'HHmmss");
        this.endTime = Calendar.getInstance();
        this.endTime.setTime(endTemp);
        return DateUtils.format(beginTime.getTime(), "HH:mm:ss") + "-" + DateUtils.format(endTime.getTime(), "HH:mm:ss");
    }

    protected SecretKeyInfo buildKeyInfo() {
        // Works on a clone, so keyInfo keeps the loaded values until the update succeeds.
        SecretKeyInfo result = keyInfo.clone();
        result.setName(viewRef.get().getKeyName());
        // Seconds are forced so that each period covers whole minutes: 08:30 to 18:00 is sent as
        // T083000 to T180059. This also changes the shared calendars that getBeginTime and
        // getEndTime return.
        beginTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.SECOND, 59);
        String beginTemp = DateUtils.format(beginTime.getTime(), "'T'HHmmss");
        String endTemp = DateUtils.format(endTime.getTime(), "'T'HHmmss");

        int effectTime = result.getEffectTime();
        List<EffectPeriod> periods = new ArrayList<>();
        // Below 7 (and not -1) every day of the week is used; otherwise the days chosen in the view.
        if (effectTime >= 7 || effectTime == -1) {
            // For example, effectTime 7 or -1 with Monday and Friday selected yields two periods,
            // while effectTime 3 yields seven periods using the first seven device Period values,
            // all with the same time range.
            List<PeriodView.Period> weekList = viewRef.get().getSelectedPeriods();
            for (PeriodView.Period weekTemp : weekList) {
                EffectPeriod period = new EffectPeriod();
                period.setPeriod(com.mm.android.mobilecommon.entity.things.Period.values()[weekTemp.ordinal()]);
                period.setBeginTime(beginTemp);
                period.setEndTime(endTemp);
                periods.add(period);
            }
        } else {
            for (int i = 0; i < 7; i++) {
                EffectPeriod period = new EffectPeriod();
                period.setPeriod(com.mm.android.mobilecommon.entity.things.Period.values()[i]);
                period.setBeginTime(beginTemp);
                period.setEndTime(endTemp);
                periods.add(period);
            }
        }
        result.setPeriods(periods);

        // Name, hijack alarm, phone and location come from the view's current inputs, not from
        // keyInfo, so setHijackAlarm alone does not decide what is saved.
        result.setbHijackAlarm(viewRef.get().isHijackAlarmChecked());
        result.setPhone(viewRef.get().getPhone());
        result.setLocation(viewRef.get().getLocation());
        return result;
    }
}
