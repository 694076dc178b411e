/*
 * Declares the view and presenter interfaces for the alarm and message list screens. AlarmBaseView
 * and AlarmBasePresenter hold the shared loading, result and event subscription calls, and the
 * list and message item pairs extend them, so an implementation of a derived view must also
 * provide every base view method.
 */
package com.mm.android.messagemodule.ui.mvp.contract;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

import java.util.List;

public interface AlarmContract {

    interface AlarmBaseView extends BaseView {

        void showMessageResult(int result);

        void handleMessage(Message msg);

        void showData(Object data, boolean append);

        void showLoading(boolean loading);

        void dismissLoading();

    }

    interface AlarmBasePresenter extends Presenter {

        void subscribeEvents(String tag);

        void unsubscribeEvents(String tag);

    }

    /**
     * Adds list display, an empty state and refresh completion to the base view, plus two
     * accessors for the selected alarm and the alarm being shown.
     */
    interface AlarmListView extends AlarmBaseView {

        void showAlarmList(boolean isAppend, List<UniAlarmMessageInfo> infoList);
        void showEmpty();
        void refreshComplete();

        UniAlarmMessageInfo getSelectedAlarm();

        UniAlarmMessageInfo getAlarmInfo();
    }

    interface AlarmListPresenter extends AlarmBasePresenter
    {
        void loadAlarmList();
        void parseArguments(Bundle args);

        void convertLinkage(List<UniAlarmMessageInfo> data);

        void updateList(boolean isAppend, List<UniAlarmMessageInfo> data);

        void queryDevices(List<String> deviceIds);
    }

    interface MessageItemView extends AlarmBaseView {

        public void showMessageItem(UniMessageInfo info);

    }

    interface MessageItemPresenter extends  AlarmBasePresenter{

        public void restoreState(Bundle savedInstanceState);

        public void openMessage(UniMessageInfo messageInfo);

    }

}
