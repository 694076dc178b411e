/*
 * Page and window-size actions, each with a fixed direction code: -1 and 1 for previous and next
 * page, 2 and 3 for maximize and resume.
 */
package com.lorreno.videoview;

public enum PageChange {
    /**
     * 上一页
     */
    PrePage(-1),
    /**
     * 下一页
     */
    NextPage(1),
    /**
     * 最大化窗口所含所有画面
     */
    MaxWindow(2),
    /**
     * 恢复窗口
     */
    ResumeWindow(3);

    PageChange(int direction) {
        mDirection = direction;
    }

    private final int mDirection;

    public int getDirection() {
        return mDirection;
    }
}
