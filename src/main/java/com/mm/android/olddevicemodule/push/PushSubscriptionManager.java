/*
 * Singleton that builds a NET_MOBILE_PUSH_NOTIFY structure and sends it with
 * INetSDK.SetMobileSubscribe, telling a device where to push alarms; there is one method per
 * mobile platform. Each method takes a push host and port from ServerConfigProvider and overrides
 * both with the first P2P server whose type matches the platform. It then writes addresses and
 * identities as UTF-8 bytes and packs the recognised event keys of the subscription map into
 * subscription slots. Both methods return the SDK call's boolean, and AlarmPushTask calls the
 * Android method first and the iOS one only after it succeeds.
 */
package com.mm.android.olddevicemodule.push;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_MOBILE_PUSH_NOTIFY;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.olddevicemodule.share.helper.StringUtils;
import com.mm.android.oemconfigmodule.server.ServerConfigProvider;
import com.mm.android.router.ProviderLocator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("UseValueOf")
public class PushSubscriptionManager {

	private static PushSubscriptionManager instance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static PushSubscriptionManager getInstance() {
		if (instance == null) {
			instance = new PushSubscriptionManager();
		}

		return instance;
	}

	/**
	 * registerId, szDevName and szDeviceId are copied into byte fields of the structure.
	 * subscriptions maps an event key to the list of channel numbers to watch.
	 */
	public boolean setAndroidPushSubscribe(long loginHandle,
			String registerId, long periodOfValidity,
			HashMap<String, LinkedList<Integer>> subscriptions, String szDevName, String szDeviceId) {
		List<ServerInfo> serverInfoList = ProviderLocator.getP2PProvider().getServers();
		
		String androidAddress = ServerConfigProvider.getInstance().getPushHost();
		int androidPort;
		// If the configured port can't be read, 15900 is used; a matching server entry below still
		// replaces it.
		try {
			androidPort = ServerConfigProvider.getInstance().getAndroidPort();
		} catch (Exception e1) {
			e1.printStackTrace();
			
			androidPort = 15900;
		}
		
		// The first entry of type "p2p-android-alarm" wins, and its IP and port replace both
		// defaults. With no match, or a null or empty list, the configured host and port stay.
		if (serverInfoList != null && !serverInfoList.isEmpty()) {
			for (ServerInfo serverInfo : serverInfoList) {
				if (serverInfo.getType().equals("p2p-android-alarm")) {
					androidAddress = serverInfo.getIp();
					androidPort = serverInfo.getPort();
					
					break;
				}
			}			
		}
		
		// The host is placed bare between the scheme and the path, with no port in the string; the
		// port goes separately into the matching port fields below.
		String authServerAddress = "https://"+androidAddress+"/accounts/ClientLogin";
		String pushServerAddress = "https://"+androidAddress+"/gcm/send";
		// The redirect entry uses the same /gcm/send path as the push server entry.
		String pushRedirectServerAddress = "https://"+androidAddress+"/gcm/send";
		
		boolean bSuccess;
		int num1 = subscriptions.size();
		// Constructed with the map size as its argument. index advances at most once per map
		// entry, so the number of filled slots never exceeds that count.
		NET_MOBILE_PUSH_NOTIFY pushAndroidNotify1 = new NET_MOBILE_PUSH_NOTIFY(
				num1);
		// Android writes 2 into this field and the iOS method writes 1.
		pushAndroidNotify1.emServerType = 2;
		pushAndroidNotify1.nPeriodOfValidity = (int) (periodOfValidity);
		StringUtils.copyBytes(registerId, "utf-8",
				pushAndroidNotify1.szRegisterID);
		StringUtils.copyBytes(authServerAddress, "utf-8",
				pushAndroidNotify1.szAuthServerAddr);
		pushAndroidNotify1.nAuthServerPort = androidPort;
		StringUtils.copyBytes(pushServerAddress, "utf-8",
				pushAndroidNotify1.szPushServerAddr);
		pushAndroidNotify1.nPushServerPort = androidPort;
		StringUtils.copyBytes(pushRedirectServerAddress,
				"utf-8", pushAndroidNotify1.stuPushServerMain.szAddress);
		pushAndroidNotify1.stuPushServerMain.nPort = androidPort;
		StringUtils.copyBytes(szDevName, "utf-8", pushAndroidNotify1.szDevName);
		StringUtils.copyBytes(szDeviceId, "utf-8", pushAndroidNotify1.szDevID);
		// Set together with szUserEx, which receives the Google API key from ServerConfigProvider.
		pushAndroidNotify1.bUserEx = true;
		StringUtils.copyBytes(ServerConfigProvider.getInstance().getGoogleApiKey(),
				"utf-8", pushAndroidNotify1.szUserEx);
		// The password field is explicitly written with an empty string.
		StringUtils.copyBytes("", "utf-8", pushAndroidNotify1.szPassword);

		// index counts filled slots, not map entries: keys other than the three below, and null or
		// empty lists, are skipped without using a slot.
		int index = 0;
		Set<?> set = subscriptions.entrySet();
		Iterator<?> iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, LinkedList<Integer>> entry = (Map.Entry<String, LinkedList<Integer>>) iterator
					.next();
			// Example: the map {VideoMotion=[0,1], Other=[2], AlarmLocal=[]} fills only slot 0,
			// with code 284, nChnNum 2 and indexes 0 and 1, leaving index at 1.
			if (entry.getKey().equals("VideoMotion")) {
				if (entry.getValue() != null && entry.getValue().size() > 0) {
					pushAndroidNotify1.pstuSubscribes[index].nCode = 284;
					pushAndroidNotify1.pstuSubscribes[index].emSubCode = -1;
					pushAndroidNotify1.pstuSubscribes[index].nChnNum = entry.getValue().size();
					// Channel numbers are copied in list order, so nIndexs must be long enough to
					// hold the whole list.
					for (int i = 0; i < entry.getValue().size(); ++i) {
						pushAndroidNotify1.pstuSubscribes[index].nIndexs[i] = entry.getValue().get(i);
					}

					++index;
				}				
			}
			else if (entry.getKey().equals("AlarmLocal")) {
				if (entry.getValue() != null && entry.getValue().size() > 0) {
					pushAndroidNotify1.pstuSubscribes[index].nCode = 285;
					pushAndroidNotify1.pstuSubscribes[index].emSubCode = -1;
					pushAndroidNotify1.pstuSubscribes[index].nChnNum = entry.getValue().size();
					for (int i = 0; i < entry.getValue().size(); ++i) {
						pushAndroidNotify1.pstuSubscribes[index].nIndexs[i] = entry.getValue().get(i);
					}

					++index;
				}	
			}
			
			else if (entry.getKey().equals("AlarmIPC")) {
				if (entry.getValue() != null && entry.getValue().size() > 0) {
					pushAndroidNotify1.pstuSubscribes[index].nCode = 370;
					pushAndroidNotify1.pstuSubscribes[index].emSubCode = -1;
					pushAndroidNotify1.pstuSubscribes[index].nChnNum = entry.getValue().size();
					for (int i = 0; i < entry.getValue().size(); ++i) {
						pushAndroidNotify1.pstuSubscribes[index].nIndexs[i] = entry.getValue().get(i);
					}

					++index;
				}	
			}
		}
		// Only the filled subscription slots are reported to the device
		pushAndroidNotify1.nSubScribeMax = index;
		LogUtils.log("info", "PushConfigServer num1=" + pushAndroidNotify1.nSubScribeMax);

