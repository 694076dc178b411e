/*
 * Switches abilities on or off for one channel of a device, off the main thread. The channel
 * number and the name-to-flag map go into a JSON body, which is sent with the same component call
 * used for device-level settings, and only the reply's result code is kept. The listener then gets
 * that code with the device id, channel and map the task was built with.
 */
package com.mm.android.olddevicemodule.ability;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.olddevicemodule.share.helper.AbilityJsonCodec;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

public class SetChannelAbilityStatusTask extends AsyncTask<String,Void,Integer>{
    private SetChannelAbilityListener listener;
    private HashMap<String,Boolean> abilityMap;
    private String deviceId;
    private int channel;

    @Override
    protected Integer doInBackground(String... params) {
        return setAbilityStatus(params);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        deliverResult(integer);
    }
    public SetChannelAbilityStatusTask(SetChannelAbilityListener listener, String deviceId, int channelNum, HashMap<String,Boolean> abilityMap){
        this.listener = listener;
        this.deviceId = deviceId;
        this.channel = channelNum;
        this.abilityMap = abilityMap;
    }
    protected Integer setAbilityStatus(String... param){
        int r = -1;
        // The channel travels inside the body, since SetDeviceAbilityStatus itself takes only the
        // device id.
        String data = AbilityJsonCodec.makeSetChannelAbilityStatusBody(channel,abilityMap).toString();
        LogUtils.info("info","  makeSetDeviceAbilityStatusBody= "+data);
        String abilityResult = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(deviceId, data);
        r = AbilityJsonCodec.parseResultCode(abilityResult);
        return r;
    }
    protected void deliverResult(Integer integer){
        super.onPostExecute(integer);
        if(listener != null){
            listener.onResult(integer, deviceId, channel, abilityMap);
        }
    }


    public interface SetChannelAbilityListener
    {
        void onResult(int result,String deviceId,int channelNum,HashMap<String,Boolean> abilityMap);
    }
}
