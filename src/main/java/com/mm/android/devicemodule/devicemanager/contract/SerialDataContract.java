package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public class SerialDataContract {
    public interface SerialDataView extends BaseView {
        void setProgress(int progress);

        void showData(String data);
    }

    public interface SerialDataPresenter extends Presenter {
        int getCount();

        int getLength();

        /**
         * Sends raw bytes, while the view receives data as a String.
         */
        void send(byte[] data);
    }

}
