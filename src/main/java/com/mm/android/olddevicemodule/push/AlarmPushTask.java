/*
 * Device task that registers alarm push subscriptions on the device twice through
 * PushSubscriptionManager: first for an Android push target, then for an iOS one. params must hold
 * at least three strings: a register-id prefix, the device name and the device id. A failure at
 * either step returns INetSDK.GetLastError(), and an Android failure skips the iOS step. 20000 is
 * returned when both steps succeed. The callback gets the code, the channel and the task's own map
 * of subscriptions.
 */
package com.mm.android.olddevicemodule.push;

import com.company.NetSDK.INetSDK;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceTask;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;

import java.util.HashMap;
import java.util.LinkedList;

public class AlarmPushTask extends
		DeviceTask {

	private AlarmPushCallback callback;
	private HashMap<String, LinkedList<Integer>> subscriptions = new HashMap<String, LinkedList<Integer>>();
	private int channel;

	public AlarmPushTask(Device device, AlarmPushCallback callback,
			int cahnnelId, HashMap<String, LinkedList<Integer>> subscriptions) {
		
		this.callback = callback;
		this.channel = cahnnelId;
		this.device = device;

		// Takes a shallow copy, so later changes to the caller's map don't alter what is sent; the
		// lists inside are still shared.
		this.subscriptions.clear();
		this.subscriptions.putAll(subscriptions);
	}

	public interface AlarmPushCallback {

		public void onPushResult(int result, int channel,
				HashMap<String, LinkedList<Integer>> subscriptions);
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}

	protected void notifyResult(Integer result) {
		// Runs the base class's onPostExecute before the callback fires.
		super.onPostExecute(result);
		if (callback != null) {
			callback.onPushResult(result, channel, subscriptions);
		}
	}

	@Override
	protected Integer runWithSession(P2pLoginResult session, String... params) {
		boolean bSuccess;
		// params[0] gets a platform suffix, so with params[0] = "abc" the two register ids become
		// "abc_Android" and "abc_IOS".
		bSuccess = PushSubscriptionManager.getInstance().setAndroidPushSubscribe(
				session.handle, params[0]+"_Android", 86400000000L,
				this.subscriptions, params[1], params[2]);

		if (!bSuccess) {
			return INetSDK.GetLastError();
		}
		
		bSuccess = PushSubscriptionManager.getInstance().setIosPushSubscribe(
				session.handle, params[0]+"_IOS", 86400000000L,
				this.subscriptions, params[1], params[2]);
		
		if (!bSuccess) {
			return INetSDK.GetLastError();
		}

		return 20000;
	}
}
