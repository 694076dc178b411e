/*
 * Adjusts record playback positions and decides whether an alarm message is shown. The helpers
 * share no state, though adjustRecordPlayTime also writes a seconds offset into the play source.
 */
package com.mm.android.playmodule.utils;

import android.text.TextUtils;

import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.message.Detect;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

import java.util.List;

public class RecordUtils {
    /**
     * Starts 10 s before the requested time and falls back to the record start when that lands
     * outside the record. When the record is longer than 10 s, at least 10 s are kept before its
     * end. For a 0–60000 record and a request of 65000: 55000, then 50000, with offset 50.
     */
    public static long adjustRecordPlayTime(long newPlayTime, DevRecordCamera mPlaySource) {
        long startTime = newPlayTime - 10 * 1000;
        long startPoint;
        if (startTime < mPlaySource.getRecordStartTime() || startTime > mPlaySource.getRecordEndTime()) {
            startPoint = mPlaySource.getRecordStartTime();
        } else {
            startPoint = startTime;
        }
        if (mPlaySource.getRecordEndTime() - startPoint < 10 * 1000 && mPlaySource.getRecordEndTime() - mPlaySource.getRecordStartTime() > 10 * 1000) {
            startPoint = mPlaySource.getRecordEndTime() - 10 * 1000;
        }
        mPlaySource.setOffsetTimeForNvrRecord((int) (startPoint - mPlaySource.getRecordStartTime()) / 1000);
        return startPoint;
    }

    /**
     * Manual and normal device recordings end extraInfo seconds after the start, 50 by default;
     * start 100000 with "30" gives 130000. Other types keep the record's end time.
     */
    public static long getRecordEndPosition(long startPointP2P, String extraInfo, RecordInfo recordInfo) {
        long endTime = recordInfo.getEndTime();
        if (RecordInfo.RecordEventType.DeviceManual == recordInfo.getEventType() || RecordInfo.RecordEventType.DeviceNormal == recordInfo.getEventType()) {
            int backupLength = 50;
            if (!TextUtils.isEmpty(extraInfo)) {
                backupLength = Integer.parseInt(extraInfo);
            }
            endTime = startPointP2P + backupLength * 1000;
        }
        return endTime;
    }

    /**
     * Hides the alarm only when the first detect has both result and type equal to "1", ignoring
     * case. Null info or no detects shows it.
     */
    public static boolean shouldDisplayAlarm(UniAlarmMessageInfo info) {
        if (info == null) {
            return true;
        }
        List<Detect> detects = info.getDetects();
        if (detects == null || detects.isEmpty()) {
            return true;
        }
        Detect detect = detects.get(0);
        return !detect.result.equalsIgnoreCase("1")
                || !detect.type.equalsIgnoreCase("1");
    }
}
