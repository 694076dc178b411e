package com.mm.android.devicehomemodule.constract;

import com.mm.android.mobilecommon.base.BaseRecyclerAdapter;
import com.mm.android.mobilecommon.entity.device.DHGroup;

import java.util.List;

/**
 * Presenter and view contract for group editing; the view side also receives DeviceMode.
 */
public interface GroupContract {

    public interface GroupPresenter extends BaseRecyclerAdapter.Presenter {
        void loadGroups();

        boolean isEditing();

        void clearChanges();

        boolean hasChanges();

        void saveGroup();

        void deleteSelected();

        void selectAll();

        void cancelSelection();

        boolean isAllSelected();

        void editGroup(DHGroup group);

        void selectGroup(long groupId);

        long getGroupId();

        void setGroupEditMode(boolean isEditMode);

        /**
         * The caller passes actionType as a free-form string next to the name being checked.
         */
        boolean validateName(String groupName, String actionType);
    }

    public interface GroupView extends BaseRecyclerAdapter.BaseView {
        void showLoading();

        void hideLoading();

        void setDeviceMode(DeviceMode deviceMode);

        void showGroups(List<DHGroup> groups);

        void updateGroups(List<DHGroup> groups);

        void setEditable(boolean isEditable);

        void setSaveEnabled(boolean isSaveEnabled);
    }
}
