/*
 * Starts cloud or device record playback, in plain and shared variants, in the LCVideoView's
 * selected window. Each method returns early on a null record, a null view or a null video view.
 * If the window already holds a camera that is playing or paused, it stops that window first. It
 * then builds a source with PlayCameraFactory and adds it if the window has no camera yet, or
 * replaces the existing one otherwise.
 */
package com.mm.android.playmodule.presenter;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.playmodule.playview.LifecycleHolder;
import com.mm.android.playmodule.playview.PlayerHolder;
import com.mm.android.playmodule.utils.PlayCameraFactory;

/**
 * Presenter built from a player holder and a log prefix; as a LifecycleHolder, its onHide does
 * nothing.
 */
public class RecordPlayer extends AbstractPresenter implements LifecycleHolder{

    public RecordPlayer(PlayerHolder playerHolder, String parentPrefixForLog) {
        super(playerHolder, parentPrefixForLog);
    }

    @Override
    public void onHide() {

    }

    /**
     * 共享云录像回放
     *
     */
    public void playCloudRecord(LCVideoView lcVideoView, long shareId, String sharer, RecordInfo recordInfo){
        if(recordInfo == null){
            return;
        }

        if(getView() == null || lcVideoView == null){
            return;
        }

        // The target is always the currently selected window, never one chosen by the caller.
        int winID = lcVideoView.getSelectedWinID();

        boolean isCameraExist = lcVideoView.isCameraExist(winID);

        //如果曾经播放过并且正在播放是暂停   先停止
        if(isCameraExist && (lcVideoView.getPlayState(winID) == PlayState.PLAYING ||  lcVideoView.getPlayState(winID) == PlayState.PAUSE)){
            // Windows in any other state are left as they are before the source is swapped.
            lcVideoView.stopWindow(winID);
        }

        // The shared variant passes the share id and sharer to the factory; the rest matches the
        // plain cloud path.
        CloudRecordCamera tempSource = PlayCameraFactory.createSharedCloudRecordCamera(recordInfo,shareId,sharer);

        //第一次添加执行add  后几次执行replace
        if(!isCameraExist) {
            lcVideoView.addCloudRecordCamera(winID, tempSource);
        }
        else{
            lcVideoView.replaceCloudRecordCamera(winID, tempSource);
        }
    }

    /**
     * 云录像回放
     *
     */
    public void playCloudRecord(LCVideoView lcVideoView, RecordInfo recordInfo){
        if(recordInfo == null){
            return;
        }

        if(getView() == null || lcVideoView == null){
            return;
        }

        // The window is chosen from the selection at call time, so a caller changing the selection
        // between calls targets a different window.
        int winID = lcVideoView.getSelectedWinID();

        boolean isCameraExist = lcVideoView.isCameraExist(winID);

        //如果曾经播放过并且正在播放是暂停   先停止
        if(isCameraExist && (lcVideoView.getPlayState(winID) == PlayState.PLAYING ||  lcVideoView.getPlayState(winID) == PlayState.PAUSE)){
            lcVideoView.stopWindow(winID);
        }

        CloudRecordCamera tempSource = PlayCameraFactory.createCloudRecordCamera(recordInfo);

        //第一次添加执行add  后几次执行replace
        if(!isCameraExist) {
            lcVideoView.addCloudRecordCamera(winID, tempSource);
        }
        else{
            lcVideoView.replaceCloudRecordCamera(winID, tempSource);
        }
    }


    /**
     * 共享设备录像回放
     *
     */
    public void playDeviceRecord(LCVideoView lcVideoView, long shareId, String sharer, RecordInfo recordInfo){
        if(recordInfo == null){
            return;
        }

        if(getView() == null || lcVideoView == null){
            return;
        }

        int winID = lcVideoView.getSelectedWinID();

        boolean isCameraExist = lcVideoView.isCameraExist(winID);

        //如果曾经播放过并且正在播放是暂停   先停止
        if(isCameraExist && (lcVideoView.getPlayState(winID) == PlayState.PLAYING ||  lcVideoView.getPlayState(winID) == PlayState.PAUSE)){
            lcVideoView.stopWindow(winID);
        }

        // The shared device variant passes the share id and sharer to the factory in the same way
        // as the shared cloud one.
        DevRecordCamera tempSource = PlayCameraFactory.createSharedDevRecordCamera(recordInfo,shareId,sharer);

        //第一次添加执行add  后几次执行replace
        if(!isCameraExist) {
            // A first device source is added with addRecordCamera; later ones go through
            // replaceCloudRecordCamera, as on the cloud path.
            lcVideoView.addRecordCamera(winID, tempSource);
        }
        else{
            lcVideoView.replaceCloudRecordCamera(winID, tempSource);
        }
    }

    /**
     * 设备录像回放
     *
     */
    public void playDeviceRecord(LCVideoView lcVideoView, RecordInfo recordInfo){
        if(recordInfo == null){
            return;
        }

        if(getView() == null || lcVideoView == null){
            return;
        }

        int winID = lcVideoView.getSelectedWinID();

        boolean isCameraExist = lcVideoView.isCameraExist(winID);

        //如果曾经播放过并且正在播放是暂停   先停止
        if(isCameraExist && (lcVideoView.getPlayState(winID) == PlayState.PLAYING ||  lcVideoView.getPlayState(winID) == PlayState.PAUSE)){
            lcVideoView.stopWindow(winID);
        }

        // Every record field the source needs is taken from recordInfo by the factory; this
        // presenter stores nothing between calls.
        DevRecordCamera tempSource = PlayCameraFactory.createDevRecordCamera(recordInfo);

        //第一次添加执行add  后几次执行replace
        if(!isCameraExist) {
            lcVideoView.addRecordCamera(winID, tempSource);
        }
        else{
            lcVideoView.replaceCloudRecordCamera(winID, tempSource);
        }
    }
}
