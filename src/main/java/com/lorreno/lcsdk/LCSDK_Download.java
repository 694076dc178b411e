/*
 * Downloads recorded video by first asking the REST layer for an address and then handing that
 * address to DownloadManager. Each instance start method stores its arguments in fields, bumps
 * mDownloadTag and fires an asynchronous address request that reports back through MyHandler. The
 * handler drops stale replies by comparing the echoed tag, then calls startDownloadInside, which
 * picks the cloud, local or http DownloadManager entry point. Failures are reported through the
 * shared static listener with state 99, so setListener should be called before starting a download
 * if those failures are to be seen.
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Message;

import com.lorreno.common.download.DownloadManager;
import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.rest.RestApi;

import java.lang.ref.WeakReference;

/**
 * 下载SDK，启动下载按需按照需求配置。 LCSDK_Download.setListener，设置下载过程中的监听信息
 * mListener.onDownloadState 监听下载完成情况
 * mListener.onDownloadProgress，监听下载进度
 * LCSDK_Download.startDownload 下载存储在云端的视频
 * LCSDK_Download.startDownLoadRtsp 下载设备本地存储的视频
 * LCSDK_Download.startDownLoadHttp 下载设备本地存储的视频
 * LCSDK_Download.startDownLoadHttp使用说明如下：
 * <br>&nbsp;&nbsp;>< 1：查询API，请求下载Http录像文件。
 * <br>&nbsp;&nbsp;>< 2：传入SDK的下载请求中的deviceSn参数值，换成请求1中获取到的httpSN码。
 * <br>&nbsp;&nbsp;>< 3：传入SDK的下载请求中的fileId参数值，换成httpRecord把返回的data->fileRecordConfig->list中的每一项的id拿去下载。
 * <br>&nbsp;&nbsp;>< 4：传入SDK的下载请求中的channelId参数值，换成httpRecord把返回的data->fileRecordConfig->list中的每一项的channelId拿去下载。
 */
public class LCSDK_Download {

    /**
     * Holds the download only weakly, so queued address replies do not keep an abandoned
     * LCSDK_Download alive; once it is collected, replies are logged and ignored.
     */
    static class MyHandler extends Handler{
        private WeakReference<LCSDK_Download> mWeakDownload;

        public MyHandler(LCSDK_Download download) {
            mWeakDownload = new WeakReference<LCSDK_Download>(download);
        }

        @Override
        public void handleMessage(Message msg) {

            Logger.d(tag, "receive the msg");
            LCSDK_Download download = mWeakDownload.get();
            if (null == download) {
                Logger.d(tag, "LCSDK_Download mWeakDownload.get() is null");
                return;
            }

            // handle message
            int arg2 = msg.arg2;
           // arg2 carries the mDownloadTag value that was current when the request was sent. Each
           // start and stop bumps the tag, so start (tag 1), stop (tag 2), then a late reply with
           // arg2 = 1 is dropped here.
           if (download.mDownloadTag != arg2) {
                Logger.d(tag, "LCSDK_Download,not newest download,maybe call startDownload or stopDownload many times  " +
                                " download.mDownloadTag : " + download.mDownloadTag + " msg.arg2 : " + arg2);
                return;
            }

            // The message type picks both how msg.obj is cast and which index startDownloadInside
            // gets; any other value is silently ignored.
            switch (msg.what) {
                // 设备本地录像地址
                case 1:
                    download.startDownloadInside(((URLData) msg.obj).getUrl(), "", 1, msg.arg1);
                    break;
                // 云录像地址及token
                case 2:
                    // The cloud reply is the only one carrying a token, which the cloud branch of
                    // startDownloadInside forwards to DownloadManager.
                    GenerateRecordUrlById_inside.ResponseData urlData =
                            (GenerateRecordUrlById_inside.ResponseData) msg.obj;
                    download.startDownloadInside(urlData.url, urlData.token, 2, msg.arg1);
                    break;
                // 设备本地录像http地址
                case 6:
                    download.startDownloadInside(((URLData) msg.obj).getUrl(), "", 6, msg.arg1);
                    break;
            }
        }
    }
    // api请求超时时间 ms
    private static int mTimeOut = 1000;
    /**
     * Static, so one listener is shared by every LCSDK_Download instance, as is mTimeOut.
     */
    private static LCSDK_DownloadListener mListener;
    private final static String tag = "LCSDK_DownLoad";

    private MyHandler myHandler = new MyHandler(this);

    // 文件id
    private int mId;

    // hls 类型 ，0 HLS 1 DATA
    private int mHlsType;

    // 文件路径
    private String mFilePath;

    private int  mEncryptMode;  // ENC_MODE_XOR  = 0 异或 ，ENC_MODE_AES =1 aes加密，ENC_MODE_NONE = 2 不加密

    //下载流是否为tls加密，0-明文，1-tls加密
    private boolean mIsTls;

    private String mPSK;

    // 下载时PSK用到了devId，用到了appId,为了防止空指针异常
    private String mDeviceSn;
    // 大华密码模块算法需要用户名密码
    private String mUserName;
    private  String mPassWord;

