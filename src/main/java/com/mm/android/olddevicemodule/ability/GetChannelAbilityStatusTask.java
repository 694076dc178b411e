/*
 * Reads the on/off state of the abilities named in a request map from one device through the
 * Easy4Ip component, off the main thread. The background step builds a JSON body with
 * AbilityJsonCodec, makes the blocking call and keeps the parsed result code. onPostExecute then
 * hands the code, the parsed map and the device id to the listener.
 */
package com.mm.android.olddevicemodule.ability;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.olddevicemodule.share.helper.AbilityJsonCodec;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

/**
 * 获取设备/通道 能力
 * 需要传入能力请求key和获取的通道
 */
public class GetChannelAbilityStatusTask extends AsyncTask<String, Void, Integer>
{
    private GetAbilityStatusListener           listener;
    /**
     * Filled only when the result code is 20000; for any other code it stays null and the listener
     * receives null.
     */
    private HashMap<Integer, Boolean>          resultMap;
    private HashMap<Integer, String>           abilityRequest;
    private String                             deviceId;
    @Override
    protected Integer doInBackground(String... params) {
        return getAbilityStatus(params);
    }
    @Override
    protected void onPostExecute(Integer integer) {
        deliverResult(integer);
    }

    public GetChannelAbilityStatusTask(GetAbilityStatusListener listener,String deviceId,HashMap<Integer,String> abilityRequest){
        this.listener = listener;
        this.deviceId = deviceId;
        this.abilityRequest = abilityRequest;
    }
    protected Integer getAbilityStatus(String... param){
        int r = -1;
        String data = AbilityJsonCodec.makeGetChannelAbilityStatusBody(abilityRequest).toString();
        LogUtils.info("info","  makeGetChannelAbilityStatusBody== "+data);
        // Blocks the worker thread until the component returns its reply string, which carries
        // both the result code and the ability states.
        String abilityResult = Easy4IpComponentApi.instance().GetDeviceAbilityStatus(deviceId, data);
        r = AbilityJsonCodec.parseResultCode(abilityResult);
        LogUtils.info("info","GetChannelAbilityStatus  r="+abilityResult);

        if(r == 20000){
            resultMap = AbilityJsonCodec.parseResultMap(abilityResult);
            LogUtils.info("info","  resultMap== "+resultMap);
        }
        return r;
    }
    protected void deliverResult(Integer integer){
        super.onPostExecute(integer);
        if(listener != null){
            listener.onResult(integer, resultMap, deviceId);
        }
    }


    public interface GetAbilityStatusListener
    {
        void onResult(int result,HashMap<Integer, Boolean> resultMap,String deviceId);
    }

}
