package com.lorreno.lcsdk.rest;

import com.lorreno.lcsdk.login.Login;

import java.util.concurrent.Callable;

/**
 * Callable that asks Login for the device's P2P port for a talk; callers treat a result above
 * zero as a usable port.
 */
public class GetTalkP2PUrlTask implements Callable<Integer> {

	String deviceId;
	int channelId;
	long start;

	public GetTalkP2PUrlTask(String deviceId, int channelId, long start) {
		this.deviceId = deviceId;
		this.channelId = channelId;
		this.start = start;
	}

	@Override
	public Integer call() throws Exception {
		return Login.getInstance().getP2PPort(this.deviceId, 5000, this.start);
	}
}
