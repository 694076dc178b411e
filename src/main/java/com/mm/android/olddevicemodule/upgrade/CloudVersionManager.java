/*
 * Lazily created singleton for firmware work on one device through Easy4IpComponentApi: reading
 * the cloud's version list, polling upgrade progress and starting an upgrade. The progress and
 * upgrade calls decrypt the stored device password with the account's encrypt key via
 * AesDecrypt256. They then pass it along with the user name and serial. UpgradeManager forwards
 * its upgrades here.
 */
package com.mm.android.olddevicemodule.upgrade;

import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.olddevicemodule.entity.DeviceVersion;
import com.mm.android.olddevicemodule.share.helper.AbilityJsonCodec;
import com.mm.android.router.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.IAppListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudVersionManager {
	
	private static CloudVersionManager instance;
	
	public static CloudVersionManager getInstance(){
		if(instance == null)
			instance = new CloudVersionManager();
		
		return instance;
	}
	
	/**
	 * Sends a one-device request shaped {"DeviceSN":[sn],"isChannel":[flag]}, where the flag is
	 * true only when the device type is -100. list is passed with the reply to
	 * AbilityJsonCodec.parseDeviceVersions, whose return becomes the result.
	 */
	public int getDeviceVersions(Device device, List<DeviceVersion> list){
		try{
			JSONObject configJson = new JSONObject();
			JSONArray snJson = new JSONArray();
			JSONArray channelJson = new JSONArray();
			List<String> snList = new ArrayList<String>();
			List<Boolean> cList= new ArrayList<Boolean>();
			snList.add(device.getSN());
			cList.add(device.getDeviceType()==-100);
			for (String sn : snList) 
				snJson.put(sn);
			
			for (Boolean cannel : cList) 
				channelJson.put(cannel);
			configJson.putOpt("DeviceSN", snJson);
			configJson.put("isChannel", channelJson);
			
			String ret = Easy4IpComponentApi.instance().getDeviceVersion(configJson.toString());
			LogUtils.log("info", " UpGradeServer ret = " + ret);

			// A null or empty reply returns the API's own error code instead of parsing anything.
			if(ret == null || ret.length() <= 0){
				return Easy4IpComponentApi.instance().GetErrorCode();
			}else{
				return AbilityJsonCodec.parseDeviceVersions(ret, list);
			}

		}catch (JSONException e) {
			e.printStackTrace();
			// A failure while building the request JSON returns 60004.
			return 60004;
		}

	}
	
	/**
	 * Returns null for a null device, otherwise a two-element array of status and progress text.
	 * Both elements stay null unless the reply's code is 20000 and it holds an Upgrade object. A
	 * missing Status gives "", a missing Progress gives "0", and a Progress of 45 gives result[1]
	 * = "45".
	 */
	public String[] queryProgress(Device device){
		if(null == device){
			return null;
		}
		String[] result = new String[2];
		String ret = Easy4IpComponentApi.instance().QueryDeviceUpgradeProgress(device.getUserName(), Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getEncryptKey(), device.getPassWord()), device.getSN());
		int resultCode = AbilityJsonCodec.parseResultCode(ret);
		if(resultCode == 20000){
			try {
				JSONObject retJs = new JSONObject(ret);
				JSONObject upgradeJs = retJs.optJSONObject("Upgrade");
				if(null != upgradeJs){
					result[0] = upgradeJs.optString("Status", "");
					result[1] = String.valueOf(upgradeJs.optInt("Progress", 0));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	public void startUpgrade(Device device,String version, IAppListener appListener) {
		// device must be non-null here, unlike in queryProgress.
		String encryptPwd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getEncryptKey(), device.getPassWord());
		Easy4IpComponentApi.instance().startUpgrade(device.getUserName(), encryptPwd,  device.getSN(), version, appListener);
	}
}
