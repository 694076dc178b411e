package com.lorreno.pulltorefreshlistview;

/**
 * The axis along which a PullToRefresh view is pulled.
 */
public enum Orientation {
    VERTICAL,
    HORIZONTAL
}
