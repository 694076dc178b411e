/*
 * Implements the requester by wrapping each provider call in an AsyncHandlerTask bound to the
 * caller's handler. Each call passes 15000 as its final argument and posts the result as message
 * what 1.
 */
package com.mm.android.playmodule.previewsetting.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.AsyncHandlerTask;
import com.mm.android.router.ProviderLocator;

public class PreviewSettingRequesterImpl implements PreviewSettingRequester {
	public PreviewSettingRequesterImpl() {
	}

	public void queryMotionRegion(final String deviceId, final String channelId, Handler handler) {
		new AsyncHandlerTask(handler) {
			public void runTask() throws BusinessException {
				MotionRegionInfo result = ProviderLocator.getSaasProvider().getMotionRegion(deviceId, channelId, 15000);
				Handler handler = this.getHandler();
				// If the task no longer has a handler, the result is dropped.
				if (handler != null) {
					handler.obtainMessage(1, result).sendToTarget();
				}

			}
		};
	}

	public void setLinkageAlarm(final String deviceId, final String channelId, final String areaList, Handler handler) {
		new AsyncHandlerTask(handler) {
			public void runTask() throws BusinessException {
				// areaList goes to the provider unchanged; the boolean reply is boxed into the
				// message obj.
				boolean result = ProviderLocator.getSaasProvider().setMotionRegion(deviceId, channelId, areaList, 15000);
				Handler handler = this.getHandler();
				if (handler != null) {
					handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
				}

			}
		};
	}

	public void release() {
	}
}
