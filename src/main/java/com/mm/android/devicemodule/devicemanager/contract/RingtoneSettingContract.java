package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

/**
 * A class with no members of its own; nested interfaces are implicitly static, so they are used
 * without an instance.
 */
public class RingtoneSettingContract {
    public interface RingtoneSettingView extends BaseView {
        void showRingtoneConfig(RingstoneConfig config);

        /**
         * finish tells the page to close after returning the ring's name.
         */
        void onRingtoneSaved(String name, boolean finish);
    }

    /**
     * The texts are string resource ids that depend on the kind of ring being edited.
     */
    public interface RingtoneSettingPresenter extends Presenter {
        void dispatchIntentData(Intent intent);

        void loadRingtoneConfig();

        void saveRingtone(int index, String name);

        void deleteRingtone(int index);

        boolean isSelectable();

        boolean isCustomRingSupported();

        int getTitleText();

        int getSubmitText();

        int getDeleteHint();

        int getCustomRingLimitHint();
    }
}
