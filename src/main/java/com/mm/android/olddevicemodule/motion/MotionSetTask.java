/*
 * Device task that writes a caller-supplied motion config to one channel over the session's login
 * handle and reports MotionConfigManager's return code (0 on success) to an optional callback.
 */
package com.mm.android.olddevicemodule.motion;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceTask;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;

public class MotionSetTask extends DeviceTask {

	private CFG_MOTION_INFO motionConfig;
	private MotionSetCallback callback;
	private int channel;

	public MotionSetTask(Device device, int channel,
			CFG_MOTION_INFO motionConfig, MotionSetCallback callback) {
		this.device = device;
		this.channel = channel;
		// Only the reference is stored, so changes the caller makes before the task runs are what
		// get sent.
		this.motionConfig = motionConfig;
		
		this.callback = callback;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The cast matches the Integer that runWithSession returns.
		notifyResult((Integer) result);
	}

	protected void notifyResult(Integer result) {
		if (callback != null) {
			callback.onSetResult(result);
		}
	}

	@Override
	protected Integer runWithSession(P2pLoginResult session, String... params) {
		return MotionConfigManager.getInstance().setMotionConfig(
				session.handle, channel, motionConfig);
	}

	public interface MotionSetCallback {

		public void onSetResult(int result);
	}
}
