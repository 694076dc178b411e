package com.lorreno.lcsdk;

/**
 * Every callback carries the index of the play session it concerns, so one listener can serve
 * several sessions and must dispatch on that value.
 */
public interface LCSDK_PlayListener {

    void onPlayFinished(int index);

    void onNetworkDisconnected(int index);

    /** progressStr 格式为 String.format(Locale.US, "cur duration : %f, reserve download duration : %f, reserve buffer duration : %f \n",
                mCurParserDuration, reserveDownloadDuration, reservebufferDuration);
     */
    void onProgressStatus(int index, String progressStr);

    /** timeStamp pc:前缀为pc代表当前播放时间，lastframe:前缀为lastframe代表当前缓存最后帧时间
     *  输出类型为 "timeStamp", String.valueOf(DownloadManager.getCurrentProgress(index))
     *  播放期间，每秒回调一次
     */
    //然后DownloadManager.getCurrentProgress 获取 当前播放时间，缓存最后帧时间
    void onPlayerTime(int index, long dmAvTime);

    //下载过程中，解析串流文件，回调，PreBufferSeconds 大于等于2 早于 播放器回调
    //文件播放多段，回调多次
    void onFileTime(int index, long startTime, long duration);


    void onRecordStop(int index, int tag) ;

    void onBadFile(int index);

    void onFrameLost(int index) ;

    void onPlayBegan(int index);


    void onReceiveData(int index, int lenth) ;


    void onPlayerResult(int index, String errorInfo, int errorType) ;

    //播放分辨率回调
    void onResolutionChanged(int index, int width, int height);

    void onStreamLogInfo(int index, String info);

    void onIVSInfo(int index, String ivsInfo, long alignType, long vPts, long aPts);
}
