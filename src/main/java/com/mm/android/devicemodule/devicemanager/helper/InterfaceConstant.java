package com.mm.android.devicemodule.devicemanager.helper;

/**
 * Names of the values the cloud interface takes and returns for device settings.
 */
public class InterfaceConstant {

    /**
     * Days of a week plan, Monday first as in PeriodView.Period.
     */
    public enum Period {
        Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday
    }

    public enum RecordStreamType {
        main, extra1
    }

    public enum AlarmSoundType {
        alert, notice, mute
    }

    public enum GearType {
        bright
    }
}
