/*
 * Turns a device's alarm-channel query result into a map from alarm type ("VideoMotion",
 * "AlarmLocal") to channel numbers, and starts the push and cloud background tasks. The parser
 * picks one of two JSON layouts depending on whether DeviceUtils reports the device as legacy
 * platform. Each task starter builds a fresh task and executes it at once, so results only come
 * back through the callback or listener passed in. The class keeps no state, so one instance can
 * serve any number of calls.
 */
package com.mm.android.olddevicemodule.model;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.push.AlarmPushTask;
import com.mm.android.olddevicemodule.push.CloudRequestTask;
import com.mm.android.olddevicemodule.push.PushConfigFetchTask;
import com.mm.android.olddevicemodule.push.UploadConfigTask;
import com.mm.android.olddevicemodule.share.helper.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmModel {
	
	/**
	 * 将查询返回的字符串结果格式化为映射表的格式
	 * 
	 * @param device
	 *            设备
	 * @param strResult
	 *            返回的字符串结果
	 * @return map
	 *         eg："VideoMotion":[1,2,3],"AlarmLocal":[1,2,3,4,5,6,7,8,9,10,11,12]
	 */
	public  Map<String, List<Integer>> parseChannelAlarms(Device device, String strResult) {
		Map<String, List<Integer>> map = new HashMap<String, List<Integer>>();
		// Legacy layout: either an object with "Result" and a "Content" array, or a bare array.
		// Each element holds a "Code" and an "Indexs" array of channel numbers.
		if (DeviceUtils.isLegacyPlatform(device)) {
			try {
				
				// This is a substring test on the raw text, not a key lookup, so any response
				// containing the word "Result" takes the object path.
				if (strResult.contains("Result")) {
					JSONObject jsonObject = new JSONObject(strResult);
					int result = jsonObject.getInt("Result");
					// Only code 20000 is accepted. Any other code leaves the map empty.
					if (result == 20000) {
						JSONArray contentArray = jsonObject.getJSONArray("Content");
						if (contentArray != null) {
							List<Integer> arrayVideoMotion = new ArrayList<Integer>();
							List<Integer> arrayAlarmLocal = new ArrayList<Integer>();
							for (int i = 0; i < contentArray.length(); i++) {
								JSONObject object = contentArray.getJSONObject(i);
								String key = object.getString("Code");
								if ("VideoMotion".equals(key)) {
									JSONArray arrayIndex = object.getJSONArray("Indexs");
									for (int j = 0; j < arrayIndex.length(); j++) {
										// Each index must parse as an Integer for this cast. A
										// ClassCastException is not a JSONException, so it escapes
										// the catch below.
										arrayVideoMotion.add((Integer) (arrayIndex.get(j)));
									}
									// The list is shared across elements with the same Code, so
									// repeated codes merge. For example, VideoMotion [1,2]
									// followed by VideoMotion [3] gives [1,2,3].
									map.put(key, arrayVideoMotion);
								} else if ("AlarmLocal".equals(key)) {
									JSONArray arrayIndex = object.getJSONArray("Indexs");
									for (int j = 0; j < arrayIndex.length(); j++) {
										arrayAlarmLocal.add((Integer) (arrayIndex.get(j)));
									}
									map.put(key, arrayAlarmLocal);
								}
							}
						}
					}
				} else {
					JSONArray contentArray = new JSONArray(strResult);
					List<Integer> arrayVideoMotion = new ArrayList<Integer>();
					List<Integer> arrayAlarmLocal = new ArrayList<Integer>();
					for (int i = 0; i < contentArray.length(); i++) {
						JSONObject object = contentArray.optJSONObject(i);
						String key = object.optString("Code");
						if ("VideoMotion".equals(key)) {
							JSONArray arrayIndex = object.getJSONArray("Indexs");
							for (int j = 0; j < arrayIndex.length(); j++) {
								arrayVideoMotion.add((Integer) (arrayIndex.get(j)));
							}
							map.put(key, arrayVideoMotion);
						} else if ("AlarmLocal".equals(key)) {
							JSONArray arrayIndex = object.getJSONArray("Indexs");
							for (int j = 0; j < arrayIndex.length(); j++) {
								arrayAlarmLocal.add((Integer) (arrayIndex.get(j)));
							}
							map.put(key, arrayAlarmLocal);
						}
					}
				}
			} catch (JSONException e) {
				// Entries put before the failing element stay in the map, so a partly parsed
				// result is returned.
				e.printStackTrace();
			}
		} else {
			// Non-legacy layout: channels each list their alarm types, and the loop inverts this
			// into type → channel ids. The channels object sits either under "Content" or at the
			// top level.
			try {
				JSONObject resultObj = new JSONObject(strResult);
				// A missing "Result" counts as success; only a present code other than 20000
				// returns the empty map.
				if (resultObj.has("Result") && resultObj.getInt("Result") != 20000) {
					return map;
				}
				JSONObject contentObj = null;
				if (resultObj.has("Content")) {
					contentObj = resultObj.optJSONObject("Content");
				} else {
					contentObj = new JSONObject(strResult);
				}
				// optJSONObject gives null when "Content" is not an object; the map then stays
				// empty.
				if(contentObj != null){
					JSONArray arrayObj = contentObj.optJSONArray("channels");
					List<Integer> arrayVideoMotion = new ArrayList<Integer>();
					List<Integer> arrayAlarmLocal = new ArrayList<Integer>();
					if (arrayObj!=null) {
						for (int i = 0; i < arrayObj.length(); i++) {
							JSONObject object = arrayObj.optJSONObject(i);
							// A channel without "channelid" is recorded as channel 0.
							int channelid = object.optInt("channelid");
							JSONArray alarmtypeArray = object.optJSONArray("channelalarmtype");
							if (alarmtypeArray != null && alarmtypeArray.length() != 0) {
								for (int j = 0; j < alarmtypeArray.length(); j++) {
									JSONObject objectType = alarmtypeArray.optJSONObject(j);
									String key = objectType.optString("type");
									// Example: {channelid:2,
									// channelalarmtype:[{type:"VideoMotion"},{type:"AlarmLocal"}]}
									// adds 2 to both lists. Listing one type twice adds the
									// channel twice.
									if (key.equals("VideoMotion")) {
										arrayVideoMotion.add(channelid);
									} else if (key.equals("AlarmLocal")) {
										arrayAlarmLocal.add(channelid);
									}
								}
							}
						}
					}
					// Unlike the legacy path, both keys are present here whenever a content object
					// exists, even if their lists are empty.
					map.put("VideoMotion", arrayVideoMotion);
					map.put("AlarmLocal", arrayAlarmLocal);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}


	public void queryIoControlState(PushConfigFetchTask.PushConfigCallback cb, String deviceId){
	    // The device id becomes the task's single execute parameter.
	    new PushConfigFetchTask(cb).execute(new String[]{deviceId});
    }

    public void uploadConfig(UploadConfigTask.UploadListener listener, String params[], int cmd){
        // cmd is stored as the task's index and handed back unchanged in the listener callback.
        new UploadConfigTask(listener, cmd).execute(params);
    }

    public void startAlarmTask(Device device, AlarmPushTask.AlarmPushCallback cb,
                               int id, String uuid[], HashMap<String, LinkedList<Integer>> uuidAppendCmdIndexMap){
        // The uuid array supplies the execute parameters. The id and the per-uuid command index
        // map go to the constructor.
        new AlarmPushTask(device, cb, id, uuidAppendCmdIndexMap).execute(uuid);
    }

    public void startSettingsQuery(CloudRequestTask.CloudRequestCallback cb,
                                   int id, String uuids[], HashMap<String, LinkedList<Integer>> uuidAppendCmdIndexMap){
        new CloudRequestTask(cb, id, uuidAppendCmdIndexMap).execute(uuids);
    }
}
