/*
 * AsyncTask that sends a configuration string through Easy4IpComponentApi in the background. It
 * parses the response into a result code and hands that code to the listener together with the
 * index given at construction.
 */
package com.mm.android.olddevicemodule.push;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.olddevicemodule.share.helper.AbilityJsonCodec;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class UploadConfigTask extends AsyncTask {
    public interface UploadListener {
        void onUploadResult(int result, int index);
    }

    private UploadListener listener;
    private int index;

    @Override
    protected Object doInBackground(Object... params) {
        // The varargs are cast to String[], so execute must be given strings.
        return uploadConfig((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

    public UploadConfigTask(UploadListener listener, int index){
        this.listener = listener;
        this.index = index;
    }

    protected Integer uploadConfig(String... params) {
        // The result stays -1 unless an upload runs and its response is parsed.
        int result = -1;
        try {
            // An upload happens only when params[0] is exactly "1"; params[1] carries the config
            // payload.
            if (!params[0].equals("-1") && params[0].equals("1")) {
                LogUtils.log("info","params[1]:" + params[1]);
                String response = Easy4IpComponentApi.instance().UploadConfig(params[1]);
                LogUtils.log("info","upload config:" + response);
                result = AbilityJsonCodec.parseResultCode(response);
            }
            LogUtils.log("info","error:" + Easy4IpComponentApi.instance().GetErrorCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void deliverResult(Integer result){
        // The base handler runs first, then the listener gets the code with the stored index.
        super.onPostExecute(result);
        if(null != listener){
            listener.onUploadResult(result, index);
        }
    }
}
