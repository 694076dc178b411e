/*
 * Holds start and end values as two public longs, with nothing enforcing their order.
 */
package com.mm.android.common.customview;

public class TimeSpan {

    public long start;
    public long end;

}
