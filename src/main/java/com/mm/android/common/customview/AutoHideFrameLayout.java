/*
 * Frame layout that hides itself after a period with no touches. Attaching to a window, and each
 * intercepted touch, restart a single delayed hideTask on the view's handler. When that task
 * fires, a short fade-out runs, the view becomes GONE and the optional OnAutoHideListener is told.
 * setEnableHide turns the timer off or back on, and detaching cancels any pending hide.
 */
package com.mm.android.common.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class AutoHideFrameLayout extends FrameLayout {
    /**默认5秒钟无操作自动隐藏*/
    private static int hideDelayMs = 5000;
    boolean enableHide = true;
    AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
    private int lastFlag=0;
    private OnAutoHideListener autoHideListener;


    public AutoHideFrameLayout(Context context) {
        super(context);
    }

    public AutoHideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHideFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    Runnable hideTask = new Runnable(){
        @Override
        public void run() {
            fadeAndHide();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleHide();
    }
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(hideTask);
        super.onDetachedFromWindow();
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Called as touch events pass through this layout on their way to its children, so each
        // such event pushes the hide back by the full delay.
        scheduleHide();
        return super.onInterceptTouchEvent(ev);
    }

    private void scheduleHide(){
        // Removing first keeps at most one hide pending, so repeated calls restart the countdown
        // instead of stacking; with hiding disabled, this removal alone cancels it.
        handler.removeCallbacks(hideTask);
        if(enableHide){
            handler.postDelayed(hideTask,hideDelayMs);
        }
    }

    public void setEnableHide(boolean enable){
        enableHide = enable;
        scheduleHide();
    }

    public boolean getEnableHide(){
        return enableHide;
    }

    public void setAutoHideListener(OnAutoHideListener listener) {
        autoHideListener = listener;
    }

    public interface OnAutoHideListener {
        void onAutoHide();
    }

    private void fadeAndHide() {
        // A 10 ms fade is close to instant; the listener's end callback then sets GONE and
        // notifies.
        fadeOut.setDuration(10);
        startAnimation(fadeOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
                if (autoHideListener != null) {
                    autoHideListener.onAutoHide();
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

}
