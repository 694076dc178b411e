/*
 * Keeps the signed-in user's session, profile and saved credentials in one process-wide instance.
 * login drives the server sign-in, caches the returned profile in memory and in preferences,
 * stores encrypted credentials, and starts P2P server setup on a background thread; autoLogin
 * replays it with the saved name and password. Profile edits call the SaaS provider first and
 * change the cached UniUserInfo only when the call succeeds and a profile is cached. saveUserInfo,
 * updateUserIcon and setLastMD5 keep the userInfo field and the "USER_DATA" preference in step,
 * and getUserInfo reloads from preferences when the field is null.
 */
package com.mm.android.usermodule.provider;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.ThreadUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.mobilecommon.utils.PasswordCipher;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.router.ProviderLocator;

import java.util.List;

public class AccountManagerImpl implements IAccountManager {

    /**
     * Set only through setLoggedIn and held only in memory, so it reads false in a new process
     * until login or autoLogin succeeds.
     */
    private boolean loggedIn = false;

    /**
     * Null until login, getUserInfo or saveUserInfo fills it; most readers go through getUserInfo
     * so a null field is reloaded from preferences.
     */
    private UniUserInfo userInfo;
    private UniLoginInfo loginInfo;

    /**
     * volatile so a thread that skips the lock in getInstance still sees a fully constructed
     * instance.
     */
    private static volatile AccountManagerImpl instance = null;

    private AccountManagerImpl() {
    }

