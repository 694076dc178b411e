/*
 * Implements the device-control contract with direct calls to the static INetSDK API and hands out
 * one lazily created shared instance. queryRecordFiles asks the SDK for up to 16 recordings in a
 * time window. It clips each recording to that window, filters them by the event scope named in
 * the params, and appends RecordInfo objects to the caller's list, returning a status code.
 * controlPtz turns a direction and speed into an SDK command code and byte arguments. It then
 * sends a start or stop command, and for short moves it follows the start with an immediate stop.
 */
package com.mm.android.devicecontrol2;

import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.logic.support.FileTimeUtils;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParams;

import java.util.Date;
import java.util.List;

public class NetSdkDeviceControl implements DeviceControl {

    /**
     * Volatile so that a thread seeing a non-null reference in the unlocked check also sees a
     * fully constructed object.
     */
    private static volatile NetSdkDeviceControl instance;

    private final int RECORD_TYPE_ALL = -1;
    private final int RECORD_TYPE_NORMAL = 0;
    private final int RECORD_TYPE_ALARM = 1;
    private final int RECORD_TYPE_DETECT = 2;

    /**
     * Public, so callers can still create instances beside the one getInstance shares.
     */
    public NetSdkDeviceControl(){}

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each constructing one.
     * The lock is the DeviceControl interface's class object.
     */
    public static DeviceControl getInstance() {
        if (instance == null) {
            synchronized (DeviceControl.class) {
                if (instance == null) {
                    instance = new NetSdkDeviceControl();
                }
            }
        }
        return instance;
    }

    /**
     * Applies two SDK device-mode settings in a fixed order: code 8 with 0 first, then code 6 with
     * the caller's object.
     */
    @Override
    public void setDeviceMode(long handle, Object object) {
        INetSDK.SetDeviceMode(handle, 8, 0);
        INetSDK.SetDeviceMode(handle, 6, object);
    }

    /**
     * Returns -1 when the SDK call fails, otherwise 0 or 1 as decided after the loop. Matching
     * recordings are appended to list without clearing it, so repeated calls on one list
     * accumulate results.
     */
    @Override
    public int queryRecordFiles(RecordQueryParams params, List<RecordInfo> list) {
        // The SDK fills these preallocated slots, so each slot needs an object before the call.
        NET_RECORDFILE_INFO[] fileInfoLists = new NET_RECORDFILE_INFO[16];
        for (int i = 0; i < fileInfoLists.length; i++) {
            fileInfoLists[i] = new NET_RECORDFILE_INFO();
        }
        Integer count = new Integer(0);

        // The params getters are used by position, not by name: getEndTime gives the window start,
        // getLastModified gives the window end, and getStartTime is passed as the SDK's first
        // argument, with getChannelNo as the channel.
        Date startDate = new Date(params.getEndTime());
        Date endDate = new Date(params.getLastModified());

        NET_TIME startTime = FileTimeUtils.toNetTime(startDate);
        NET_TIME endTime = FileTimeUtils.toNetTime(endDate);

        if (!INetSDK.QueryRecordFile(params.getStartTime(), params.getChannelNo(), 0, startTime, endTime, "", fileInfoLists, count, 10000, false)) {
            return -1;
        }

        // Only the first count slots hold results; any later slots keep their empty objects.
        for (int i = 0; i < count; i++) {
            // 把文件的开始和结束时间限制在查询的时间范围内
            if (FileTimeUtils.compare(startTime, fileInfoLists[i].starttime) > 0) {
                // Example: a file spanning minutes 50 to 80 of a window that runs from 60 to 120
                // is reported as 60 to 80.
                fileInfoLists[i].starttime = startTime;
            }
            if (FileTimeUtils.compare(endTime, fileInfoLists[i].endtime) < 0) {
                fileInfoLists[i].endtime = endTime;
            }

            // -1 means no filtering. The scope is the same for every file, so the choice below is
            // the same for the whole call: event or detect scopes keep only type 2, manual or
            // normal scopes keep only type 0, and head-detect, human or any unmatched scope keep
            // every file.
            int type = -1;
            // 通过类型，判断是哪种事件类型
            if(TextUtils.equals(params.getQueryScope(), RecordInfo.RecordEventType.DeviceEvent.getDescription())
                    || TextUtils.equals(params.getQueryScope(), RecordInfo.RecordEventType.DeviceDetect.getDescription())){//全部和事件都当作是移动侦测
                type = 2;
            } else if(TextUtils.equals(params.getQueryScope(), RecordInfo.RecordEventType.DeviceManual.getDescription())
                    || TextUtils.equals(params.getQueryScope(), RecordInfo.RecordEventType.DeviceNormal.getDescription())){//手动和定时都当做普通录像
                type = 0;
            } else if(TextUtils.equals(params.getQueryScope(), RecordInfo.RecordEventType.DeviceHeaderDetect.getDescription())){
                //走全部查询
            } else if(TextUtils.equals(params.getQueryScope(), RecordInfo.RecordEventType.DeviceHuman.getDescription())){
                //走全部查询
            }

            // Example: with scope DeviceNormal and files of types 0, 1 and 2, only the type 0 file
            // reaches the code below.
            if (type != -1) {
                if (fileInfoLists[i].nRecordFileType != type) {
                    continue;
                }
            }

            RecordInfo info = new RecordInfo();

            long startTimeL = FileTimeUtils.toDate(fileInfoLists[i].starttime).getTime();
            long endTimeL = FileTimeUtils.toDate(fileInfoLists[i].endtime).getTime();

            info.setStartTime(startTimeL);
            info.setEndTime(endTimeL);

            info.setType(RecordInfo.RecordType.DeviceLocal);
            // The device serial comes from getFileName and the stream type from getSortOrder, both
            // stored as strings.
            info.setDeviceSnCode(params.getFileName());
            info.setChannelIndex("" + params.getChannelNo());
            info.setStreamType("" + params.getSortOrder());

            // The DeviceAll default is always overwritten: type 0 maps to DeviceNormal, and every
            // other type maps to DeviceDetect.
            RecordInfo.RecordEventType eventType = RecordInfo.RecordEventType.DeviceAll;
            switch (fileInfoLists[i].nRecordFileType) {
                case 0:
                    eventType = RecordInfo.RecordEventType.DeviceNormal;
                    break;
                default:
                    eventType = RecordInfo.RecordEventType.DeviceDetect;
                    break;
            }

            info.setEventType(eventType);
            // The requested scope is stored next to the event type derived from the file itself.
            info.setRecordEventType(params.getQueryScope());

            list.add(info);

        }

        if (count == fileInfoLists.length) { // 一次最多接收16个文件，返回0表示可能还有未查询到的文件
            return 0;
        }
        return 1;
    }