    //用于重复点击下载导致问题，因为API请求是阻塞的，要进行阻塞过程中停止的判断，因为
    // 后台单通道只支持一个rtsp下载，所以有此tag标识，防止第一个下载调了stop之后，API请求
    //还在阻塞getRtsp中，然后hers重复调用start的情况
    private int mDownloadTag = 0;


    /**
     * Reads the fields stored by the last start call, so it must only run after one of them has
     * populated mFilePath, mPSK and the credentials.
     */
    private void startDownloadInside(String url, String token, int index, int vInfo) {
        boolean ret = false;

        // A null psk aborts even when encryptMode asks for no encryption.
        if (url == null || mFilePath == null || mPSK == null ) {
            Logger.d(tag, "LCSDK_Download, get url error! param is null");
            if (mListener != null)
                mListener.onDownloadState(mId, "-1", 99);
            return;
        }

        // A reply URL made only of digits, optionally negative, such as "-5", is treated as an
        // error code and passed to the listener unchanged instead of being downloaded.
        if (url.matches("^-?\\d+$")) {
            if (mListener != null)
                mListener.onDownloadState(mId, url, 99);
            return;
        }

        // Cloud download: uses the REST host, the stored HLS type and the static timeout; mIsTls
        // is not used on this path.
        if (2 == index) {

            String host = RestApi.getInstance().getHost();
            Logger.d(tag, "LCSDK_Download,mId : "
                    + mId  + "  mFilePath  : "
                    + mFilePath + "  url ： "+ url +  " host ： " + host
                    + " mHlsType : " + mHlsType + " mDeviceSn : " + mDeviceSn
                    + " mUserName : " + mUserName );

            ret = DownloadManager.startDownload(mId, mFilePath, url, host, mHlsType, mEncryptMode,
                     mPSK, 1, mTimeOut, "", token, mDeviceSn, mUserName ,mPassWord);
        } else if (1 == index) {

            Logger.d(tag, "LCSDK_Download startDownloadLocal ,mId : " + mId  + " FilePath : " +
                    mFilePath + "  url : " + url);

            // Local and http downloads take the same argument list, including mIsTls, and differ
            // only in the DownloadManager method called.
            ret = DownloadManager.startDownloadLocal(mId, mFilePath, url, mUserName, mPassWord, mDeviceSn,
                    mEncryptMode, mPSK, 0, 1, mIsTls, 1.0f);
        } else if (6 == index) {
            Logger.d(tag, "LCSDK_Download startDownloadHttp ,mId : " + mId  + " FilePath : " +
                    mFilePath + "  url : " + url);

            ret = DownloadManager.startDownloadHttp(mId, mFilePath, url, mUserName, mPassWord, mDeviceSn,
                    mEncryptMode, mPSK, 0, 1, mIsTls, 1.0f);
        }

        // ret stays false for any index other than 1, 2 or 6, so that case is reported as a
        // failure too.
        if (!ret && mListener != null) {
            Logger.d(tag, "LCSDK_Download, retval of startDownload is false");
            mListener.onDownloadState(mId, "-1", 99);
        }

    }


    /**
     * 设置 http请求超时时间 ms
     * @param timeOut 超时时间 单位 ms
     * @return 无
     */
    public static void setTimeOut(int timeOut){
        Logger.d(tag, "LCSDK_Download set download timeout" + timeOut);
        // Read only when a cloud download starts, so the change affects later downloads, not ones
        // already running.
        mTimeOut = timeOut;
    }

    /**
     * 下载云端录像
     * @param id 设置下载index，作为id标识，可以取消或者获取回调信息。
     * @param index  hls 类型
     * @param infoJson json信息
     * @param dstPath  下载文件存放路径
     * @param psk    录像加密的密钥串。
     * @param encryptMode 录像是否加密，0 异或 1aes加密 2 未加密
     */
    public void startDownload(int id, String deviceSn, int channelId, long startTime, String fileId,
                                     String infoJson, String streamType, int index, String dstPath, int encryptMode, String psk,
                                     String userName, String passWord){
        Logger.d(tag, "LCSDK startDownload start");
        // Bumped before the fields are overwritten, so any reply still pending from an earlier
        // request is discarded by MyHandler.
        mDownloadTag ++;

        mId = id;
        mHlsType = index;
        mFilePath = dstPath;
        mEncryptMode = encryptMode;
        mPSK = psk;
        mUserName = userName;
        mPassWord = passWord;
        mDeviceSn = deviceSn;

        // 获取token
        RestApi.getInstance().queryGenerateRecordUrlById(deviceSn, channelId, startTime,
                fileId, infoJson, streamType, mDownloadTag, mId, myHandler);
    }


