/*
 * Reads a device id, channel id and list of cruise configurations from the launching intent and,
 * when periods are loaded, shows the cruise slices of the first configuration in the time-slice
 * view.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.contract.TimeSliceContract;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;

import java.util.List;

public class CruiseConfigPresenter<T extends TimeSliceContract.TimeSliceView> extends BaseApPresenter<T> {
    protected String deviceId, channelId;
    protected List<CruiseConfig> cruiseConfigs;

    public CruiseConfigPresenter(T view) {
        super(view);
    }

    @Override
    public void readIntent(Intent intent) {
        super.readIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getExtras().getString("device_id");
            channelId = intent.getExtras().getString("channel_id");
            cruiseConfigs = (List<CruiseConfig>) intent.getExtras().getSerializable("CRUISE_CONFIG_LIST");
        }
    }

    @Override
    public void loadPeriods() {
        // A missing or empty list leaves the view without slices, and configurations after the
        // first are never shown.
        if (cruiseConfigs != null && !cruiseConfigs.isEmpty()) {
            setTimeSlices(cruiseConfigs.get(0).getCruises());
        }
    }

    @Override
    public void release() {

    }
}