    /**
     * 控制云台
     *
     * @param params
     *            参数
     */
    @Override
    public void controlPtz(PtzReqParams params) {

        // param1 carries the speed only for the four diagonal directions, param2 carries it for
        // every handled direction, and param3 is always sent as 0.
        byte[] param1 = { 0, 0 };
        byte[] param2 = { 0, 0 };
        byte[] param3 = { 0 };

        // Stays 0, with zero arguments, for an unhandled direction; 0 is also Up's command code.
        int method = 0;
        boolean isStop = false;
        byte b = 0x01;

        // The do-while(false) runs the switch exactly once.
        do {
            switch (params.getDirection()) {
                case Left:
                    method = 2;
                    // The cast keeps only the low 8 bits, so speeds above 127 become negative; for
                    // example, 200 is sent as -56.
                    b = (byte) params.getSpeed();
                    param2[0] = b;
                    break;
                case Right:
                    method = 3;
                    b = (byte) params.getSpeed();
                    param2[0] = b;
                    break;
                case Up:
                    method = 0;
                    b = (byte) params.getSpeed();
                    param2[0] = b;
                    break;
                case Down:
                    method = 1;
                    b = (byte) params.getSpeed();
                    param2[0] = b;
                    break;
                case Left_up:
                    method = 0x20;
                    b = (byte) params.getSpeed();
                    param1[0] = b;
                    param2[0] = b;
                    break;
                case Left_down:
                    method = 0x22;
                    b = (byte) params.getSpeed();
                    param1[0] = b;
                    param2[0] = b;
                    break;
                case Right_up:
                    method = 0x21;
                    b = (byte) params.getSpeed();
                    param1[0] = b;
                    param2[0] = b;
                    break;
                case Right_down:
                    method = 0x23;
                    b = (byte) params.getSpeed();
                    param1[0] = b;
                    param2[0] = b;
                    break;
                case ZoomIn:
                    method = 0x05;
                    b = (byte) params.getSpeed();
                    param2[0] = b;
                    break;
                case ZoomOut:
                    method = 0x04;
                    b = (byte) params.getSpeed();
                    param2[0] = b;
                    break;
                default:
                    break;
            }
        } while (false);

        // Any operation other than Stop sends a start command.
        if (params.getOperation() == PtzReqParams.Operation.Stop) {
            isStop = true;
        }

        INetSDK.SDKPTZControl(params.getLoginHandle(), params.getChannel(), method, param1[0], param2[0], param3[0], isStop);

        // A short move is a start followed at once by a stop with the same arguments. For a Stop
        // operation the first call has already stopped, so no second call is made.
        if (params.getDuration() == PtzReqParams.Duration.Short) {
            if (!isStop) {
                INetSDK.SDKPTZControl(params.getLoginHandle(), params.getChannel(), method, param1[0], param2[0], param3[0], true);
            }
        }
    }
}
