/*
 * Makes the headers drawn by a subclass clickable. On the first onDrawOver it attaches a
 * GestureDetector as the RecyclerView's touch listener, so a single tap runs handleHeaderClick.
 * The subclass puts header entries (key to ViewGroupInfo) into headers, and onDrawOver empties
 * that map on every pass, so a tap is matched only against the entries added since.
 * handleHeaderClick either clicks a visible child view inside the header band or reports the
 * header's key and x to the listener. handleTouch is a second entry point for outside callers,
 * gated by updateTouchZone.
 */
package com.mm.android.devicehomemodule.p_home;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.devicehomemodule.p_home.listener.OnPositionChangedListener;
import com.mm.android.devicehomemodule.p_home.entity.ViewGroupInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class HeaderClickDecoration extends RecyclerView.ItemDecoration {

    @ColorInt
    int highlightColor = Color.parseColor("#48BDFF");
    /**
     * Also the height of the touch zone that starts at y 0.
     */
    int headerHeight = 120;//Header高度
    @ColorInt
    int dividerColor = Color.parseColor("#CCCCCC");
    int topOffset = 0;
    /**
     * Built lazily in onDrawOver, because the context comes from the parent view.
     */
    private GestureDetector gestureDetector;
    private SparseIntArray itemHeights = new SparseIntArray(100);

    protected OnPositionChangedListener listener;

    Paint paint = new Paint();
    protected HashMap<Integer, ViewGroupInfo> headers = new HashMap<>();
    /**
     * Set by updateTouchZone and checked by handleTouch.
     */
    private boolean touchInZone;

    public void updateTouchZone(MotionEvent event) {
        if (event == null) {
            touchInZone = false;
        } else {
            // Both bounds are strict: with a height of 120, y 0 and y 120 are outside and y 60 is
            // inside.
            touchInZone = event.getY() > 0 && event.getY() < headerHeight;
        }
    }

    //响应子View的点击事件
    public boolean handleTouch(MotionEvent event) {
        // The local variable shadows the field. A tap counts only if both the earlier event and
        // this one fall inside the zone.
        if(touchInZone){
            boolean touchInZone = event.getY() > 0 && event.getY() < headerHeight;
            if (touchInZone) return handleHeaderClick(event);
        }
        return false;
    }

    public HeaderClickDecoration() {
        // Only the divider color goes into the paint here. highlightColor is not applied in this
        // method.
        paint.setColor(dividerColor);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Installed once. setOnTouchListener replaces any touch listener already on the
        // RecyclerView.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(parent.getContext(), gestureListener);
            parent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A false return lets the RecyclerView handle the event itself. A true return
                    // from a header tap consumes the up event.
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }
        // Cleared each pass, so a header not added again stops taking taps.
        headers.clear();
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Not consuming the down event keeps the RecyclerView's own scrolling and item touches
            // working.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return handleHeaderClick(event);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    /**
     * With no listener set, a header tap is still consumed but reported to nobody.
     */
    private void notifyHeaderClick(int key,int position){
        if(listener != null){
            listener.onPositionChanged(key, position);
        }
    }
    private boolean handleHeaderClick(MotionEvent event) {
        // A null ViewGroupInfo ends the whole search with false.
        for (Map.Entry<Integer, ViewGroupInfo> infoEntry : headers.entrySet()) {
            ViewGroupInfo info = headers.get(infoEntry.getKey());

            if(info == null){
                return false;
            }
            // Here y holds the header's bottom y, and the band extends headerHeight
            // above it. For example, y 600 with headerHeight 120 gives a band of 480 to
            // 600.
            float top = info.y - headerHeight;
            // Both edges are inclusive.
            if (event.getY() >= top && event.getY() <= (float) info.y) {
                // A header with no child views takes the tap anywhere in its band.
                if(info.views==null || info.views.size() == 0){
                    notifyHeaderClick(infoEntry.getKey(),info.x);
                    return true;
                }
                boolean handled = false;
                for (ViewGroupInfo.ViewInfo headerItem : info.views) {
                    Rect area = new Rect();
                    headerItem.view.getGlobalVisibleRect(area);
                    // x and y are added as vertical offsets to the view's top and
                    // bottom edges.
                    float delatY = headerItem.x;
                    float delatR = headerItem.y;
                    if (area.left <= event.getX()
                            && area.right >= event.getX()
                            && area.top + delatY <= event.getY()
                            && area.bottom + delatR >= event.getY()) {
                        // Only a visible view consumes the tap. Otherwise the listener gets the
                        // key and x. Any hit inside the band returns true.
                        handled = headerItem.view.getVisibility() == View.VISIBLE;
                        if (handled) {
                            headerItem.view.performClick();
                            break;
                        }
                    }
                }
                // The tap was in the band but not on a visible child, so the header itself is
                // reported.
                if (handled == false) {
                    notifyHeaderClick(infoEntry.getKey(),info.x);
                }
                return true;
            }
        }
        // No band matched, so the tap is left to the RecyclerView.
        return false;
    }

}
