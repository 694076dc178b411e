/*
 * Supplies a fixed number of AlarmMessageFragment pages for one device, channel, alarm type and
 * query type, each built with the date last passed to setSelectedDate. getItem records every
 * fragment it creates so that getCurrentFragment can return it.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageFragment;
import com.mm.android.router.ProviderLocator;

import java.util.Calendar;
import java.util.Date;

public class DatePagerAdapter extends FragmentStatePagerAdapter {
    private String deviceId;
    private String channelId;
    private String alarmType;
    private String queryType;
    private Date selectedDate;
    private Fragment mCurrentFragment;

    public DatePagerAdapter(FragmentManager fm, String deviceId, String channelId, String alarmType, String queryType) {
        super(fm);
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.alarmType = alarmType;
        this.queryType = queryType;
    }

    /**
     * A null date means now. The hour, minute and second are then set to zero, so 14:35:20 becomes
     * 00:00:00 on the same day.
     */
    public void setSelectedDate(Date selectedDate) {
        Calendar calendar = Calendar.getInstance();
        if (selectedDate != null) {
            calendar.setTime(selectedDate);
        }
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        this.selectedDate = calendar.getTime();
    }


    /**
     * Returns whichever fragment getItem built last, or null before the first call.
     */
    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public Fragment getItem(int position) {
        mCurrentFragment = AlarmMessageFragment.newInstance(selectedDate, deviceId, channelId, alarmType, queryType);
        return mCurrentFragment;
    }

    @Override
    public int getCount() {
        // Eight pages for app type 1, seven otherwise.
        return (ProviderLocator.getAppProvider().getAppType() == 1 ? 8 : 7);
    }
}
