/*
 * Hosts one SDK play window in a cell of a multi-window video grid and shows an add icon over the
 * cell while no player is attached. Touch gestures become window events: taps select the cell or
 * ask to add a camera, side swipes change page, a long press starts a drag, and pinches and pans
 * drive electronic zoom or PTZ zoom. Play methods pick the SDK call that matches the kind of play
 * source. SDK callbacks report playback progress and become posted player events. State lives as
 * named properties on the attached player (getPlayer()), so a restart can read it back:
 * PLAY_STATE, the zoom flags, scale and translation, speed and recording. onPlayBegan restores the
 * stored zoom and translation. A play-start request id and start time stored on the source link
 * the start, first-data, began and result statistics of one playback.
 */
package com.lorreno.videoview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorreno.common.rest.client.ProxySeverParameter;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_PlayListener;
import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.lcsdk.LCSDK_StatusCode;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.a.PlayerEventCallback;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.CloudRecordPublicedCamera;
import com.lorreno.videoview.command.Command;
import com.lorreno.videoview.command.DevRecordCamera;
import com.lorreno.videoview.command.DeviceCamera;
import com.lorreno.videoview.command.LiveCamera;
import com.lorreno.videoview.command.LocalFileCamera;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayBegin;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayStart;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayerResult;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.router.ProviderLocator;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * A grid cell that hosts one SDK play window, turns touch gestures into window events and drives
 * the SDK for playback, speed, recording and zoom. SDK callbacks are re-posted to uiHandler before
 * they touch player state or post events.
 */
public class LCCellWindow extends AbstractCellWindow implements LCSDK_PlayListener {

    /**
     * Created on first use by getPtzLimitEvent and reused for each later PTZ limit report.
     */
    WindowEvent ptzLimitEvent;
    /**
     * One event object shared by the receive-data, file-time and player-time callbacks;
     * obtainPlayEvent refreshes only its ids.
     */
    PlayerDataBackEvent playEvent;
    /**
     * Visible only while no player is attached; setPlayer switches it, and updateMinimizedIcon
     * picks its drawable from the cell height.
     */
    private final ImageView openIcon;
    /**
     * True when the cell is short compared with the screen; setPlayer(null) reads it to choose the
     * small or large add drawable.
     */
    private boolean minimized = false;
    /**
     * Side length in dp of the centre square that counts as a tap on the add icon; isInsideCenter
     * uses half of it on each side of the centre.
     */
    private float tapSlopDp = 60.0f;

    /**
     * Null when the cell was built with hasPlayWindow false; the SDK-facing methods check it and
     * then return "", -1, false or nothing.
     */
    private LCSDK_PlayWindow playWindow;
    /**
     * Last touch point of the current pan. The pair (0, 0) means no point is recorded yet, and
     * beginTranslate resets it to that.
     */
    float translateStartX = 0;
    float translateStartY = 0;

    /**
     * Handler's no-argument constructor binds to the looper of the thread that builds this view,
     * so the Runnables posted from SDK callbacks run on that thread.
     */
    private final Handler uiHandler = new ContextHandler(getContext());
    /**
     * Cleared by each play start that reports statistics, set by the first onReceiveData after
     * that, and read by onPlayBegan to measure the time from first data to play start.
     */
    private long firstDataTime = 0;

    /**
     * With hasPlayWindow false only the add icon is created. The play window is added first, so
     * the icon is drawn above it.
     */
    public LCCellWindow(Context context, boolean hasPlayWindow) {
        super(context);
        if (hasPlayWindow) {
            playWindow = new LCSDK_PlayWindow(context, true);
            // Routes every SDK playback callback for this window to the LCSDK_PlayListener methods
            // below.
            playWindow.setListener(this);
            addView(playWindow);
        }
        openIcon = new ImageView(context);
        openIcon.setContentDescription("open_channel");
        // The icon fills the cell. CENTER_INSIDE keeps the drawable centred and shrinks it only
        // when it is larger than the cell.
        FrameLayout.LayoutParams openLayParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        openIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        openLayParams.gravity = Gravity.CENTER;
        openIcon.setLayoutParams(openLayParams);
        addView(openIcon);
        openIcon.setImageResource(R.drawable.small_add);

        // A failure here is only printed; construction carries on and the icon keeps its default
        // background.
        try {
            openIcon.setBackgroundColor(ThemeColors.colorDarkGray);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Listeners get the new size in pixels under these two keys.
        Bundle data = new Bundle();
        data.putInt("cell_window_width", w);
        data.putInt("cell_window_height", h);
        WindowEvent event = new WindowEvent(EventID.WINDOW_SIZE_CHANGED, getWinID(), data);

        postEvent(event);
        // Each size change, for example a rotation or a new grid layout, can switch the add icon
        // between its small and large drawable.
        updateMinimizedIcon(h);
    }

    private void updateMinimizedIcon(int h){
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        //设备可能横屏运行
        int maxSize = Math.min(screenHeight, screenWidth);
        // Integer maths. On a 1080x2340 screen maxSize is 1080 and the limit is 1080/2-50 = 490. A
        // cell 480 px high is minimized and gets the small icon; one 600 px high gets the video
        // icon.
        if (h < maxSize / 2 - 50) {
            minimized = true;
        } else {
            minimized = false;
        }
        // The drawable is set even while the icon is hidden, so it already matches when the icon
        // next appears.
        if (minimized) {
            setSmallIcon();
        } else {
            setVideoIcon();
        }
    }



    /**
     * Drawable used for short cells; see updateMinimizedIcon.
     */
    private void setSmallIcon(){
        if (ObjectUtils.isNull(openIcon)) {
            VideoViewLog.log("apptest.LCCellWindow", "setMinimizedIcon() returned: mOpenView == null");
            return;
        }

        openIcon.setImageResource(R.drawable.small_add);

    }

    /**
     * Drawable used for cells at least as tall as the updateMinimizedIcon limit.
     */
    private void setVideoIcon(){
        if (ObjectUtils.isNull(openIcon)) {
            VideoViewLog.log("apptest.LCCellWindow", "setMinimizedIcon() returned: mOpenView == null");
            return;
        }

        openIcon.setImageResource(R.drawable.video_icon_h_add);

    }

    @Override
    public boolean isEPTZOpened() {
        // Returns false when hasPlayer() is false. Otherwise it is true only when electronic
        // zoom is flagged open and the PTZ state is not. beginZoom sets the electronic flag, and
        // canFling, beginTranslate, scale and zoom all depend on this result.
        if (!hasPlayer()) {
            VideoViewLog.log("apptest.LCCellWindow", "isPTZOpened() returned: mPlayer == null");
            return false;
        }

        // Both flags are read from the attached player's property store, so they follow the player
        // rather than this cell.
        return !getPlayer().hasProperty("lc.player.property.PTZ_STATE_IS_OPENED")
                && getPlayer().hasProperty("lc.player.property.EPTZ_IS_OPENED");
    }

    /**
     * While the parent video view reports any window active, the cell takes every touch event and
     * returns true without dispatching it, so no gesture or child sees it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Without a parent, touch dispatch carries on as normal.
        if (!ObjectUtils.isNull(getVideoView()) && getVideoView().isAnyWindowActive()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /******************* 窗口点击响应事件 开始 **********************/

    public void openEPTZ() {

        // Sets the flag that isEPTZOpened() reads. beginZoom calls this to switch electronic zoom on
        // at the start of a pinch.
        if (!hasPlayer()) {
            VideoViewLog.log("apptest.LCCellWindow", "openEPTZ returned: mPlayer == null");
            return;
        }

        getPlayer().putBooleanProperty("lc.player.property.EPTZ_IS_OPENED", true);
    }

    @Override
    public void handleTap(MotionEvent event) {

        // A tap inside the centre square of a visible open icon asks to add a camera. Any other
        // tap only selects the window, and it carries the tap point when the video view asks for
        // the selected point.
        if (!ObjectUtils.isNull(openIcon) && openIcon.isShown()) {
            // The tap point is in this cell's own coordinates, the same ones isInsideCenter
            // measures against the cell width and height.
            if (isInsideCenter(tapSlopDp, event.getX(), event.getY())) {
                // Both ids are passed together, so one centre tap selects the cell and asks to add
                // a camera.
                notifyEvents(EventID.WINDOW_SELECTED, EventID.ADD_CAMERA);
            } else {
                if (getVideoView().isNeedSelectedPoint()) {
                    Bundle data = new Bundle();
                    // The point goes into the bundle as a two-element float array {x, y} in cell
                    // coordinates.
                    data.putSerializable("SELECTED_POINT", new float[]{event.getX(), event.getY()});
                    WindowEvent windowEvent = new WindowEvent(EventID.WINDOW_SELECTED, getWinID(), data);
                    postEvent(windowEvent);
                } else {
                    notifyEvents(EventID.WINDOW_SELECTED);//选中屏幕
                }
            }
        } else {
            if (getVideoView().isNeedSelectedPoint()) {
                Bundle data = new Bundle();
                data.putSerializable("SELECTED_POINT", new float[]{event.getX(), event.getY()});
                WindowEvent windowEvent = new WindowEvent(EventID.WINDOW_SELECTED, getWinID(), data);
                postEvent(windowEvent);
            } else {
                notifyEvents(EventID.WINDOW_SELECTED);//选中屏幕
            }
        }


    }

    /**
     * Bounds are inclusive. With distance 60 dp and density 3.0, dp2px gives 180 and the half
     * width is 90; in a 600x400 cell, x from 210 to 390 and y from 110 to 290 count as inside.
     */
    private boolean isInsideCenter(float distance, float x, float y) {

        int tapSlopPx = dp2px(distance)/2;
        int width = this.getWidth();
        int height = this.getHeight();
        return ! (x < width/2-tapSlopPx || x > width/2+tapSlopPx) && ! (y < height/2-tapSlopPx || y > height/2+tapSlopPx);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example 60 dp at density
     * 1.5 gives (int) 90.5 = 90. The 1.5 factor stands in when resources or display metrics are
     * null.
     */
    private int dp2px(float distance) {
        if(ObjectUtils.isNull(this.getResources()) || ObjectUtils.isNull(this.getResources().getDisplayMetrics())){
            float defaultScale = 1.5f;
            VideoViewLog.log("apptest.LCCellWindow", "dp2px: default value scale = 1.5f");
            return (int) (distance*defaultScale+0.5f);
        }
        return (int) (distance*this.getResources().getDisplayMetrics().density+0.5f);
    }

    /**
     * A page slide happens only when the video view exists, its isFreezeMode() is false, a direction
     * is known and its isSupportSlide() is true; the method then returns false. Every other case returns
     * true without sliding.
     */
    @Override
    public boolean endDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction dir,boolean isInertialMotion){

        // 判断当前视频窗口状态
        if (ObjectUtils.isNull(getVideoView())) {
            VideoViewLog.log("apptest.LCCellWindow", "onCellMoveEnd() returned: getVideoView() == " + getVideoView());
            return true;
        }
        if (getVideoView().isFreezeMode()) {
            VideoViewLog.log("apptest.LCCellWindow", "onCellMoveEnd() returned: getVideoView().isFreezeMode() == " + getVideoView().isFreezeMode());
            return true;
        }
        if (ObjectUtils.isNull(dir)) {
            VideoViewLog.log("apptest.LCCellWindow", "onCellMoveEnd() returned: dir == null");
            return true;
        }
        if (! getVideoView().isSupportSlide()){
            return true;
        }
        handlePageSlide(dir);
        return false;
    }

    /**
     * A swipe to the right, level or diagonal, posts the previous-page event; a swipe to the left
     * posts the next-page event. Any other direction posts nothing, though endDrag still returns
     * false.
     */
    private void handlePageSlide(Direction dir){
        if (dir == Direction.Right || dir == Direction.Right_up || dir == Direction.Right_down) {
            postEvent(new WindowEvent(EventID.SLIDE_LAST_PAGE, getWinID(), PageChange.PrePage));
        }else if(dir == Direction.Left || dir == Direction.Left_up || dir == Direction.Left_down){
            postEvent(new WindowEvent(EventID.SLIDE_NEXT_PAGE, getWinID(), PageChange.NextPage));
        }
    }

    /**
     * The cell is selected first, even when one of the checks below stops the drag from starting.
     */
    @Override
    public void onLongPressTimeout() {
        notifyEvents(EventID.WINDOW_SELECTED);
        if (!hasPlayer()) {
            VideoViewLog.log("apptest.LCCellWindow", "onLongClick returned: mPlayer == null");
            return;
        }

        // A drag starts only when a player is attached, every window in the video view is active
        // and freeze mode is off.
        if (!getVideoView().isAllWindowsActive()) {
            VideoViewLog.log("apptest.LCCellWindow", "getVideoView().isSupportDragging() == false");
            return;
        }

        if (getVideoView().isFreezeMode()) {
            VideoViewLog.log("apptest.LCCellWindow", "onLongClick: getVideoView().isFreezeMode() == true");
            return;
        }
        WindowEvent dragingEvent = new WindowEvent(EventID.WINDOW_DRAGING_START,getWinID());
        postEvent(dragingEvent);
    }

    @Override
    public void restore() {
        super.restore();
    }

    @Override
    public void setWindowRect(Rect rect) {
        super.setWindowRect(rect);
    }

    /**
     * The cast assumes the parent is a WindowStateProvider; a cell with no parent gets null.
     */
    @Override
    public WindowStateProvider getVideoView() {
        return (WindowStateProvider) getParent();
    }

    /******************* 窗口点击响应事件 结束 **********************/

    /******************* 窗口Zoom、各种手势操作 开始 **********************/

    @Override
    public boolean toggleZoom() {
        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "onDoubleClick returned: mPlayWindow == null");
            return true;
        }
        // The 0.0001 margin keeps a float scale that only rounds to 1.0 from counting as zoomed.
        if (playWindow.getScale() - 1.0f > 0.0001) {
            playWindow.setIdentity();
            if (!hasPlayer()) {
                VideoViewLog.log("apptest.LCCellWindow", "onDoubleClick returned: mPlayer == null");
                return true;
            }

            // Clears what zoom() and canTranslate() stored.
            getPlayer().putFloatProperty("lc.player.property.SCALE_RATIO", 1.0f);
            getPlayer().putIntProperty("lc.player.property.TRANSLATE_X", 0);
            getPlayer().putIntProperty("lc.player.property.TRANSLATE_Y", 0);
            return true;
        }

