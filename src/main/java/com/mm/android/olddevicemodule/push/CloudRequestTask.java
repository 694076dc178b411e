/*
 * AsyncTask that sends an alarm push config to the cloud in the background. params[0] and
 * params[1] go to Easy4IpComponentApi.SetAlarmPushConfig, and AbilityJsonCodec.parseResultCode
 * reduces the JSON reply to a result code. That code is delivered on the main thread to an
 * optional callback, together with the channel and the task's copy of the subscriptions.
 */
package com.mm.android.olddevicemodule.push;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.olddevicemodule.share.helper.AbilityJsonCodec;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.LinkedList;

public class CloudRequestTask extends AsyncTask<String, String, Integer> {

	private CloudRequestCallback callback;
	private HashMap<String, LinkedList<Integer>> subscriptions = new HashMap<String, LinkedList<Integer>>();
	private int channel;

	public CloudRequestTask(CloudRequestCallback callback, int cahnnelId,
			HashMap<String, LinkedList<Integer>> subscriptions) {
		this.callback = callback;
		this.channel = cahnnelId;
		// Shallow copy: the map is new, but the lists in it are the caller's.
		this.subscriptions.putAll(subscriptions);
	}

	public interface CloudRequestCallback {

		public void onCloudResult(int result, int channel,
				HashMap<String, LinkedList<Integer>> subscriptions);
	}

	@Override
	protected Integer doInBackground(String... params) {
		return sendPushConfig(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}

	protected Integer sendPushConfig(String... params) {
		int result2;
		LogUtils.log("info", "cloud request string:" + params[0]);

		result2 = AbilityJsonCodec.parseResultCode(Easy4IpComponentApi.instance().SetAlarmPushConfig(params[0], params[1]));
		LogUtils.log("info", "result2=" + result2);
		
		// A code other than 20000 is returned as it is, and 20000 falls through to the same value,
		// so the callback always sees the parsed code unchanged.
		if (result2 != 20000) {
			return result2;
		}

		return 20000;
	}

	protected void notifyResult(Integer result) {

		super.onPostExecute(result);
		if (callback != null) {
			callback.onCloudResult(result, channel, subscriptions);
		}
	}
}
