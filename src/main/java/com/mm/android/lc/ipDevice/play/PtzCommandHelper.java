/*
 * Converts a PTZ request into NetSDK control calls. The direction picks a command code and which
 * speed bytes are filled, the operation sets the stop flag, and a short press that is not a stop
 * is followed at once by a second call with the stop flag set. appendAccountId separately builds a
 * key by joining a device id and the current account id.
 */
package com.mm.android.lc.ipDevice.play;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.router.ProviderLocator;

public class PtzCommandHelper {
    /**
     * Plain concatenation with no separator: device "abc" and account "42" give "abc42".
     */
    public static String appendAccountId(String deviceId) {
        return deviceId + ProviderLocator.getUserProvider().getAccountId();
    }

    /**
     * Sends a PTZ control command through NetSDK.
     *
     * @param reqParams ptz command params.
     */
    public static void sendPtzCommand(PtzReqParams reqParams) {
        int command = 0;
        byte param1 = 0;
        byte param2 = 0;
        // Speed goes into param2 for the four single-axis moves and both zooms, and into both
        // params for the four diagonals. The byte cast keeps only the low 8 bits, so a speed of
        // 300 becomes 44. A direction outside these cases leaves command 0 and both params 0, and
        // a null direction throws NullPointerException.
        switch (reqParams.getDirection()) {
            case Left:
                command = 2;
                param2 = (byte) reqParams.getSpeed();
                break;
            case Right:
                command = 3;
                param2 = (byte) reqParams.getSpeed();
                break;
            case Up:
                command = 0;
                param2 = (byte) reqParams.getSpeed();
                break;
            case Down:
                command = 1;
                param2 = (byte) reqParams.getSpeed();
                break;
            case Left_up:
                command = 32;
                param1 = (byte) reqParams.getSpeed();
                param2 = (byte) reqParams.getSpeed();
                break;
            case Left_down:
                command = 34;
                param1 = (byte) reqParams.getSpeed();
                param2 = (byte) reqParams.getSpeed();
                break;
            case Right_up:
                command = 33;
                param1 = (byte) reqParams.getSpeed();
                param2 = (byte) reqParams.getSpeed();
                break;
            case Right_down:
                command = 35;
                param1 = (byte) reqParams.getSpeed();
                param2 = (byte) reqParams.getSpeed();
                break;
            case ZoomIn:
                command = 5;
                param2 = (byte) reqParams.getSpeed();
                break;
            case ZoomOut:
                command = 4;
                param2 = (byte) reqParams.getSpeed();
                break;
        }
        // Only Operation.Stop sets the flag; every other operation sends a start.
        boolean stop = false;
        if (reqParams.getOperation() == PtzReqParams.Operation.Stop) {
            stop = true;
        }
        INetSDK.SDKPTZControl(reqParams.getLoginHandle(), reqParams.getChannel(), command, param1, param2, (byte) 0, stop);
        // 如果是短按, 那么就在发送一条停止信息
        if (reqParams.getDuration() == PtzReqParams.Duration.Short && !stop) {
            // A long press sends the start alone and needs a later request with Operation.Stop to
            // halt the motion.
            INetSDK.SDKPTZControl(reqParams.getLoginHandle(), reqParams.getChannel(), command, param1, param2, (byte) 0, true);
        }
    }
}
