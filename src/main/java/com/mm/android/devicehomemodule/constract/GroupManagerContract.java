package com.mm.android.devicehomemodule.constract;

import android.app.Activity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.mobilecommon.base.BaseRecyclerAdapter;

import java.util.ArrayList;

public interface GroupManagerContract {

    public interface GroupManagerPresenter extends BaseRecyclerAdapter.Presenter {
        void loadManager();

        /**
         * GroupManagerActivity calls this with the trimmed name text when the name row is tapped.
         */
        void renameGroup(Activity activity, String groupName);

        void saveGroupName(String groupName);

        void saveChanges();
    }

    public interface GroupManagerView extends BaseRecyclerAdapter.BaseView {
        /**
         * Both lists are MultiItemEntity lists so they can feed the expandable adapters.
         */
        void showDeviceLists(ArrayList<MultiItemEntity> devices, ArrayList<MultiItemEntity> groups);

        void setNameText(String groupName);

        void setModified(boolean isModified);

        void setTitleIcon(int iconId);
    }
}
