package com.mm.android.playmodule.playview;

/**
 * 其他对象与生命周期管理器相关的方法
 */
public interface Lifecycle {
    /**
     * onDestroy is the teardown hook; the host calls it once, from its own onDestroy.
     */
    void onDestroy();

    void onHide();
}
