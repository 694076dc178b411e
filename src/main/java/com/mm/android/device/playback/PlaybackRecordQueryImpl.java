/*
 * Lists a device's recordings and sends PTZ commands, with the route chosen by the device's
 * platform value. For platform 2, records come from the SaaS cloud query. For any other platform,
 * the device is logged in through P2pLoginManager and queried through NetSdkDeviceControl, with a
 * retry under the inverted playback type when the first query returns state 1 and no files. Each
 * returned record gets the device's user name and its password passed through AesDecrypt256 with
 * the account key. controlPtz prefers a live login handle and falls back to cloud PTZ with
 * computed speeds only for platform-2 devices.
 */
package com.mm.android.device.playback;

import android.text.TextUtils;

import com.mm.android.devicecontrol2.NetSdkDeviceControl;
import com.mm.android.logic.device.p2plogin.P2pLoginManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.support.PairTypeInverter;
import com.mm.android.logic.support.SettingsPrefs;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParams;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;

import java.util.List;

public class PlaybackRecordQueryImpl implements PlaybackRecordQuery {
    /**
     * May be null; then p2pPlatform stays false, and both query methods log and return null.
     */
    Device device;
    /**
     * True when the device reports platform 2. It selects the cloud route for queries and permits
     * the cloud fallback in controlPtz.
     */
    boolean p2pPlatform = false;
    public PlaybackRecordQueryImpl(Device device) {
        if (device == null) return;
        this.p2pPlatform = device.getDevPlatform() == 2;
        this.device = device;
    }
    /**
     * 通过具体的录像类型，查询设备录像
     */
    @Override
    public List<RecordInfo> queryRecordsByType(RecordQueryParams params, List<RecordInfo> fileList, int type) throws Exception {
        if (p2pPlatform) {
            // The cloud result replaces the fileList argument, so on this route the caller's list
            // is not filled and only the returned list holds the records.
            fileList = ProviderLocator.getSaasProvider().queryCloudRecords(params, 15 * 1000);
            for (RecordInfo info : fileList) {
                // The params' file name is stored as each record's serial code and the channel
                // number as text, so channel 3 gives "3".
                info.setDeviceSnCode(params.getFileName());
                info.setChannelIndex("" + params.getChannelNo());
                String userPsd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getEncryptKey(), device == null ? "" : device.getPassWord());
                info.setUsername(device == null ? "" : device.getUserName());
                info.setPassword(userPsd);
            }
        } else {
            if (device == null) {
                LogUtils.log("device ", "device == null");
                return null;
            }
            // The login handle goes into params as the start time, which the SDK queries read as
            // the handle. A failed login (handle 0) throws its error code.
            P2pLoginResult loginResult = P2pLoginManager.getInstance().login(device);
            params.setStartTime(loginResult.handle);
            if (params.getStartTime() == 0) {
                throw new BusinessException(loginResult.errorCode);
            }
            //按设备的回放类型设置查询模式
            if(type == 0) NetSdkDeviceControl.getInstance().setDeviceMode(params.getStartTime(),Integer.valueOf(device.getPlaybackType()));
            // When the SDK returns state 1 and the list is still empty, and type is 0, the mode is
            // switched to PairTypeInverter's inverse of the playback type and the same list is
            // queried again. Other types get no retry.
            int state = NetSdkDeviceControl.getInstance().queryRecordFiles(params, fileList);
            if (state == 1 && fileList.size() == 0) {
                if(type == 0) {
                    NetSdkDeviceControl.getInstance().setDeviceMode(params.getStartTime(), PairTypeInverter.invertPairType(device.getPlaybackType()));
                    NetSdkDeviceControl.getInstance().queryRecordFiles(params, fileList);
                }
            }
            // A null or empty result is returned as it is, before any password is decrypted.
            if (fileList == null || fileList.size() == 0) {
                return fileList;
            }
            String userPsd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getEncryptKey(), device == null ? "" : device.getPassWord());
            for (RecordInfo info : fileList) {
                // Each record's platform value is taken from the params' stream type, and the
                // device's user name and decrypted password are attached.
                info.setDevPlatform(params.getStreamType());
                info.setUsername(device == null ? "" : device.getUserName());
                info.setPassword(userPsd);
            }
        }
        return fileList;
    }

    /**
     * 查询录像
     */
    @Override
    public List<RecordInfo> queryRecords(RecordQueryParams params, List<RecordInfo> fileList) throws Exception {
        if (p2pPlatform) {
            fileList = ProviderLocator.getSaasProvider().queryCloudRecords(params, 15 * 1000);
            for (RecordInfo info : fileList) {
                info.setDeviceSnCode(params.getFileName());
                info.setChannelIndex("" + params.getChannelNo());
                String userPsd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getEncryptKey(), device == null ? "" : device.getPassWord());
                info.setUsername(device == null ? "" : device.getUserName());
                info.setPassword(userPsd);
            }
        } else {
            if (device == null) {
                LogUtils.log("device ", "device == null");
                return null;
            }
            // Same login as queryRecordsByType: the handle travels in the params' start time, and
            // a zero handle throws the login's error code.
            P2pLoginResult loginResult = P2pLoginManager.getInstance().login(device);
            params.setStartTime(loginResult.handle);
            if (params.getStartTime() == 0) {
                throw new BusinessException(loginResult.errorCode);
            }
            // Unlike queryRecordsByType, the first query runs without setting a mode beforehand.
            int state = NetSdkDeviceControl.getInstance().queryRecordFiles(params, fileList);
            if (state == 1 && fileList.size() == 0) {
                // The mode is set to the playback type and then straight away to its inverse, so
                // the retry query runs with the inverted type.
                NetSdkDeviceControl.getInstance().setDeviceMode(params.getStartTime(),Integer.valueOf(device.getPlaybackType()));
                int type = PairTypeInverter.invertPairType(device.getPlaybackType());
                NetSdkDeviceControl.getInstance().setDeviceMode(params.getStartTime(), type);
                NetSdkDeviceControl.getInstance().queryRecordFiles(params, fileList);
            }
            if (fileList == null || fileList.size() == 0) {
                return fileList;
            }
            String userPsd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getEncryptKey(), device == null ? "" : device.getPassWord());
            for (RecordInfo info : fileList) {
                info.setDevPlatform(params.getStreamType());
                info.setUsername(device == null ? "" : device.getUserName());
                info.setPassword(userPsd);
            }
        }
        return fileList;
    }
    @Override
    public void controlPtz(PtzReqParams ptzReqParams) throws Exception {
        // Logs in with the flag set to true; the result may be null, and both branches below check
        // for that.
        P2pLoginResult loginResult = P2pLoginManager.getInstance().loginWithFlag(device,true);
        // Local control is always true for devices not on platform 2; on platform 2 it is true
        // only with a non-zero handle. For example, platform 2 with handle 0 sets false and takes
        // the cloud branch below.
        ptzReqParams.setLocalControl(p2pPlatform ? loginResult != null && loginResult.handle != 0 : true);
        // A device not on platform 2 that gets no handle matches neither branch, so no command is
        // sent.
        if (p2pPlatform && (loginResult == null || loginResult.handle == 0)) {
            double x = 0;
            double y = 0;
            double z = 0;
            long duration = 0;
            // Move commands use 30000 as the duration for a long press and 200 otherwise. Each
            // direction sets x or y to ±0.625, diagonals set both, and zoom uses z, with in as
            // -0.5 and out as 0.5. For example, a short Left_up sends x -0.625, y 0.625, z 0,
            // duration 200. Stop and any other operation send all zeros with duration 0.
            if (ptzReqParams.getOperation() == PtzReqParams.Operation.Move) {
                if (ptzReqParams.getDuration() == PtzReqParams.Duration.Long) {
                    duration = 30000;
                } else {
                    duration = 200;
                }
                if (ptzReqParams.getDirection() == PtzReqParams.Direction.Left) {
                    x = -0.625;
                } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Right) {
                    x = 0.625;
                } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Up) {
                    y = 0.625;
                } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Down) {
                    y = -0.625;
                } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Left_up) {
                    x = -0.625;
                    y = 0.625;
                } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Left_down) {
                    x = -0.625;
                    y = -0.625;
                } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Right_up) {
                    x = 0.625;
                    y = 0.625;
                } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.Right_down) {
                    x = 0.625;
                    y = -0.625;
                } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.ZoomIn) {
                    z = -0.5;
                } else if (ptzReqParams.getDirection() == PtzReqParams.Direction.ZoomOut) {
                    z = 0.5;
                }
            } else if (ptzReqParams.getOperation() == PtzReqParams.Operation.Stop) {
                x = 0;
                y = 0;
                z = 0;
            }

            // This cached DHDevice hides the device field. A non-empty stream entry address routes
            // the command through controlPtzByEntry; otherwise it goes through controlPtz.
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(ptzReqParams.getDeviceSn());
            String id = device != null ? device.getStreamEntryAddr() : "";
            Object flag;
            if (TextUtils.isEmpty(id)) {
                flag = ProviderLocator.getSaasProvider().controlPtz(ptzReqParams.getDeviceSn(), "" + ptzReqParams.getChannel(), x, y, z, duration, 15 * 1000);
            } else {
                flag = ProviderLocator.getSaasProvider().controlPtzByEntry(ptzReqParams.getDeviceSn(), "" + ptzReqParams.getChannel(), id, x, y, z, duration, 15 * 1000);
            }
            // The provider's answer is only logged; it is not returned or checked.
            LogUtils.log("PTZ direction", "flag:" + flag + ",direction:" + ptzReqParams.getDirection());

        } else if (loginResult != null && loginResult.handle != 0) {
            // On the local route, the login handle and the PTZ step from SettingsPrefs are put
            // into the request before NetSdkDeviceControl sends it.
            ptzReqParams.setLoginHandle(loginResult.handle);
            ptzReqParams.setStep(SettingsPrefs.getPtzStep());
            NetSdkDeviceControl.getInstance().controlPtz(ptzReqParams);
        }
    }
}
