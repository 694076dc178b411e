/*
 * AsyncTask that fetches a device's alarm push config as a JSON string and caches it. params[0] is
 * the serial number, used both to look up the Device and to pick the request. Legacy-platform
 * devices are asked through GetConfigContent with a {"Name":"push-<sn>"} request; all others are
 * asked through GetAlarmPushConfig. When the reply's Result is 20000, the raw reply is stored in
 * AlarmPrefs and any Content is parsed into per-channel config on the Device. The raw reply string
 * goes to the callback whatever its code.
 */
package com.mm.android.olddevicemodule.push;

import android.os.AsyncTask;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.olddevicemodule.share.helper.AlarmPrefs;
import com.mm.android.olddevicemodule.share.helper.DeviceUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class PushConfigFetchTask extends AsyncTask<String, String, String> {

	private PushConfigCallback callback;

	@Override
	protected String doInBackground(String... params) {
		return fetchConfig(params);
	}

	@Override
	protected void onPostExecute(String result) {
		notifyResult(result);
	}

	public PushConfigFetchTask(PushConfigCallback callback) {
		this.callback = callback;
	}

	protected String fetchConfig(String... params) {
		String result = "";

		try {
			JSONObject jsonObject = new JSONObject();

			// Built up front even though only the legacy branch sends it; the log line below
			// prints it either way.
			jsonObject.put("Name", "push-" + params[0]);
			
			Device device = DeviceManager.getInstance().getDeviceBySN(params[0]);

			LogUtils.log("info", "get config;" + jsonObject.toString());

			boolean isLegacy = DeviceUtils.isLegacyPlatform(device);

			if (!isLegacy) {
				result = Easy4IpComponentApi.instance().GetAlarmPushConfig(params[0]);				
			}
			else {
				result = Easy4IpComponentApi.instance().GetConfigContent(jsonObject.toString());
			}

			JSONObject resultObject = new JSONObject(result);
			int code = resultObject.getInt("Result");

			if (code == 20000) {
				
				// Reads the serial from the looked-up Device, so device must be non-null on this
				// path.
				AlarmPrefs.setDeviceAlarmConfig(device.getSN(), result);
				
				if (resultObject.has("Content"))
				{
					DeviceUtils.parseChannelAlarmConfig(device, resultObject.optString("Content"));

				}

			}
		} catch (JSONException e) {
			// Lands here when the reply isn't valid JSON or has no Result key; result still holds
			// the API's raw reply and is passed on.
			e.printStackTrace();
		}

		return result;
	}

	protected void notifyResult(String result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onConfigFetched(result);
		}
	}

	public interface PushConfigCallback {

		public void onConfigFetched(String config);
	}
}
