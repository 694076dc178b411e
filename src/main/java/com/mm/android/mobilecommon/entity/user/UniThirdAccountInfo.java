/*
 * Holds the data from a third-party login: its type, auth code, app id, login id, open id,
 * nickname, access token and head icon, plus the app user it is bound to and a first-login flag.
 * Fields are filled and read only through plain accessors. toString writes one labelled line for
 * some fields only. It leaves out code, appId, accountName, bindUserEmail and wxNickname, and it
 * prints accountLoginId under the label "unionId".
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

public class UniThirdAccountInfo extends DataInfo {

    /**
     * Only taobao and weixin are declared; the trailing comma after weixin is legal Java and adds
     * no constant.
     */
    public enum Type {
        taobao,
        weixin,
    }
    private Type type;
    private String code;
    private String appId;
    private String accountLoginId;
    private String openId;//<!-- 微信或者facebook的openid -->
    private String nickName;//昵称
    private String accessToken;//实际 access_token
    private String headIcon;//头像

    /**
     * False unless set.
     */
    private boolean fisrtLoginFlag; //是否第一次登陆到app
    private String bindUserPhone;
    /**
     * A long that reads 0 when no bound user was set.
     */
    private long bindUserId; // 绑定的用户ID
    private String accountName; // 绑定的用户名称
    private String bindUserEmail;
    /**
     * Kept apart from nickName; toString prints only nickName, not this field.
     */
    private String  wxNickname;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAccountLoginId() {
        return accountLoginId;
    }

    public void setAccountLoginId(String accountLoginId) {
        this.accountLoginId = accountLoginId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public boolean isFisrtLoginFlag() {
        return fisrtLoginFlag;
    }

    public void setFisrtLoginFlag(boolean fisrtLoginFlag) {
        this.fisrtLoginFlag = fisrtLoginFlag;
    }

    public String getBindUserPhone() {
        return bindUserPhone;
    }

    public void setBindUserPhone(String bindUserPhone) {
        this.bindUserPhone = bindUserPhone;
    }

    public long getBindUserId() {
        return bindUserId;
    }

    public void setBindUserId(long bindUserId) {
        this.bindUserId = bindUserId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getBindUserEmail() {
        return bindUserEmail;
    }

    public void setBindUserEmail(String bindUserEmail) {
        this.bindUserEmail = bindUserEmail;
    }

    public String getWxNickname() {
        return wxNickname;
    }

    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // type.name() throws NullPointerException when type was never set. The other fields are
        // appended through StringBuilder, which writes a null value as "null".
        sb.append("Type ")
                .append(type.name())
                .append("\n");
        sb.append("openId ").append(openId).append("\n");
        sb.append("nickName ").append(nickName).append("\n");
        // The label "unionId" is printed for the accountLoginId field, so log lines use a
        // different name than the accessor.
        sb.append("unionId ").append(accountLoginId).append("\n");
        sb.append("accessToken ").append(accessToken).append("\n");
        sb.append("headIcon ").append(headIcon).append("\n");
        sb.append("firstLoginFlag ").append(fisrtLoginFlag).append("\n");
        sb.append("bindUserPhone ").append(bindUserPhone).append("\n");
        // Unlike the others, a long is appended, so an unset value prints as 0 rather than "null".
        sb.append("bindUserId ").append(bindUserId).append("\n");
        return sb.toString();
    }
}
