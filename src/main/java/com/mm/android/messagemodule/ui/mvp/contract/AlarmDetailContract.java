/*
 * Declares the view and presenter for one alarm's detail screen: the presenter receives its input
 * through parseArguments and fills the view from loadDetail through the show methods, with
 * clearAlarm to reset it.
 */
package com.mm.android.messagemodule.ui.mvp.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

public interface AlarmDetailContract {

    interface AlarmDetailView extends BaseView {

        void showTitle(String title);

        void showTime(String time);

        void showChannel(String name);

        void showDescription(String description);

        void showAlarm(UniAlarmMessageInfo messageInfo);

        void clearAlarm();

    }

    interface AlarmDetailPresenter extends Presenter {

        void parseArguments(Bundle args);

        void loadDetail();

    }

}
