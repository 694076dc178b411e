package com.mm.android.devicehomemodule.constract;

import android.app.Activity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

import java.util.ArrayList;

/**
 * Contract for creating or editing one group: its name and which channels it holds.
 */
public interface GroupManagerContract {
    public interface GroupManagerPresenter extends Presenter {
        /**
         * Shows the title and the group's name, or a free default name for a new group.
         */
        void initTitleAndName();

        void loadDevices();

        /**
         * GroupManagerActivity calls this with the trimmed name text when the name row is tapped.
         */
        void startModifyName(Activity activity, String groupName);

        void saveGroup(String groupName);
    }

    public interface GroupManagerView extends BaseView {
        /**
         * Both lists are MultiItemEntity lists so they can feed the expandable adapters: the
         * channels in other groups, and those in this group.
         */
        void showDeviceLists(ArrayList<MultiItemEntity> devices, ArrayList<MultiItemEntity> groups);

        void showTitle(int titleId);

        void setNameText(String groupName);

        /**
         * No free default name was found; the name field shows its hint.
         */
        void showNameHint(boolean show);

        void setModified(boolean isModified);

        void setTitleIcon(int iconId);
    }
}
