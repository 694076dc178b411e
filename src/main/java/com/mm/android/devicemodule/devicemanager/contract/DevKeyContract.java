package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.devicemodule.devicemanager.entity.DevKeyGroupInfo;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

import java.util.List;

public interface DevKeyContract {

    interface DevKeyPresenter extends Presenter {
        /**
         * Keys are addressed by group and child position, matching the grouped list given to
         * showGroups.
         */
        DevKeyInfo getKey(int groupPosition, int childPosition);

        void loadKeys();

        /**
         * The enable state is passed apart from the key info.
         */
        void saveKey(DevKeyInfo devKeyInfo, boolean isEnabled);

        DHChannel getChannel();
    }

    interface DevKeyView extends BaseView {
        void showGroups(List<DevKeyGroupInfo> groups);

        void setLoading(boolean isLoading);

        void showEmpty();

        void showError();
    }
}
