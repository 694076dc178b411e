package com.mm.android.devicehomemodule.constract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Holder for the contract of the home advert banner; the final class only nests interfaces.
 */
public final class DeviceHomeContracts {
    public interface HomePresenter extends Presenter {
        boolean hasAdvertise();

        /**
         * Loads the adverts again and starts from the first.
         */
        void reload();

        /**
         * The picture of the current advert, "" when there is none.
         */
        String getPicUrl();

        /**
         * The page the current advert opens, "" when there is none.
         */
        String getUrl();

        /**
         * Reports the current advert closed; needUpload reports a checked close.
         */
        void closeAdvertise(boolean needUpload);

        /**
         * The next advert, wrapping at the end; reset goes back to the first.
         */
        void moveToNext(boolean reset);
    }

    public interface HomeView extends BaseView {
    }
}
