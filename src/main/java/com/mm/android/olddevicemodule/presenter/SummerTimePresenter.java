/*
 * Handles clicks on a summer time screen: the back button saves and finishes, the date and week
 * rows set mode 1 or 2, and the from and to rows open the selector that matches the current mode.
 */
package com.mm.android.olddevicemodule.presenter;

import android.view.View;

import com.mm.android.olddevicemodule.R;
import com.mm.android.olddevicemodule.base.BaseView;
import com.mm.android.olddevicemodule.view.callback.ChannelCallback;

public class SummerTimePresenter extends BaseView {

    private ChannelCallback view;
    private String snid;
    private String name;

    public SummerTimePresenter(ChannelCallback view, String deviceId, String channelName) {
        this.view = view;
        this.snid = deviceId;
        this.name = channelName;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.title_left) {
            this.view.saveAndFinish();
        } else if (id == R.id.summer_time_from_layout) {
            summerTimeChanged(1);
        } else if (id == R.id.summer_time_to_layout) {
            summerTimeChanged(2);
        } else if (id == R.id.summer_time_date_layout) {
            this.view.setSummerTimeMode(1);
        } else if (id == R.id.summer_time_week_layout) {
            this.view.setSummerTimeMode(2);
        }
    }

    /**
     * type is 1 for the from row and 2 for the to row; mode 1 opens the date selector, mode 2 the
     * week selector, and any other mode opens nothing.
     */
    private void summerTimeChanged(int type) {
        if (this.view.getSummerTimeMode() == 1) {
            this.view.showDateSelector(this.snid, this.name, type);
        } else if (this.view.getSummerTimeMode() == 2) {
            this.view.showWeekSelector(this.snid, this.name, type);
        } else if (this.view.getSummerTimeMode() == -1) {
            return;
        }
    }
}
