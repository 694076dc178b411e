package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.entity.DevKeyGroupInfo;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

import java.util.List;

public interface DevKeyContract {

    interface DevKeyPresenter extends Presenter {
        void dispatchIntentData(Intent intent);

        void loadKeys();

        /**
         * Keys are addressed by group and child position, matching the grouped list given to
         * showKeyGroups.
         */
        DevKeyInfo getKeyInfo(int groupPosition, int childPosition);

        DHChannel getChannel();

        /**
         * Applies an edit made on the key page; isDelete drops the key instead.
         */
        void updateKey(DevKeyInfo devKeyInfo, boolean isDelete);
    }

    interface DevKeyView extends BaseView {
        void showKeyGroups(List<DevKeyGroupInfo> groups);

        void showEmpty(boolean empty);

        void onLoadFailed();

        void showMessage(int errorId);

        void closePage();
    }
}