        return super.toggleZoom();
    }

    @Override
    public boolean canFling(Direction dir){

        // Flinging is allowed exactly when isEPTZOpened() is true, that is, electronic zoom is open
        // and PTZ is not.
        boolean fling = false;
        if (isEPTZOpened()) {
            VideoViewLog.log("apptest.LCCellWindow", "onFlingBegin: isEPTZOpened() == true");
            fling = true;
        }
        return fling;
    }

    @Override
    public void beginZoom() {
        // A pinch on a playing or paused stream with PTZ closed turns electronic zoom on first.
        // The isEPTZOpened() check below then passes and the zoom begins.
        if (!isPTZOpened() && isPlayingOrPaused()) {
            VideoViewLog.log("apptest.LCCellWindow", "onFlingBegin: isPTZOpened() == false");
            openEPTZ();
        }
        // The cell is selected on each pinch start, whether or not zoom begins.
        notifyEvents(EventID.WINDOW_SELECTED);
        if (isEPTZOpened()) {
            VideoViewLog.log("apptest.LCCellWindow", "onFlingBegin: isEPTZOpened() == true");
            if (ObjectUtils.isNull(playWindow)) {
                VideoViewLog.log("apptest.LCCellWindow", "doZoomBegin returned: mPlayWindow == null");
                return;
            }
            // Opens the SDK electronic zoom that scale() continues and zoom() ends.
            playWindow.doEZoomBegin();
        }
    }

    /**
     * Passes each pinch step's scale to the SDK, but only while electronic zoom is open and the
     * stream is playing or paused; otherwise the step is ignored.
     */
    @Override
    public void scale(float scale) {
        if (isEPTZOpened() && isPlayingOrPaused()) {
            VideoViewLog.log("apptest.LCCellWindow", "doDoingZoom: isEPTZOpened() == true");
                if (ObjectUtils.isNull(playWindow)) {
                    VideoViewLog.log("apptest.LCCellWindow", "doDoingZoom returned: mPlayWindow == null");
                    return;
                }

                playWindow.doEZooming(scale);
        }
    }

    /**
     * Reports the PTZ_STATE_IS_OPENED flag of the attached player; false without a player.
     */
    private boolean isPTZOpened() {

        if (!hasPlayer()) {
            VideoViewLog.log("apptest.LCCellWindow", "isPTZOpened() returned: mPlayer == null");
            return false;
        }

        return getPlayer().hasProperty("lc.player.property.PTZ_STATE_IS_OPENED");
    }

    @Override
    public void zoom(ZoomType type) {

        // 两指电子放大
        if (isEPTZOpened() && isPlayingOrPaused()) {
            VideoViewLog.log("apptest.LCCellWindow", "doZoomEnd: isEPTZOpened() == true");
            if (ObjectUtils.isNull(playWindow)) {
                VideoViewLog.log("apptest.LCCellWindow", "doZoomEnd returned: mPlayWindow == null");
                return;
            }

            // After the pinch ends, the final scale and translation are copied into the player
            // properties that onPlayBegan reads back after a restart.
            playWindow.doEZoomEnd();
            float scale = playWindow.getScale();
            if (hasPlayer()) {
                getPlayer().putFloatProperty("lc.player.property.SCALE_RATIO", scale);
            }

            float translateX = playWindow.getTranslateX();
            float translateY = playWindow.getTranslateY();
            if (hasPlayer()) {
                getPlayer().putFloatProperty("lc.player.property.TRANSLATE_X", translateX);
                getPlayer().putFloatProperty("lc.player.property.TRANSLATE_Y", translateY);
            }
        } else if (isPTZOpened() && getPlayState() == PlayState.PLAYING) {
            // 两指云台缩放
            VideoViewLog.log("apptest.LCCellWindow", "doZoomEnd: isPTZOpened() == true");
            postEvent(new WindowEvent(EventID.PTZ_ZOOM_END, getWinID(),
                    type == ZoomType.ZOOM_IN ? "small" : "large"));
        }
    }


    /**
     * The start point is cleared before any check, so a point left from an earlier pan is never
     * used. Returns true, and selects the cell, only when electronic zoom is open, the window
     * exists and the SDK accepts the start.
     */
    @Override
    public boolean beginTranslate() {
        translateStartX = 0;
        translateStartY = 0;
        if (!isEPTZOpened()) {
            VideoViewLog.log("apptest.LCCellWindow", "onTranslateBegin: isPTZOpened() == false && isEPTZOpened() == false");
            return false;
        }

        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "onTranslateBegin returned: mPlayWindow == null");
            return false;
        }

        if (!playWindow.doTranslateBegin()) {
            return false;
        }

        notifyEvents(EventID.WINDOW_SELECTED);
        return true;
    }

    private boolean isPlayingOrPaused(){
        return getPlayState() == PlayState.PLAYING || getPlayState() == PlayState.PAUSE;
    }

    /**
     * The first call after beginTranslate only records the point. Later calls turn the pixel delta
     * into a fraction of half the cell size, with y flipped so that up is positive. In a 400x300
     * cell, moving from (100,100) to (150,130) gives 2*50/400 = 0.25 and -2*30/300 = -0.2.
     */
    @Override
    public boolean translate(float fx, float fy){

        // A call outside playing or paused returns false and leaves the start point unchanged.
        if (!isPlayingOrPaused()) {
            return false;
        }
        // A touch exactly at (0, 0) looks like "no point yet" and is recorded instead of applied.
        if (translateStartX == 0 && translateStartY == 0) {
            translateStartX = fx;
            translateStartY = fy;
            return false;
        }

        float tx = fx - translateStartX;
        float ty = fy - translateStartY;
        // processTranslate returns false on every path, so translate() returns false for every
        // call.
        boolean result = processTranslate(2 * tx / getWidth(), -2 * ty / getHeight());
        translateStartX = fx;
        translateStartY = fy;
        return result;
    }

    /**
     * Pans the zoomed picture through the SDK. A picture at scale 1 leaves no room to pan, so
     * nothing is sent.
     */
    private boolean processTranslate(float fx, float fy) {

        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "processTranslate returned: mPlayWindow == null");
            return false;
        }

        // The room to pan grows with the zoom, for example scale 2.5 gives 1.5; a scale at or
        // below about 1 stops here.
        float maxTranslate = playWindow.getScale() - 1;
        if (maxTranslate < 0.0001) {
            VideoViewLog.log("apptest.LCCellWindow", "processTranslate returned: scale-1.0f<0.0001");
            return false;
        }

        playWindow.doTranslating(fx, fy);
        float translateX = playWindow.getTranslateX();
        float translateY = playWindow.getTranslateY();

        float x_abs = Math.abs(translateX);
        float y_abs = Math.abs(translateY);
        x_abs = x_abs > maxTranslate ? maxTranslate : x_abs;
        y_abs = y_abs > maxTranslate ? maxTranslate : y_abs;
        float percentX = (x_abs / maxTranslate) * 100f;
        float percentY = (y_abs / maxTranslate) * 100f;
        int HDirection = 0, VDirection = 0;

        HDirection = translateX < 0 ? -1 : (translateX == 0 ? 0 : 1);
        VDirection = translateY < 0 ? -1 : (translateY == 0 ? 0 : 1);

        return false;
    }

    /**
     * Ends the SDK pan, stores the final translation on the player so onPlayBegan can apply it
     * again, and returns the SDK's own result. directionNow is not read.
     */
    @Override
    public boolean canTranslate(Direction directionNow){

        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "processTranslate returned: mPlayWindow == null");
            return false;
        }
        boolean result = playWindow.doTranslateEnd();
        float translateX = playWindow.getTranslateX();
        float translateY = playWindow.getTranslateY();
        if (hasPlayer()) {
            getPlayer().putFloatProperty("lc.player.property.TRANSLATE_X", translateX);
            getPlayer().putFloatProperty("lc.player.property.TRANSLATE_Y", translateY);
        }
        return result;
    }

    /******************* 窗口Zoom、各种手势操作 结束 **********************/

    @Override
    public String toString() {
        // Debug text with the window id and grid position.
        return "<mWinID> : " + getWinID() + ";" + "<mWinPos> : " + getWinPos();
    }

    /**
     * Detaching (null) posts REMOVE_CAMERA_SUCCESS and shows the add icon; attaching hides the
     * icon before the superclass takes the player.
     */
    @Override
    public void setPlayer(PlayWindow player) {
        if (player == null) {
            // The player is detached before the removal event is posted.
            super.setPlayer(null);
            // 显示提示用户可添加设备的按钮
            WindowEvent event = new WindowEvent(EventID.REMOVE_CAMERA_SUCCESS, getWinID());
            postEvent(event);
            openIcon.setVisibility(View.VISIBLE);
            // Keeps the icon drawn above the play window.
            bringChildToFront(openIcon);
            if (minimized) {
                setSmallIcon();
            } else {
                // Uses the drawable that the last size change chose.
                setVideoIcon();
            }
        } else {
            // 隐藏
            openIcon.setVisibility(View.GONE);
            super.setPlayer(player);
        }
    }

    @Override
    public void attachPlayer(PlayWindow player) {
        super.attachPlayer(player);
    }

    @Override
    public void setWinPos(int iWinPos) {
        super.setWinPos(iWinPos);
    }

    /**
     * Returns the SDK window as a plain Object, or null when the cell was built without one.
     */
    @Override
    public Object getPlayWindow() {
        return playWindow;
    }

    /**
     * Holds the context only through a WeakReference; work arrives as Runnables through post(), so
     * no message handling is defined.
     */
    static class ContextHandler extends Handler {

        Reference<Context> contextRef;

        ContextHandler(Context context) {
            this.contextRef = new WeakReference<Context>(context);
        }
    }

    /******************* 播放窗口行为 开始 **********************/
    @Override
    public void postEvent(PlayerEvent event) {
        // Every event except the frequent receive-data event is logged before it is forwarded.
        if (event.getEventID() != EventID.PLAYER_ON_RECEIVE_DATA) {
            VideoViewLog.log("apptest.LCCellWindow", "sendEvent: " + event.getEventID() + "winID" + getWinID());
        }
        super.postEvent(event);
    }

    @Override
    public boolean handleEvent(PlayerEvent event) {
        // Commands go to processPlayCommand first; anything it does not consume, and every
        // non-command event, falls through to the superclass.
        if (event instanceof PlayerCommand) {

            if (processPlayCommand((PlayerCommand) event)) {
                return true;
            }
        }

        return super.handleEvent(event);
    }

    /**
     * Needs both a player (hasPlayer()) and a play window. Only commands that implement
     * PlayerEventCallback are handled, and their own result is the answer.
     */
    public boolean processPlayCommand(PlayerCommand event) {
        if (!hasPlayer()) {
            VideoViewLog.log("apptest.LCCellWindow", "processPlayCommand returned: mPlayer == null");
            return false;
        }

        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "processTranslate returned: mPlayWindow == null");
            return false;
        }

        if (event instanceof PlayerEventCallback) {
            // The command does its own work on the player and this cell, and its boolean tells
            // whether the event was consumed.
            return ((PlayerEventCallback) event).onCommandResult(getPlayer(), this);
        }
        return false;
    }

    @Override
    public void onPlayerResult(int playerId, final String code, final int type) {

        // Logged on the calling thread; the reporting and the event wait for the handler.
        VideoViewLog.log("lcsdk.playerResult", "onPlayerResult mPlayer.getPlayerID() = "
                + (hasPlayer()? getPlayer().getWinId():-1) + " code = " + code + "type = " + type);
        VideoViewLog.log("performance test", "playing-time--->" + "LCCellWindow:onPlayerResult PlayerID = "
                + (hasPlayer()? getPlayer().getWinId():-1));

        // The stored request id and start time come from the play-start code in playDeviceRTStream or
        // playDeviceRecordStream. Without a request id no statistics are reported, but the result event is
        // still posted.
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                // The player may have been detached between the SDK callback and this run.
                if (!hasPlayer()) {
                    VideoViewLog.log("apptest.LCCellWindow", "onPlayerResult run returned: mPlayer == null");
                    return;
                }
                PlaySourceInfo playerSource = getPlayerSource();
                LCPlaySource source = (LCPlaySource) playerSource;
                String requestidResult = source.getStringProperty(AndroidPlayStart.class.getSimpleName());
                if (!TextUtils.isEmpty(requestidResult)) {
                    Long startTime = (Long) source.getSerializableProperty(AndroidPlayStart.class.getSimpleName() + "time");
                    AndroidPlayerResult playerResult = new AndroidPlayerResult();
                    playerResult.requestid = requestidResult;
                    playerResult.time = System.currentTimeMillis();
                    playerResult.code = code;
                    playerResult.type = type;
                    // Milliseconds from the recorded play start to this result.
                    playerResult.cost = (playerResult.time - startTime);
                    playerResult.channelInfo = playerSource;

                    EventReporter.report(EventBean.EventType.AndroidPlayerResult.type, playerResult.toString());
                }
                // The result event carries the player's id and this cell's window id.
                postEvent(new PlayerResultEvent(getPlayer().getWinId(), getWinID(), code, type));
            }
        });
    }

    /**
     * Only logged; nothing else reacts to a resolution change here.
     */
    @Override
    public void onResolutionChanged(int playerId, int width, int height) {
        VideoViewLog.log("lcsdk.playerResult", "onResolutionChanged PlayerID = "
                + (hasPlayer()? getPlayer().getWinId():-1) + " width = " + width + "height = " + height);
    }

    /**
     * Only logged.
     */
    @Override
    public void onFrameLost(int playerId) {
        VideoViewLog.log("lcsdk.playerResult", "onFrameLost PlayerID = " + (hasPlayer()? getPlayer().getWinId():-1));
    }

    @Override
    public void onPlayBegan(int playerId) {

        // The work below is posted to uiHandler; only this log line runs on the calling thread.
        VideoViewLog.log("lcsdk.playerResult", "onPlayBegan PlayerID = " + (hasPlayer()? getPlayer().getWinId():-1));

        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                if (ObjectUtils.isNull(playWindow)) {
                    VideoViewLog.log("apptest.LCCellWindow", "onPlayBegan run returned: mPlayWindow == null");
                    return;
                }
                if (!hasPlayer()) {
                    VideoViewLog.log("apptest.LCCellWindow", "onPlayBegan run returned: mPlayer == null");
                    return;
                }

                // Without the CAN_PLAY flag the callback changes nothing: no statistics, no
                // PLAYING state and no PLAYER_BEGIN event.
                if (!getPlayer().hasProperty("lc.player.property.CAN_PLAY")) {
                    return;
                }

                PlaySourceInfo playerSource = getPlayerSource();
                LCPlaySource source = (LCPlaySource) playerSource;
                String requestidResult = source.getStringProperty(AndroidPlayStart.class.getSimpleName());
                if (!TextUtils.isEmpty(requestidResult)) {

                    AndroidPlayBegin playerResult = new AndroidPlayBegin();
                    Long startTime = (Long) source.getSerializableProperty(AndroidPlayStart.class.getSimpleName() + "time");
                    playerResult.requestid = requestidResult;
                    // A non-zero SDK stream mode is reported as "MTS"; otherwise the label comes
                    // from the P2P link type of the device, which assumes the source is a
                    // DeviceCamera.
                    playerResult.playProtocolOnBegin =  playWindow.getCurStreamMode() != 0 ? "MTS" : getP2PLinkTypeName((DeviceCamera) playerSource);
                    playerResult.time = System.currentTimeMillis();
                    playerResult.channelInfo = playerSource;
                    playerResult.cost = (playerResult.time - startTime);
                    // With a start at T, first data at T+800 ms and this callback at T+1300 ms,
                    // totalTime is 1300 and costOfFirstDataToIFrame is 500.
                    source.putProperty(AndroidPlayStart.class.getSimpleName() + "costOfFirstDataToIFrame", playerResult.time - firstDataTime);
                    source.putProperty(AndroidPlayStart.class.getSimpleName() + "totalTime", playerResult.cost);
                    // Marks the source's play result as "success" under the player-result key.
                    source.putProperty(AndroidPlayerResult.class.getSimpleName(), "success");

                    EventReporter.report(EventBean.EventType.AndroidPlayBegin.type, playerResult.toString());
                }

                // syncPlaySpeed acts only when getPlayState() is PLAYING, and PLAY_STATE is only
                // written further down, so here it changes the speed only if the state already
                // read PLAYING.
                syncPlaySpeed();
                // A stream that began playing clears the RTSP auth-failure and video-key-error
                // flags.
                getPlayer().putBooleanProperty("lc.player.property.RTSP_AUTH_FAILED", false);
                getPlayer().putBooleanProperty("lc.player.property.VIDEO_KEY_ERROR", false);
                VideoViewLog.log("performance test", "playing-time--->" + "LCCellWindow:onPlayBegan PlayerID = "
                        + (hasPlayer()? getPlayer().getWinId():-1));
                getPlayer().putSerializableProperty("lc.player.property.PLAY_STATE", PlayState.PLAYING);
                // 消息分发
                postEvent(new PlayerWinEvent(EventID.PLAYER_BEGIN, getPlayer().getWinId(), getWinID()));

                // Applies the zoom stored by zoom() again; for example a stored 2.0 calls
                // doEZooming(2.0), while 1.0 within 0.0001 is skipped.
                float scale = getPlayer().getFloatProperty("lc.player.property.SCALE_RATIO");
                if (ObjectUtils.isNull(playWindow)) {
                    VideoViewLog.log("apptest.LCCellWindow", "onPlayBegan run returned: mPlayWindow == null");
                } else if (scale - 1.0f > 0.0001) {
                    playWindow.doEZooming(scale);
                }

                // Applies the pan stored by zoom() or canTranslate() again; (0, 0) is skipped.
                float x = getPlayer().getFloatProperty("lc.player.property.TRANSLATE_X");
                float y = getPlayer().getFloatProperty("lc.player.property.TRANSLATE_Y");
                if (ObjectUtils.isNull(playWindow)) {
                    VideoViewLog.log("apptest.LCCellWindow", "onPlayBegan run returned: mPlayWindow == null");
                } else if (x != 0 || y != 0) {
                    playWindow.doTranslating(x, y);
                }
            }
        });
    }

    /**
     * Maps the SDK link type of the device: 0 local, 1 P2P, and both 2 and -1 relay, with -1 also
     * logged. Any other value stays "P2P_NULL".
     */
    private String getP2PLinkTypeName(DeviceCamera playerSource) {
        String playLinkType = "P2P_NULL";
        int type = LCSDK_Login.getInstance().getP2PLinkType(playerSource.getDeviceSn());
        switch (type) {
            case 0:
                playLinkType = "P2P_LOCAL";
                break;
            case 1:
                playLinkType = "P2P_P2P";
                break;
            case 2:
                playLinkType = "P2P_RELAY";
                break;
            case -1:
                playLinkType = "P2P_RELAY";
                LogUtils.logParts("cacheLog", "_", getClass().getSimpleName(),
                        Long.valueOf(Thread.currentThread().getId()), "getPlayLinkType ", Integer.valueOf(type));
                break;
        }
        return playLinkType;
    }

    @Override
    public void onIVSInfo(int playerId, String streamJson, long streamType, long streamLen, long streamTime) {
        // The payload is logged before any check, so it is recorded even when the stream is not
        // playing.
        LogUtils.logParts("cacheLog ptzMove", "_", getClass().getSimpleName(),
                Long.valueOf(Thread.currentThread().getId()), "onIVSInfo " + streamJson);
        // PTZ limit data counts only while PLAYING.
        if (getPlayState() != PlayState.PLAYING) {
            return;
        }
        try {
            if (streamJson != null && streamJson.contains("PtzLimitStatus")) {

                // Takes the text between the last "[" and the last "]". For {"PtzLimitStatus":[1,
                // 0]} this gives "1, 0", which becomes "1,0" without spaces, so flag is "1" and
                // direction is "0".
                final String temp = streamJson.substring(streamJson.lastIndexOf("[") + 1, streamJson.lastIndexOf("]"));
                final String limitStatus = temp.replace(" ", "");

                String[] data = limitStatus.split(",");

                // Anything other than exactly two comma-separated values is dropped.
                if (data == null || data.length != 2) {
                    return;
                }
                final String flag = data[0];
                final String direction = data[1];
                // Posted when either value is exactly "1" or "-1"; the pair "0,0" posts nothing.
                // Strings are compared as text, so "+1" does not match.
                if (flag.equals("1") || flag.equals("-1") || direction.equals("1") || direction.equals("-1")) {
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (!hasPlayer()) {
                                VideoViewLog.log("apptest.LCCellWindow", "onPlayerResult run returned: mPlayer == null");
                                return;
                            }
                            // ptz限位
                            WindowEvent event = getPtzLimitEvent();
                            // Listeners get the space-free pair, such as "1,0".
                            event.setExtraInfo(limitStatus);

                            postEvent(event);
                        }
                    });
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveData(int playerId, final int status) {
        // Each data callback posts a receive-data event. The first one after a play start also
        // records firstDataTime for onPlayBegan.
        uiHandler.post(new Runnable() {

            @Override
            public void run() {

                if (!hasPlayer()) {
                    VideoViewLog.log("apptest.LCCellWindow", "onReceiveData run returned: mPlayer == null");
                    return;
                }
                if (firstDataTime == 0) {
                    firstDataTime = System.currentTimeMillis();
                }
                PlayerDataBackEvent dataEvent = obtainPlayEvent(EventID.PLAYER_ON_RECEIVE_DATA);
                dataEvent.setStatus(status);

                postEvent(dataEvent);
            }
        });
    }

    /**
     * The first call builds the event with the player's id and the window id. Later calls reset
     * only the event id and window id, so the player id from the first call stays.
     */
    private WindowEvent getPtzLimitEvent() {
        if (ptzLimitEvent == null) {
            ptzLimitEvent =
                    new WindowEvent(EventID.PLAYER_ON_PTZ_LIMIT_STATUS, getPlayer().getWinId(), Integer.valueOf(getWinID()));
        } else {
            ptzLimitEvent.setEventId(EventID.PLAYER_ON_PTZ_LIMIT_STATUS);
            ptzLimitEvent.setWinId(getWinID());
        }

        return ptzLimitEvent;
    }

    /**
     * Resets the event id, player id and window id. Other fields, such as status, times and data
     * size, keep the values of whichever event set them last.
     */
    private PlayerDataBackEvent obtainPlayEvent(EventID eventID) {
        if (playEvent == null) {
            playEvent = new PlayerDataBackEvent(eventID, getPlayer().getWinId(), getWinID());
        } else {
            playEvent.setEventId(eventID);
            playEvent.setPlayerId(getPlayer().getWinId());
            playEvent.setWinId(getWinID());
        }

        return playEvent;
    }

    @Override
    public void onPlayFinished(int playerId) {
        // The stop sequence below runs on uiHandler.
        VideoViewLog.log("lcsdk.playerResult", "onPlayFinished PlayerID = " + (hasPlayer()? getPlayer().getWinId():-1));
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                if (!hasPlayer()) {
                    VideoViewLog.log("apptest.LCCellWindow", "onPlayFinished run returned: mPlayer == null");
                    return;
                }
                // 播放器关闭了
                PlayerWinEvent event = new PlayerWinEvent(EventID.PLAYER_FINISHED_BEGIN, getPlayer().getWinId(), getWinID());

                // PLAYER_FINISHED_BEGIN is posted before the stream is stopped. PLAY_STATE becomes
                // FINISHED only after the STOPPED and FINISHED events have been posted.
                postEvent(event);

                // 停止播放
                stopInside();
                // Clearing the flag makes isEPTZOpened() false, so a finished stream no longer
                // takes pan or fling gestures.
                getPlayer().putBooleanProperty("lc.player.property.EPTZ_IS_OPENED", false);
                postEvent(new PlayerWinEvent(EventID.PLAYER_STOPPED, getPlayer().getWinId(), getWinID()));
                // 播放器播放结束了
                postEvent(new PlayerWinEvent(EventID.PLAYER_FINISHED, getPlayer().getWinId(), getWinID()));
                getPlayer().putSerializableProperty("lc.player.property.PLAY_STATE", PlayState.FINISHED);
            }
        });

    }

    /**
     * The file's begin time goes in the event's start time and its end time in the data-size
     * field, so receivers read the end time from there.
     */
    @Override
    public void onFileTime(int playerId, final long beginTime, final long endTime) {
        VideoViewLog.log("lcsdk.playerResult", "onFileTime PlayerID = " + (hasPlayer()? getPlayer().getWinId():-1) + " beginTime = "
                + beginTime + "endTime = " + endTime);
        uiHandler.post(new Runnable() {

            @Override
            public void run() {

                if (!hasPlayer()) {
                    VideoViewLog.log("apptest.LCCellWindow", "onFileTime run returned: mPlayer == null");
                    return;
                }

                PlayerDataBackEvent dataEvent = obtainPlayEvent(EventID.PLAYER_ON_FILE_TIME);
                dataEvent.setStartTime(beginTime);
                dataEvent.setDataSize(endTime);
                postEvent(dataEvent);
            }
        });

    }

    /**
     * The current play position is carried in the event's end-time field.
     */
    @Override
    public void onPlayerTime(int playerId, final long beginTime) {

        VideoViewLog.log("lcsdk.playerResult", "onPlayerTime PlayerID = " + (hasPlayer()? getPlayer().getWinId():-1) + " time = "
                + beginTime);

        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                if (!hasPlayer()) {
                    VideoViewLog.log("apptest.LCCellWindow", "onPlayerTime run returned: mPlayer == null");
                    return;
                }
                PlayerDataBackEvent dataEvent = obtainPlayEvent(EventID.PLAYER_TIME);
                dataEvent.setEndTime(beginTime);
                postEvent(dataEvent);
            }
        });
    }

    /**
     * Sends the stored speed to the SDK when the source supports speed change, the stream is
     * PLAYING and the SDK speed differs. Stored 8 with the SDK at 1.0 calls setPlaySpeed(8). Its
     * callers check hasPlayer() first.
     */
    private void syncPlaySpeed() {
        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "syncPlaySpeed run returned: mPlayWindow == null");
            return;
        }
        PlayWindow player = getPlayer();
        if (player.getPlaySource() == null) {
            return;
        }
        //设备不支持变速的情况
        if (!player.getPlaySource().isSupportSpeedChange()) {
            return;
        }

        int playSpeed = getPlaySpeed();
        // The SDK speed is cut to an int, so 0.5 becomes 0 and counts as different from any stored
        // speed.
        int currentPlaySpeed = (int) playWindow.getPlaySpeed();

        VideoViewLog.log("apptest.LCCellWindow", "syncPlaySpeed  playSpeed : " + playSpeed + " currentPlaySpeed : " + currentPlaySpeed);

        if (currentPlaySpeed != playSpeed && getPlayState() == PlayState.PLAYING) {
            playWindow.setPlaySpeed(playSpeed);
        }
    }

    /**
     * Only logged; no event or state change follows a network drop here.
     */
    @Override
    public void onNetworkDisconnected(int playerId) {
        VideoViewLog.log("lcsdk.playerResult", "onNetworkDisconnected PlayerID = " + (hasPlayer()? getPlayer().getWinId():-1));
    }

    /**
     * Does nothing.
     */
    @Override
    public void onRecordStop(int playerId, int result) {
    }

    /**
     * Stops playback like onPlayFinished but ends in STOPPED and posts PLAYER_BAD_FILE; no
     * finished events are posted.
     */
    @Override
    public void onBadFile(int playerId) {
        VideoViewLog.log("lcsdk.playerResult", "onBadFile PlayerID = " + (hasPlayer()? getPlayer().getWinId():-1));
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                if (!hasPlayer()) {
                    VideoViewLog.log("apptest.LCCellWindow", "onBadFile run returned: mPlayer == null");
                    return;
                }
                // 停止播放
                stopInside();
                getPlayer().putBooleanProperty("lc.player.property.EPTZ_IS_OPENED", false);
                postEvent(new PlayerWinEvent(EventID.PLAYER_STOPPED, getPlayer().getWinId(), getWinID()));
                postEvent(new PlayerWinEvent(EventID.PLAYER_BAD_FILE, getPlayer().getWinId(), getWinID()));
                getPlayer().putSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);

            }
        });

    }

    @Override
    public void onProgressStatus(int playerId, String streamMsg) {
        // Empty messages are neither logged nor reported.
        if (TextUtils.isEmpty(streamMsg)) return;
        LogUtils.logParts("cacheLog", "_", getClass().getSimpleName(),
                Long.valueOf(Thread.currentThread().getId()), "onProgressStatus ", streamMsg);
        EventReporter.report("_LCSDKLogInfo", streamMsg);
    }

    @Override
    public void onStreamLogInfo(int playerId, String streamMsg) {
        // Same as onProgressStatus, but reported under a different event key.
        if (TextUtils.isEmpty(streamMsg)) return;
        LogUtils.logParts("cacheLog", "_", getClass().getSimpleName(),
                Long.valueOf(Thread.currentThread().getId()), "onStreamLogInfo ", streamMsg);
        EventReporter.report("StreamAppLogInfo", streamMsg);
    }

    /**
     * Leaves the stream running when PLAY_FINISH_NOT_STOP is set; uninit, release and
     * playCloudRecordStream stop it later and clear the flag. Cloud and device recordings stop through
     * stopAsyncEx(true). Every other source, and no source at all, stops synchronously.
     */
    private void stopInside() {

        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "stopInside returned: mPlayWindow == null");
            return;
        }

        // Callers check hasPlayer() before calling, since getPlayer() is used here without a
        // check.
        if (getPlayer().hasProperty("PLAY_FINISH_NOT_STOP")) {
            return;
        }

        boolean isStopAsync =
                ObjectUtils.isNull(getPlayer().getPlaySource()) ? false : (getPlayer().getPlaySource() instanceof CloudRecordCamera || getPlayer().getPlaySource() instanceof DevRecordCamera);
        if (isStopAsync) {
            playWindow.stopAsyncEx(true);
        } else {
            playWindow.stop();
        }
    }

    /******************* 播放窗口行为 结束 **********************/

    /*********************** 播放状态获取方法状态 开始 **************************/
    @Override
    public boolean dragTo(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction dir) {
        return false;
    }

    @Override
    public boolean handleDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }

    @Override
    public void bringToFront() {
        super.bringToFront();
    }

    /**
     * When the player is flagged as talking to a channel, the live TALK_STATE flag answers;
     * otherwise the source's own talk support does. A missing player or source gives false.
     */
    @Override
    public boolean isTalkEnabled() {
        if (!hasPlayer()) {
            VideoViewLog.log("apptest.LCCellWindow", "isTalkEnabled returned: mPlayer == null");
            return false;
        }


        if (getPlayer().hasProperty("lc.player.property.IS_TALK_TO_CHANNEL")) {
            return getPlayer().hasProperty("lc.player.property.TALK_STATE");
        } else {
            PlaySourceInfo playSourceInfo = getPlayer().getPlaySource();

            if (playSourceInfo == null) {
                return false;
            }

            return playSourceInfo.isTalkEnabled();
        }

    }

    /**
     * Reports the PLAYER_AUDIO flag; false without a player.
     */
    @Override
    public boolean isSoundOpened() {
        if (!hasPlayer()) {
            VideoViewLog.log("apptest.LCCellWindow", "isSoundOpened returned: mPlayer == null");
            return false;
        }

        return getPlayer().hasProperty("lc.player.property.PLAYER_AUDIO");
    }

    @Override
    public boolean isRecording() {
        if (!hasPlayer()) {
            VideoViewLog.log("apptest.LCCellWindow", "isRecording returned: mPlayer == null");
            return false;
        }

        // Reports the PLAYER_RECORD flag that startRecord() sets and stopRecord() clears.
        return getPlayer().hasProperty("lc.player.property.PLAYER_RECORD");
    }

    @Override
    public PlayState getPlayState() {
        if (!hasPlayer()) {
            VideoViewLog.log("apptest.LCCellWindow", "getPlayState returned: mPlayer == null");
            // Callers compare states with ==, so null here matches none of them. stopPlay
            // treats it like a stopped player.
            return null;
        }

        return (PlayState) getPlayer().getSerializableProperty("lc.player.property.PLAY_STATE");
    }

    /*********************** 播放状态获取方法状态 结束 **************************/


    /************************** PlaySpeed属性 Start *********************************************************/

    @Override
    public PlaySourceInfo getPlayerSource() {
        if (!hasPlayer()) {
            VideoViewLog.log("apptest.LCCellWindow", "getPlayerSource returned: mPlayer == null");
            return null;
        }

        return getPlayer().getPlaySource();
    }

    /**
     * Only 1, 4, 8, 16 and 32 are allowed; any other stored value, for example 2, reads as 1.
     * Without a player the answer is 1.
     */
    @Override
    public int getPlaySpeed() {

        if (!hasPlayer()) {
            VideoViewLog.log("apptest.LCCellWindow", "getPlayerSource returned: mPlayer == null");
            return 1;
        }
        PlayWindow window = getPlayer();
        int speed = window.getIntProperty("lc.player.property.PLAYER_SPEED");
        // After a failed speed change (see changePlaySpeed), the speed reads as 1 until a later
        // change succeeds.
        if (window.hasProperty("lc.player.property.PROPERTY_HLS_EXTRACT_FAILED")) {
            speed = 1;
        }
        switch (speed) {
            case 1:
                break;
            case 4:
                break;
            case 8:
                break;
            case 16:
                break;
            case 32:
                break;
            default:
                speed = 1;
                break;
        }
        VideoViewLog.log("apptest.LCCellWindow", "getPlaySpeed  " + speed);
        return speed;
    }

    /**
     * Called from pause(true). Resets the stored speed to the player's default speed, where only 4
     * or 1 pass and anything else, such as 8, becomes 1. It then posts a speed-change event. The
     * SDK speed is left as it is.
     */
    private void resumeSpeedWhenPause() {
        VideoViewLog.log("apptest.LCCellWindow", "resumeSpeedWhenPause  ");
        if (!hasPlayer()) {
            VideoViewLog.log("apptest.LCCellWindow", "getPlayerSource returned: mPlayer == null");
            return;
        }

        PlayWindow window = getPlayer();
        int speed = window.getIntProperty("lc.player.property.PROPERTY_PLAYER_SPEED_DEFAULT");
        switch (speed) {

            case 4:
                break;
            case 1:
                break;
            default:
                speed = 1;
                break;
        }
        int defSpeedNow = speed;
        window.putIntProperty("lc.player.property.PLAYER_SPEED", defSpeedNow);
        // 消息分发
        postEvent(new PlayerWinEvent(EventID.PLAYER_SPEED_CHANGED, window.getWinId(), getWinID()));

    }

    /**
     * The SDK is told only while PLAYING and when the source supports speed change. The stored
     * speed changes only when speedChangedOK is true; a failure leaves it and only sets the failed
     * flag. The speed event is posted in both cases.
     */
    @Override
    public void changePlaySpeed(int targetSpeed, boolean speedChangedOK) {
        VideoViewLog.log("apptest.LCCellWindow", "changePlaySpeed  " + targetSpeed + speedChangedOK);
        if (!hasPlayer()) {
            VideoViewLog.log("apptest.LCCellWindow", "getPlayerSource returned: mPlayer == null");
            return;
        }

        PlayWindow window = getPlayer();
        PlaySourceInfo mChannelWrap = window.getPlaySource();
        if (mChannelWrap == null) {
            return;
        }
        //设备不支持变速的情况
        if (getPlayState() == PlayState.PLAYING && mChannelWrap.isSupportSpeedChange()) {
            playWindow.setPlaySpeed(targetSpeed);
        }

        if (speedChangedOK) {
            window.putIntProperty("lc.player.property.PLAYER_SPEED", targetSpeed);
            window.putBooleanProperty("lc.player.property.PROPERTY_HLS_EXTRACT_FAILED", false);
        } else {
            window.putBooleanProperty("lc.player.property.PROPERTY_HLS_EXTRACT_FAILED", true);
        }
        // 消息分发
        postEvent(new PlayerWinEvent(EventID.PLAYER_SPEED_CHANGED, window.getWinId(), getWinID()));
    }

    /************************** PlaySpeed属性 End *********************************************************/

    /**************************播放窗口 播放、暂停、停止、静音、对讲、mts/p2p Start *********************************************************/
    @Override
    public void stopPlay(boolean bUserStop) {

        if (!hasPlayer()) {
            VideoViewLog.log("apptest.LCCellWindow", "onPlayBegan run returned: mPlayer == null");
            return;
        }
        if (getPlayState() == PlayState.FINISHED || getPlayState() == PlayState.STOPPED || getPlayState() == null) {
            return;
        }

        VideoViewLog.log("apptest.LCCellWindow", " stop()");
        // 停止播放
        stopInside();
        // Closing electronic zoom makes isEPTZOpened() false until the next pinch opens it again.
        getPlayer().putBooleanProperty("lc.player.property.EPTZ_IS_OPENED", false);
        // 标记用户去停止了播放
        getPlayer().putBooleanProperty("lc.player.property.STOP_BY_USER", bUserStop);

        getPlayer().putSerializableProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
        postEvent(new PlayerWinEvent(EventID.PLAYER_STOPPED, getPlayer().getWinId(), getWinID()));
    }

    /**
     * Counts as a stop not asked for by the user.
     */
    @Override
    public void destroy() {
        stopPlay(false);
    }

    @Override
    public void uninit() {
        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "uninit returned: mPlayWindow == null");
            return;
        }
        // A stream kept alive by PLAY_FINISH_NOT_STOP is stopped before the SDK window is
        // released. uninit then detaches the player, which shows the add icon; release
        // leaves the player attached.
        if (getPlayer() != null && getPlayer().hasProperty("PLAY_FINISH_NOT_STOP")) {
            playWindow.stop();
            getPlayer().putBooleanProperty("PLAY_FINISH_NOT_STOP", false);
        }
        playWindow.uninit();
        // Passing null posts REMOVE_CAMERA_SUCCESS and shows the add icon.
        setPlayer(null);
    }

    @Override
    public void release() {
        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "uninit returned: mPlayWindow == null");
            return;
        }
        if (getPlayer() != null && getPlayer().hasProperty("PLAY_FINISH_NOT_STOP")) {
            playWindow.stop();
            getPlayer().putBooleanProperty("PLAY_FINISH_NOT_STOP", false);
        }
        playWindow.uninit();
    }

    /**
     * Returns -1 without a play window, otherwise the SDK's own return code.
     */
    @Override
    public int stopAudio() {
        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "stopAudio returned: mPlayWindow == null");
            return -1;
        }
        int bRet = playWindow.stopAudio();
        VideoViewLog.log("testSound", "stopAudio bRet=" + bRet + "; winID = " + getWinID());
        return bRet;
    }

    /**
     * Returns -1 without a play window, otherwise the SDK's snapshot result, which startRecord
     * treats as success when it is 0.
     */
    @Override
    public int snapPic(String snappath) {
        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "snapPic returned: mPlayWindow == null");
            return -1;
        }

        return playWindow.snapPic(snappath);
    }

    /**
     * The seek runs asynchronously; pos is passed to the SDK unchanged.
     */
    @Override
    public void seekTo(long pos) {
        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "seekAsync returned: mPlayWindow == null");
            return;
        }
        playWindow.seekAsync(pos);
    }

    /**
     * Local files resume synchronously and other sources asynchronously. PLAY_STATE is not changed
     * here, so syncPlaySpeed acts only if the state already reads PLAYING.
     */
    @Override
    public void resume() {
        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "resumeAsync returned: mPlayWindow == null");
            return;
        }

        if (!hasPlayer()) {
            VideoViewLog.log("apptest.LCCellWindow", "pauseAsync returned: mPlayer == null");
            return;
        }

        PlayWindow window = getPlayer();

        if (window.getPlaySource() instanceof LocalFileCamera) {
            playWindow.resume();
        } else {
            playWindow.resumeAsync();
        }
        if (window.getPlaySource() != null) {
            syncPlaySpeed();
        }
    }

    /**
     * Returns -1 without a play window, otherwise the SDK's own return code.
     */
    @Override
    public int playAudio() {
        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "playAudio returned: mPlayWindow == null");
            return -1;
        }

        int bRet = playWindow.playAudio();
        VideoViewLog.log("testSound", "playAudio bRet=" + bRet + " winID = " + getWinID());
        return bRet;
    }
    /************************** 播放窗口 播放、暂停、停止、静音、对讲 End *********************************************************/

    /************************* 播放窗口 录像、抓拍 Start  *********************************************************************/

    @Override
    public void startRecord(Command command) {
        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "startRecord returned: mPlayWindow == null");
            return;
        }

        int reSnap = playWindow.snapPic(command.getSnapPath());
        if (reSnap == 0) {
            getPlayer().putStringProperty("lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH", command.getSnapPath());
            int result = playWindow.startRecord(command.getRecordPath(), command.getRecordMode());
            if (result == 0 || playWindow.isRecording()) {
                getPlayer().putBooleanProperty("lc.player.property.PLAYER_RECORD", true);
                getPlayer().putStringProperty("lc.player.property.PLAYER_RECORD_PATH", command.getRecordPath());
            }

            postEvent(new PlayerWinEvent(EventID.PLAYER_RECORD_STATE_CHANGED, getPlayer().getWinId(), getWinID()));

        } else {
            postEvent(new PlayerWinEvent(EventID.PLAYER_RECORD_FAILED, getPlayer().getWinId(), getWinID()));
        }
    }

    /**
     * Clears the record flag when the stop returns 0 or the SDK no longer reports recording. The
     * state-change event is posted whenever a player is attached.
     */
    @Override
    public void stopRecord() {

        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "stopRecord returned: mPlayWindow == null");
            return;
        }

        PlayWindow window = getPlayer();
        LCSDK_PlayWindow playWindow = this.playWindow;
        if (!hasPlayer()) {
            VideoViewLog.log("apptest.LCCellWindow", "isTalkEnabled returned: mPlayer == null");
            return;
        }

        int result = playWindow.stopRecord();
        if (result == 0 || !playWindow.isRecording()) {
            getPlayer().putBooleanProperty("lc.player.property.PLAYER_RECORD", false);
        }
        postEvent(new PlayerWinEvent(EventID.PLAYER_RECORD_STATE_CHANGED, window.getWinId(), getWinID()));
    }
    /************************* 播放窗口 录像、抓拍 End ********************************************************************/

    /**************************** 播放窗口 播放、停止父接口方法 Start *********************************************************************/

    @Override
    public void pause(boolean paused) {
        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "pauseAsync returned: mPlayWindow == null");
            return;
        }

        if (!hasPlayer()) {
            VideoViewLog.log("apptest.LCCellWindow", "pauseAsync returned: mPlayer == null");
            return;
        }

        PlayWindow window = getPlayer();
        LCSDK_PlayWindow playWindow = this.playWindow;

        if (window.getPlaySource() instanceof LocalFileCamera) {
            playWindow.pause();
        } else {
            playWindow.pauseAsync();
        }

        PlaySourceInfo mChannelWrap = window.getPlaySource();
        if (paused && mChannelWrap != null) {
            resumeSpeedWhenPause();
        }

        window.putSerializableProperty("lc.player.property.PLAY_STATE", PlayState.PAUSE);
        window.putBooleanProperty("lc.player.property.PAUSE_BY_USER", paused);
        postEvent(new PlayerWinEvent(EventID.PLAYER_PAUSE_OR_RESUME, window.getWinId(), getWinID()));
    }

    /**
     * Returns the SDK session id, or "" when there is no window or source, or when an already open
     * handle is reused.
     */
    @Override
    public String playDeviceRTStream() {
        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "playDeviceRTStream returned: mPlayWindow == null");
            return "";
        }

        LCChannel channelWrap = (LCChannel) getPlayerSource();

        if (channelWrap == null) {
            return "";
        }

        VideoViewLog.log("apptest.LCCellWindow", "playDeviceRTStream:\n" + "--" + channelWrap.toString());

        // Statistics are started only when the source has no backup device id.
        String jjStartEvent = channelWrap.getBackupDid();
        if (TextUtils.isEmpty(jjStartEvent)) {
            String requestid = ProviderLocator.getStatisticsProvider().generateRequestId();
            // onPlayerResult and onPlayBegan read this request id and the start time back from the
            // source.
            channelWrap.putProperty(AndroidPlayStart.class.getSimpleName(), requestid);
            AndroidPlayStart playerStart = new AndroidPlayStart();
            playerStart.requestid = requestid;
            // Clearing it lets the next onReceiveData record the first-data time of this playback.
            firstDataTime = 0;
            // Labelled "MTS" only for a non-P2P channel that forces MTS; everything else is "P2P".
            playerStart.playProtocolOnStart = channelWrap.isForceMts() && !channelWrap.isP2PDevice() ? "MTS" : "P2P";
            playerStart.time = System.currentTimeMillis();
            playerStart.channelInfo = channelWrap;

            LogUtils.logParts("cacheLog", "_", getClass().getSimpleName(),
                    Long.valueOf(Thread.currentThread().getId()), "play ", requestid);
            channelWrap.putProperty(AndroidPlayStart.class.getSimpleName() + "time", playerStart.time);
            EventReporter.report(EventBean.EventType.AndroidPlayStart.type, playerStart.toString());
            playWindow.setRequestId(requestid);
        }

        String sessionId = "";
        // P2P devices use the backup device id when it is set. Stream type 0 picks the main stream
        // and any other value the first sub-stream, the same rule as the non-P2P branch.
        if (channelWrap.isP2PDevice()) {
            playWindow.isUseReportSvr(false);
            String did = TextUtils.isEmpty(channelWrap.getBackupDid()) ? channelWrap.getDeviceId() : channelWrap.getBackupDid();
            sessionId = playWindow.playDHRTStream(did, channelWrap.getChannelId(), channelWrap.getStreamType() == 0 ? LCSDK_StatusCode.STREAMMODE.STREAM_MAIN : LCSDK_StatusCode.STREAMMODE.STREAM_SUB1, channelWrap.getRTSPAuthUserName(), channelWrap.getRTSPAuthPassword());
        } else {
            String psw = channelWrap.getPassword();
            // A password that fails the check against the device serial is replaced by its
            // encrypted form; an easy4ip device then gets its own password form instead.
            if (!DeviceAddressUtils.isPasswordValid(psw, channelWrap.getDeviceSn())) {
                String realPwd = DeviceAddressUtils.encryptPassword(channelWrap.getPassword());
                psw = realPwd;
            }

            PreferenceHelper helper = PreferenceHelper.getInstance(getContext());
            boolean isForce = helper.getBoolean(LCConfiguration.KEY_RT_STREAM_OPTION, true);
            boolean isForceRTSP = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getBoolean("isForceRTSP", false);
            boolean isForceMts = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getBoolean(LCConfiguration.KEY_FORCE_MTS, false);
            playWindow.isUseReportSvr(false);
            if (channelWrap.isEasy4ip()) {
                psw = DeviceAddressUtils.getEasy4ipPassword(channelWrap.getPassword());
            }
            // When an SDK talk handle for this device and channel is already set up, playback
            // reuses it by key and sessionId stays "".
            if(LCSDK_Talk.isOptHandleOK(ObjectUtils.buildHandleKey(channelWrap.getDeviceId(), channelWrap.getChannelId()))){
                playWindow.playRTStreamByHandleKey(ObjectUtils.buildHandleKey(channelWrap.getDeviceId(), channelWrap.getChannelId()));
            } else {
                // The app-wide isForceRTSP setting forces the HTTP-play argument to 0, and the
                // global force-MTS setting overrides the channel's own flag.
                sessionId = playWindow.playRTStream(channelWrap.getDeviceId(), channelWrap.getChannelId(),
                        channelWrap.getRTSPAuthUserName(), channelWrap.getRTSPAuthPassword(),
                        channelWrap.getStreamType() == 0 ? LCSDK_StatusCode.STREAMMODE.STREAM_MAIN : LCSDK_StatusCode.STREAMMODE.STREAM_SUB1,
                        channelWrap.getEncryptMode(), psw, isForceRTSP ? 0 : channelWrap.isHttpPlaySupport(),
                        isForceMts ? true : channelWrap.isForceMts(),
                        channelWrap.isReuseSupport(), isForce, channelWrap.isTlsEnable(),
                        !channelWrap.isNonPassDevice(), parseProxyParameter(channelWrap.getStreamEntryAddr()), "");
            }
        }
        VideoViewLog.log("apptest.LCCellWindow", "playDeviceRTStream result == " + sessionId);
        return sessionId;
    }

    /**
     * "h:443" gives host "h", port 443 and protocol 1, while "h:8080" gives protocol 0. Empty
     * text, or anything that does not split into exactly two parts on ":", gives null. A port that
     * is not a number is only printed, and the parameter is still returned without a port.
     */
    private ProxySeverParameter parseProxyParameter(String addr) {
        if (TextUtils.isEmpty(addr)) {
            return null;
        }
        String[] parts = addr.split(":");
        if (parts.length != 2) {
            return null;
        }

        String host = parts[0];
        String portStr = parts[1];

        ProxySeverParameter proxySeverParameter = new ProxySeverParameter();
        proxySeverParameter.setHost(host);
        try {
            proxySeverParameter.setPort(Integer.valueOf(portStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        proxySeverParameter.setProtocol(addr.endsWith(":443") ? 1 : 0);
        VideoViewLog.log("taylor----", proxySeverParameter.toString());
        return proxySeverParameter;
    }

    /**
     * Returns the SDK session id, or "" when there is no window or source. No play-start
     * statistics are recorded for cloud recordings.
     */
    @Override
    public String playCloudRecordStream() {
        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "playCloudRecordStream returned: mPlayWindow == null");
            return "";
        }

        CloudRecordCamera cloudRecordCamera = (CloudRecordCamera) getPlayerSource();
        if (cloudRecordCamera == null) {
            return "";
        }

        VideoViewLog.log("apptest.LCCellWindow", "playCloudRecordStream:\n" + "--" + cloudRecordCamera.toString());

        // Stops a stream kept alive by PLAY_FINISH_NOT_STOP before the new one starts.
        if (getPlayer().hasProperty("PLAY_FINISH_NOT_STOP")) {
            playWindow.stop();
            getPlayer().putBooleanProperty("PLAY_FINISH_NOT_STOP", false);
        }
        // An empty device username is replaced by "admin". The stored speed is also passed, so the
        // playback starts at that speed.
        String mDeviceUsername = TextUtils.isEmpty(cloudRecordCamera.getDeviceUsername()) ? "admin" : cloudRecordCamera.getDeviceUsername();
        String sessionId = playWindow.playCloudRecordStream(cloudRecordCamera.getDeviceSn(), cloudRecordCamera.getChannelId(),
                cloudRecordCamera.getRecordId(), cloudRecordCamera.getRecordType(), cloudRecordCamera.getRegion(),
                cloudRecordCamera.getRecordPath(), cloudRecordCamera.getHlsType(),
                cloudRecordCamera.getStartTime(), cloudRecordCamera.getEncryptMode(), cloudRecordCamera.getPassword(),
                cloudRecordCamera.getTimeOut(), getPlaySpeed(), mDeviceUsername,cloudRecordCamera.getPassword());
        VideoViewLog.log("apptest.LCCellWindow", "playCloudRecordStream result == " + sessionId);
        return sessionId;
    }

    @Override
    public String playDeviceRecordStream() {
        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "playDeviceRecordStream returned: mPlayWindow == null");
            return "";
        }
        DevRecordCamera devRecordCamera = (DevRecordCamera) getPlayerSource();
        if (devRecordCamera == null) {
            return "";
        }

        VideoViewLog.log("apptest.LCCellWindow", "playDeviceRecordStream:\n" + "--" + devRecordCamera.toString());
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext());
        boolean isForceMts = preferenceHelper.getBoolean(LCConfiguration.KEY_FORCE_MTS, false);
        String jjStartEvent = devRecordCamera.getBackupDid();
        if (TextUtils.isEmpty(jjStartEvent)) {
            String requestid = ProviderLocator.getStatisticsProvider().generateRequestId();
            devRecordCamera.putProperty(AndroidPlayStart.class.getSimpleName(), requestid);
            AndroidPlayStart playerStart = new AndroidPlayStart();
            playerStart.requestid = requestid;
            firstDataTime = 0;
            // Labelled "MTS" only when MTS is forced globally and the platform value is at least
            // 2.
            playerStart.playProtocolOnStart = isForceMts && devRecordCamera.getPlat() >= 2 ? "MTS" : "P2P";
            playerStart.time = System.currentTimeMillis();
            playerStart.channelInfo = devRecordCamera;

            LogUtils.logParts("cacheLog", "_", getClass().getSimpleName(),
                    Long.valueOf(Thread.currentThread().getId()), "play requestid", requestid);
            devRecordCamera.putProperty(AndroidPlayStart.class.getSimpleName() + "time", playerStart.time);
            EventReporter.report(EventBean.EventType.AndroidPlayStart.type, playerStart.toString());
            playWindow.setRequestId(requestid);
        }

        String sessionId;
        // A platform value of 2 or more uses the time-based or file-based calls below; lower
        // values use the older DH call.
        if (devRecordCamera.getPlat() >= 2) {
            String psw = devRecordCamera.getPassword();
            if (!DeviceAddressUtils.isPasswordValid(psw, devRecordCamera.getDeviceSn())) {
                String realPwd = DeviceAddressUtils.encryptPassword(devRecordCamera.getPassword());
                psw = realPwd;
            }
            playWindow.isUseReportSvr(false);
            if (devRecordCamera.isEasy4ip()) {
                psw = DeviceAddressUtils.getEasy4ipPassword(devRecordCamera.getPassword());
            }
            boolean isForceRTSP = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getBoolean("isForceRTSP", false);
            if (TextUtils.isEmpty(devRecordCamera.getFileName())) {
                // The start time is in milliseconds and the NVR offset in seconds; a start of 5000
                // ms with offset 3 passes 8000.
                sessionId =
                        playWindow.playDevRecordStream(devRecordCamera.getDeviceSn(),
                                devRecordCamera.getChannelId(),
                                devRecordCamera.getStreamType(),
                                devRecordCamera.getUsername(),
                                devRecordCamera.getPwd(),
                                devRecordCamera.getStartTime() + devRecordCamera.getOffsetTimeForNvrRecord() * 1000,
                                devRecordCamera.getEndTime(),
                                devRecordCamera.getEncryptMode(), psw,
                                0, isForceRTSP ? 0 : devRecordCamera.isHttpPlaySupport(), isForceMts,
                                devRecordCamera.isTlsEnable(), !devRecordCamera.isNonPassDevice(), 1,
                                parseProxyParameter(devRecordCamera.getStreamEntryAddr()), "");

            } else {
                // Used when the source names a file: the two offsets are added together and passed
                // with the file name instead of a time range.
                sessionId = playWindow.playDevRecordStreamEx(devRecordCamera.getDeviceSn(), devRecordCamera.getChannelId(), devRecordCamera.getFileName(),
                        devRecordCamera.getUsername(),
                        devRecordCamera.getPwd(),
                        devRecordCamera.getEncryptMode(),
                        psw,
                        devRecordCamera.getOffsetTime() + devRecordCamera.getOffsetTimeForNvrRecord(),
                        isForceRTSP ? 0 : devRecordCamera.isHttpPlaySupport(), isForceMts, 0L, devRecordCamera.isTlsEnable(), !devRecordCamera.isNonPassDevice(), 1, parseProxyParameter(devRecordCamera.getStreamEntryAddr()), "");
            }

        } else {
            playWindow.isUseReportSvr(false);
            String did = TextUtils.isEmpty(devRecordCamera.getBackupDid()) ? devRecordCamera.getDeviceSn() : devRecordCamera.getBackupDid();
            // Here times go in seconds: offset 3 with a start of 5000 ms passes 8, and the end
            // time is divided by 1000. The stream type must parse as a decimal integer.
            sessionId = playWindow.playDHDevRecordStream(did, devRecordCamera.getChannelId(), Integer.parseInt(devRecordCamera.getStreamType()) == 0 ? LCSDK_StatusCode.STREAMMODE.STREAM_MAIN : LCSDK_StatusCode.STREAMMODE.STREAM_SUB1, devRecordCamera.getOffsetTimeForNvrRecord() + (devRecordCamera.getStartTime()) / 1000L, devRecordCamera.getEndTime() / 1000L, 0, devRecordCamera.getUsername(), devRecordCamera.getPwd());
        }
        VideoViewLog.log("apptest.LCCellWindow", "playDeviceRecordStream result == " + sessionId);
        return sessionId;
    }

    /**
     * Plays a live stream from the source's URL with its HLS type; returns "" when there is no
     * window or source.
     */
    @Override
    public String playDiscoveryRTStream() {

        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "playDiscoveryRTStream returned: mPlayWindow == null");
            return "";
        }

        LiveCamera liveCamera = (LiveCamera) getPlayerSource();
        if (liveCamera == null) {
            return "";
        }
        VideoViewLog.log("apptest.LCCellWindow", "playDiscoveryRTStream:\n" + "--" + liveCamera.toString());
        String sessionId = playWindow.playLiveStream(liveCamera.getUrl(), liveCamera.getHlsType());
        VideoViewLog.log("apptest.LCCellWindow", "playDiscoveryRTStream result == " + sessionId);
        return sessionId;
    }

    /**
     * Plays a published cloud recording from its URL, start time, HLS type, slice prefix and
     * timeout; the fourth argument is passed as "".
     */
    @Override
    public String playDiscoveryRecord() {
        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "playDiscoveryRecord returned: mPlayWindow == null");
            return "";
        }

        CloudRecordPublicedCamera recordPublicedCamera = (CloudRecordPublicedCamera) getPlayerSource();
        if (recordPublicedCamera == null) {
            return "";
        }

        VideoViewLog.log("apptest.LCCellWindow", "playDiscoveryRecord:\n" + "--" + recordPublicedCamera.toString());
        String sessionId =
                playWindow.playCloudStreamEx(recordPublicedCamera.getUrl(),
                        recordPublicedCamera.getStartTime(),
                        recordPublicedCamera.getHlsType(),
                        "",
                        recordPublicedCamera.getSliceprefixST(), recordPublicedCamera.getTimeOut());
        VideoViewLog.log("apptest.LCCellWindow", "playDiscoveryRecord result == " + sessionId);
        return sessionId;
    }

    /**
     * Plays a local file by path and file type; returns "" when there is no window or source.
     */
    @Override
    public String playLocalFile() {
        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "playLocalFile returned: mPlayWindow == null");
            return "";
        }

        LocalFileCamera localFileCamera = (LocalFileCamera) getPlayerSource();
        if (localFileCamera == null) {
            return "";
        }

        VideoViewLog.log("apptest.LCCellWindow", "playLocalFile:\n" + "--" + localFileCamera.toString());
        String sessionId = playWindow.playLocalFile(localFileCamera.getFilePath(), localFileCamera.getFileType());
        VideoViewLog.log("apptest.LCCellWindow", "playLocalFile result == " + sessionId);
        return sessionId;
    }

    /**************************** 播放窗口 播放、停止父接口方法 End *********************************************************************/

    /**************************** 播放窗口 父接口方法 Start *********************************************************************/
    @Override
    public boolean isRunP2p() {
        if (!hasPlayer()) {
            VideoViewLog.log("apptest.LCCellWindow", "isRunP2p returned: mPlayer == null");
            return false;
        }
        if (ObjectUtils.isNull(playWindow)) {
            VideoViewLog.log("apptest.LCCellWindow", "isRunP2p returned: mPlayWindow == null");
            return false;
        }

        if (getPlayState() == PlayState.PLAYING) {
            return playWindow.getCurStreamMode() == 0;
        }
        return false;
    }

}
