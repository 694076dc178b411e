package com.mm.android.easy4ip.me.settings.view;

public interface PushView {

    /**
     * Title: setPushState
     * Description: 设置推送状态
     *
     * @param state 推送的状态
     */
    void setPushState(int state);

    /**
     * Title: isPushEnabled
     * Description: 消息推送状态
     *
     * @return boolean 是否打开推送
     */
    boolean isPushEnabled();

    /**
     * Title: showPushProgress
     * Description: 显示开关进度
     */
    void showPushProgress();

    /**
     * Title: hidePushProgress
     * Description: 隐藏开关进度
     */
    void hidePushProgress();

    /**
     * Title: refreshPush
     * Description: 刷新推送按钮
     */
    void refreshPush();
}