		// Only the returned boolean is used; the two Integer arguments are never read back.
		bSuccess = INetSDK.SetMobileSubscribe(loginHandle,
				pushAndroidNotify1, new Integer(0), new Integer(0), 5000);

		if (!bSuccess) {
			LogUtils.log("info", "SetMobilePushNotify failed");
		}
		
		return bSuccess;
	}

	/**
	 * Same flow as the Android method, with iOS values: port fallback 15901 and server type
	 * "p2p-ios-alarm". Here the resolved host is written bare, with no scheme or path, into the
	 * redirect, main and push server address fields.
	 */
	public boolean setIosPushSubscribe(long loginHandle,
			String registerId, long periodOfValidity,
			HashMap<String, LinkedList<Integer>> subscriptions, String szDevName, String szDeviceId) {
		List<ServerInfo> serverInfoList = ProviderLocator.getP2PProvider().getServers();

		String iosAddress = ServerConfigProvider.getInstance().getPushHost();
		int iosPort;
		try {
			iosPort = ServerConfigProvider.getInstance().getIosPort();
		} catch (Exception e1) {
			e1.printStackTrace();
			
			iosPort = 15901;
		}
		
		if (serverInfoList != null && !serverInfoList.isEmpty()) {
			for (ServerInfo serverInfo : serverInfoList) {
				if (serverInfo.getType().equals("p2p-ios-alarm")) {
					iosAddress = serverInfo.getIp();
					iosPort = serverInfo.getPort();
					
					break;
				}
			}			
		}

		boolean bSuccess;
		int num2 = subscriptions.size();
		NET_MOBILE_PUSH_NOTIFY pushIosNotify = new NET_MOBILE_PUSH_NOTIFY(
				num2);
		pushIosNotify.emServerType = 1;
		pushIosNotify.nPeriodOfValidity = (int) (periodOfValidity);
		StringUtils.copyBytes(registerId, "utf-8", pushIosNotify.szRegisterID);
		StringUtils.copyBytes(iosAddress, "utf-8",
				pushIosNotify.stuPushRedirectServer.szAddress);
		pushIosNotify.stuPushRedirectServer.nPort = iosPort;
		StringUtils.copyBytes(iosAddress, "utf-8",
				pushIosNotify.stuPushServerMain.szAddress);
		pushIosNotify.stuPushServerMain.nPort = iosPort;
		StringUtils.copyBytes(iosAddress, "utf-8",
				pushIosNotify.szPushServerAddr);
		pushIosNotify.nPushServerPort = iosPort;
		// szUser is set to "ios"; this path writes no auth URL, API key or password.
		StringUtils.copyBytes("ios", "utf-8", pushIosNotify.szUser);
		StringUtils.copyBytes(szDevName, "utf-8", pushIosNotify.szDevName);
		StringUtils.copyBytes(szDeviceId, "utf-8", pushIosNotify.szDevID);

		// The slot filling matches the Android method exactly, so a change to the key list or the
		// codes has to be made in both places.
		int index = 0;
		Set<?> set = subscriptions.entrySet();
		Iterator<?> iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, LinkedList<Integer>> entry = (Map.Entry<String, LinkedList<Integer>>) iterator
					.next();
			if (entry.getKey().equals("VideoMotion")) {
				if (entry.getValue() != null && entry.getValue().size() > 0) {
					pushIosNotify.pstuSubscribes[index].nCode = 284;
					pushIosNotify.pstuSubscribes[index].emSubCode = -1;
					pushIosNotify.pstuSubscribes[index].nChnNum = entry.getValue().size();
					for (int i = 0; i < entry.getValue().size(); ++i) {
						pushIosNotify.pstuSubscribes[index].nIndexs[i] = entry.getValue().get(i);
					}

					++index;
				}				
			}
			else if (entry.getKey().equals("AlarmLocal")) {
				if (entry.getValue() != null && entry.getValue().size() > 0) {
					pushIosNotify.pstuSubscribes[index].nCode = 285;
					pushIosNotify.pstuSubscribes[index].emSubCode = -1;
					pushIosNotify.pstuSubscribes[index].nChnNum = entry.getValue().size();
					for (int i = 0; i < entry.getValue().size(); ++i) {
						pushIosNotify.pstuSubscribes[index].nIndexs[i] = entry.getValue().get(i);
					}

					++index;
				}	
			}
			
			else if (entry.getKey().equals("AlarmIPC")) {
				if (entry.getValue() != null && entry.getValue().size() > 0) {
					pushIosNotify.pstuSubscribes[index].nCode = 370;
					pushIosNotify.pstuSubscribes[index].emSubCode = -1;
					pushIosNotify.pstuSubscribes[index].nChnNum = entry.getValue().size();
					for (int i = 0; i < entry.getValue().size(); ++i) {
						pushIosNotify.pstuSubscribes[index].nIndexs[i] = entry.getValue().get(i);
					}

					++index;
				}	
			}
		}
		pushIosNotify.nSubScribeMax = index;
		LogUtils.log("info", "num2=" + pushIosNotify.nSubScribeMax);

		bSuccess = INetSDK.SetMobileSubscribe(loginHandle,
				pushIosNotify, new Integer(0), new Integer(0), 5000);
		
		// Unlike the Android method, a failure comes back without a log line.
		return bSuccess;
	}
}
