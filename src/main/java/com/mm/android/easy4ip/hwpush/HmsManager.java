/*
 * Lazily created singleton around HmsAgent. init must succeed before connect, getToken or
 * enableNormalMsg; otherwise each of them throws IllegalStateException. Each operation reports
 * through the single ResultCallback from setCallback, passing its operation name, the SDK result
 * code, and "success" when that code is 0 or "failure" otherwise. The callback field is read only
 * when a result arrives, so a callback set after a call still receives that call's result.
 */
package com.mm.android.easy4ip.hwpush;

import android.app.Activity;
import android.app.Application;
import android.util.ArrayMap;

import com.mm.android.easy4ip.hwpush.agent.HmsAgent;
import com.mm.android.easy4ip.hwpush.agent.push.callback.NormalMsgListener;
import com.mm.android.easy4ip.hwpush.agent.push.callback.TokenListener;
import com.mm.android.easy4ip.hwpush.agent.common.callback.IntListener;
import com.mm.android.mobilecommon.utils.LogUtils;

public class HmsManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile HmsManager instance;
    private boolean initialized = false;
    /**
     * Maps API level to Android release name, e.g. 13 to "8.0", filled once in the constructor.
     */
    private ArrayMap<Integer, String> androidVersions = new ArrayMap<>();

    private HmsManager() {
        androidVersions.put(8, "3.1");
        androidVersions.put(9, "4.0");
        androidVersions.put(10, "4.1");
        androidVersions.put(11, "5.0");
        androidVersions.put(12, "5.1");
        androidVersions.put(13, "8.0");
    }

    public static HmsManager getInstance() {
        if (instance == null) {
            synchronized (HmsManager.class) {
                if (instance == null) {
                    instance = new HmsManager();
                }
            }
        }
        return instance;
    }

    public boolean init(Application context) {
        // Every call overwrites the flag, so a later failed init makes the other methods throw
        // again.
        initialized = HmsAgent.init(context);
        LogUtils.log("32752", "HMSAgent isi init: " + initialized);
        return initialized;
    }

    public void connect(Activity activity) {
        if (!initialized) {
            throw new IllegalStateException("sdk未初始化或初始化失败...");
        }
        HmsAgent.connect(activity, new IntListener() {
            @Override
            public void handle(int rst) {
                if (callback != null) {
                    callback.onResult("connect", rst, rst == 0 ? "success" : "failure");
                }
            }
        });
    }

    public void getToken() {
        if (!initialized) {
            throw new IllegalStateException("sdk未初始化或初始化失败...");
        }
        HmsAgent.Push.getToken(new TokenListener() {
            @Override
            public void handle(int rst) {
                if (callback != null) {
                    callback.onResult("getToken", rst, rst == 0 ? "success" : "failure");
                }
            }
        });
    }


    public void enableNormalMsg(boolean enable) {
        if (!initialized) {
            throw new IllegalStateException("sdk未初始化或初始化失败...");
        }
        HmsAgent.Push.enableReceiveNormalMsg(enable, new NormalMsgListener() {
            @Override
            public void handle(int rst) {
                if (callback != null) {
                    callback.onResult("enableReceiveNormalMsg", rst, rst == 0 ? "success" : "failure");
                }
            }
        });
    }

    /**
     * A null callback makes the result handlers skip reporting; setting a new one replaces the
     * previous one.
     */
    private ResultCallback callback;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }
}
