/*
 * Contract for device time periods that adds nothing to TimeSliceContract.
 */
package com.mm.android.devicemodule.devicemanager.contract;

public interface DeviceTimeContract {

    interface DeviceTimePresenter extends TimeSliceContract.TimeSlicePresenter {

    }

    interface DeviceTimeView extends TimeSliceContract.TimeSliceView {

    }
}
