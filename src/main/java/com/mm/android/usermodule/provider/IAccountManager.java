/*
 * Declares the account operations the user module relies on: password, automatic and third-party
 * login, logout, profile edits, binding, merging and unbinding of linked accounts, cancellation
 * queries and identity checks. It also declares locally held state such as saved credentials,
 * session id, country codes, login flag and cached user info. Methods that declare
 * BusinessException report failures through it, while the stored-state getters and setters declare
 * no checked exception.
 */
package com.mm.android.usermodule.provider;

import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * The account state of this app and the account calls to the cloud behind it.
 */
public interface IAccountManager {
    void logout();
    /**
     * Besides the credentials, the caller passes its coordinates and says whether the account is a
     * phone number or email and whether the password should be remembered.
     */
    UniUserInfo login(String account, String password, double latitude, double longitude, boolean isPhoneOrEmail, boolean isRememberPwd) throws BusinessException;
    /**
     * Unlike login, this takes no account or password, only the coordinates.
     */
    boolean autoLogin(double latitude, double longitude) throws BusinessException;
    boolean verifyAccount(String account) throws BusinessException;
    void storeLoginInfo(String username, String token);
    void resetConfig();
    UniUserInfo updateNickName(String value) throws BusinessException;
    UniUserInfo refreshUserIcon(String iconURL) throws BusinessException;
    boolean changePassword(String oldPwd, String newPwd) throws BusinessException;
    UniUserInfo updateCountry(String countryCode) throws BusinessException;
    boolean verifyAccountPassword(UniAccountUniversalInfo account, String password) throws BusinessException;
    boolean checkAccount(UniAccountUniversalInfo account) throws BusinessException;
    UniLoginInfo loginThirdParty(UniAccountUniversalInfo.ThirdAccountType type, String token) throws BusinessException;
    UniUserInfo bindAccount(UniAccountUniversalInfo account) throws BusinessException;
    boolean bindThirdPartyAccount(UniAccountUniversalInfo.ThirdAccountType type, String token) throws BusinessException;
    UniUserInfo loadUserInfo(UniAccountUniversalInfo account) throws BusinessException;
    boolean unbindAccount(UniAccountUniversalInfo account) throws BusinessException;
    /**
     * Argument order matters: the first account is the prime one and the second is the source.
     */
    UniUserInfo mergeAccounts(UniAccountUniversalInfo primeAccount, UniAccountUniversalInfo sourceAccount) throws BusinessException;
    boolean isAccountBound(UniAccountUniversalInfo account) throws BusinessException;
    String fetchAccountToken(UniAccountUniversalInfo account) throws BusinessException;
    void saveSessionId(String sessionId);
    void setSessionId(String sessionId);
    UniUserInfo updatePhone(String phone);
    UniUserInfo updateEmail(String email);
    UniUserInfo updateUserIcon(UniUserInfo.UserIcon icon);
    void setLastMD5(String md5);
    /**
     * Two separate credential pairs are kept: the saved user name and password, and the real-name
     * pair from saveRealNameCredentials.
     */
    void saveCredentials(String username, String password);
    String getSavedUserName();
    String getSavedPassword();
    void saveRealNameCredentials(String username, String password);
    void saveRealName(String username);
    String getRealPassword();
    String getRealName();
    void clearSavedPassword();
    void clearRealName();
    String getPhone();
    String getEmail();
    void clearAccountData();
    String getPreCountry();
    void saveCountry(String countryCode);
    void savePreCountry(String countryCode);
    boolean hasSavedPassword();
    /**
     * The login flag is written with setLoggedIn and read back with isLoggedIn.
     */
    void setLoggedIn(boolean status);
    boolean isLoggedIn();
    void saveUserInfo(UniUserInfo info);
    UniUserInfo getUserInfo();
    /**
     * getUserInfo declares no exception, while refreshUserInfo declares BusinessException, as do
     * the other cloud calls here.
     */
    UniUserInfo refreshUserInfo() throws BusinessException;
    long getUserId();
    boolean checkAccountVerified(UniAccountUniversalInfo info) throws BusinessException;
    AccountCancellationInfo getCancellationInfo() throws BusinessException;
    AccountCancellationInfo queryCancellationInfo(UniAccountUniversalInfo account) throws BusinessException;
    boolean checkIdentity(String realName, String credType, String globPinCode, String verifyCode) throws BusinessException;
}
