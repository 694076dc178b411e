package com.mm.android.easy4ip.me.settings.view;

public interface AccountView {

    /**
     * Title: getAccountName
     * Description: 获取用户名
     *
     * @return String
     */
    String getAccountName();

    /**
     * Title: setAccountName
     * Description: 设置用户名
     */
    void setAccountName(String name);

    /**
     * Title: setAccountEnabled
     * Description: 设置删除用户名和密码的按钮是否可用
     */
    void setAccountEnabled(boolean isEnabled);

    /**
     * Title: getAccountPassword
     * Description: 获取密码
     *
     * @return String
     */
    String getAccountPassword();

    /**
     * Title: showAccountProgress
     * Description: 显示刷新用户进度
     */
    void showAccountProgress();

    /**
     * Title: hideAccountProgress
     * Description: 隐藏刷新用户进度
     */
    void hideAccountProgress();

    /**
     * Title: clearAccount
     * Description: 清空账户信息
     */
    void clearAccount();

    /**
     * Title: refreshAccount
     * Description: 刷新账户
     */
    void refreshAccount();
}
