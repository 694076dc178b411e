/*
 * Switches device-wide abilities on or off, off the main thread: the name-to-flag map becomes a
 * JSON body, SetDeviceAbilityStatus sends it, and only the parsed result code is kept. On the main
 * thread the listener receives that code with the same device id and map the task was built with,
 * since no state from the reply is returned.
 */
package com.mm.android.olddevicemodule.ability;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.olddevicemodule.share.helper.AbilityJsonCodec;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

public class SetDeviceAbilityStatusTask  extends AsyncTask<String,Void,Integer>{
    private SetDeviceAbilityListener listener;
    private HashMap<String,Boolean> abilityMap;
    private String deviceId;

    @Override
    protected Integer doInBackground(String... params) {
        return setAbilityStatus(params);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        deliverResult(integer);
    }
    public SetDeviceAbilityStatusTask(SetDeviceAbilityListener listener, String deviceId, HashMap<String,Boolean> abilityMap){
        this.listener = listener;
        this.deviceId = deviceId;
        this.abilityMap = abilityMap;
    }
    protected Integer setAbilityStatus(String... param){
        int r = -1;
        String data = AbilityJsonCodec.makeSetDeviceAbilityStatusBody(abilityMap).toString();
        LogUtils.info("info","  makeSetDeviceAbilityStatusBody= "+data);
        String abilityResult = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(deviceId, data);
        // The reply is reduced to its result code here; nothing else from it is kept.
        r = AbilityJsonCodec.parseResultCode(abilityResult);
        return r;
    }
    protected void deliverResult(Integer integer){
        super.onPostExecute(integer);
        if(listener != null){
            listener.onResult(integer,deviceId,abilityMap);
        }
    }

    public interface SetDeviceAbilityListener{
        void onResult(int result,String deviceId,HashMap<String,Boolean> abilityMap);
    }
}
