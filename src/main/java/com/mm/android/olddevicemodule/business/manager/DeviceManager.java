/*
 * A lazily created singleton whose methods each build a new task and execute it at once, so every
 * call is an independent request and nothing is shared between calls. Most methods only forward
 * their arguments to a task class. changeWlan and loadStorageState build anonymous DeviceTask
 * subclasses inline: each sets the inherited device field in an instance initializer, makes its
 * device call in runWithSession and reports in onPostExecute, skipping the report when the
 * callback is null.
 */
package com.mm.android.olddevicemodule.business.manager;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.company.NetSDK.SDKDEV_WLAN_DEVICE_LIST_EX;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceTask;
import com.mm.android.olddevicemodule.config.GetConfigTask;
import com.mm.android.olddevicemodule.config.NetConfigManager;
import com.mm.android.olddevicemodule.config.NewConfigTask;
import com.mm.android.olddevicemodule.controller.task.diskstate.DiskStateCallback;
import com.mm.android.olddevicemodule.entity.WlanInfo;
import com.mm.android.olddevicemodule.logic.device.AbilityStatusTask;
import com.mm.android.olddevicemodule.logic.device.SetAbilityTask;
import com.mm.android.olddevicemodule.logic.device.SetChannelNameTask;
import com.mm.android.olddevicemodule.motion.MotionDetectTask;
import com.mm.android.olddevicemodule.motion.MotionSetTask;
import com.mm.android.olddevicemodule.sharing.ShareAccountTask;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;

/**
 * Starts the device tasks of the settings screens; each result comes back on the main thread
 * through the callback given.
 */
public class DeviceManager {
    /** Command of the old-style config read that lists the networks the device sees. */
    private static final int WLAN_DEVICE_LIST = 0x1A;

    private static DeviceManager instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * The two right names are passed through unchanged, and the device answers for both in one
     * query.
     */
    public void checkAuthority(Device device, String rightName, String altRightName, AuthorityChecker.PermissionCallback callback) {
        new AuthorityChecker(device, rightName, altRightName, callback).execute(new String[0]);
    }

    public void formatDisk(Device device, NET_DEV_DISKSTATE diskState, DiskFormatter.FormatCallback callback) {
        new DiskFormatter(device, diskState, callback).execute(new String[0]);
    }

    public void getWlanConfig(Device device, NewConfigTask.NewConfigListener listener) {
        new NewConfigTask(device, -1, "WLan", new CFG_NETAPP_WLAN(), listener).execute(new String[0]);
    }

    public void getWlanList(Device device, GetConfigTask.GetConfigListener listener) {
        new GetConfigTask(device, WLAN_DEVICE_LIST, 0, new SDKDEV_WLAN_DEVICE_LIST_EX(), listener).execute(new String[0]);
    }

    /**
     * Joins the device to the network: the current "WLan" config is read, its first entry gets the
     * SSID and password and is enabled, and the config is written back.
     */
    public void changeWlan(final Device target, final WlanInfo wlanInfo, final String password,
                           final DeviceCallbacks.SaveResultCallback callback) {
        DeviceTask task = new DeviceTask() {
            {
                // An anonymous class cannot declare a constructor, so the instance initializer
                // sets the inherited device field instead.
                this.device = target;
            }

            @Override
            protected Integer runWithSession(P2pLoginResult session, String... params) {
                // Only the SSID is taken from wlanInfo, and the password comes from the parameter.
                // The int code from setWlan is returned as it is.
                return NetConfigManager.getInstance().setWlan(session.handle, wlanInfo.getWlanSSID(), password);
            }

            @Override
            protected void onPostExecute(Object result) {
                if (callback != null) {
                    // The same code drives both arguments: 0 gives (true, 0), and a code of 5
                    // gives (false, 5).
                    callback.onWlanSaved((Integer) result == 0, (Integer) result);
                }
            }
        };
        task.execute(new String[0]);
    }

    public void queryDevice(DeviceHelper.DeviceCallback callback, Device device) {
        // Note the argument order: queryDevice takes the callback first, but the DeviceHelper
        // constructor takes the device first.
        new DeviceHelper(device, callback).execute();
    }

    /**
     * Shares the device with the account (share true) or cancels the share of the user id.
     */
    public void shareDevice(boolean share, String deviceSn, String account, ShareAccountTask.ShareCancelCallback callback) {
        new ShareAccountTask(share, deviceSn, account, callback).execute();
    }

    public void getAbilityStatus(Device device, AbilityStatusTask.AbilityStatusCallback callback) {
        new AbilityStatusTask(device, callback).execute(new String[0]);
    }

    public void setAbilityStatus(Device device, SetAbilityTask.SetAbilityCallback callback, boolean enable) {
        new SetAbilityTask(device, enable, callback).execute(new String[0]);
    }

    public void modifyPassword(Device device, String oldPassword, String newPassword, PasswordModifier.ModifyPwdCallback callback) {
        new PasswordModifier(device, oldPassword, newPassword, callback).execute(new String[0]);
    }

    /**
     * As in queryDevice, the callback comes first here, while SetChannelNameTask's constructor
     * takes it last.
     */
    public void setChannelName(SetChannelNameTask.SetChannelNameCallback callback, Device device, int channel, String name) {
        new SetChannelNameTask(device, channel, name, callback).execute(new String[0]);
    }

    public void getMotionInfo(Device device, int channel, MotionDetectTask.MotionDetectCallback callback) {
        new MotionDetectTask(device, channel, callback).execute(new String[0]);
    }

    public void setMotionInfo(Device device, int channel, CFG_MOTION_INFO motionInfo, MotionSetTask.MotionSetCallback callback) {
        new MotionSetTask(device, channel, motionInfo, callback).execute(new String[0]);
    }

    /**
     * Reads the disk list of the device; the callback gets 0 and the list, or the error code.
     */
    public void loadStorageState(final Device target, final DiskStateCallback callback) {
        // Created outside the task so that runWithSession fills it and onPostExecute hands that
        // same instance to the callback.
        final SDK_HARDDISK_STATE state = new SDK_HARDDISK_STATE();
        DeviceTask task = new DeviceTask() {
            {
                this.device = target;
            }

            @Override
            protected Integer runWithSession(P2pLoginResult session, String... params) {
                // QueryDiskState waits up to 5000 ms. When it returns false, the SDK's last error
                // code is returned instead of 0.
                if (INetSDK.QueryDiskState(session.handle, state, 5000)) {
                    return 0;
                }
                return INetSDK.GetLastError();
            }

            @Override
            protected void onPostExecute(Object result) {
                if (callback != null) {
                    // The state object is passed with every code, including error codes.
                    callback.onDiskStateResult((Integer) result, state);
                }
            }
        };
        task.execute(new String[0]);
    }
}
