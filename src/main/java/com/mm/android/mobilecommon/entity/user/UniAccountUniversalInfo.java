/*
 * Bundles the inputs of one account operation: the account string with its area code and kind, a
 * verification code, the new and original passwords, a device serial, an export type, and a Usage
 * naming the flow. The static factories create an instance with the kind, usage and account filled
 * in. The caller sets every other field afterwards.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

public class UniAccountUniversalInfo extends DataInfo {
    public enum AccountType {

        Email("email"), // 邮箱
        Phone("phone"); // 手机号

        /**
         * Holds the lowercase text of each constant: Phone.type is "phone" while Phone.name() is
         * "Phone", so pick the one the receiver expects.
         */
        public String type;

        AccountType(String type) {
            this.type = type;
        }
    }

    public enum ThirdAccountType {

        Weixin("weixin"), // 微信
        Facebook("facebook"); // faceBook

        /**
         * Same pattern: Weixin.type is "weixin" while name() gives "Weixin".
         */
        public String type;

        ThirdAccountType(String type) {
            this.type = type;
        }
    }

    /**
     * Only labels the flow; nothing in this class branches on its value.
     */
    public enum Usage {
        Register,			// 注册的时候
        ChangeAccount,      // 修改账号的时候
        BindAccount,        // 绑定账号的时候
        UnBindAccount,      // 解绑定账号的时候
        ResetPassword,      // 重置密码的时候
        GenerateSnapkey, //临时密钥的时候
        TransferDevices, //设备转移的时候
        AccountCancellation, //注销账号的时候

        ExportAccountInfo,//导出账号信息

        CloudStorage,//云存储注销

        DeviceCancel, //设备注销
        ResetCustomPassword //重置密码
    }

    /**
     * account and areaCode start as "" rather than null, so an instance that never had them set
     * reads "" for both.
     */
    private String account = "";
    private String areaCode = "";
    /**
     * accountType, usage and the password and code fields stay null until a setter or factory
     * fills them.
     */
    private AccountType accountType;
    private String valideCode;
    private String password;
    private String originalPassword;
    private String cancelDeviceSn;//注销设备sn
    /**
     * Also defaults to "" rather than null.
     */
    private String export = "";//导出业务类型

    private Usage usage;

    public String getExport() {
        return export;
    }

    public void setExport(String export) {
        this.export = export;
    }


    public String getOriginalPassword() {
        return originalPassword;
    }

    public void setOriginalPassword(String originalPassword) {
        this.originalPassword = originalPassword;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public String getValideCode() {
        return valideCode;
    }

    public void setValideCode(String valideCode) {
        this.valideCode = valideCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Usage getUsage() {
        return usage;
    }

    public void setUsage(Usage usage) {
        this.usage = usage;
    }

    public String getCancelDeviceSn() {
        return cancelDeviceSn;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCancelDeviceSn(String cancelDeviceSn) {
        this.cancelDeviceSn = cancelDeviceSn;
    }

    /**
     * Copies both phone and area code from the user info, so uniUserInfo must not be null. If the
     * user's phone is null, that null replaces the "" default of account.
     */
    public  static  UniAccountUniversalInfo createChangePhoneInfo(UniUserInfo uniUserInfo, Usage usage){
        UniAccountUniversalInfo accountUniversalInfo = new UniAccountUniversalInfo();
        accountUniversalInfo.setAccountType(AccountType.Phone);
        accountUniversalInfo.setUsage(usage);
        accountUniversalInfo.setAccount(uniUserInfo.getPhone());
        accountUniversalInfo.setAreaCode(uniUserInfo.getAreaCode());

        return accountUniversalInfo;
    }

    /**
     * areaCode keeps its "" default, so a caller that needs one must call setAreaCode after this.
     */
    public  static  UniAccountUniversalInfo createChangePhoneInfo(String phoneNum, Usage usage){
        UniAccountUniversalInfo accountUniversalInfo = new UniAccountUniversalInfo();
        accountUniversalInfo.setAccountType(AccountType.Phone);
        accountUniversalInfo.setUsage(usage);
        accountUniversalInfo.setAccount(phoneNum);

        return accountUniversalInfo;
    }

    /**
     * Same as the phone factory but with the Email kind; areaCode stays "".
     */
    public  static  UniAccountUniversalInfo createChangeEmailInfo(String mail, Usage usage){
        UniAccountUniversalInfo accountUniversalInfo = new UniAccountUniversalInfo();
        accountUniversalInfo.setAccountType(AccountType.Email);
        accountUniversalInfo.setUsage(usage);
        accountUniversalInfo.setAccount(mail);

        return accountUniversalInfo;
    }

}