    public static AccountManagerImpl getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AccountManagerImpl.class) {
                if (instance == null) {
                    instance = new AccountManagerImpl();
                }
            }
        }

        return instance;
    }

    @Override
    public void logout() {
        // Only the saved password is cleared here; the saved user name and the real-name entries
        // stay in preferences.
        setLoggedIn(false);
        clearSavedPassword();
        userInfo = null;
        loginInfo = null;
        resetConfig();
    }

    @Override
    public UniUserInfo login(String account, String password, final double latitude, final double longitude, boolean isPhoneOrEmail, boolean isRememberPwd) throws BusinessException {

        // Starts as an empty profile so the finally block has an object to read even when
        // getLoginUserInfo throws.
        UniUserInfo data = new UniUserInfo();

        String cid = ProviderLocator.getAppProvider().getClientId();
        ProviderLocator.getAppProvider().setClientId(cid);
        try {
            if (isPhoneOrEmail) {
                account = "account\\" + account;
                password = DeviceAddressUtils.encodePassword(password);
                storeLoginInfo(account, password);
                UniLoginInfo loginInfo = ProviderLocator.getSaasProvider().login(latitude, longitude, 10000);
                // Strips the prefix added above, so the real-name entry holds the plain account
                // with the encoded password.
                saveRealNameCredentials(account.replace("account\\", ""), password);
                account = "token/" + loginInfo.getUsername();
                password = loginInfo.getToken();
                saveSessionId(loginInfo.getSessionId());


                ProviderLocator.getAppProvider().setSessionId(loginInfo.getSessionId());
            }
            // On the other path the given pair is used as is, for example the saved "token/..."
            // name and token that autoLogin passes.
            storeLoginInfo(account, password);
            int now = DateUtils.currentTime();
            data = ProviderLocator.getSaasProvider().getLoginUserInfo(now, 10000);
            saveUserInfo(data);
            // Saves the token form, so a later autoLogin reaches this path with isPhoneOrEmail
            // false.
            saveCredentials(account, password);
            setLoggedIn(true);
            ProviderLocator.getAppProvider().setUserPhone(data.getPhone());
        } catch (BusinessException e) {
            // When remembering the password (autoLogin passes true), a failure leaves the server
            // config and logged-in flag unchanged; otherwise the default server is restored and
            // the flag cleared. The exception is rethrown either way.
            if(!isRememberPwd){
                resetConfig();
                setLoggedIn(false);
            }
            throw e;
        } finally {
            // P2P and push setup run whether or not the login succeeded
            final String finalAccount = account;
            final String finalPassword = password;
            ProviderLocator.getAppProvider().saveLoginAccount(account, password);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    ServerInfo serverInfo = new ServerInfo();
                    // With no server list nothing is initialized.
                    List<ServerInfo> serverList = ProviderLocator.getP2PProvider().getServers();
                    if (serverList != null) {
                        String psIp = "";
                        int psPort = 0;
                        String sk = "YOUR_P2P_SECRET_KEY";
                        String ak = "";
                        // Null entries are skipped, and a later entry of the same type overwrites
                        // values from an earlier one.
                        for (ServerInfo server : serverList) {
                            if (server == null) {
                                continue;
                            }
                            if (server.getType().equals("p2p")) {
                                serverInfo.setIp(server.getIp());
                                serverInfo.setPort(server.getPort());
                                sk = server.getP2pSK();
                                ak = server.getP2pAK();
                            } else if (server.getType().equals("pss")) {
                                psIp = server.getIp();
                                psPort = server.getPort();
                            }
                        }

                        // App type 0 sends account credentials; other types send the access and
                        // secret keys from the "p2p" entry, which keep their initial values when
                        // no such entry exists.
                        String uname = new String(finalAccount);
                        if(ProviderLocator.getAppProvider().getAppType() == 0){
                            // Example: "token/abc" becomes the fixed path prefix followed by
                            // "abc"; names without "token/" pass through unchanged.
                            if(uname.startsWith("token/")){
                                 uname = "LeChange\\Base\\phone\\lcbaseapp\\" +  uname.replace("token/","");
                            }
                            ProviderLocator.getAppProvider().initP2PServer(serverInfo.getIp(), serverInfo.getPort(), psIp, psPort, uname, finalPassword);
                        }else {
                            ProviderLocator.getAppProvider().initP2PServer(serverInfo.getIp(), serverInfo.getPort(), psIp, psPort, ak, sk);
                        }
                    }
                }
            });

            // Exceptions here are only printed, so an exception from the try block still
            // propagates unchanged, and a successful login still returns its data.
            try {
                // After a failed profile request, data is still the empty object created at the
                // start.
                if (hasSavedPassword() && ProviderLocator.getAppProvider().getAppType() == 0) {
                    ProviderLocator.getAppProvider().setUserId(String.valueOf(data.getUserId()));
                    boolean isEnable = ProviderLocator.getSaasProvider().getEnabledState(10000);
                    ProviderLocator.getAppProvider().setEnabledState(isEnable);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return data;
    }

    @Override
    public boolean autoLogin(double latitude, double longitude) throws BusinessException {

        final String userName = getSavedUserName();
        String password = getSavedPassword();

        // Returns false without any network call when either saved value is missing.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return false;
        }

        // Always remembers the password, so a failed automatic login keeps the current server
        // config; the BusinessException still reaches the caller.
        UniUserInfo uniUserInfo = login(userName, password, latitude, longitude, false, true);

        return uniUserInfo != null;
    }

    @Override
    public boolean verifyAccount(final String account) throws BusinessException {
        return ProviderLocator.getSaasProvider().logout(account, 10000);
    }

    @Override
    public void storeLoginInfo(String username, String token) {
        ProviderLocator.getAppProvider().setLoginInfo(username, token);
    }

    @Override
    public void resetConfig() {

        // Re-applies the app provider's own host and port as the active server.
        String hostIp = ProviderLocator.getAppProvider().getHost();
        int port = ProviderLocator.getAppProvider().getPort();

        ProviderLocator.getAppProvider().setServer(hostIp, port);

    }

    @Override
    public UniUserInfo updateNickName(final String value) throws BusinessException {

        // Returns the userInfo field as is, which is null when no profile has been cached yet.
        boolean success = ProviderLocator.getSaasProvider().modifyNickName(value, 10000);

        if (success && userInfo != null) {
            userInfo.setNickName(value);
            saveUserInfo(userInfo);
        }

        return userInfo;
    }

    @Override
    public UniUserInfo refreshUserIcon(final String iconURL) throws BusinessException {
        UniUserInfo.UserIcon icon = ProviderLocator.getSaasProvider().modifyUserIcon(iconURL, 10000);

        // The cache is replaced only when the server returns an icon and a profile is already
        // cached.
        if (icon != null && userInfo != null) {
            userInfo = updateUserIcon(icon);
        }

        return userInfo;
    }

    @Override
    public boolean changePassword(String oldPwd, String newPwd) throws BusinessException {
        return ProviderLocator.getSaasProvider().changePassword(oldPwd, newPwd, 10000);
    }

    @Override
    public UniUserInfo updateCountry(final String countryCode) throws BusinessException {
        // The old country is saved as the previous one before being overwritten. Example: cached
        // "CN", request "US": pre-country becomes "CN", country "US", and saveUserInfo then reads
        // back "CN" from preferences.
        boolean success = ProviderLocator.getSaasProvider().modifyCountry(countryCode, 10000);
        if (success && userInfo != null) {
            savePreCountry(userInfo.getCountry());
            userInfo.setPreCountry(userInfo.getCountry());
            userInfo.setCountry(countryCode);
            saveCountry(countryCode);
            saveUserInfo(userInfo);
        }

        return userInfo;
    }

    @Override
    public boolean verifyAccountPassword(UniAccountUniversalInfo account, String password) throws BusinessException {
        return ProviderLocator.getSaasProvider().verifyAccountPassword(account, password, 10000);
    }

    @Override
    public boolean checkAccount(UniAccountUniversalInfo account) throws BusinessException {
        return ProviderLocator.getSaasProvider().checkAccount(account, 10000);
    }

    @Override
    public UniLoginInfo loginThirdParty(UniAccountUniversalInfo.ThirdAccountType type, String token) throws BusinessException {
        // The session id is handed to the app provider only; unlike login, it is not written to
        // the "USER_SESSIONID" preference.
        UniLoginInfo info = ProviderLocator.getSaasProvider().loginThirdParty(type, token, 10000);
        if (info != null) {
            setSessionId(info.getSessionId());
        }
        return info;
    }

    @Override
    public UniUserInfo bindAccount(UniAccountUniversalInfo account) throws BusinessException {
        UniUserInfo data = ProviderLocator.getSaasProvider().bindAccount(account, 10000);
        UniUserInfo currentInfo = getUserInfo();
        // A user id of 0 is treated as no profile to copy, so the cached id, nickname, country and
        // icon are kept.
        if (data.getUserId() != 0) {
            currentInfo.setUserId(data.getUserId());
            currentInfo.setNickName(data.getNickName());
            currentInfo.setCountry(data.getCountry());
            currentInfo.setUserIcon(data.getUserIcon());
        }

        // The bound address goes into the phone field for Phone accounts and into the email field
        // for every other type.
        if (account.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
            currentInfo.setPhone(account.getAccount());
        } else {
            currentInfo.setEmail(account.getAccount());
        }

        saveUserInfo(currentInfo);

        // A failed refresh is only printed; the caller then gets the profile as merged and saved
        // above.
        try {
            refreshUserInfo();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return getUserInfo();
    }

    @Override
    public boolean bindThirdPartyAccount(UniAccountUniversalInfo.ThirdAccountType type, String token) throws BusinessException {
        return ProviderLocator.getSaasProvider().bindThirdPartyAccount(type, token, 10000);
    }

    @Override
    public UniUserInfo loadUserInfo(UniAccountUniversalInfo account) throws BusinessException {

        // On failure a new empty profile is returned and the cache is left as it was.
        boolean success = ProviderLocator.getSaasProvider().changeAccount(account, 10000);

        if (success) {
            if (account.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                return updatePhone(account.getAccount());
            }
            return updateEmail(account.getAccount());
        }

        return new UniUserInfo();
    }

    @Override
    public boolean unbindAccount(UniAccountUniversalInfo account) throws BusinessException {
        return ProviderLocator.getSaasProvider().unbindAccount(account, 10000);
    }

    @Override
    public UniUserInfo mergeAccounts(UniAccountUniversalInfo primeAccount, UniAccountUniversalInfo sourceAccount) throws BusinessException {
        boolean success = ProviderLocator.getSaasProvider().mergeAccounts(primeAccount, sourceAccount, 10000);

        // The prime account's field is cleared before the source's is written, so when both have
        // the same type the field ends up holding the source account. Example: prime Phone, source
        // Email: phone becomes "", email becomes the source account.
        if (success) {
            if (primeAccount.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                userInfo = updatePhone("");
            } else {
                userInfo = updateEmail("");
            }

            if (sourceAccount.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                userInfo = updatePhone(sourceAccount.getAccount());
            } else {
                userInfo = updateEmail(sourceAccount.getAccount());
            }

            // Only the real name changes; the saved real password entry is left as it is.
            saveRealName(sourceAccount.getAccount());
        }

        return getUserInfo();
    }

    @Override
    public boolean isAccountBound(UniAccountUniversalInfo account) throws BusinessException {
        return ProviderLocator.getSaasProvider().isAccountBound(account, 10000);
    }

    @Override
    public String fetchAccountToken(UniAccountUniversalInfo account) throws BusinessException {
        return ProviderLocator.getSaasProvider().fetchAccountToken(account, 10000);
    }

    @Override
    public void saveSessionId(String sessionId) {
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("USER_SESSIONID", sessionId);
    }

    @Override
    public void setSessionId(String sessionId) {
        ProviderLocator.getAppProvider().setSessionId(sessionId);
    }

    @Override
    public UniUserInfo updatePhone(String phone) {
        // Goes through getUserInfo, so it also works when nothing is cached, loading or creating a
        // profile first.
        UniUserInfo info = getUserInfo();
        info.setPhone(phone);
        saveUserInfo(info);
        return info;
    }

    @Override
    public UniUserInfo updateEmail(String email) {
        UniUserInfo info = getUserInfo();
        info.setEmail(email);
        saveUserInfo(info);
        return info;
    }

    @Override
    public UniUserInfo updateUserIcon(UniUserInfo.UserIcon icon) {
        // Writes the preference directly instead of calling saveUserInfo, so the icon's lastMD5
        // and the pre-country are not rewritten.
        UniUserInfo info = getUserInfo();
        info.setUserIcon(icon);
        userInfo = info;
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putObject("USER_DATA", userInfo);
        return info;
    }

    @Override
    public void setLastMD5(String md5) {
        // The hash changes only when both a profile and an icon are cached, but the preference is
        // written in every case, including with a null profile.
        if (userInfo != null && userInfo.getUserIcon() != null) {
            userInfo.getUserIcon().lastMD5 = md5;
        }

        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putObject("USER_DATA", userInfo);
    }

    @Override
    public void saveCredentials(String username, String password) {
        //保存用户名
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("USER_NAME_HELP", username);

        //加密保存密码
        password = PasswordCipher.encrypt(password, username);
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("USER_PSW_HELP", password);

    }

    @Override
    public String getSavedUserName() {
        return PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getString("USER_NAME_HELP");
    }

    @Override
    public String getSavedPassword() {
        String userName = getSavedUserName();
        // An empty saved name returns "" without reading the password entry.
        if (TextUtils.isEmpty(userName)) {
            return "";
        }

        String password = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getString("USER_PSW_HELP");
        if (TextUtils.isEmpty(password)) {
            return "";
        }

        return PasswordCipher.decrypt(password, userName);
    }

    @Override
    public void saveRealNameCredentials(String username, String password) {
        //保存用户名
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("USER_REAL_NAME_HELP", username);
        //加密保存密码
        password = PasswordCipher.encrypt(password, username);
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("USER_REAL_PSW_HELP", password);
    }

    @Override
    public void saveRealName(String username) {
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("USER_REAL_NAME_HELP", username);
    }

    /**
     * The login password saved by saveRealNameCredentials, decrypted with the saved real name; ""
     * when none is saved.
     */
    @Override
    public String getRealPassword() {
        String realName = getRealName();
        String password = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getString("USER_REAL_PSW_HELP");
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(password)) {
            return "";
        }
        return PasswordCipher.decrypt(password, realName);
    }

    @Override
    public String getRealName() {
        return PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getString("USER_REAL_NAME_HELP");
    }

    @Override
    public void clearSavedPassword() {
        // An empty string counts as no password for hasSavedPassword and getSavedPassword.
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("USER_PSW_HELP", "");
    }

    @Override
    public void clearRealName() {
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("USER_REAL_NAME_HELP", "");
    }

    @Override
    public String getPhone() {
        // getUserInfo never returns null, so this reads the phone of an empty profile when none is
        // stored.
        return getUserInfo().getPhone();
    }

    @Override
    public String getEmail() {
        return getUserInfo().getEmail();
    }

    @Override
    public void clearAccountData() {
        // Like logout, but the real name is cleared as well and loginInfo is left alone; the real
        // password entry stays, though getRealPassword returns "" once the name is empty.
        setLoggedIn(false);
        userInfo = null;
        clearSavedPassword();
        clearRealName();
        resetConfig();
    }

    @Override
    public String getPreCountry() {
        // Returns "" when no previous country has been saved.
        return PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getString("user_pre_country", "");
    }

    @Override
    public void saveCountry(String countryCode) {
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("user_country", countryCode);
    }

    @Override
    public void savePreCountry(String countryCode) {
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("user_pre_country", countryCode);
    }

    @Override
    public boolean hasSavedPassword() {
        return !TextUtils.isEmpty(PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getString("USER_PSW_HELP"));
    }

    @Override
    public void setLoggedIn(boolean status) {
        loggedIn = status;
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void saveUserInfo(UniUserInfo info) {
        // A null profile is ignored, leaving the cache and the preference unchanged.
        if (info == null) {
            return;
        }

        // The avatar hash of the currently cached profile becomes the new icon's lastMD5. Example:
        // cached avatarMD5 "a1" gives the new icon lastMD5 "a1"; with no cached profile or icon it
        // becomes "".
        String md5 = "";
        if (userInfo != null && userInfo.getUserIcon() != null) {
            md5 = userInfo.getUserIcon().avatarMD5;
        }

        if (info.getUserIcon() != null) {
            UniUserInfo.UserIcon icon = info.getUserIcon();
            icon.lastMD5 = md5;
            info.setUserIcon(icon);
        }

        // The pre-country always comes from preferences, replacing whatever the incoming profile
        // held.
        info.setPreCountry(getPreCountry());
        userInfo = info;

        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putObject("USER_DATA", userInfo);
    }

    @Override
    public UniUserInfo getUserInfo() {

        if (userInfo != null) {
            return userInfo;
        }

        // The cache is filled on first use; a stored value that is not a UniUserInfo is replaced
        // by an empty profile, so this method never returns null.
        Object obj = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getObject("USER_DATA", new UniUserInfo());

        if (obj instanceof UniUserInfo) {
            userInfo = (UniUserInfo) obj;

        } else {
            userInfo = new UniUserInfo();
        }

        return userInfo;
    }

    @Override
    public UniUserInfo refreshUserInfo() throws BusinessException {

        UniUserInfo info = ProviderLocator.getSaasProvider().getUserInfo(10000);

        // Keeps the entry URLs of the cached profile, overwriting those in the fetched one; with
        // nothing cached, the fetched values stay.
        if (userInfo != null) {
            info.setEntryUrl(userInfo.getEntryUrl());
            info.setEntryUrlV2(userInfo.getEntryUrlV2());
        }

        // Reading back through getUserInfo returns the object saveUserInfo just cached.
        saveUserInfo(info);

        return getUserInfo();
    }

    @Override
    public long getUserId() {
        // Reads through getUserInfo, so this yields the id of an empty profile when no profile is
        // stored.
        return getUserInfo().getUserId();
    }

    @Override
    public boolean checkAccountVerified(UniAccountUniversalInfo info) throws BusinessException {

        return ProviderLocator.getSaasProvider().exportAccountInfo(info, 10000);
    }

    @Override
    public AccountCancellationInfo getCancellationInfo() throws BusinessException {
        return ProviderLocator.getSaasProvider().getCancellationInfo(10000);
    }

    @Override
    public AccountCancellationInfo queryCancellationInfo(UniAccountUniversalInfo account) throws BusinessException {
        return ProviderLocator.getSaasProvider().queryCancellationInfo(account, 10000);
    }

    @Override
    public boolean checkIdentity(String realName, String credType, String globPinCode, String verifyCode) throws BusinessException {
        return ProviderLocator.getSaasProvider().checkIdentity(realName, credType, globPinCode, verifyCode, 10000);
    }

    public String getToken(){
        // Example: a saved name of "token/abc" gives "abc"; a name without the prefix comes back
        // unchanged.
        return getSavedUserName().replace("token/","");
    }
}
