/*
 * Device task that, given a P2P session, first queries an IO control state into detectState and
 * then reads the channel's motion config into motionInfo. The callback receives the config read's
 * return code together with the session, the state and the config. onPostExecute casts its
 * argument to Integer, matching runWithSession's return type.
 */
package com.mm.android.olddevicemodule.motion;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceTask;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;

@SuppressLint("UseValueOf")
public class MotionDetectTask extends DeviceTask {
	
	private MotionDetectCallback callback;
	private int channel;
	private CFG_MOTION_INFO motionInfo;
	private Integer detectState;
	
	private P2pLoginResult session;

	public MotionDetectTask(Device device, int channel, MotionDetectCallback callback) {
		this.device = device;
		this.channel = channel;
		this.callback = callback;

		this.motionInfo = new CFG_MOTION_INFO();
		this.detectState = new Integer(0);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}

	/**
	 * detectState and motionInfo are handed over even when result is non-zero.
	 */
	protected void notifyResult(Integer result) {
		if (callback != null) {
			callback.onMotionResult(result, session, detectState, motionInfo);
		}
	}
	
	@Override
	protected Integer runWithSession(P2pLoginResult session, String... params) {
		// Kept so notifyResult can pass the session on to the callback after the background work
		// has finished.
		this.session = session;
		boolean bSuccess = INetSDK.QueryIOControlState(session.handle,
				2, null, this.detectState, 5000);
		if (!bSuccess) {
			// A failed query resets the state to 0, so the callback reports 0 rather than whatever
			// the query left.
			this.detectState = 0;
		}
		
		// The task's result ignores the state query's outcome; only the config read decides the
		// code.
		return MotionConfigManager.getInstance().getMotionConfig(session.handle,
				this.channel, this.motionInfo);
	}
	
	public interface MotionDetectCallback {

		public void onMotionResult(int result, P2pLoginResult session, int detectState,
				CFG_MOTION_INFO motionInfo);
	}

}
