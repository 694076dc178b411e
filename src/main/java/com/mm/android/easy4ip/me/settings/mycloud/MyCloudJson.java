/*
 * Static helpers that build JSON parameter strings from the account providers and client
 * environment. The login, entry and device builders share username (getUserName(3)), password and
 * a clientUA value. The entry and device builders add entryUrl from the stored view-web address,
 * and the device builder can add device and channel ids. Any JSONException is printed and yields
 * "".
 */
package com.mm.android.easy4ip.me.settings.mycloud;

import android.text.TextUtils;

import com.hsview.client.HsviewClientEnvironment;
import com.hsview.utils.Base64;
import com.mm.android.logic.support.AppPreferences;
import com.mm.android.router.ProviderLocator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCloudJson {
    public static String buildDeviceParams(String deviceId, String channelId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", ProviderLocator.getAccountCustomProvider().getUserName(3));
            obj.put("password", ProviderLocator.getAccountProvider().getPassword());
            obj.put("clientUA", buildClientUa());
            String viewWeb = AppPreferences.loadServiceAddress().getViewWeb_Addr();
            // A value containing ":" keeps only the text before the first colon, so "host:port"
            // becomes "host".
            if (!TextUtils.isEmpty(viewWeb) && viewWeb.contains(":")) {
                viewWeb = viewWeb.split(":")[0];
            }
            obj.put("entryUrl", viewWeb);
            // deviceId and channelId are added only when both are non-empty. If either is missing,
            // the result matches buildEntryParams.
            if ((!TextUtils.isEmpty(deviceId)) && (!TextUtils.isEmpty(channelId))) {
                obj.put("deviceId", deviceId);
                obj.put("channelId", channelId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return obj.toString();
    }

    public static String buildClientUa() {
        // The early "" return fires only when all five of these getters compare identical to the
        // "" literal; clientOS and the later fields are not part of this check.
        if (HsviewClientEnvironment.getClientUaClientType() == "" &&
                HsviewClientEnvironment.getClientUaClientVersion() == "" &&
                HsviewClientEnvironment.getClientUaClientOV() == "" &&
                HsviewClientEnvironment.getClientUaTerminalModel() == "" &&
                HsviewClientEnvironment.getClientUaTerminalId() == "") {
            return "";
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("clientType", HsviewClientEnvironment.getClientUaClientType());
            obj.put("clientVersion", HsviewClientEnvironment.getClientUaClientVersion());
            obj.put("clientOV", HsviewClientEnvironment.getClientUaClientOV());
            obj.put("clientOS", HsviewClientEnvironment.getClientUaClientOS());
            obj.put("terminalModel", HsviewClientEnvironment.getClientUaTerminalModel());
            obj.put("terminalId", HsviewClientEnvironment.getClientUaTerminalId());
            obj.put("appid", HsviewClientEnvironment.getClientUaAppid());
            obj.put("project", HsviewClientEnvironment.getClientUaProject());
            obj.put("language", HsviewClientEnvironment.getClientUaLanguage());
            obj.put("clientProtocolVersion", HsviewClientEnvironment.getClientUaClientProtocolVersion());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        // The whole JSON object is Base64-encoded, so callers embed it as one opaque string under
        // clientUA.
        return Base64.encode(obj.toString().getBytes());
    }

    public static String buildLoginParams() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", ProviderLocator.getAccountCustomProvider().getUserName(3));
            obj.put("password", ProviderLocator.getAccountProvider().getPassword());
            obj.put("clientUA", buildClientUa());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return obj.toString();
    }

    public static String buildEntryParams() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", ProviderLocator.getAccountCustomProvider().getUserName(3));
            obj.put("password", ProviderLocator.getAccountProvider().getPassword());
            obj.put("clientUA", buildClientUa());
            String viewWeb = AppPreferences.loadServiceAddress().getViewWeb_Addr();
            if (!TextUtils.isEmpty(viewWeb) && viewWeb.contains(":")) {
                viewWeb = viewWeb.split(":")[0];
            }
            obj.put("entryUrl", viewWeb);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return obj.toString();
    }

    /**
     * The phone value is put in as given under the single key supportPhone.
     */
    public static String buildSupportPhoneParams(String phone) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("supportPhone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return obj.toString();
    }
}
