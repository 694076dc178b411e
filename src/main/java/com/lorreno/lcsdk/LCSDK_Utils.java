/*
 * Static entry points for SDK-wide tasks: loading the native libraries, passing log settings on to
 * the logger, the login manager and the play window, holding a process-wide save-stream flag, and
 * starting or polling a device firmware upgrade.
 */
package com.lorreno.lcsdk;

import com.lorreno.common.HttpWsseClient.ClientInterface;
import com.lorreno.common.log.Logger;
import com.lorreno.common.login.LoginManager;

public class LCSDK_Utils {

    private static boolean saveStreamFlag = false;

    /**
     *  升级设备的固件
     * @param authInfo
     * @param deviceSn
     * @param keyId
     * @param keyPwd
     * @return  返回升级设备的结果
     */
    public static String upgradeDevice(String authInfo,String deviceSn,String keyId,String keyPwd)
    {
        // Looks up this device's upgrade port through the LoginManager singleton with the fixed
        // values 9990 and 15000, then hands it to ClientInterface with the caller's credentials;
        // queryUpgradeProcess repeats the same lookup.
        int upGradePort = LoginManager.getInstance().getUpgradePort(deviceSn,9990,15000);

        return ClientInterface.upgradeDevice(authInfo,upGradePort,false,deviceSn,keyId,keyPwd);
    }

    /**
     * 根据设备的序列号和设备接入码查询设备的升级进度
     * @param authInfo
     * @param deviceSn
     * @param keyId
     * @param keyPwd
     * @return  返回查询设备升级进度的结果
     */
    public static String queryUpgradeProcess(String authInfo,String deviceSn,String keyId,String keyPwd)
    {
        int upGradePort = LoginManager.getInstance().getUpgradePort(deviceSn,9990,15000);

        return ClientInterface.queryUpgradeProcess(authInfo,upGradePort,false,deviceSn,keyId,keyPwd);

    }

    /**
     * 设置是否保存码流的标志
     * @param flag
     */
    public static void setSaveStreamFlag(boolean flag)
    {
        saveStreamFlag = flag;
    }

    /**
     * 获取是否保存码流的标志
     */
    public static boolean getSaveStreamFlag()
    {
        return saveStreamFlag;
    }

    public static void setLogLevel(int logLevel)
    {
        Logger.setLogLevel(logLevel,"");
        LoginManager.getInstance().setLogLevel(logLevel);

        LCSDK_PlayWindow.setPlaySDKLogLevel(logLevel);

    }

    public static void setLogFile(String logPath,int logSize,int logNumber)
    {
        Logger.setLogFile(logPath,logSize,logNumber);
    }

    public static void initSDK()
    {
        System.loadLibrary("netsdk");
        System.loadLibrary("CommonSDK");
        Logger.d("LCSDK_Utils", "start load CommonSDK\n");

        // Runs after netsdk and CommonSDK are loaded, in that order, and sets the logger level to
        // 5. A setLogLevel call made before initSDK is therefore replaced for Logger, though not
        // for LoginManager or the play window.
        Logger.setLogLevel(5,"");
    }

}
