/*
 * Contract for choosing a ring: the presenter reads the intent, loads rings, previews one and
 * saves one. The view shows the list and closes when done.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.RingsInfo;

import java.util.List;

public interface RingsContract {

    interface RingsPresenter extends Presenter {
        void dispatchIntentData(Intent intent);

        void loadRings();

        /**
         * saveRing and previewRing both take the ring's index, not a list position.
         */
        void saveRing(int index);

        void previewRing(int index);
    }

    interface RingsView extends BaseView {
        void showRings(List<RingsInfo> rings);

        /**
         * Lets the presenter close the page, such as after a save.
         */
        void closeView();
    }
}
