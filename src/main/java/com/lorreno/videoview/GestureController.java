/*
 * Turns touch input on one video window into calls on a GestureCallback, using the GestureDetector
 * listener methods plus handleZoom, which the caller feeds raw events. onDown times successive
 * downs to detect a double tap and toggle zoom. handleZoom follows a two-finger pinch and reports
 * incremental scale factors and a final zoom type. onScroll classifies each one-finger scroll,
 * latches the first direction it finds, and either translates (when the window's isEPTZOpened is
 * true) or reports a drag. endTask closes the gesture and clears the latched direction, so the
 * flags and direction stored here carry state from one call to the next.
 */
package com.lorreno.videoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.GestureDetector;
import android.view.MotionEvent;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
class GestureController implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    /**
     * Receives every gesture outcome; of its boolean results, only canTranslate and beginTranslate
     * are read here, and beginTranslate decides whether scrolling becomes translation.
     */
    interface GestureCallback {
        // 触屏控制平移
        boolean translate(float x, float y);

        /**
         * The direction passed in is the latched one and is null until getDirection recognises a
         * movement.
         */
        boolean dragTo(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction direction);

        //上报当前拖动结束指令
        boolean endDrag(MotionEvent drop, MotionEvent last, float distanceX, float distanceY, Direction direction, boolean isTranslateCompleted);

        // 是否可以快速滑动屏幕
        boolean canFling(Direction direction);

         //是否可以拖动屏幕
        boolean canTranslate(Direction direction);

        //获取最新触摸理点
        boolean handleDown(MotionEvent event);

        //是否开始平移
        boolean beginTranslate();

        /**
         * Called each time a down leaves more than one pointer on screen, just after startDistance
         * is measured.
         */
        void beginZoom();

        void handleTap(MotionEvent e);

        boolean toggleZoom();

        /**
         * Gets ZOOM_OUT when the fingers ended farther apart than they started, and ZOOM_IN
         * otherwise, including when a move arrives with only one pointer left during a pinch.
         */
        void zoom(ZoomType zoomType);

        // 缩放控制(缩放)
        void scale(float factor);
    }
    /**
     * Distance in pixels between pointers 0 and 1 at the latest pinch move; startDistance holds
     * the same measure from when the pinch began.
     */
    private float currentDistance;
    private boolean dragStarted;
    private boolean dragging;
    private boolean flingEnded;
    private boolean flinging;
    private long lastTapTime;
    /**
     * 2 while a pinch is active, 0 otherwise.
     */
    private int zoomMode;
    /**
     * First direction recognised in the current gesture; it stays fixed until endTask or a double
     * tap clears it.
     */
    private Direction direction;
    /**
     * Cumulative pinch ratio already reported to the callback, reset to 1 when a pinch ends.
     */
    private float scaleFactor;
    private float startDistance;
    private GestureCallback callback;
    private final VideoWindow videoView;

    /**
     * Both references are kept for the controller's lifetime; videoView is queried on every scroll
     * and in endTask.
     */
    GestureController(VideoWindow videoView, GestureCallback callback){
        this.flinging = false;
        this.flingEnded = false;
        this.dragStarted = false;
        this.dragging = false;
        this.zoomMode = 0;
        this.direction = null;
        this.scaleFactor = 1;
        this.lastTapTime = 0;
        this.videoView = videoView;
        this.callback = callback;
    }

    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    @Override
    public boolean onDown(MotionEvent event) {
        // Each new gesture starts with the drag and fling flags cleared before the callback sees
        // the down.
        this.flinging = false;
        this.dragStarted = false;
        this.flingEnded = false;
        this.dragging = false;
        this.callback.handleDown(event);

        // lastTapTime of 0 means no tap is waiting for a partner; for example, downs at 1000 ms
        // and 1250 ms are 250 ms apart, under 300, so zoom toggles, while a second down at 1400 ms
        // just becomes the new reference.
        if(lastTapTime == 0) {
            lastTapTime = System.currentTimeMillis();
        }
        else {
            long tapTime = System.currentTimeMillis();
            long tapSpace = tapTime - lastTapTime;
            if(tapSpace < 300 && event.getPointerCount() == 1) {
                callback.toggleZoom();
                // Resetting to 0 makes a third quick tap start a new pair instead of toggling
                // again.
                lastTapTime = 0;
                direction = null;
                return true;
            }

            lastTapTime = tapTime;
        }

        return false;
    }

    /**
     * The action is masked so that pointer-down and pointer-up events match their cases whatever
     * pointer index they carry; returns true only for events that belong to a pinch.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public boolean handleZoom(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // 第一个手指按下事件。
            case MotionEvent.ACTION_POINTER_DOWN: // 有非主要手指按下。
                if (event.getPointerCount() > 1) {
                    this.zoomMode = 2;
                    this.startDistance = this.spacing(event);
                    this.callback.beginZoom();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && this.zoomMode == 2) {
                    this.zoomMode = 0;
                    this.callback.zoom(ZoomType.ZOOM_IN);
                    return true;
                } else if (this.zoomMode == 2) {
                    // 与开始触摸的两个手指距离越远，说明要放大视频
                    this.currentDistance = this.spacing(event);
                    // The ratio is cumulative against the pinch start, but the callback gets the
                    // step since the last report: with a start of 200, a move to 250 sends 1.25,
                    // and a later 300 sends 1.5 / 1.25 = 1.2, so the product of the steps equals
                    // current / start.
                    float scaleFactor = this.currentDistance / this.startDistance;
                    float factor = scaleFactor / this.scaleFactor;
                    this.callback.scale(factor);
                    this.scaleFactor = scaleFactor;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP: // 第一个手指离开屏幕事件
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: // 有非主要手指离开屏幕。
                // Equal distances count as ZOOM_IN; for example, start 200 and current 260 gives
                // ZOOM_OUT.
                if (this.zoomMode == 2) {
                    if (this.currentDistance > this.startDistance) {
                        this.callback.zoom(ZoomType.ZOOM_OUT);
                    } else {
                        this.callback.zoom(ZoomType.ZOOM_IN);
                    }

                    // Reset so that the first step of the next pinch is measured against 1.
                    this.scaleFactor = 1.0F;
                    this.zoomMode = 0;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 计算两个手指之间的距离。
     * @return 两个手指之间的距离
     */
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    private float spacing(MotionEvent event) {
        // Uses only pointer indices 0 and 1, so callers check for at least two pointers first; a
        // gap of dx 30 and dy 40 gives 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x + y * y));
    }

    /**
     * Double taps are detected by onDown's own timing, so these listener methods do nothing.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * Every single tap up is passed on at once, whatever the timing state in onDown.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        callback.handleTap(e);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) { }
    @Override
    public void onLongPress(MotionEvent e) { }

    /**
     * Acts only after beginTranslate accepted a translation; the end is reported only when
     * canTranslate refuses the direction, and both flags are cleared either way.
     */
    private void endTranslate(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction direction) {
        if(dragStarted && dragging) {

            VideoViewLog.log("apptest", "onTranslateEnd");

            if (!callback.canTranslate(direction)) {
                callback.endDrag(e1, e2, distanceX, distanceY, this.direction, true);
            }
            this.dragging = false;
            this.dragStarted = false;
        }
    }

    // 首次滑动时尝试开始平移，之后持续上报平移位置
    private boolean handleTranslate(Direction direction, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Once a translation is under way, each scroll sends the current raw screen position; the
        // accepting scroll itself sends no position.
        if (dragStarted) {
            if (dragging) {
                callback.translate(e2.getRawX(), e2.getRawY());
            }
        } else {
            // Until beginTranslate accepts, each scroll asks again and is reported as an ordinary
            // drag.
            dragging = callback.beginTranslate();

            if(dragging) {
                VideoViewLog.log("apptest", "translate:onTranslateBegin");
                dragStarted = true;
            } else {

                callback.dragTo(e1, e2, distanceX, distanceY, direction);

            }
        }

        return dragging;
    }
    private void endFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction direction) {
        if(flinging && flingEnded ) {

            VideoViewLog.log("apptest", "translate:onFlingEnd");

            if (!callback.canFling(direction)) {

                callback.endDrag(e1, e2, distanceX, distanceY, direction, true);
            }
            this.flinging = false;
            this.flingEnded = false;
        }
    }
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A scroll may arrive without its start or current event; such calls are ignored.
        if(e1 == null || e2 == null) return false;

        // Multi-finger movement is left to handleZoom.
        if(e1.getPointerCount() > 1 || e2.getPointerCount() > 1) return false;

        // A scroll cancels the pending tap, so a tap right after a scroll is not read as the
        // second tap of a pair.
        lastTapTime = 0;

        Direction direction = getDirection(e1, e2, distanceX, distanceY);

        // Only the first recognised direction is kept: a swipe that begins Right and curves Down
        // still reports Right.
        if(direction != null && this.direction == null) {
            this.direction = direction;
        }

        // Translation is tried only with electronic zoom on. Otherwise the scroll is reported as a drag.
        if (videoView.isEPTZOpened()) {

            // onScroll returns false on every path; handleTranslate runs here only for its
            // callbacks and flag changes.
            if(handleTranslate(this.direction, e1, e2, distanceX, distanceY)){
                return false;
            }
        } else {

            callback.dragTo(e1, e2, distanceX, distanceY, this.direction);

        }

        return false;
    }

    // 手势结束时调用，上报拖动结束并清除方向
    boolean endTask(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Returns true only on the path without electronic zoom; the other paths return false.
        VideoViewLog.log("apptest", "doEndTask");

        // Without electronic zoom, the end is always reported with the latched direction, which is then
        // cleared.
        if (!videoView.isEPTZOpened()) {
            callback.endDrag(e1, e2, distanceX, distanceY, direction, false);
            direction = null;

            return true;
        }
        // With electronic zoom on, an active translation ends through endTranslate, which may
        // report nothing; otherwise a latched direction is reported with isTranslateCompleted
        // false.
        if(direction != null || dragging) {
            VideoViewLog.log("apptest", "doEndTask:" + direction);
            if(flingEnded) {
                endFling(e1, e2, distanceX, distanceY, direction);
                flingEnded = false;
            }
            else if(dragging) {

                endTranslate(e1, e2, distanceX, distanceY, direction);
                dragging = false;
            }
            else {

                callback.endDrag(e1, e2, distanceX, distanceY, direction, false);
            }

            direction = null;
            return false;
        }

        // No direction was recognised and nothing was translated, so the end is reported with a
        // null direction.
        callback.endDrag(e1, e2, distanceX, distanceY, null, false);

        return false;
    }
    /**
     * Flings only log the latched direction and make no callback.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if(e1 == null || e2 == null) return false;
        if(e1.getPointerCount() > 1 || e2.getPointerCount() > 1) return false;

        VideoViewLog.log("apptest", "onFling:"  + direction);

        return false;
    }

    /**
     * A direction needs more than 35 pixels of total travel from e1 to e2 and a last step over 15
     * pixels along that axis; diagonals are tested first and need both axes to qualify, a straight
     * direction allows under 70 pixels of drift on the other axis, and null is returned when
     * nothing matches; for example, a move from (100,100) to (40,80) with a last step of 20 on
     * each axis travels 60 left but only 20 up, so it is not diagonal and gives Left.
     */
    private Direction getDirection(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Direction direction = null;
        if(e1.getX()-e2.getX()>35 && Math.abs(distanceX) > 15
                &&e1.getY()-e2.getY()>35 && Math.abs(distanceY) > 15){
            direction = Direction.Left_up;

        }else if(e2.getX()-e1.getX()>35 && Math.abs(distanceX) > 15
                &&e1.getY()-e2.getY()>35 && Math.abs(distanceY) > 15){
            direction = Direction.Right_up;

        }else if(e1.getX()-e2.getX()>35 && Math.abs(distanceX) > 15
                &&e2.getY()-e1.getY()>35 && Math.abs(distanceY) > 15){
            direction = Direction.Left_down;

        }else if(e2.getX()-e1.getX()>35 && Math.abs(distanceX) > 15
                &&e2.getY()-e1.getY()>35 && Math.abs(distanceY) > 15){
            direction = Direction.Right_down;

        }else if(e1.getX()-e2.getX()>35 && Math.abs(distanceX) > 15
                &&Math.abs(e1.getY()-e2.getY())<70){//向左滑
            direction = Direction.Left;

        }else if(e2.getX()-e1.getX()>35 && Math.abs(distanceX) > 15 //向右
                &&Math.abs(e1.getY()-e2.getY())<70){
            direction = Direction.Right;

        }else if(e1.getY()-e2.getY()>35 && Math.abs(distanceY) > 15 //向上
                &&Math.abs(e1.getX()-e2.getX())<70){
            direction = Direction.Up;
        }else if(e2.getY()-e1.getY()>35 && Math.abs(distanceY) > 15 //向下
                &&Math.abs(e1.getX()-e2.getX())<70){
            direction = Direction.Down;
        }

        return direction;
    }

    /**
     * Taps are handled in onSingleTapUp, so the confirmed tap is ignored.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}
