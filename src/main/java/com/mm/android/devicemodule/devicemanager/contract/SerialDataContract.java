package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public class SerialDataContract {
    public interface SerialDataView extends BaseView {
        /**
         * The recorded sound was stored; url names it for the ring to be saved.
         */
        void onUploaded(String url);
    }

    public interface SerialDataPresenter extends Presenter {
        void dispatchIntentData(Intent intent);

        String getTitle();

        String getDescription();

        /**
         * Sends the recorded PCM bytes; the view gets the stored sound's url back.
         */
        void uploadAudio(byte[] data);
    }

}
