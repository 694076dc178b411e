package com.mm.android.devicehomemodule.constract;

import android.os.Handler;

import com.mm.android.mobilecommon.base.mvp.BaseModel;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHGroup;

import java.util.List;

/**
 * Contract for choosing groups and deleting them.
 */
public interface GroupSelectContract {
    public interface GroupSelectPresenter extends Presenter {
        void loadGroups();

        /**
         * Checks or unchecks every group.
         */
        void checkAll(boolean check);

        /**
         * Refreshes the select-all and delete controls from the checked groups.
         */
        void updateCheckState();

        void deleteGroups();
    }

    public interface GroupSelectModel extends BaseModel {
        /**
         * Deletes the groups; the deleted ids come back through the given Handler.
         */
        void fetchGroups(List<Long> selectedIds, Handler handler);

        void release();
    }

    public interface GroupSelectView extends BaseView {
        void showSelectGroups(List<DHGroup> groups);

        /**
         * Every group is checked.
         */
        void setConfirmEnabled(boolean isEnabled);

        /**
         * At least one group is checked.
         */
        void setSelectAllChecked(boolean isChecked);
    }
}
