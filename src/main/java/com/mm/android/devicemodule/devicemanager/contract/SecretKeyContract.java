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
        boolean isModified();

        boolean isEditable();

        void saveKey();

        void deleteKey();

        void loadKeyInfo();

        void setHijackAlarm(boolean enabled);

        void setModified(boolean modified);

        void setValidTime(int validTime);

        /**
         * The use window takes begin and end as hour and minute.
         */
        void setUseTime(int beginHour, int beginMinute, int endHour, int endMinute);

        boolean checkUseTime(int beginHour, int beginMinute, int endHour, int endMinute);

        int getValidTime();

        Calendar getBeginTime();

        Calendar getEndTime();
    }

    /**
     * The view is also the source of edited values: name, periods, phone, location and the alarm
     * switch are read back from it.
     */
    interface SecretKeyView extends BaseView {
        void showKeyInfo(SecretKeyInfo secretKeyInfo);

        void showTimeRange(String timeRange);

        void showPeriods(List<PeriodView.Period> list);

        void showSeniorConfig(boolean isEnabled);

        /**
         * The delete flag travels separately from the key info.
         */
        void onKeyChanged(boolean isDelete, DevKeyInfo devKeyInfo);

        void showFaceKeyTip();

        String getKeyName();

        List<PeriodView.Period> getSelectedPeriods();

        String getLocation();

        String getPhone();

        boolean isHijackAlarmChecked();

        void onKeyInfoLoaded();
    }
}
