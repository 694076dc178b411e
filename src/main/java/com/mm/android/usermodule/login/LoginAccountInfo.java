package com.mm.android.usermodule.login;

/**
 * An account remembered on the login screen, kept as JSON in the "temp_accounts_data" preference.
 */
public class LoginAccountInfo {
    public String userName;
    public String password;
}
