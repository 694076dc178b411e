/*
 * Contract for the group list screen. The view shows the groups and switches the delete-all
 * control, and the presenter loads the groups and opens a group's device screen for a list
 * position. The model fetches a group's devices and reports back through an Android Handler
 * instead of a return value.
 */
package com.mm.android.devicehomemodule.constract;

import android.app.Activity;
import android.os.Handler;

import com.mm.android.mobilecommon.base.mvp.BaseModel;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHGroup;

import java.util.List;

public interface GroupAddContract {

    public interface GroupAddPresenter extends Presenter {
        void initGroupAdd();

        /**
         * GroupListActivity passes -1 from its add button and the tapped position from list
         * clicks.
         */
        void openGroupDevices(Activity activity, int position);
    }

    public interface GroupAddModel extends BaseModel {
        void fetchGroupDevices(Long deviceId, Handler handler);

        void release();
    }

    public interface GroupAddView extends BaseView {
        void showGroupList(List<DHGroup> groups);

        void setAddEnabled(boolean isAddEnabled);
    }
}
