package com.lorreno.pulltorefreshlistview;

/**
 * From which end a PullToRefresh view may be pulled to refresh.
 */
public enum Mode {
    DISABLED,
    PULL_FROM_START,
    PULL_FROM_END,
    BOTH,
    MANUAL_REFRESH_ONLY;

    boolean permitsPullFromStart() {
        return this == PULL_FROM_START || this == BOTH;
    }

    boolean permitsPullFromEnd() {
        return this == PULL_FROM_END || this == BOTH;
    }
}