    /**
     * Synchronous variant: skips the address request, the handler and mDownloadTag, and starts at
     * once with a caller-supplied URL and the token RestApi currently holds; the result is
     * returned directly instead of going to the listener.
     */
    public static boolean startDownload(int index, String url, String host, int hlsType, String amazonS3JsonStr, String dstPath, int encryptMode,
                                  String psk, String userName, String passWord, String devId){

        Logger.d(tag, "Easy4ipSDK_Download, index : " + index + ",FilePath : [" + dstPath + "],url : [" +
                url + "],amazonS3JsonStr : [" + amazonS3JsonStr  + "],host : [" + host + "],hlsType : [" +  hlsType
                + "] deviceSn ："+ devId + " userName " + userName );
        String token = RestApi.getInstance().getToken();
        return DownloadManager.startDownload(index, dstPath, url, host, hlsType, encryptMode,
                psk, 1, mTimeOut, amazonS3JsonStr, token, devId, userName, passWord);
    }

    /**该接口适用于个人版DVR直连调用的rtsp下载，是设备本地录像下载的一种
     * LCSDK_Download.startDownLoadRtsp
     * 下载设备本地录像流
     *  @param id 设置下载index，作为id标识，可以取消或者获取回调信息。
     * @param deviceSN
     * @param channelId
     * @param fileId 录像文件id
     * @param filePath 下载文件存放路径
     * @param encryptMode 是否加密0异或 1aes加密 2 未加密NET_SDK_ENC_MODE_XOR = 1异或加密
     *                    NET_SDK_ENC_MODE_AESOFB = 2标准AES加密
     *                    NET_SDK_ENC_MODE_R2AES = 3自定义AES加密
     * @param encryptKey 加密密钥
     * @param isTls 下载流是否为tls加密
     * @param userName 大华密码模块算法需要用户名
     * @param passWord 大华密码模块算法需要密码
     */
    public void startDownLoadRtsp(int id, String deviceSN, int channelId, String fileId,
                                  String filePath, int encryptMode, String encryptKey, boolean isTls,
                                  String userName, String passWord) {

        Logger.d(tag, "startDownLoadRtsp start, index : [" + id + "],FilePath : [" + filePath + "],encryptMode : [" +
                encryptMode + "],deviceSn : [" + deviceSN + "],channelId : [" + channelId +
                "],fileId : [" + fileId + "] userName : " + userName);

        // Same tag rule as startDownload, so repeated taps leave only the newest request able to
        // start a download.
        mDownloadTag ++;

        mId = id;
        mFilePath = filePath;
        mEncryptMode = encryptMode;
        mPSK = encryptKey;
        mUserName = userName;
        mPassWord = passWord;
        mDeviceSn = deviceSN;
        mIsTls = isTls;

        long time = System.currentTimeMillis();
        // Combines the current time in milliseconds with the download id, e.g. "<millis> id[3]".
        String requestId = time + " id["+mId+"]";

        // The reply reaches myHandler later, carrying mDownloadTag and mId. This call differs from
        // the one in startDownLoadHttp only in its fifth argument (0 here, 1 there).
        RestApi.getInstance().GetRecordPlayAddressEx(deviceSN, channelId, fileId, encryptMode, 0, requestId,
                false, mDownloadTag, myHandler, mId);
    }


    public void startDownLoadHttp(int id, String deviceSn, int channelId, String fileId,
                            String filePath, int encryptMode, String psk,
                            boolean isTls, String userName, String passWord) {

        Logger.d(tag, "startDownLoadHttp start , index : [" + id + "],FilePath : [" + filePath + "],encryptMode : [" +
                encryptMode + "],deviceSn : [" + deviceSn + "],channelId : [" + channelId +
                "],fileId : [" + fileId + "]");

        // As in startDownLoadRtsp, the field updates must come before the request, because the
        // handler reads them when the reply arrives.
        mDownloadTag ++;

        mId = id;
        mFilePath = filePath;
        mEncryptMode = encryptMode;
        mPSK = psk;
        mUserName = userName;
        mPassWord = passWord;
        mDeviceSn = deviceSn;
        mIsTls = isTls;

        long time = System.currentTimeMillis();
        String requestId = time + " id["+mId+"]";

        RestApi.getInstance().GetRecordPlayAddressEx(deviceSn, channelId, fileId, encryptMode, 1, requestId,
                false, mDownloadTag, myHandler, mId);
    }


    /**
     * 停止下载
     * @param  id 下载文件 id
     * @return true 成功 false 失败
     */
    public boolean stopDownload(int id){
        //当前两个下载接口都没有异步结果返回，用此id判断避免多次下载和重复stop问题
        mDownloadTag ++;
        // Besides stopping the running download by id, the tag bump above cancels any address
        // reply still in flight, so a stop issued while the request is pending prevents the
        // download from starting. The id is not compared with mId.
        Logger.d(tag, "LCSDK_Download stopDownload"+id);
        return DownloadManager.stopDownload(id);
    }

    /**
     * 设置监听
     * @param listener 监听
     * @return true 成功 false 失败
     */
    public static boolean setListener(LCSDK_DownloadListener listener){
        // Kept locally for the failures reported by startDownloadInside and also registered with
        // DownloadManager for progress and state updates.
        mListener = listener;
        return DownloadManager.setListener(listener);
    }

    /**
     * 删除监听
     */
    public static void destroyListener() {
        // Both mListener and DownloadManager's listener are removed.
        mListener = null;
        // With mListener null, startDownloadInside failures are no longer reported to anyone.
        DownloadManager.destroyListener();
    }

}
