package com.mm.android.mobilecommon.entity.things;

/**
 * Weekdays, in the order of the day pickers.
 */
public enum Period {

    Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday
}
