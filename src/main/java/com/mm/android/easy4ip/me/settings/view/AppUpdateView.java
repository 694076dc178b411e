package com.mm.android.easy4ip.me.settings.view;

import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

public interface AppUpdateView {

    /**
     * Title: showVersionInfo
     * Description: 显示版本信息
     *
     * @param version 版本信息
     */
    void showVersionInfo(AppVersionInfo version);

    /**
     * Title: setUpdateChecking
     * Description: 设置更新检测状态
     *
     * @param isChecking 是否正在检测更新
     */
    void setUpdateChecking(boolean isChecking);

    /**
     * Title: showUpdateError
     * Description: 显示错误信息
     *
     * @param msg   错误信息
     */
    void showUpdateError(String msg);

    /**
     * Title: showUpdateDialog
     * Description: 显示更新对话框
     *
     * @param version 版本信息
     */
    void showUpdateDialog(AppVersionInfo version);

    /**
     * Title: hideUpdateProgress
     * Description: 隐藏更新进度
     */
    void hideUpdateProgress();

}
