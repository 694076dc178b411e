package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.devicemodule.devicemanager.views.PeriodView;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;

import java.util.Calendar;
import java.util.List;

public interface SecretKeyContract {

    interface SecretKeyPresenter extends Presenter {
        boolean isLoaded();

        boolean isSaving();

        void saveKey();

        void clearKey();

        void loadKey();

        void setEnabled(boolean isEnabled);

        void setFlag(boolean isExpired);

        void setStartHour(int hourOfDay);

        /**
         * End time takes a full clock value down to milliseconds, while setStartHour takes only
         * the hour.
         */
        void setEndHour(int hour, int minute, int second, int milisecond);

        boolean checkTime(int year, int mouth, int day, int validDay);

        int getCount();

        Calendar getStartTime();

        Calendar getEndTime();
    }

    /**
     * The view is also the source of edited values: name, periods, key value and text are read
     * back from it.
     */
    interface SecretKeyView extends BaseView {
        void showSecretKey(SecretKeyInfo secretKeyInfo);

        void showKeyName(String name);

        void showPeriods(List<PeriodView.Period> list);

        void setKeyEnabled(boolean isEnabled);

        /**
         * The enabled flag travels separately from the key info.
         */
        void showDevKey(boolean isEnabled, DevKeyInfo devKeyInfo);

        void showLoading();

        String getKeyName();

        List<PeriodView.Period> getPeriods();

        String getKeyValue();

        String getKeyText();

        boolean isKeyValid();

        void clearKey();
    }
}
