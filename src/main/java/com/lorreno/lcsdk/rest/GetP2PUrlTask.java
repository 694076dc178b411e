/*
 * Wraps a P2P port lookup in a Callable so a caller can submit it to an executor and wait on it
 * with a timeout; call returns the port that the login singleton reports.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.lcsdk.login.Login;

import java.util.concurrent.Callable;

public class GetP2PUrlTask implements Callable<Integer> {

	String deviceSn;
	int streamMode;
	int channelId;
	long context;

	public GetP2PUrlTask(String deviceSn, int channelId, int streamMode,
						 long context) {
		this.deviceSn = deviceSn;
		this.channelId = channelId;
		this.streamMode = streamMode;
		this.context = context;
	}

	@Override
	public Integer call() throws Exception {

		return Login.getInstance().getP2PPort(this.deviceSn, 5000, this.context);

	}
}
