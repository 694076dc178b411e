package com.mm.android.devicemodule.devicemanager.contract;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface DeviceInfoContract2 {
    interface DeviceInfoPresenter extends Presenter {
        /**
         * isModified lets the caller check for unsaved edits before saving or leaving.
         */
        boolean isModified();

        /**
         * Takes a support-library Fragment, not a platform one.
         */
        void showFragment(Fragment fragment);

        boolean isOnline();

        void setInfo(String first, String second);

        void save();

        void refresh();

        void setEditable(boolean editable);

        void copy();

        DHDevice getDevice();

        void delete();

        String getName();
    }

    interface DeviceInfoView extends BaseView {
        void showInfo(String first, String second);

        void showResult(boolean success, String message);

        void setDeleteVisible(boolean visible);

        void setDeleteEnabled(boolean enabled);

        /**
         * Gives the presenter the hosting Activity through the view.
         */
        Activity getActivity();

        /**
         * The presenter reads the typed text and the title back from the view, so the view holds
         * those values.
         */
        String getInputText();

        void setNote(String note);

        void setOnlineVisible(boolean visible);

        void setRefreshEnabled(boolean enabled);

        void showTitle(String title);

        void setInputText(String text);

        String getTitleText();

        void setSaveEnabled(boolean enabled);

        void setOwnerVisible(boolean visible);

        void setName(String name);

        void setCheckVisible(boolean visible);

        void setModifyVisible(boolean visible);

        void setLoading(boolean loading);
    }

}
