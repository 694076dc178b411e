package com.mm.android.playmodule.playview;

/**
 * 其他对象与生命周期管理器相关的方法
 */
public interface Lifecycle {
    /**
     * Only show and hide hooks are defined. There is no teardown method here.
     */
    void onShow();

    void onHide();
}
