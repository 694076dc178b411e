/*
 * Declares the view and presenter for an alarm's linked messages. The presenter reads its state
 * from an Intent through parseIntent and exposes the alarm's name, title and time. It loads the
 * device, queries history, mutes the alarm and opens playback or live video for a chosen entry.
 */
package com.mm.android.messagemodule.ui.mvp.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;

import java.util.List;

public interface LinkageContract {

    interface LinkageView extends BaseView {

        void showLinkageList(List<UniLinkageMessageInfo> list);

        void showLoading(boolean isSOS);

        void setRefreshing(boolean refreshing);

        void showEmptyView();

    }

    interface LinkagePresenter extends Presenter {

        void dealWithSOS(List<UniLinkageMessageInfo> list, int position);

        void turnOffAudio();

        void parseIntent(Intent intent);

        String getAlarmName();

        String getTitle();

        String getTime();

        boolean isValid();

        void loadDevice();

        boolean isDealt();

        void queryHistory();
        void playVideo(UniLinkageMessageInfo messageInfo);

    }
}
