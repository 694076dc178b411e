/*
 * Wraps the NetSDK configuration calls for a logged-in device behind one shared instance.
 * getDevConfig reads by numeric command into caller objects. getNewDevConfig reads a named config
 * as text into a char buffer and parses it into a caller struct, and setNewDevConfig does the
 * reverse, packing a struct to text and sending it. These three return a boolean and write an
 * error code into the result entity only on failure. setWlan chains a read and a write, and
 * queryUserRights checks a user against a named right.
 */
package com.mm.android.olddevicemodule.config;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.OPR_RIGHT_NEW;
import com.company.NetSDK.USER_MANAGE_INFO_NEW;
import com.mm.android.olddevicemodule.entity.DevConfigRequest;
import com.mm.android.olddevicemodule.entity.DevConfigResult;
import com.mm.android.olddevicemodule.entity.NewDevConfigRequest;
import com.mm.android.olddevicemodule.entity.NewDevConfigResult;
import com.mm.android.olddevicemodule.entity.PermissionInfo;
import com.mm.android.olddevicemodule.entity.SetDevConfigRequest;
import com.mm.android.olddevicemodule.entity.SetDevConfigResult;
import com.mm.android.olddevicemodule.entity.UserRightsQuery;
import com.mm.android.olddevicemodule.share.helper.StringUtils;

/**
 * 老库NetSdk参数配置
 */
@SuppressLint("UseValueOf")
public class NetConfigManager {

    private static NetConfigManager instance;

    public static NetConfigManager getInstance() {
        if (instance == null) {
            instance = new NetConfigManager();
        }
        return instance;
    }

    /**
     * Size in chars of the text buffer for both reading and writing named configs; it is also
     * passed to the SDK as that buffer's length.
     */
    private final int bufferSize = 30720;

    /**
     * 获取设备信息
     *
     * @param lLoginHandle    登录句柄
     * @param devConfigReq    请求实体
     * @param devConfigResult 请求结果实体
     * @return
     */
    public boolean getDevConfig(long lLoginHandle, DevConfigRequest devConfigReq, DevConfigResult devConfigResult) {
        Integer errorCode = new Integer(0);
        boolean ret = INetSDK.GetDevConfig(lLoginHandle, devConfigReq.channel, devConfigReq.command,
                devConfigResult.output, errorCode, 5000);
        if (ret) {
            return true;
        } else {
            devConfigResult.errorCode = errorCode;
            return false;
        }
    }

    /**
     * NetSdk获取系统设备信息
     *
     * @param lLoginHandle      登录句柄
     * @param newDevConfigReq   请求实体(包括：指令和通道)
     * @param newDevConfigResult 请求结果实体
     * @return
     */
    public boolean getNewDevConfig(long lLoginHandle, NewDevConfigRequest newDevConfigReq, NewDevConfigResult newDevConfigResult) {
        Integer errorCode = new Integer(0);
        char[] szOutBuffer = new char[bufferSize];
        boolean ret = INetSDK.GetNewDevConfig(lLoginHandle, newDevConfigReq.command, newDevConfigReq.channel, szOutBuffer, bufferSize, errorCode, 5000);
        if (ret) {
            // Second stage: the raw text from the device is parsed into the object held in data,
            // so the caller sets data to a struct for the command beforehand, as setWlan does with
            // CFG_NETAPP_WLAN for WLan.
            boolean retParse = INetSDK.ParseData(newDevConfigReq.command, szOutBuffer, newDevConfigResult.data, null);
            if (retParse) {
                return true;
            } else {
                // A parse failure has no SDK error of its own here, so -1 sets it apart from read
                // errors.
                newDevConfigResult.errorCode = -1;
                return false;
            }
        } else {
            newDevConfigResult.errorCode = INetSDK.GetLastError();
            return false;
        }
    }

    /**
     * NetSDK设置设备配置信息
     *
     * @param lLoginHandle      登录句柄
     * @param setDevConfigReq   请求实体
     * @param setDevConfigResult 请求结果实体
     * @return
     */
    public boolean setNewDevConfig(long lLoginHandle, SetDevConfigRequest setDevConfigReq, SetDevConfigResult setDevConfigResult) {
        Integer errorCode = new Integer(0);
        Integer restartFlag = new Integer(0);
        char[] szInBuffer = new char[bufferSize];
        // Packing the struct to text comes first; if it fails nothing is sent and the SDK's last
        // error is reported.
        boolean ret = INetSDK.PacketData(setDevConfigReq.command, setDevConfigReq.data, szInBuffer, bufferSize);
        if (ret) {
            boolean restart = INetSDK.SetNewDevConfig(lLoginHandle, setDevConfigReq.command, setDevConfigReq.channel, szInBuffer, bufferSize, errorCode, restartFlag, 10000);
            if (restart) {
                return true;
            } else {
                setDevConfigResult.errorCode = errorCode;
                return false;
            }
        } else {
            setDevConfigResult.errorCode = INetSDK.GetLastError();
            return false;
        }
    }

