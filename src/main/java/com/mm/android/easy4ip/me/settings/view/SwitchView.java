package com.mm.android.easy4ip.me.settings.view;

public interface SwitchView {

    /**
     * Title: setSwitchState
     * Description: 设置开关状态
     *
     * @param state 开关状态
     */
    void setSwitchState(int state);

    /**
     * Title: setSwitchChecked
     * Description: 设置开关状态
     *
     * @param isSwitchChecked 切换开关状态
     */
    void setSwitchChecked(boolean isSwitchChecked);

    /**
     * Title: isSwitchChecked
     * Description: 获取开关状态
     *
     */
    boolean isSwitchChecked();

    /**
     * Title: showSwitchProgress
     * Description: 显示开关进度
     *
     */
    void showSwitchProgress();

    /**
     * Title: hideSwitchProgress
     * Description: 隐藏开关进度
     *
     */
    void hideSwitchProgress();

    /**
     * Title: refreshSwitch
     * Description: 刷新开关
     *
     */
    void refreshSwitch();
}
