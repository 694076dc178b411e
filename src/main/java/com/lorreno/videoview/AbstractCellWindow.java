/*
 * Base FrameLayout for one cell of a video view, placed at a position index and sized through
 * AbsoluteLayout parameters. Touches go through dispatchTouchEvent into a GestureController, a
 * GestureDetector and a delayed long-press message. The gesture callbacks come back here as
 * toggleZoom and handleTap, which post WindowEvents tagged with this cell's id through an
 * EventDispatcher tree. Maximize and restore requests are only posted as events, and the pending
 * flags are cleared in onSizeChanged, which posts the matching end event. All layout queries go to
 * the parent, which must implement WindowStateProvider.
 */
package com.lorreno.videoview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public abstract class AbstractCellWindow extends FrameLayout implements VideoWindow, GestureController.GestureCallback {
	private View coverView;
	/**
	 * The two notify flags mark a maximize or resume request that has been posted but not yet
	 * followed by a size change; while either is set, toggleZoom ignores double clicks.
	 */
	private boolean notifyMaxFlag = false;
	private boolean notifyResumeFlag = false;
	private int winPos;
	private PlayWindow player;
	/**
	 * Set when a down event starts a zoom; every event after it is swallowed until the next
	 * ACTION_UP.
	 */
	private boolean pointerHandled = false;
	/**
	 * Shared by all cells so each new cell gets the next id, starting from 0.
	 */
	private static int winIdCounter;
	private boolean maximized = false;
	private final GestureController gestureListener;
	private final GestureDetector gestureDetector;
	/**
	 * Carries the delayed long-press message with code 6; the same code is checked and removed
	 * elsewhere in this class.
	 */
	private final Handler handler = new WindowHandler(this);
	/**
	 * Time of the last accepted double click in milliseconds, 0 until the first one.
	 */
	private long lastClickTime = 0;
	/**
	 * Raw screen position of the last down event that started the long-press timer, used to
	 * measure movement.
	 */
	private float downRawX, downRawY;
	private EventDispatcher dispatcher = new EventDispatcher(this);
	/**
	 * Field initializers run before the constructor body, so the constructor log already shows the
	 * advanced counter; for the first cell created, winID is 0 and the counter is 1.
	 */
	private int winID = nextWinId();

	public AbstractCellWindow(Context ctx) {
		super(ctx);
		VideoViewLog.log("apptest.AbstractCellWin", "resetWinID: mWinIDCreator == " + winIdCounter + " , mWinID == " + winID);
		gestureListener = new GestureController(this, this);
		gestureDetector = new GestureDetector(ctx, gestureListener);
	}

	/**
	 * After a reset, new cells reuse ids from 0, so ids are unique only between resets.
	 */
	static void resetWinIdCounter() {
		winIdCounter = 0;
	}

	@Override
	public String toString() {
		return "<mWinID> : " + winID + ";<mWinPos> : " + winPos;
	}

	@Override
	public int getWinID() {
		return winID;
	}

	@Override
	public void setPlayer(PlayWindow player) {
		this.player = player;
		// Clearing the player also hides the cover view, if one has been set.
		if (player == null) {
			if (ObjectUtils.isNull(coverView)) {
				VideoViewLog.log("apptest.AbstractCellWin", "setPlayer returned: mCoverView == null");
				return;
			}
			coverView.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike setPlayer, this never changes the cover view's visibility.
	 */
	@Override
	public void attachPlayer(PlayWindow player) {
		this.player = player;
	}

	@Override
	public PlayWindow getPlayer() {
		return player;
	}

	@Override
	public boolean hasPlayer() {
		return !ObjectUtils.isNull(getPlayer());
	}

	@Override
	public boolean isFullScreenMode() {
		return maximized;
	}

	@Override
	public int getWinPos() {
		return winPos;
	}

	@Override
	public void setWinPos(int pos) {
		winPos = pos;
	}

	@Override
	public void setParentDispatcher(EventDispatcherNode parentDispatcher) {
		if (ObjectUtils.isNull(dispatcher)) {
			VideoViewLog.log("apptest.AbstractCellWin", "setParentDispatcher returned: mDispatcher == null");
			return;
		}
		dispatcher.setParentDispatcher(parentDispatcher);
	}

	@Override
	public void addChildDispatcher(EventDispatcherNode childDispatcher) {
		if (ObjectUtils.isNull(dispatcher)) {
			VideoViewLog.log("apptest.AbstractCellWin", "addChildDispatcher returned: mDispatcher == null");
			return;
		}
		dispatcher.addChildDispatcher(childDispatcher);
	}

	@Override
	public void removeChildDispatcher(EventDispatcherNode childDispatcher) {
		if (ObjectUtils.isNull(dispatcher)) {
			VideoViewLog.log("apptest.AbstractCellWin", "removeChildDispatcher returned: mDispatcher == null");
			return;
		}
		dispatcher.removeChildDispatcher(childDispatcher);
	}

	public List<EventDispatcherNode> getChildDispatchers() {
		if (ObjectUtils.isNull(dispatcher)) {
			VideoViewLog.log("apptest.AbstractCellWin", "getChildDispatchers returned: mDispatcher == null");
			return null;
		}
		return dispatcher.getChildDispatchers();
	}

	@Override
	public EventDispatcherNode getParentDispatcher() {
		if (ObjectUtils.isNull(dispatcher)) {
			VideoViewLog.log("apptest.AbstractCellWin", "getParentDispatcher returned: mDispatcher == null");
			return null;
		}
		return dispatcher.getParentDispatcher();
	}

	@Override
	public void postEvent(PlayerEvent event) {
		if (ObjectUtils.isNull(dispatcher)) {
			VideoViewLog.log("apptest.AbstractCellWin", "sendEvent returned: mDispatcher == null");
			return;
		}
		dispatcher.postEvent(event);
	}

	@Override
	public boolean handleEvent(PlayerEvent event) {
		// With no dispatcher the event is reported as handled, so it goes no further.
		if (ObjectUtils.isNull(dispatcher)) {
			VideoViewLog.log("apptest.AbstractCellWin", "dispatchEvent returned: mDispatcher == null");
			return true;
		}
		return dispatcher.handleEvent(event);
	}

	private static int nextWinId() {
		return winIdCounter++;
	}

	/**
	 * Wraps each id in a WindowEvent carrying this cell's id and posts them in the order given.
	 */
	protected void notifyEvents(EventID... eventIDs) {
		for (EventID tmp : eventIDs) {
			postEvent(new WindowEvent(tmp, winID));
		}
	}

	/**
	 * Default gesture callbacks do nothing: translation is always accepted to begin, but no
	 * translate, fling or drag is ever carried out.
	 */
	@Override
	public void zoom(ZoomType zoomType) {
	}

	@Override
	public void scale(float factor) {
	}

	@Override
	public boolean handleDown(MotionEvent event) {
		return false;
	}

	@Override
	public void beginZoom() {
	}

	@Override
	public boolean beginTranslate() {
		return true;
	}

	@Override
	public boolean translate(float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean canTranslate(Direction direction) {
		return false;
	}

	@Override
	public boolean canFling(Direction evt) {
		return false;
	}

	@Override
	public boolean dragTo(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, Direction direction) {
		return false;
	}

	@Override
	public boolean endDrag(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, Direction direction, boolean isDbclick) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The zoom handler sees every event first, before any check below can return early.
		boolean handleZoom = ObjectUtils.isNull(gestureListener) ? false : gestureListener.handleZoom(ev);
		cancelLongPressIfMultiTouch(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			if (handleZoom) {
				pointerHandled = true;
			}
			break;
		// The UP event that ends a swallowed zoom gesture is also swallowed and resets the flag
		// for the next gesture.
		case MotionEvent.ACTION_UP:
			if (pointerHandled) {
				pointerHandled = false;
				return true;
			}
			break;
		}
		if (pointerHandled) {
			return true;
		}
		handleLongPressTimer(ev);
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		// Uses the unmasked action, so only a plain single-pointer ACTION_UP ends the gesture
		// task.
		if (!ObjectUtils.isNull(gestureListener) && ev.getAction() == MotionEvent.ACTION_UP) {
			if (ev.getPointerCount() == 1) {
				gestureListener.endTask(ev, ev, 0, 0);
			}
		}
		// Children still receive the event, but this cell always reports it as consumed.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	public void setWindowBorder(int color) {
		int width = 0;
		// Because && binds tighter than ||, the 2-pixel stroke is drawn when the cell is not
		// maximized and talking, or whenever any window is active.
		if (!isFullScreenMode() && getVideoView().isTalking() || getVideoView().isAnyWindowActive()) {
			width = 2;
		} else {
			width = 0;
		}
		try {
			GradientDrawable drawable = new GradientDrawable();
			drawable.setStroke(width, color);
			setBackgroundDrawable(drawable);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void hide() {
		setVisibility(INVISIBLE);
		setWindowBorder(ThemeColors.colorWhite);
	}

	@Override
	public void reset() {
		if (isFullScreenMode()) {
			notifyResumeFlag = true;
			notifyEvents(new EventID[] { EventID.WINDOW_RESUME });
		}
	}
	
	@Override
	public void restore() {
		// Takes the cell's rectangle for its position from the full video area and leaves
		// visibility unchanged in freeze mode.
		Rect souceRect = new Rect(0, 0, getVideoView().getWindowWidth(), getVideoView().getWindowHeight());
		maximized = false;
		if (!getVideoView().isFreezeMode()){
			setVisibility(VISIBLE);
		}
		Rect videoRect = CellWindowLayout.getRectForPos(getWinPos(), souceRect);
		setWindowRect(videoRect);
		VideoViewLog.log("apptest.AbstractCellWin", "resume: videoRect = " + (videoRect == null ? "" : (videoRect.toString() + "winID = " + getWinID())));
		// A padding of 2 on each side matches the 2-pixel border stroke used by setWindowBorder.
		this.setPadding(2, 2, 2, 2);
	}

	@Override
	public void refresh() {
		setVisibility(VISIBLE);
	}

	@Override
	public WindowStateProvider getVideoView() {
		// Throws ClassCastException if the parent does not implement WindowStateProvider.
		return (WindowStateProvider) getParent();
	}

	/**
	 * A second pointer means a pinch, not a long press, so the pending long-press message is
	 * dropped.
	 */
	private void cancelLongPressIfMultiTouch(MotionEvent ev) {
		if (ev.getPointerCount() > 1) {
			if (!ObjectUtils.isNull(handler)) {
				if (handler.hasMessages(6)) {
					handler.removeMessages(6);
				}
			}
		}
	}

	@Override
	public void maximize() {
		// Covers the whole video area and is brought in front of the sibling cells; the padding is
		// removed so the content fills it.
		Rect souceRect = new Rect(0, 0, getVideoView().getWindowWidth(), getVideoView().getWindowHeight());
		maximized = true;
		bringToFront();
		setVisibility(VISIBLE);
		setWindowRect(souceRect);
		VideoViewLog.log("apptest.AbstractCellWin", "maximize: videoRect = " + souceRect.toString() + "winID = " + getWinID());
		setWindowBorder(ThemeColors.colorWhiteAlt);
		this.setPadding(0, 0, 0, 0);
	}

	@Override
	public boolean isEPTZOpened() {
		return false;
	}

	@Override
	public boolean toggleZoom() {
		if (ObjectUtils.isNull(getVideoView())) {
			VideoViewLog.log("apptest.AbstractCellWin", "onDoubleClick returned: getVideoView == null");
			return true;
		}
		if (!getVideoView().isFullScreen()) {
			VideoViewLog.log("apptest.AbstractCellWin", "getVideoView().isSupportSpilt() == false");
			return true;
		}
		if (getVideoView().isFreezeMode()) {
			VideoViewLog.log("apptest.AbstractCellWin", "getVideoView().isFreezeMode() == true");
			return true;
		}
		if (notifyMaxFlag || notifyResumeFlag) {
			VideoViewLog.log("apptest.AbstractCellWin", "onDoubleClick: mNotifyMaxFlag == true || mNotifyResumeFlag == true");
			return true;
		}
		// The first accepted double click only records the time; later ones within 1000 ms of the
		// last accepted one are ignored. For example, clicks at 5000, 5600 and 6200 ms: 5600 is
		// rejected, and 6200 is accepted because 6200 − 5000 = 1200.
		if (lastClickTime == 0) {
			lastClickTime = System.currentTimeMillis();
		} else {
			long current = System.currentTimeMillis();
			if (current - lastClickTime < 1000) {
				VideoViewLog.log("apptest.AbstractCellWin", "onDBCLick is too quick");
				return true;
			} else {
				lastClickTime = System.currentTimeMillis();
			}
		}
		DoubleClickHandler.handleDoubleClick(this);
		// Toggles between the two states: a maximized cell asks to resume, and any other cell asks
		// to maximize.
		if (isFullScreenMode()) {
			reset();
		} else {
			requestMaximize();
		}
		return true;
	}

	@Override
	public void handleTap(MotionEvent e) {
		notifyEvents(new EventID[] { EventID.WINDOW_SELECTED });
	}

	@Override
	public void requestMaximize() {
		if (!isFullScreenMode()) {
			notifyMaxFlag = true;
			notifyEvents(new EventID[] { EventID.WINDOW_MAX });
		}
	}

	@Override
	public void setWindowRect(Rect rect) {
		// Expects the parent's AbsoluteLayout.LayoutParams; a rect (10, 20, 110, 220) becomes x
		// 10, y 20, width 100, height 200.
		AbsoluteLayout.LayoutParams st = (AbsoluteLayout.LayoutParams) getLayoutParams();
		if (ObjectUtils.isNull(st)) {
			VideoViewLog.log("apptest.AbstractCellWin", "setWindowRect: st == null");
			return;
		}
		// When nothing changed, setLayoutParams is skipped, so no new layout pass or size change
		// is triggered.
		if (st.x == rect.left && st.y == rect.top && st.width == (rect.right - rect.left) && st.height == (rect.bottom - rect.top)) {
			return;
		}
		st.x = rect.left;
		st.y = rect.top;
		st.width = rect.right - rect.left;
		st.height = rect.bottom - rect.top;
		setLayoutParams(st);
	}

	/**
	 * Called by WindowHandler when a press lasts 450 ms without being cancelled; empty here.
	 */
	public void onLongPressTimeout() {
	}

	private void handleLongPressTimer(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			if (!ObjectUtils.isNull(handler)) {
				if (handler.hasMessages(6)) {
					handler.removeMessages(6);
				}
			}
			return;
		case MotionEvent.ACTION_MOVE:
			// Movement past the threshold turns the press into a drag, so the long press is
			// cancelled.
			if (!ObjectUtils.isNull(handler) && hasMovedBeyondThreshold(ev)) {
				if (handler.hasMessages(6)) {
					handler.removeMessages(6);
				}
			}
			return;
		case MotionEvent.ACTION_DOWN:
			// Only the first down schedules the timer and records the start position; a message
			// that is already pending keeps its original start.
			if (!handler.hasMessages(6)) {
				Message msg = new Message();
				msg.what = 6;
				handler.sendMessageDelayed(msg, 450L);
				downRawX = ev.getRawX();
				downRawY = ev.getRawY();
			}
			return;
		}
	}

	private boolean hasMovedBeyondThreshold(MotionEvent ev) {
		final float deltaY = ev.getRawY() - downRawY;
		final float deltaX = ev.getRawX() - downRawX;
		// Compares squared distance to avoid a square root: 300 equals about 17.3 px, so a move of
		// 12 px right and 13 px down (144 + 169 = 313) is past it.
		if (deltaX * deltaX + deltaY * deltaY > 300F) {
			return true;
		}
		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The size change that follows a posted maximize or resume is taken as its completion;
		// both flags are cleared so toggleZoom accepts clicks again.
		if (notifyMaxFlag) {
			notifyEvents(new EventID[] { EventID.WINDOW_MAX_END });
			notifyMaxFlag = false;
			notifyResumeFlag = false;
		} else if (notifyResumeFlag) {
			notifyEvents(new EventID[] { EventID.WINDOW_RESUME_END });
			notifyResumeFlag = false;
			notifyMaxFlag = false;
		}
	}

	/**
	 * Static and holding the cell only weakly, so a pending delayed message does not keep a
	 * discarded cell from being collected.
	 */
	static class WindowHandler extends Handler {
		Reference<AbstractCellWindow> windowRef;

		WindowHandler(AbstractCellWindow window) {
			windowRef = new WeakReference<AbstractCellWindow>(window);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 6) {
				if (ObjectUtils.isNull(windowRef)) {
					return;
				}
				AbstractCellWindow window = windowRef.get();
				if (window != null) {
					window.onLongPressTimeout();
				}
			}
		}
	}

	@Override
	public void setCoverView(View view) {
		// Replaces any earlier cover, which is removed from the cell, and stretches the new one to
		// fill the cell.
		if (coverView != null) {
			removeView(coverView);
		}
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(view);
		coverView = view;
		// The cover stays visible only in freeze mode; otherwise it starts hidden.
		if (!getVideoView().isFreezeMode()){
			coverView.setVisibility(View.GONE);
		}
	}

}
