package com.mm.android.devicehomemodule.constract;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseRecyclerAdapter;
import com.mm.android.mobilecommon.entity.device.DHGroup;

import java.util.List;

public interface GroupSelectContract {

    public interface GroupSelectPresenter extends BaseRecyclerAdapter.Presenter {
        void loadSelection();

        void setSelectAll(boolean isSelectAll);

        void cancelSelect();

        void confirmSelection();
    }

    public interface GroupSelectModel extends BaseRecyclerAdapter.BaseModel {
        /**
         * Results are delivered through the given Handler rather than a return value or callback
         * interface.
         */
        void fetchGroups(List<Long> selectedIds, Handler handler);
    }

    public interface GroupSelectView extends BaseRecyclerAdapter.BaseView {
        void showSelectGroups(List<DHGroup> groups);

        void setConfirmEnabled(boolean isEnabled);

        void setSelectAllChecked(boolean isChecked);
    }
}
