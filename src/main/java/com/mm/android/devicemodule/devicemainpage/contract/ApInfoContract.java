/*
 * Pairs a view and a presenter for an AP info screen. The presenter loads an AP by serial, holds
 * and saves its edited name, and exposes the AP's device and scene mode. The view shows the name,
 * image, status and signal, and toggles save, delete, AP and switch state.
 */
package com.mm.android.devicemodule.devicemainpage.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class ApInfoContract {

    public interface ApInfoView extends BaseView {

        void showApInfo(String apName, String apImg);
        void showStatus(String open);
        void showApName(String apName);
        void setSaveEnabled(boolean enabled);
        void setDeleteEnabled(boolean enabled);
        void setApEnabled(boolean enabled);
        void showSignal(int signal);
        void setSwitchChecked(boolean checked);

    }

    public interface ApInfoPresenter extends Presenter {

        /**
         * Takes the AP's serial. The loaded data reaches the screen through the view's show calls.
         */
        void loadApInfo(String serial);
        void setApName(String name);
        String getSceneMode();
        void saveApName(String password);
        DHDevice getApDevice();

    }
}
