/*
 * Resolves a talk URL for a device channel by trying a local P2P port first and falling back to a
 * URL fetched by a REST task. getRTSPTalkUrl and getDHHTTPTalkUrl each start a new thread. That
 * thread submits a GetTalkP2PUrlTask to CustomExecutor and waits briefly for a port. It then
 * either builds a loopback URL with the static builders at the end or submits a REST task and
 * waits up to 10 seconds. Progress codes from LCSDK_StatusCode and the final URL are posted to the
 * caller's Handler, so results arrive on that Handler's thread.
 */
package com.lorreno.lcsdk.utils;

import android.os.Handler;

import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.client.ProxySeverParameter;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_StatusCode;
import com.lorreno.lcsdk.rest.CustomExecutor;
import com.lorreno.lcsdk.rest.GetTalkDHHttpUrlTask;
import com.lorreno.lcsdk.rest.GetTalkP2PUrlTask;
import com.lorreno.lcsdk.rest.GetTalkRestUrlTask;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TalkUtils {

	public static final int USE_SIGNAL_LINK = 0;  // 0: 信令通道
	public static final int USE_SHARE_MAIN_LINK = 1; // 1: 共享通道主流
	public static final int USE_SHARE_SUB_LINK = 2;  // 2: 共享通道辅流
	/**
	 * This file uses only ordinal() of this enum, as arg1 and arg2 of result messages: RTSP is 0
	 * and DHHTTP is 1. getRequest returns the protocol string, which for DHHTTP is "RTSV1" rather
	 * than the constant's name.
	 */
	public enum TalkProType {
		RTSP ("RTSP"),
		DHHTTP ("RTSV1");

		private String request;
		private TalkProType(String request) {
			this.request = request;
		}

		public String getRequest() {
			return request;
		}
	}

	/**
	 * Of these, this file uses only PROTOCOL_RTSP, as the what of the RTSP P2P result message.
	 */
	public static final int PROTOCOL_RTSP = 1, PROTOCOL_HLS = 2, PROTOCOL_NETSDK = 3, PROTOCOL_LOCAL = 4,
			PROTOCOL_P2P = 5, PROTOCOL_DHHTTP = 6;

	/**
	 * These are used as Message.what for URL results; TYPE_P2P and PROTOCOL_RTSP both have the
	 * value 1.
	 */
	public static final int TYPE_MTS = 0, TYPE_P2P = 1;
	static final private String tag = "LCSDK";

	/**
	 * 获取RTSP对讲地址，先尝试P2P端口，失败后获取MTS地址
	 * @param deviceId 设备id
	 * @param channelId 通道id
	 * @param streamType 流的类型
	 * @param techType 加密模式
	 * @param isForceMts 为true时跳过P2P，直接获取MTS地址
	 * @param talkType 对讲类型
	 * @param handler 操作结果返回
	 */
    public static void getRTSPTalkUrl(final String deviceId, final int channelId, final int streamType, final int techType,
                                      final boolean isForceMts, final String deviceVersion, final String talkType,
									  final long start, final Handler handler,
									  final boolean use16Audio, final boolean useTLS, final String requestId, final ProxySeverParameter parameter) {
        // The work runs on a new thread per call because the Future.get waits below block.
        Runnable task =new Runnable() {
            @Override
            public void run() {
				Future<Integer> p2pPortTask = null;
                // With isForceMts the task is never submitted, so p2pPort stays 0 and the MTS
                // branch runs. The P2P begin and fail events are still posted first.
                if (!isForceMts) {
					GetTalkP2PUrlTask getTalkP2PUrlTask = new GetTalkP2PUrlTask(deviceId, channelId, start);
					p2pPortTask = CustomExecutor.getInstance().sumbit(getTalkP2PUrlTask);
                }
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.getValue()).sendToTarget();
                int p2pPort = 0;
                try {
					// The wait is 5000 ms when logged in through relay and 50 ms otherwise. A
					// timeout, interruption or task exception is swallowed and leaves p2pPort at
					// 0, which selects the MTS fallback.
					boolean isRelay = LCSDK_Login.getInstance().isRelay();
					if (p2pPortTask != null)
                        p2pPort = p2pPortTask.get(isRelay ? 5000 : 50, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                }

                try {
                    Logger.d(tag, "LCSDK_Talk p2pPort  : " + p2pPort);
                    // Only a positive port counts as success; 0 or a negative value goes to the
                    // REST fallback.
                    if (p2pPort > 0) {
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortOK.getValue()).sendToTarget();
						String p2pUrl = getRtspTalkUrl(p2pPort, channelId, streamType, techType, deviceVersion);
						// The message's what is PROTOCOL_RTSP, both args are RTSP's ordinal 0, and
						// obj is the loopback URL.
						handler.obtainMessage(PROTOCOL_RTSP, TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(), p2pUrl).sendToTarget();
                        Logger.d(tag, "LCSDK_Talk p2pUrl     :" + p2pUrl);
                    } else {
						// 失败，通知p2p失败，开始获取RTSP媒体流URL
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortFail.getValue()).sendToTarget();
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.getValue()).sendToTarget();

						GetTalkRestUrlTask getTalkRestUrlTask = new GetTalkRestUrlTask(deviceId, channelId, streamType, techType, deviceVersion, talkType, use16Audio, useTLS, requestId, parameter);
						// This blocks up to 10 seconds; a timeout or task failure jumps to the
						// catch block.
						URLData totalResponse = CustomExecutor.getInstance().sumbit(getTalkRestUrlTask).get(10, TimeUnit.SECONDS);

                        if (totalResponse != null && totalResponse.getUrl() != null) {
                            handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.getValue(), totalResponse).sendToTarget();
                        }
                        // If totalResponse is null, this call throws and the catch block reports
                        // failure instead of a result.
                        Logger.d(tag, "LCSDK_Talk rtspUrl  :" + totalResponse.getUrl());
						// The result is sent even when getMTSUrlOK was skipped because getUrl()
						// returned null, so obj may be null.
						handler.obtainMessage(TYPE_MTS, TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(), totalResponse.getUrl()).sendToTarget();
                    }
                } catch (Exception e) {
                    // Any failure in this block ends with two messages: getMTSUrlFail carrying the
                    // exception text, then a TYPE_MTS result with a null URL, so the receiver
                    // still gets a result message.
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getValue(), e.toString()).sendToTarget();
                    Logger.d(tag, "receive an exception" + e.toString());
					handler.obtainMessage(TYPE_MTS, TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(),null).sendToTarget();
                    e.printStackTrace();
                }
            }
        };
        new Thread(task).start();
    }

	/**
	 * 获取DHHTTP对讲地址，先尝试P2P端口，失败后获取MTS地址
	 * @param deviceId 设备id
	 * @param channelId 通道id
	 * @param streamType 流的类型
	 * @param techType 加密模式
	 * @param isForceMts 为true时跳过P2P，直接获取MTS地址
	 * @param talkType 对讲类型
	 * @param talkProType 对讲协议，仅处理TalkProType.DHHTTP
	 * @param handler 操作结果返回
	 * @param shareTalk 是否使用共享对讲地址
	 */
	public static void getDHHTTPTalkUrl(final String deviceId, final int channelId, final int streamType, final int techType,
                               final boolean isForceMts, final String deviceVersion, final String talkType, final long start,
								 final Handler handler, final TalkProType talkProType, final boolean shareTalk,
                                        final boolean use16Audio, final boolean useTLS, final String requestId, final ProxySeverParameter parameter) {
        // This follows the same flow as getRTSPTalkUrl, except that a URL is built or fetched only
        // when talkProType is DHHTTP, and the P2P result uses what TYPE_P2P.
        Runnable task =new Runnable() {
            @Override
            public void run() {
                Future<Integer> p2pPortTask = null;
                if (!isForceMts) {
                    GetTalkP2PUrlTask task = new GetTalkP2PUrlTask(deviceId, channelId, start);
                    p2pPortTask = CustomExecutor.getInstance().sumbit(task);
                }
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.getValue()).sendToTarget();
                int p2pPort = 0;
                try {
                    boolean isRelay = LCSDK_Login.getInstance().isRelay();
                    if (p2pPortTask != null)
                        p2pPort = p2pPortTask.get(isRelay ? 5000 : 50, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                }

                try {
                    Logger.d(tag, "LCSDK_Talk p2pPort  : " + p2pPort);
                    if (p2pPort > 0) {
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortOK.getValue()).sendToTarget();
						String p2pUrl = "";
                        // For any other talkProType, this branch posts only getP2PPortOK and no
                        // URL message.
                        if (talkProType == TalkProType.DHHTTP) {
                            p2pUrl = getDHHTTPTalkUrl(p2pPort, channelId, streamType, techType, deviceVersion, talkType, shareTalk);
                            Logger.d(tag, "LCSDK_Talk dhHttpP2pUrl :" + p2pUrl);
                            handler.obtainMessage(TYPE_P2P, TalkProType.DHHTTP.ordinal(), TalkProType.DHHTTP.ordinal(), p2pUrl).sendToTarget();
                        }

                        Logger.d(tag, "LCSDK_Talk p2pUrl     :" + p2pUrl);
                    } else {
						// 失败，通知p2p失败，开始获取MTS地址
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortFail.getValue()).sendToTarget();
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.getValue()).sendToTarget();

                        // With a non-DHHTTP talkProType, the fallback posts the begin events but
                        // no URL message and no failure.
                        if (talkProType == TalkProType.DHHTTP) {
                            GetTalkDHHttpUrlTask task = new GetTalkDHHttpUrlTask(deviceId, channelId, streamType, techType, deviceVersion, talkType, shareTalk, use16Audio, useTLS, requestId, parameter);
                            Future<URLData> total = CustomExecutor.getInstance().sumbit(task);
                            URLData totalResponse =  total.get(10, TimeUnit.SECONDS);
                            if (totalResponse != null && totalResponse.getUrl() != null) {
                                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.getValue(), totalResponse).sendToTarget();
                            }
                            Logger.d(tag, "LCSDK_Talk dhHttpUrl :" + totalResponse.getUrl());
                            handler.obtainMessage(TYPE_MTS, TalkProType.DHHTTP.ordinal(), TalkProType.DHHTTP.ordinal(), totalResponse.getUrl()).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getValue(), e.toString()).sendToTarget();
                    Logger.e(tag, "receive an exception" + e.toString());
                    handler.obtainMessage(TYPE_MTS, TalkProType.DHHTTP.ordinal(), TalkProType.DHHTTP.ordinal(),null).sendToTarget();
                    e.printStackTrace();
                }
            }
        };
        new Thread(task).start();
    }

	public static String getRtspTalkUrl(int port, int channel, int streamType, int techType, String talkType) {
		channel = channel + 1;
		StringBuilder builder = new StringBuilder();
		builder.append("rtsp://127.0.0.1:").append(port);

		builder.append("/cam/realmonitor?channel="+channel+"&subtype="+streamType);
		//开启加密或认证
		if(techType == 1 || techType == 3) {
			// Only techType 1 or 3 adds encrypt, passed through unchanged; any other value leaves
			// the parameter out.
			builder.append("&encrypt="+techType);
		}

		// 类型为channel时附加level参数
		if("channel".equals(talkType)) {
			builder.append("&level=2");
		}

		return builder.toString();
	}

	/**
	 * 拼接DHHTTP的对讲地址
	 *
	 * 共享对讲时
	 * 路径： /live/visualtalk.xav
	 *
	 * 其他情况
	 * 路径： /live/talk.xav
	 */
	public static String getDHHTTPTalkUrl(int port, int channel, int streamType, int techType, String talkType, String deviceVersion, boolean shareTalk) {
		channel = channel + 1;
		StringBuilder builder = new StringBuilder();
		builder.append("127.0.0.1:").append(port);

		if (shareTalk) {
			builder.append("/live/visualtalk.xav?channel="+channel+"&subtype="+streamType);
		} else {
			builder.append("/live/talk.xav?channel="+channel+"&subtype="+streamType);
		}

		if (techType == 1) {
			builder.append("&encrypt=2");
		} else if (techType == 3) {
			builder.append("&encrypt=3");
		}

		// 类型为channel时附加level参数
		if("channel".equals(talkType)) {
			builder.append("&level=2");
		}

		// deviceVersion is joined by string concatenation, so a null value becomes the text
		// "null".
		return builder.append("&talktype=" + deviceVersion).toString();
	}
}
