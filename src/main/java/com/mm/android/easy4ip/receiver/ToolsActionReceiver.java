/*
 * Handles broadcasts that reconfigure the app from an external tool, or that trigger debug
 * functions through DebugHelper. For an address config, it stores the entry server and request
 * mode in preferences, then hashes the address and compares the digest with known values. That
 * comparison picks a server environment and a raw server-config resource. It then reinitializes
 * server config, clears account data, cache and SDK login, and restarts the app, in that order.
 */
package com.mm.android.easy4ip.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_Utils;
import com.mm.android.easy4ip.debug.DebugHelper;
import com.mm.android.easy4ip.share.helper.AppHelper;
import com.mm.android.mobilecommon.utils.HashUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.oemconfigmodule.server.ServerConfigProvider;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import java.util.List;

public class ToolsActionReceiver extends BroadcastReceiver {

    public ToolsActionReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts without an action are ignored.
        if (null == intent || null == intent.getAction()) {
            return;
        }

        switch (intent.getAction()) {
            case "EASY4IP_TOOLS_ACTION_ADDRESS_CONFIG":
                Bundle bundle = intent.getExtras();
                if (null == bundle) {
                    return;
                }
                String entryServer = bundle.getString("utp_address");
                // getInt yields 0 when the key is absent, so that mode is stored in that case.
                int serverRequestMode = bundle.getInt("server_request_mode");
                // An empty or missing utp_address leaves every setting untouched, including the
                // logging changes below.
                if (!TextUtils.isEmpty(entryServer)) {
                    PreferenceHelper.getInstance(context).put("isLaunchAppFromTool", true);
                    LCSDK_Utils.setLogLevel(5);
                    LogUtils.setLogEnabled(true);
                    //清空自定义配置文件的设置
                    ProviderLocator.getOemConfigProvider().saveServers((List) null);
                    //设置入口地址UTP地址
                    PreferenceHelper.getInstance(context).put("entryServer", entryServer);
                    PreferenceHelper.getInstance(context).put("serverRequestMode", serverRequestMode);
                    // Only the digest of the address is compared below. An empty digest skips the
                    // environment choice and the restart, but the preferences written above stay
                    // saved.
                    String entryServerAddress = HashUtils.hash(entryServer, "HASH_KEY_PLACEHOLDER");
                    if (!TextUtils.isEmpty(entryServerAddress)) {
                        // The default resource is kept for the first digest and for any unlisted
                        // digest; only the development and testing branches replace it.
                        int entryServerResId = R.raw.oem_config_server;
                        if (entryServerAddress.equalsIgnoreCase("5y5HQ3l4KZmEzsJKOIwMhp+2Ah6cK2/cE8ZEwKUZDxM=")) {
                            //生产环境
                            PreferenceHelper.getInstance(context).put("serverEnvironment", OEMMoudle.ServerEnvironment.RELEASE.ordinal());
                        } else if (entryServerAddress.equalsIgnoreCase("u27HiSagxIL4Mu0QrbZZsBFCpoYgdAYx14xdRTf875Y=")) {
                            //开发环境
                            entryServerResId = R.raw.oem_config_server_dev;
                            PreferenceHelper.getInstance(context).put("serverEnvironment", OEMMoudle.ServerEnvironment.DEBUG.ordinal());
                        } else if (!entryServerAddress.equalsIgnoreCase("d854kTOrDyDwdjCpG0IJk84VmZxl/KMJ8QdFc6OJYuY=")
                                && !entryServerAddress.equalsIgnoreCase("mJnr1BnG+zGXG+XWIBZHFZh0bUbaWEsn8IPRyW+H3bc=")
                                && !entryServerAddress.equalsIgnoreCase("FUz3k+nj/H4jFj06z7ZaLqoB4KUya9WcykDu0WCJGYs=")) {
                            //自定义服务器
                            PreferenceHelper.getInstance(context).put("serverEnvironment", OEMMoudle.ServerEnvironment.CUSTOM.ordinal());
                        } else {
                            //测试环境
                            entryServerResId = R.raw.oem_config_server_testing;
                            PreferenceHelper.getInstance(context).put("serverEnvironment", OEMMoudle.ServerEnvironment.TESTING.ordinal());
                        }
                        // Config is rebuilt from the chosen resource before account data and the
                        // SDK login are cleared, and the restart comes last so the new process
                        // starts with these settings.
                        ServerConfigProvider.initialize(context.getApplicationContext(), entryServerResId);
                        ProviderLocator.getAccountProvider().clearAccountData();
                        ProviderLocator.getAppProvider().clearCache();
                        LCSDK_Login.getInstance().uninit();
                        AppHelper.restartApp(context,false);
                    }
                }
                break;
            // Both debug actions share one dispatch path.
            case "com.android.lc.TEST_FUNC":
            case "com.android.lc.CONFIGURATION_DEBUG_LOG":
                // A missing func_number is passed on as -1, together with all extras.
                int funcNum = intent.getIntExtra("func_number", -1);
                DebugHelper.getInstance().dispatchFunction(funcNum, intent.getExtras());
                break;
        }
    }
}