    /**
     * Joins the logged-in device to a Wi-Fi network: its "WLan" config is read, the first entry
     * gets the SSID and password and is enabled, and the config is written back. Returns 0, or the
     * error code of the read or the write.
     */
    public int setWlan(long lLoginHandle, String ssid, String password) {
        CFG_NETAPP_WLAN wlan = new CFG_NETAPP_WLAN();
        NewDevConfigRequest request = new NewDevConfigRequest();
        // The read and the write use the same command and channel, so the struct read from the
        // device goes back to the same config with only the fields below changed.
        request.command = "WLan";
        request.channel = -1;
        NewDevConfigResult result = new NewDevConfigResult();
        result.data = wlan;
        if (!getNewDevConfig(lLoginHandle, request, result)) {
            return result.errorCode;
        }
        CFG_NETAPP_WLAN.CFG_WLAN_INFO info = wlan.stuWlanInfo[0];
        info.bEnable = true;
        // A new zeroed array of the same length replaces the SSID, so none of the old name's bytes
        // remain and any bytes copyBytes does not write stay zero.
        info.szSSID = new byte[info.szSSID.length];
        StringUtils.copyBytes(ssid, "UTF-8", info.szSSID);
        // The password goes into the first key slot only, handled the same way as the SSID.
        info.szKeys[0] = new byte[info.szKeys[0].length];
        StringUtils.copyBytes(password, "UTF-8", info.szKeys[0]);
        SetDevConfigRequest setRequest = new SetDevConfigRequest();
        setRequest.command = "WLan";
        setRequest.channel = -1;
        setRequest.data = wlan;
        SetDevConfigResult setResult = new SetDevConfigResult();
        if (!setNewDevConfig(lLoginHandle, setRequest, setResult)) {
            return setResult.errorCode;
        }
        return 0;
    }

    /**
     * 查询用户是否有权限
     *
     * @param lLoginHandle
     * @param userRightsQuery
     * @param rightsResult
     * @return
     */
    public boolean queryUserRights(long lLoginHandle, UserRightsQuery userRightsQuery, PermissionInfo rightsResult) {
        USER_MANAGE_INFO_NEW userInfo = new USER_MANAGE_INFO_NEW();
        // 获取设备上的用户信息
        boolean isQuery = INetSDK.QueryUserInfoNew(lLoginHandle, userInfo, 5000);
        if (isQuery) {
            rightsResult.errorCode = 0;
            //用户个数
            int iUserNum = userInfo.userList.length;
            //查询到的权限id
            int rightId = -1;
            //用户拥有的权限id
            int[] arg = null;
            // Takes the first right whose name contains rightName, or altRightName when that is
            // not empty. The match is by substring, so a rightName of "User" would match a right
            // named "AuthManageUser". If nothing matches, rightId stays -1.
            for (OPR_RIGHT_NEW opr_right_new : userInfo.rightList) {
                if (TextUtils.isEmpty(userRightsQuery.altRightName)) {
                    if (String.valueOf(opr_right_new.name).contains(userRightsQuery.rightName)) {
                        rightId = opr_right_new.dwID;
                        break;
                    }
                } else {
                    if (String.valueOf(opr_right_new.name).contains(userRightsQuery.rightName) || String.valueOf(opr_right_new.name).contains(userRightsQuery.altRightName)) {
                        rightId = opr_right_new.dwID;
                        break;
                    }
                }

            }
            for (int i = 0; i < iUserNum; i++) {
                // trim strips characters up to U+0020, NUL padding included, so only the visible
                // name is compared exactly with userName.
                if (new String(userInfo.userList[i].name).trim().equals(userRightsQuery.userName)) {
                    arg = userInfo.userList[i].rights;
                    break;
                }
            }
            // Access is granted only if the matched user's rights list holds rightId; an unknown
            // user leaves arg null and the result false.
            rightsResult.granted = false;
            if (null != arg) {
                for (int ii : arg) {
                    if (rightId == ii) {
                        rightsResult.granted = true;
                        break;
                    }
                }
            }
            return rightsResult.granted;
        } else {
            // On query failure granted is left as it was and false is returned, with the SDK's
            // last error recorded.
            rightsResult.errorCode = INetSDK.GetLastError();
        }
        return false;
    }
}
