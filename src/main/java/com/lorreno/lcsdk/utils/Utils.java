package com.lorreno.lcsdk.utils;

import com.lorreno.common.log.Logger;
import com.lorreno.lcsdk.LCSDK_Crypter;
import com.lorreno.lcsdk.rest.RestApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private static final String TAG = "LCSDK_Utils";

    /**
     * 生成全链路的P2P地址
     * @param p2pPort p2p的本地端口号
     * @return 播放用的P2P流的URL，地址固定为“127.0.0.1”
     */
    public static String buildP2pUrl(int p2pPort, int channel, int streamType, int techType) {
        StringBuilder builder = new StringBuilder();
        channel = channel + 1;
        builder.append("/cam/realmonitor?channel=").append(channel).append("&subtype=").append(streamType);
        builder.append("&encrypt="+techType);
        builder.insert(0, "rtsp://127.0.0.1:" + p2pPort);
        return builder.toString();
    }

    /**
     * 拼接DHHTTP协议预览或直播地址
     *
     * 共享转发码流时
     * 需要使用 visualtalk.xav 接口
     * 路径： /live/visualtalk.xav
     *
     * 正常转发码流时
     * 需要使用 realmonitor.xav 接口
     * 路径： /live/realmonitor.xav
     */
    public static String buildDHHTTPP2pUrl(int p2pPort, int channel, int streamType, int techType, boolean useShareMonitor) {

        channel = channel + 1;
        StringBuilder builder = new StringBuilder();
        builder.append("127.0.0.1:").append(p2pPort);

        if (useShareMonitor) {
            builder.append("/live/visualtalk.xav?channel="+channel+"&subtype="+streamType);
        } else {
            builder.append("/live/realmonitor.xav?channel="+channel+"&subtype="+streamType);
        }

        if (techType == 1) {
            builder.append("&encrypt=2");
        } else if (techType == 3) {
            builder.append("&encrypt=3");
        }

        return builder.toString();
    }

    /***
     * 生成回放网络地址
     * @param tech 加密模式，支持0、1、3，其他值返回null
     */
    public static String buildDevRecordUrl(int localPort, int channel, String stream, long start, long end, int tech) {
        String format = "rtsp://%s:%d/cam/playback?channel=%d&subtype=%s&starttime=%s&endtime=%s" ;
        String result = null;
        // start and end are epoch milliseconds, formatted in the default time zone as
        // year_month_day_hour_minute_second with underscores. A new formatter is made per call
        // because SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String startTime = sdf.format(new Date(start));
        String endTime = sdf.format(new Date(end));
        if (tech == 0) {
            format = "rtsp://%s:%d/cam/playback?channel=%d&subtype=%s&starttime=%s&endtime=%s" ;
            // Locale.US keeps the %d digits ASCII whatever the device locale is.
            result = String.format(Locale.US,
                    format, "127.0.0.1", localPort, channel + 1, stream, startTime, endTime);
        } else if (tech == 1) {
            format = "rtsp://%s:%d/cam/playback?channel=%d&subtype=%s&starttime=%s&endtime=%s&encrypt=1";
            result = String.format(Locale.US, format, "127.0.0.1", localPort, channel + 1, stream, startTime, endTime);
        } else if (tech == 3) {
            format = "rtsp://%s:%d/cam/playback?channel=%d&subtype=%s&starttime=%s&endtime=%s&encrypt=3";
            result = String.format(Locale.US, format, "127.0.0.1", localPort, channel + 1, stream, startTime, endTime);
        } else {
            Logger.e(TAG, "encrypt is invalid parmeter");
        }
        return result;
    }


    /***
     * 生成DHHTTP协议回放网络地址
     *
     * @param techType 加密模式，支持0、1、3，其他值返回null
     */
    public static String buildDHHTTPDevRecordUrl(int localPort, int channel, String stream, long start, long end, int techType) {
        String format = "%s:%d/vod/playback.xav?channel=%d&subtype=%s&starttime=%s&endtime=%s";
        String result = null;
        // Time formatting matches buildDevRecordUrl; only the .xav path and the encrypt mapping (1
        // becomes 2) differ.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String startTime = sdf.format(new Date(start));
        String endTime = sdf.format(new Date(end));
        if (techType == 0) {
            format = "%s:%d/vod/playback.xav?channel=%d&subtype=%s&starttime=%s&endtime=%s";
            result = String.format(Locale.US,
                    format, "127.0.0.1", localPort, channel + 1, stream, startTime, endTime);
        } else if (techType == 1) {
            format = "%s:%d/vod/playback.xav?channel=%d&subtype=%s&starttime=%s&endtime=%s&encrypt=2";
            result = String.format(Locale.US, format, "127.0.0.1", localPort, channel + 1, stream, startTime, endTime);
        } else if (techType == 3) {
            format = "%s:%d/vod/playback.xav?channel=%d&subtype=%s&starttime=%s&endtime=%s&encrypt=3";
            result = String.format(Locale.US, format, "127.0.0.1", localPort, channel + 1, stream, startTime, endTime);
        } else {
            Logger.e(TAG, "encrypt is invalid parmeter");
        }
        return result;
    }



    /***
     * 按切片路径生成回放网络地址
     * @param path 视频切片的相对路径
     * @param tech 加密模式，支持0、1、3，其他值返回null
     * @return 播放地址URL
     */
    public static String buildDevRecordUrlEx(int localPort, String path, int tech) {
        // path is placed after the port's slash as given, and encrypt is joined to it with &
        // rather than ?.
        String format = "rtsp://%s:%d/%s" ;
        String result = null;
        if (tech == 0) {
            format = "rtsp://%s:%d/%s" ;
            result = String.format(Locale.US, format, "127.0.0.1", localPort, path);
        } else if (tech == 1) {
            format = "rtsp://%s:%d/%s&encrypt=1";
            result = String.format(Locale.US, format, "127.0.0.1", localPort, path);
        } else if (tech == 3) {
            format = "rtsp://%s:%d/%s&encrypt=3";
            result = String.format(Locale.US, format, "127.0.0.1", localPort, path);
        } else {
            Logger.e(TAG, "encrypt is invalid parmeter");
        }
        return result;
    }

    /***
     * 按切片路径生成DHHTTP协议回放网络地址
     * @param techType 加密模式，支持0、1、3，其他值返回null
     */
    public static String buildDHHTTPDevRecordUrlEx(int localPort, String path, int techType) {
        String format = "%s:%d/vod/playback.xav/%s";
        String result = null;
        if (techType == 0) {
            format = "%s:%d/vod/playback.xav/%s" ;
            result = String.format(Locale.US, format, "127.0.0.1", localPort, path);
        } else if (techType == 1) {
            format = "%s:%d/vod/playback.xav/%s?encrypt=2";
            result = String.format(Locale.US, format, "127.0.0.1", localPort, path);
        } else if (techType == 3) {
            format = "%s:%d/vod/playback.xav/%s?encrypt=3";
            result = String.format(Locale.US, format, "127.0.0.1", localPort, path);
        } else {
            Logger.e(TAG, "encrypt is invalid parmeter");
        }
        return result;
    }


    /**
     * For hostType 2, the prefix keeps data up to and including the last slash, so a/b/c.mp4 gives
     * a/b/. Data without a slash gives an empty string, and null data throws. Other host types use
     * the RestApi host.
     */
    public static String generateSlicePrefix(int hostType, String data) {
        String result;
        // 主机类型为2时取data中最后一个"/"之前的部分作为前缀
        if (hostType == 2) {
            int index = data.lastIndexOf("/");
            result = data.substring(0, index+1);
        } else {
            result = RestApi.getInstance().getHost();
        }
        return result;
    }

    /**
     * Returns the current time in milliseconds, so calls within the same millisecond return equal
     * values.
     */
    public static long generateUUID() {
        return System.currentTimeMillis();
    }


    public static String computeSecretKey(String secretKey) {
        String sp = null;
        // A null key returns null without calling LCSDK_Crypter.
        if (secretKey == null) {
            return sp;
        }
        // authKeyLen[0] is passed holding the 50-byte buffer capacity. After the call it is read
        // as the number of bytes to decode with the platform default charset.
        byte[] bytesKey = new byte[50];
        int[] authKeyLen = new int[2];
        authKeyLen[0] = bytesKey.length;
        LCSDK_Crypter.computeSecretKey(secretKey, bytesKey, authKeyLen);
        sp = new String(bytesKey, 0, authKeyLen[0]);
        return sp;
    }

    /**
     * Each checkNUll overload returns true when any argument is null, and false only when all
     * arguments are non-null.
     */
    public static boolean checkNUll(Object p1) {
        boolean rv = false;
        if (p1 == null) {
            rv = true;
        }
        return rv;
    }

    public static boolean checkNUll(Object p1, Object p2) {
        boolean rv = false;
        if (p1 == null || p2 == null) {
            rv = true;
        }
        return rv;
    }

    public static boolean checkNUll(Object p1, Object p2, Object p3) {
        boolean rv = false;
        if (p1 == null || p2 == null
                || p3 == null) {
            rv = true;
        }
        return rv;
    }

    public static boolean checkNUll(Object p1, Object p2, Object p3, Object p4) {
        boolean rv = false;
        if (p1 == null || p2 == null
                || p3 == null || p4 == null) {
            rv = true;
        }
        return rv;
    }

}
