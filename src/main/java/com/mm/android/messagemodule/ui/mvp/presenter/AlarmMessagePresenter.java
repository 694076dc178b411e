/*
 * Shows one alarm message that arrives serialized in an arguments bundle. parseArguments keeps it
 * in alarmMessageInfo, and loadDetail later passes parts of it to the view according to its type.
 * parseArguments therefore has to run before loadDetail, or loadDetail shows nothing.
 */
package com.mm.android.messagemodule.ui.mvp.presenter;

import android.os.Bundle;

import com.mm.android.messagemodule.ui.mvp.contract.AlarmDetailContract;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.message.AlarmMessageManager;

/**
 * 报警消息展示
 */
public class AlarmMessagePresenter<T extends AlarmDetailContract.AlarmDetailView, F extends AlarmMessageManager>
        extends BasePresenter<T>
        implements AlarmDetailContract.AlarmDetailPresenter {
    /**
     * Set only by parseArguments, from the "MESSAGE_INFO" entry; stays null until then.
     */
    protected UniAlarmMessageInfo alarmMessageInfo;

    public AlarmMessagePresenter(T view) {
        super(view);
    }

    @Override
    public void parseArguments(Bundle bundle) {
        // A null bundle keeps whatever message was stored before.
        if (bundle == null) {
            return;
        }

        alarmMessageInfo = (UniAlarmMessageInfo) bundle.getSerializable("MESSAGE_INFO");
    }

    @Override
    public void loadDetail() {
        // With no parsed message, the view is left untouched.
        if (alarmMessageInfo == null) {
            return;
        }

        // Each branch compares the message type with an enum constant's name, ignoring case, so
        // "ALKELEC" matches alkElec. The first match wins. A type matching none of the eight
        // leaves the view unchanged. The first four types pass only the remark string to different
        // view slots, and lowPower clears the alarm instead.
        if (UniAlarmMessageType.alkElec.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType())) {
            viewRef.get().showTitle(alarmMessageInfo.getRemark());
        } else if (UniAlarmMessageType.litElec.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType())) {
            viewRef.get().showTime(alarmMessageInfo.getRemark());
        } else if (UniAlarmMessageType.electricity.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType())) {
            viewRef.get().showChannel(alarmMessageInfo.getRemark());
        } else if (UniAlarmMessageType.fullOfElec.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType())) {
            viewRef.get().showDescription(alarmMessageInfo.getRemark());
        } else if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType())) {
            viewRef.get().clearAlarm();

        } else if (UniAlarmMessageType.Home.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType())) {
            // Home, Away and Disarm all hand the whole message to showAlarm.
            viewRef.get().showAlarm(alarmMessageInfo);
        } else if (UniAlarmMessageType.Away.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType())) {
            viewRef.get().showAlarm(alarmMessageInfo);
        } else if (UniAlarmMessageType.Disarm.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType())) {
            viewRef.get().showAlarm(alarmMessageInfo);
        }
    }

    @Override
    public void unInit() {
    }
}
