/*
 * Lazily created singleton that reads and writes one channel's "MotionDetect" config through
 * NetConfigManager. It turns that call's boolean into an int: 0 on success, otherwise the error
 * code left in the result object. MotionDetectTask uses the read path and MotionSetTask the write
 * path, each from its runWithSession.
 */
package com.mm.android.olddevicemodule.motion;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.olddevicemodule.config.NetConfigManager;
import com.mm.android.olddevicemodule.entity.NewDevConfigRequest;
import com.mm.android.olddevicemodule.entity.NewDevConfigResult;
import com.mm.android.olddevicemodule.entity.SetDevConfigRequest;
import com.mm.android.olddevicemodule.entity.SetDevConfigResult;

public class MotionConfigManager {

	private static MotionConfigManager instance;

	private MotionConfigManager() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static MotionConfigManager getInstance() {
		if (instance == null) {
			instance = new MotionConfigManager();
		}
		
		return instance;
	}
	
	/**
	 * Fills motionInfo in place, because it is attached as ndcrr.data, so the caller reads the
	 * config from its own object. Callers should trust its contents only when 0 comes back;
	 * otherwise ndcrr.errorCode is returned.
	 */
	public int getMotionConfig(long loginHandle, int channel, CFG_MOTION_INFO motionInfo) {
		int result;
		
		NewDevConfigRequest ndcr = new NewDevConfigRequest();
		ndcr.channel = channel;
		ndcr.command = "MotionDetect";
		NewDevConfigResult ndcrr = new NewDevConfigResult();
		ndcrr.data = motionInfo;
		boolean bSuccess = NetConfigManager.getInstance().getNewDevConfig(
				loginHandle, ndcr, ndcrr);
		if (bSuccess) {
			result = 0;
		} else {
			result = ndcrr.errorCode;
		}
		
		return result;
	}
	
	/**
	 * Writes motionConfig as the channel's "MotionDetect" config. Returns 0 on success, otherwise
	 * the error code of the result.
	 */
	public int setMotionConfig(long loginHandle, int channel, CFG_MOTION_INFO motionConfig) {
		int result;
		
		SetDevConfigRequest sdcr = new SetDevConfigRequest();
		sdcr.channel = channel;
		sdcr.command = "MotionDetect";
		sdcr.data = motionConfig;
		SetDevConfigResult sdcrr = new SetDevConfigResult();
		// The request carries the config to write; the result object is read only for its
		// errorCode.
		boolean bSuccess = NetConfigManager.getInstance().setNewDevConfig(loginHandle, sdcr, sdcrr);
		if (bSuccess) {
			result = 0;
		} else {
			result = sdcrr.errorCode;
		}
		
		return result;
	}
	
}
