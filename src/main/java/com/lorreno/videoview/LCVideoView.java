/*
 * Lays out a set of video cell windows by absolute position and forwards most playback, sound,
 * recording, talk and per-window property calls to a page manager, keyed by window id. Events from
 * cells and players come back through postEvent into an event dispatcher. handleEvent turns the
 * known window and player events into callbacks on the registered listeners, and passes the rest
 * on to the child dispatchers. A single-finger drag, begun by a WINDOW_DRAGING_START event, moves
 * a cell by hand and shows an outline over its home slot; on release the cell is deleted near the
 * view's top edge or swapped with the window under it. Window sizes come from cached display
 * metrics and configuration, which are reloaded on configuration and layout changes before the
 * manager rebuilds its layout.
 */
package com.lorreno.videoview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.lorreno.common.rest.client.ProxySeverParameter;
import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.command.CameraCommand;
import com.lorreno.videoview.command.Command;
import com.lorreno.videoview.command.DevRecordCamera;
import com.lorreno.videoview.command.DeviceCamera;
import com.lorreno.videoview.command.LocalFileCamera;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.AndroidTalkStart;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.router.ProviderLocator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LCVideoView extends AbsoluteLayout implements WindowStateProvider, VideoViewHost, EventDispatcherNode
{
    /************************************************************
     * static field
     ************************************************************/
    private static final String TAG = "apptest.VideoView";
    /************************************************************
     * every instance field
     ************************************************************/
    private PlayerManager pageWindowManager;
    /**
     * Dispatcher that this view's event-node methods delegate to. Each of those methods logs a
     * warning and does nothing, or returns null, while it is null. It is created in init before
     * anything is registered or posted.
     */
    private EventDispatcher dispatcher;
    /**
     * Outline view drawn over a dragged window's home slot. init adds it as the first child and
     * hides it; it stays hidden unless a drag is under way. uninit sets it to null, after which
     * every drag visual step that checks it is skipped.
     */
    private View dragView;
    /**
     * Listeners that receive window and player callbacks. It is null after the view is detached;
     * every callback loop and both event processors check for null first and skip the notification
     * or report the event as unhandled.
     */
    private List<PlayerEventListener> windowListeners;
    /**
     * Parks the listener list while the view is detached so that the attach callback can restore
     * the same registrations.
     */
    private List<PlayerEventListener> detachedListeners;
    /**
     * Configuration read by the window size getters and by the orientation checks. init sets it,
     * and configuration changes and some layout passes replace it, so the getters can assume it is
     * non-null after construction.
     */
    private Configuration configuration;
    /**
     * Display metrics cached for the size getters, and loaded lazily by getDisplayMetrics when
     * still null. Configuration changes, and some layout passes, reload it so that widths and
     * heights follow the current display.
     */
    private DisplayMetrics displayMetrics;
    /**************************控制开关**************************/
    private boolean needSelectedPoint = false;
    /**
     * When true, a released drag is not applied and both maximize calls return without changing
     * the layout.
     */
    private boolean freezeMode = false;
    /**
     * Set from the support_dragging attribute and returned as is by isAllWindowsActive.
     */
    private boolean supportDragging = true;
    /**************************xml属性**************************/
    private boolean singleCell = true;
    /**
     * Set from the support_spilt attribute and returned by isFullScreen.
     */
    private boolean supportSplit = true;
    /**
     * Returned by isSupportSlide and changed only through setSupportSlide; no attribute sets it.
     */
    private boolean supportSlide = true;
    /**
     * Portrait height as a fraction of width. With a 1080 px display, no videoPadding and 0.5625,
     * getWindowHeight gives 607 px after truncation.
     */
    private float whRatio = 0.5625f;
    /**
     * Band, in dp below the view's top on screen, inside which a drag counts as past the threshold
     * and a drop deletes the window. At density 3, 35 dp is 105 px.
     */
    private int dragThresholdDp = 35;
    /**
     * Pixels taken off the display width in portrait, from the video_padding attribute; it feeds
     * both getWindowWidth and the portrait height.
     */
    private int videoPadding = 0;
    /************************************************************
     * move field
     ************************************************************/
    int[] location = new int[2];
    /**
     * Last raw touch position of the current drag. -1 in both means no move has been seen yet: the
     * next move records the offset instead of moving the window, and a drop then only resets it.
     */
    private int lastX = -1, lastY = -1;
    /**
     * Distance from the touch point to the dragged window's top-left corner, taken on the first
     * move and kept for the whole drag so the window does not jump under the finger.
     */
    private int offsetX = -1, offsetY = -1;
    /**
     * Gates the portrait layout refresh in onConfigurationChanged. When it is false, onLayout
     * reloads the configuration and metrics itself on newer platform levels.
     */
    private boolean needRefreshLayout = true;
    /**
     * Orientation seen at the end of the previous configuration change. It lets
     * onConfigurationChanged refresh the layout for a real rotation even when the view is not
     * shown.
     */
    private int lastOrientation = -1;
    /**
     * From the corridor_mode attribute. In portrait it makes the height follow the root view
     * instead of the ratio, and it lets onLayout refresh the layout outside landscape.
     */
    private boolean corridorMode = false;
    /**
     * From the with_border attribute and returned by isTalking.
     */
    private boolean withBorder = true;
    /**
     * From max_page_cell_count_with_memory. When true, getDefaultMaxPageCellCounts returns the
     * count stored in CellWindowLayout instead of the four-window count.
     */
    private boolean maxPageCellCountWithMemory = false;

    /**
     * Code-only construction reads no attributes, so the field initializers stay in force.
     * singleCell stays true and maxPageCellCountWithMemory stays false, while XML inflation
     * defaults these two to false and true.
     */
    public LCVideoView(Context context) {
        super(context);
        initAttributes(context, null);
        init();
    }


    public LCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttributes must run before init, because init paints the background from the
        // ThemeColors value that the attributes may have just set.
        initAttributes(context, attrs);
        init();
    }

    public LCVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        init();
    }

    /**
     * Lazy fallback for the cached metrics. init and the configuration paths normally fill the
     * field, so this only reads resources when it was never set.
     */
    private DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null) {
            displayMetrics = getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    @Override
    public int getWindowWidth() {
        // There is no null check here because init assigns configuration during construction. In
        // landscape the width follows the root view's right edge less this view's horizontal
        // padding; in portrait it is the display width less videoPadding.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            return getRootView().getRight()-(getPaddingLeft()+getPaddingRight());
        } else {
            return getDisplayMetrics().widthPixels - (videoPadding);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again takes back the listeners it had when it was detached.
        if (ObjectUtils.isNull(windowListeners)) {
            windowListeners = detachedListeners;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // While detached, addWindowListener is ignored and listener callbacks are skipped.
        detachedListeners = windowListeners;
        windowListeners = null;
    }

    @Override
    public int getWindowHeight() {
        // Guards the same field that getWindowWidth reads directly, loading it from resources if
        // it is still null.
        if (configuration == null)
        {
            configuration = getResources().getConfiguration();
        }

        DisplayMetrics dm = getDisplayMetrics();
        int width = dm.widthPixels - videoPadding;
        int windowHeight = dm.heightPixels;

        // In landscape the height is the full display height less this view's vertical padding, so
        // the video fills the screen.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return windowHeight - (getPaddingBottom() + getPaddingTop());
        } else {

            // In corridor mode the portrait height follows the root view's bottom edge less
            // vertical padding. Otherwise it is the padded width times whRatio, truncated: 1080 −
            // 0 = 1080, and 1080 × 0.5625 = 607.5, which becomes 607.
            if (corridorMode){
                return getRootView().getBottom()-(getPaddingBottom()+getPaddingTop());
            }else {
                return (int) (width * whRatio);
            }

        }
    }

    /**
     * Returns false, not an error, when there is no manager, so layout math falls back to the
     * per-slot rectangles.
     */
    public boolean isMaximized() {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "isMaximized: mPageWindowManager == null");
            return false;
        }

        return pageWindowManager.isMaximized();
    }

    public int getCurPageCellCount() {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "isMaximized: mPageWindowManager == null");
            return 0;
        }

        // A maximized page shows a single window, so the count is 1 whatever the manager holds;
        // otherwise it is the manager's window count.
        if (isMaximized()) {
            return 1;
        } else {
            return pageWindowManager.getWindowCount();
        }
    }

    @Override
    public boolean isAnyWindowActive() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            VideoViewLog.warn(TAG, "isDragging: mPageWindowManager == null");
            return false;
        }
        return pageWindowManager.isDragging();
    }

    @Override
    public boolean isAllWindowsActive() {
        return supportDragging;
    }

    @Override
    public boolean isFullScreen() {
        return supportSplit;
    }

    /**
     * Cancels a drag in progress, for example before a maximize or a layout refresh. The end event
     * is posted only while listeners exist. The selected window is then reset with animation
     * enabled, so it gets its slot rectangle back.
     */
    private void endDragging()
    {
        if (isAnyWindowActive())
        {
            if (!ObjectUtils.isNull(windowListeners))
            {
                postEvent(new WindowEvent(EventID.WINDOW_DRAGING_END, -1));
            }
            resetCellWindow(pageWindowManager.getSelectedWindow(), false);
        }
    }

    @Override
    public boolean isNeedSelectedPoint()
    {
        return needSelectedPoint;
    }

    @Override
    public boolean isMuted() {
        // Returns the single_cell attribute value.
        return singleCell;
    }

    @Override
    public boolean isFreezeMode() {
        return freezeMode;
    }

    //---------------------------接口------------------------------//
    /**
     * 添加窗口监听器，已添加过的不会重复添加.
     *
     * @param listener 监听器
     */
    public void addWindowListener(PlayerEventListener listener) {

        // Duplicates are detected with equals(). While the view is detached, every add is
        // ignored.
        if (ObjectUtils.isNull(windowListeners)) {
            VideoViewLog.warn(TAG, "addWindowListener: mWindowListeners == null");
            return;
        }
        if (!windowListeners.contains(listener)) {
            windowListeners.add(listener);
        }
    }

    //---------------------------私有方法------------------------------//

    private void initAttributes(Context context, AttributeSet attrs)
    {
        // With null attrs nothing is read, so every field keeps its initializer and the
        // ThemeColors values are left as they were.
        if (attrs != null)
        {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.LCVideoView);
            // XML defaults: corridor off, border on, cell-count memory on, ratio 0.5625, padding
            // 0, single cell off, dragging and split on.
            corridorMode = typedArray.getBoolean(R.styleable.LCVideoView_corridor_mode, false);
            withBorder = typedArray.getBoolean(R.styleable.LCVideoView_with_border, true);
            maxPageCellCountWithMemory = typedArray.getBoolean(R.styleable.LCVideoView_max_page_cell_count_with_memory, true);

            whRatio = typedArray.getFloat(R.styleable.LCVideoView_wh_ratio, 0.5625f);
            videoPadding = typedArray.getDimensionPixelSize(R.styleable.LCVideoView_video_padding, 0);
            singleCell = typedArray.getBoolean(R.styleable.LCVideoView_single_cell, false);
            supportDragging = typedArray.getBoolean(R.styleable.LCVideoView_support_dragging, true);
            supportSplit = typedArray.getBoolean(R.styleable.LCVideoView_support_spilt, true);
            // The six colors are written to static ThemeColors fields, so the view inflated most
            // recently decides them for every instance in the process. A missing resource stops
            // the remaining color reads at that point, and recycle still runs in every case.
            try {
                int bg = typedArray.getResourceId(R.styleable.LCVideoView_video_view_bg_color, R.color.c50);
                ThemeColors.colorDarkGray = getResources().getColor(bg);

                int selected = typedArray.getResourceId(R.styleable.LCVideoView_selected_color, R.color.c10);
                ThemeColors.colorOrange = getResources().getColor(selected);

                int unselected = typedArray.getResourceId(R.styleable.LCVideoView_unselected_color, R.color.c43);
                ThemeColors.colorWhite = getResources().getColor(unselected);

                int maxed = typedArray.getResourceId(R.styleable.LCVideoView_maxed_color, R.color.c43);
                ThemeColors.colorWhiteAlt = getResources().getColor(maxed);

                int dragging_src = typedArray.getResourceId(R.styleable.LCVideoView_dragging_src_color, R.color.c10);
                ThemeColors.colorOrangeAlt = getResources().getColor(dragging_src);

                int dragging_des = typedArray.getResourceId(R.styleable.LCVideoView_dragging_des_color, R.color.c43);
                ThemeColors.colorDraggingDes = getResources().getColor(dragging_des);

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } finally {
                typedArray.recycle();
            }
        }
    }

    /**
     * 初始化控件.
     */
    private void init() {
        // Resets the static cell-window id counter before the page manager is built, so this
        // view's windows are created after the reset.
        LCCellWindow.resetWinIdCounter();
        windowListeners = new ArrayList<PlayerEventListener>();
        // The outline view is added before any cell window, so it is child zero and needs
        // AbsoluteLayout params for onStartDragging to place it. It starts hidden.
        dragView = new View(getContext());
        addView(dragView);
        hideDragView();
        // Configuration, orientation and metrics are captured here, so the size getters and
        // onConfigurationChanged have values before the first layout.
        configuration = getResources().getConfiguration();
        lastOrientation = configuration.orientation;
        displayMetrics = getResources().getDisplayMetrics();
        // The dispatcher has to exist before addChildDispatcher and postEvent are called, because
        // both log and do nothing while it is null.
        dispatcher = new EventDispatcher(this);
        pageWindowManager = new PageManager(this);
        addChildDispatcher(pageWindowManager);
        // Selects window 0 at start, the same event addChannels posts after replacing the players.
        postEvent(new WindowEvent(EventID.WINDOW_SELECTED, 0));

        try {
            // The background comes from ThemeColors, so it reflects the colors initAttributes has
            // just read, or those left by an earlier view.
            setBackgroundColor(ThemeColors.colorDarkGray);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds to the nearest pixel. At density 2.75, 35 dp gives 96.25 + 0.5 = 96.75, which becomes
     * 96. Without resources or metrics it assumes density 1.5, so 35 dp gives 53.
     */
    private int dp2px(float dp)
    {
        if (ObjectUtils.isNull(getResources()) || ObjectUtils.isNull(getResources().getDisplayMetrics()))
        {
            VideoViewLog.info(TAG, "dp2px: default value scale = 1.5f");
            return (int) (dp * 1.5f + 0.5f);
        }
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setCoverViewAdapter(CellViewFactory coverViewAdapter) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "setCoverViewAdapter: mPageWindowManager == null");
            return;
        }
        pageWindowManager.setCoverViewAdapter(coverViewAdapter);
    }

    @Override
    public VideoWindow createCellWindow(int winID) {
        LCCellWindow cellWindow = new LCCellWindow(getContext(), true);
        cellWindow.setTag(winID);
        addView(cellWindow);
        return cellWindow;
    }

    @Override
    public int getDefaultMaxPageCellCounts()
    {
        // With memory enabled the count comes from the static value in CellWindowLayout; otherwise
        // it is the four-window split's count.
        if (maxPageCellCountWithMemory)
        {
            return CellWindowLayout.defaultPageCellCount;
        }
        return SpliteMode.FOUR_WINDOW.getCount();
    }

    //---------------------------[拖动单元窗口]------------------------------//
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only single-pointer events can move a dragged window. The result of super is ignored and
        // true is returned in every case, so this view claims every touch stream that reaches it.
        if (ev.getPointerCount() == 1 && processMoveCellWinEvent(ev))
        {
            return true;
        } else {
            super.dispatchTouchEvent(ev);
        }
        return true;
    }

    /**
     * Handles touches only while a drag is in progress. MOVE repositions the window, and UP or
     * CANCEL drop it; DOWN and other actions return false and go through normal dispatch.
     */
    boolean processMoveCellWinEvent(MotionEvent event) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "processMoveCellWinEvent: mPageWindowManager == null");
            return false;
        }

        if (isAnyWindowActive()) {

            // The dragged window must be an LCCellWindow, which createCellWindow always produces.
            // Without one the touch is left to normal dispatch.
            LCCellWindow win = (LCCellWindow) pageWindowManager.getDraggingCellWindow();
            if (ObjectUtils.isNull(win)) {
                VideoViewLog.warn(TAG, "processMoveCellWinEvent: win == null");
                return false;
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                moveCellWindow(win, event.getRawX(), event.getRawY());
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                onLongClickMoveEnd(win, event.getRawX(), event.getRawY());
                return true;
            }
        }
        return false;
    }

    private void moveCellWindow(LCCellWindow win, float rawX, float rawY) {
        // On the first move only the touch point and offset are stored, and the window stays put.
        // Example: a window at left 100, top 50 touched at raw (130, 90) gives an offset of (30,
        // 40); a later move to (200, 150) lays it out at left 170, top 110 at its current size.
        if (lastX != -1 && lastY != -1) {
            win.layout((int)rawX - offsetX,
                    (int)rawY - offsetY,
                    (int)rawX - offsetX + win.getWidth(),
                    (int)rawY - offsetY + win.getHeight());
            lastX = (int)(rawX);
            lastY = (int)(rawY);
        } else {
            lastX = (int) (rawX);
            lastY = (int) (rawY);
            offsetX = lastX - win.getLeft();
            offsetY = lastY - win.getTop();
        }

        // The threshold state is read after the move. It tints the target and the outline, and is
        // passed to each listener, so all of them agree on whether a drop would delete.
        boolean red = isDragPastThreshold();
        showDesSwapWindowBorder(red);

        if (ObjectUtils.isNull(windowListeners)) {
            VideoViewLog.warn(TAG, "doingMoveCellWinEvent: mWindowListeners == null");
            return;
        }
        for (PlayerEventListener listener : windowListeners)
        {
            listener.onWindowDragging(win.getWinID(), red);
        }
    }

    /**
     * Past the threshold means the last touch Y is at or above the view's screen top plus the
     * threshold band. With the view top at 200 px and density 3, the limit is 200 + 105 = 305, so
     * a finger at 300 counts and a finger at 310 does not.
     */
    private boolean isDragPastThreshold()
    {
        getLocationOnScreen(location);
        return location[1] + dp2px(dragThresholdDp) >= lastY;
    }

    /**
     * 只有 isFreezeMode == false && isDragging == true 时才会执行放下操作, 始终返回 false.
     */
    private boolean onLongClickMoveEnd(VideoWindow cellWindow, float rawX, float rawY) {
        if (cellWindow == null) {
            VideoViewLog.info(TAG, "onLongClickMoveEnd returned: win == null");
            return false;
        }

        if (!isFreezeMode() && isAnyWindowActive()) {
            dropCellWindow(cellWindow);
        } else {
            VideoViewLog.info(TAG, "onLongClickMoveEnd returned: isFreezeMode == true && isDragging == false");
            return false;
        }


        return false;
    }

    private void dropCellWindow(VideoWindow win) {
        int winID = win.getWinID();
        int swapWinPos = -1;
        // A release before any move leaves nothing to drop. The end event goes out only if
        // listeners exist, and the window is reset with animation so it returns to its slot.
        if (lastX == -1 && lastY == -1)
        {
            if (!ObjectUtils.isNull(windowListeners))
            {
                postEvent(new WindowEvent(EventID.WINDOW_DRAGING_END, -1));
            }
            resetCellWindow(win, false);
            return;
        }
        // A drop inside the threshold band deletes the window's player through onDelete, and no
        // swap is tried.
        if (isDragPastThreshold()) {
            onDelete(winID);
        } else {
            // A window in full-screen mode is never swapped; a normal window is swapped with the
            // current swap target, if there is one.
            if (!win.isFullScreenMode()) {
                swapWinPos = trySwapWindow(win);
            }
        }

        postEvent(new WindowEvent(EventID.WINDOW_DRAGING_END, -1));

        // ignoreAnim is true unless a swap happened, so only a swapped window gets its new slot
        // rectangle here; a deleted or unmatched window keeps the bounds set during the move.
        resetCellWindow(win, swapWinPos == -1);
    }

    /**
     * Clearing the four coordinates to -1 makes the next drag start with an offset capture, as
     * moveCellWindow expects.
     */
    private void resetCellWindow(VideoWindow win, boolean ignoreAnim) {
        lastX = -1;
        lastY = -1;
        offsetX = -1;
        offsetY = -1;

        // A full-screen window gets the maxed color and any other window gets the selected color,
        // so a drop always leaves the window marked as selected.
        win.setWindowBorder(win.isFullScreenMode() ? ThemeColors.colorWhiteAlt : ThemeColors.colorOrange);

        // computeWindowRect receives the window's position in the grid, not a count, despite its
        // parameter name.
        Rect rect = computeWindowRect(win.getWinPos());
        if (rect != null && !ignoreAnim) {
            win.setWindowRect(rect);
        }

        onWindowSelectedChanged(win.getWinID());
    }

    /**
     * Builds a rectangle the size of the whole view from the size getters. When not maximized,
     * CellWindowLayout cuts out the slot for the given position; when maximized, it returns the
     * single full rectangle.
     */
    private Rect computeWindowRect(int pageCellCount) {
        Rect videoViewRect = new Rect(0, 0, getWindowWidth(), getWindowHeight());
        if (!isMaximized()) {
            return CellWindowLayout.getRectForPos(pageCellCount, videoViewRect);
        } else {
            return CellWindowLayout.getRect(videoViewRect);
        }
    }

    private void showDesSwapWindowBorder(boolean red)
    {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "showDesSwapWindowBorder: mPageWindowManager == null");
            return;
        }

        // -1 means no window is under the dragged one. The same value is handed to
        // showDesSwapWindowBorder so the manager can clear or set the target border.
        int pos = pageWindowManager.getDesSwapWindowID();

        pageWindowManager.showDesSwapWindowBorder(pos, red);

        // The && binds first: the outline turns colorWhite when a swap target exists in the
        // non-maximized grid, or when a drop would delete. Otherwise it uses colorDraggingDes.
        if (!isMaximized() && pos != -1 || red) {
            setDraggingCopyWindowBorderColor(ThemeColors.colorWhite);
        } else {
            setDraggingCopyWindowBorderColor(ThemeColors.colorDraggingDes);
        }
    }

    /**
     * Returns the target id, or -1 when there is no manager or no target. dropCellWindow uses that
     * result to decide whether to apply the new slot rectangle.
     */
    int trySwapWindow(VideoWindow win)
    {
        int pos = -1;
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "trySwapWindow: mPageWindowManager == null");
            return pos;
        }

        pos = pageWindowManager.getDesSwapWindowID();

        if (pos != -1) {
            pageWindowManager.swapWindows(win.getWinID(), pos);
        }
        return pos;
    }

    //---------------------------[处理分发事件分发器]------------------------------//

    @Override
    public void setParentDispatcher(EventDispatcherNode parent) {
        // Like the other node methods below, this forwards to the dispatcher and only logs when
        // the dispatcher is null.
        if (ObjectUtils.isNull(dispatcher))
        {
            VideoViewLog.warn(TAG, "setParentDispatcher returned: mDispatcher == null");
            return;
        }
        dispatcher.setParentDispatcher(parent);
    }

    @Override
    public void addChildDispatcher(EventDispatcherNode child) {
        if (ObjectUtils.isNull(dispatcher))
        {
            VideoViewLog.warn(TAG, "addChildDispatcher returned: mDispatcher == null");
            return;
        }
        dispatcher.addChildDispatcher(child);
    }

    @Override
    public void removeChildDispatcher(EventDispatcherNode child) {
        if (ObjectUtils.isNull(dispatcher))
        {
            VideoViewLog.warn(TAG, "removeChildDispatcher returned: mDispatcher == null");
            return;
        }
        dispatcher.removeChildDispatcher(child);
    }

    /**
     * Returns null rather than an empty list when there is no dispatcher, so callers must check.
     */
    public List<EventDispatcherNode> getChildDispatchers() {
        if (ObjectUtils.isNull(dispatcher))
        {
            VideoViewLog.warn(TAG, "getChildDispatchers returned: mDispatcher == null");
            return null;
        }
        return dispatcher.getChildDispatchers();
    }

    @Override
    public EventDispatcherNode getParentDispatcher() {
        if (ObjectUtils.isNull(dispatcher))
        {
            VideoViewLog.warn(TAG, "getParentDispatcher returned: mDispatcher == null");
            return null;
        }
        return dispatcher.getParentDispatcher();
    }

    /**
     * Local handling comes first. A WindowEvent or PlayerWinEvent fully handled here stops at
     * this point, and everything else goes on to the dispatcher. With no dispatcher the event is
     * reported as handled and dropped.
     */
    @Override
    public boolean handleEvent(PlayerEvent event) {
        if (event instanceof WindowEvent)
        {
            if (processCellWindowEvent((WindowEvent) event)) return true;
        } else if (event instanceof PlayerWinEvent)
        {
            if (processPlayerEvent((PlayerWinEvent) event)) return true;
        }

        if (ObjectUtils.isNull(dispatcher))
        {
            VideoViewLog.warn(TAG, "dispatchEvent returned: mDispatcher == null");
            return true;
        }
        return dispatcher.handleEvent(event);
    }

    /**
     * -1 means there is no manager. getPlayerID(-1), used in the event filters, is then passed on
     * to the manager as is.
     */
    @Override
    public int getSelectedWinID()
    {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "getSelectedWinID: mPageWindowManager == null");
            return -1;
        }
        return pageWindowManager.getSelectedWinID();
    }

    /**
     * Returns true when the event is fully handled here and should stop. WINDOW_SELECTED and
     * WINDOW_DRAGING_START do their local work and return false, so handleEvent also passes them
     * to the child dispatchers.
     */
    boolean processCellWindowEvent(WindowEvent event) {
        if (ObjectUtils.isNull(windowListeners))
        {
            VideoViewLog.warn(TAG, "processCellWindowEvent: mWindowListeners == null");
            return false;
        }

        if (event.getEventID() == EventID.WINDOW_SELECTED) {

            if (ObjectUtils.isNull(pageWindowManager))
            {
                VideoViewLog.warn(TAG, "processCellWindowEvent: mPageWindowManager == null");
                return false;
            }

            // The manager updates its selection before listeners are told, so a listener that
            // calls getSelectedWinID sees the new window.
            pageWindowManager.setSelectedCellWindow(event.getWinId());
            if (isNeedSelectedPoint())
            {

                // With selection points on, the point comes from the event's Bundle under
                // SELECTED_POINT. A missing bundle or key gives (0, 0); with points off, listeners
                // get (-1, -1).
                Bundle bundle = (Bundle) event.getExtra();
                float[] point = null;
                if(bundle == null){
                    point = new float[]{0f,0f};
                }else {
                    point = (float[]) bundle.getSerializable("SELECTED_POINT");
                }
                if (point == null){
                    point = new float[]{0f,0f};
                }
                for (PlayerEventListener windowListener : windowListeners) {
                    windowListener.onWindowSelected(event.getWinId(), point[0], point[1]);

                }
            } else
            {
                for (PlayerEventListener windowListener : windowListeners)
                {
                    windowListener.onWindowSelected(event.getWinId(), -1, -1);
                }
            }
        } else if (event.getEventID() == EventID.PTZ_ZOOM_END)
        {
            for (PlayerEventListener windowListener : windowListeners) {
                // The extra must be a String for this event, or the cast throws.
                windowListener.onWindowPtzZoomEnd(event.getWinId(), (String) event.getExtra());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_ON_PTZ_LIMIT_STATUS)
        {
            for (PlayerEventListener windowListener : windowListeners) {
                // This event has no code of its own, so 0 is passed and the raw extra is forwarded
                // unchanged.
                windowListener.onEventDispatched(event.getEventID(), event.getWinId(),
                        0, event.getExtra());
            }
            return true;

        }
        else if (event.getEventID() == EventID.WINDOW_DRAGING_START) {
            onStartDragging(event.getWinId());
        }
        else if (event.getEventID() == EventID.PAGE_CHANGE_END) {
            VideoViewLog.info(TAG, "processCellWindowEvent:  == " + event.toString());
            for (PlayerEventListener windowListener : windowListeners) {
                // These events need a Bundle extra holding cur_page_index, page_size and a
                // PageChange under page_change_dir. The bundle is read once per listener, so with
                // no listeners it is not touched.
                Bundle bundle = (Bundle) event.getExtra();
                windowListener.onPageChangeEnd(event.getWinId(),
                        bundle.getInt("cur_page_index"),
                        bundle.getInt("page_size"),
                        (PageChange) bundle.getSerializable("page_change_dir"));
            }
            return true;

        }
        else if (event.getEventID() == EventID.PAGE_CHANGE_START) {
            VideoViewLog.info(TAG, "processCellWindowEvent:  == " + event.toString());
            for (PlayerEventListener windowListener : windowListeners) {
                Bundle bundle = (Bundle) event.getExtra();
                windowListener.onPageChangeStart(event.getWinId(),
                        bundle.getInt("cur_page_index"),
                        bundle.getInt("page_size"),
                        (PageChange) bundle.getSerializable("page_change_dir"));
            }
            return true;

        }
        else if (event.getEventID() == EventID.ADD_CAMERA) {
            for (PlayerEventListener windowListener : windowListeners) {
                windowListener.onAddCamera(event.getWinId());
            }
            return true;
        }
        else if (event.getEventID() == EventID.WINDOW_SIZE_CHANGED) {
            for (PlayerEventListener windowListener : windowListeners) {
                // The extra must be a Bundle with cell_window_width and cell_window_height; a
                // missing key reads as 0.
                Bundle bundle = (Bundle) event.getExtra();
                windowListener.onWindowSizeChanged(event.getWinId(), bundle.getInt("cell_window_width"), bundle.getInt("cell_window_height"));
            }
            return true;
        }else if (event.getEventID() == EventID.ADD_CAMERA_SUCCESS) {
            for (PlayerEventListener windowListener : windowListeners) {
                windowListener.onCameraAdded(event.getWinId());
            }
            return true;

        }else if (event.getEventID() == EventID.REMOVE_CAMERA_SUCCESS) {
            for (PlayerEventListener windowListener : windowListeners) {
                windowListener.onCameraRemoved(event.getWinId());
            }
            return true;
        }

        return false;
    }

    /**
     * Same contract as processCellWindowEvent: true stops the event, and false lets handleEvent
     * pass it to the dispatcher. Events filtered to the selected window return false for other
     * windows and travel on.
     */
    private boolean processPlayerEvent(PlayerWinEvent event) {
        if (ObjectUtils.isNull(windowListeners)) {
            VideoViewLog.warn(TAG, "processPlayerEvent: mWindowListeners == null");
            return false;
        }
        if (event.getEventID() == EventID.PLAYER_LOADING) {
            for (PlayerEventListener windowListener : windowListeners) {
                windowListener.onWindowLoading(event.getWinId());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_BEGIN) {
            // Audio is settled before listeners hear that play began, so their callbacks see the
            // final sound state.
            onPlayerBegin(event);
            for (PlayerEventListener windowListener : windowListeners) {
                windowListener.onWindowPlayBegin(event.getWinId());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_ERROR) {
            for (PlayerEventListener windowListener : windowListeners) {
                windowListener.onWindowPlayError(event.getWinId(), event.getExtraInfo(), event.getExtraCode());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_ERROR_CALL_BACK) {
            for (PlayerEventListener windowListener : windowListeners) {
                windowListener.onEventDispatched(event.getEventID(), event.getWinId(),
                        event.getExtraCode(), event.getExtraInfo());
            }
            return true;

        }  else if (event.getEventID() == EventID.PLAYER_FINISHED) {
            for (PlayerEventListener windowListener : windowListeners) {
                windowListener.onWindowFinished(event.getWinId());
            }
            return true;
        }else if (event.getEventID() == EventID.PLAYER_FINISHED_BEGIN) {
            for (PlayerEventListener windowListener : windowListeners) {
                windowListener.onWindowFinishBegin(event.getWinId());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_STOPPED) {
            for (PlayerEventListener windowListener : windowListeners) {
                windowListener.onWindowStopped(event.getWinId());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_BAD_FILE) {
            for (PlayerEventListener windowListener : windowListeners) {
                windowListener.onWindowBadFile(event.getWinId());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_KEY_MISMATCH) {
            for (PlayerEventListener windowListener : windowListeners) {
                // A key mismatch and an RTSP authorization failure share one callback; the flag is
                // false for the first and true for the second.
                windowListener.onWindowKeyMismatch(event.getWinId(), false);
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_RTSP_AUTHORIZATION_FAIL) {
            for (PlayerEventListener windowListener : windowListeners) {
                windowListener.onWindowKeyMismatch(event.getWinId(), true);
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_SEEK_FAILED) {
            for (PlayerEventListener windowListener : windowListeners) {
                windowListener.onWindowSeekFailed(event.getWinId());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_SEEK_SUCCESS) {
            for (PlayerEventListener windowListener : windowListeners) {
                windowListener.onWindowSeekSuccess(event.getWinId());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_SOUND_CHANGED) {
            // Without a manager the event is reported as handled and dropped. A sound change from
            // a player other than the selected window's falls through to false and goes on to the
            // dispatcher.
            if (ObjectUtils.isNull(pageWindowManager))
            {
                VideoViewLog.warn(TAG, "processCellWindowEvent: mPageWindowManager == null");
                return true;
            }

            if (event.getPlayerId() == getPlayerID(pageWindowManager.getSelectedWinID())) {
                for (PlayerEventListener windowListener : windowListeners) {
                    windowListener.onWindowSoundChanged(event.getWinId());
                }
                return true;
            }
        } else if (event.getEventID() == EventID.PLAYER_SPEED_CHANGED) {
            // Same rule as sound changes: only the selected window's player reaches the listeners.
            if (ObjectUtils.isNull(pageWindowManager))
            {
                VideoViewLog.warn(TAG, "processCellWindowEvent: mPageWindowManager == null");
                return true;
            }
            if (event.getPlayerId() == getPlayerID(pageWindowManager.getSelectedWinID())) {
                for (PlayerEventListener windowListener : windowListeners) {
                    windowListener.onWindowSpeedChanged(event.getWinId());
                }
                return true;
            }
        } else if (event.getEventID() == EventID.PLAYER_RECORD_STATE_CHANGED) {
            for (PlayerEventListener windowListener : windowListeners) {
                windowListener.onWindowRecordStateChanged(event.getWinId());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_RECORD_FAILED) {
            for (PlayerEventListener windowListener : windowListeners) {
                windowListener.onWindowRecordFailed(event.getWinId());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_SNAP_PIC_SUCCESS) {
            for (PlayerEventListener windowListener : windowListeners) {
                windowListener.onWindowSnapSuccess(event.getWinId());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_SNAP_PIC_FAILED) {
            for (PlayerEventListener windowListener : windowListeners) {
                windowListener.onWindowSnapFailed(event.getWinId());
            }
            return true;
        }
        else if (event.getEventID() == EventID.PLAYER_PAUSE_OR_RESUME) {
            // Pause or resume, like seek start below, is reported only for the selected window's
            // player; the others fall through.
            if (ObjectUtils.isNull(pageWindowManager))
            {
                VideoViewLog.warn(TAG, "processCellWindowEvent: mPageWindowManager == null");
                return true;
            }
            if (event.getPlayerId() == getPlayerID(pageWindowManager.getSelectedWinID())) {
                for (PlayerEventListener windowListener : windowListeners) {
                    windowListener.onWindowPauseOrResume(event.getWinId());
                }
                return true;
            }
        }
        else if (event.getEventID() == EventID.PLAYER_SEEK_START) {
            if (ObjectUtils.isNull(pageWindowManager))
            {
                VideoViewLog.warn(TAG, "processCellWindowEvent: mPageWindowManager == null");
                return true;
            }
            if (event.getPlayerId() == getPlayerID(pageWindowManager.getSelectedWinID())) {
                for (PlayerEventListener windowListener : windowListeners) {
                    windowListener.onWindowSeekStart(event.getWinId());
                }
                return true;
            }

        } else if (event instanceof PlayerDataBackEvent)
        {
            if (processPlayerDataEvent((PlayerDataBackEvent) event)) return true;
        }
        return false;
    }

    /**
     * When a window begins playing with sound turned on, only the selected window keeps audio: any
     * other window stops it. If the selected window's playAudio returns -1, a sound-changed event
     * is posted so listeners can refresh their sound state.
     */
    private void onPlayerBegin(PlayerWinEvent event) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "processCellWindowEvent: mPageWindowManager == null");
            return;
        }
        LCCellWindow cellWindow = (LCCellWindow) pageWindowManager.getWindow(event.getWinId());
        if (cellWindow != null) {
            if (cellWindow.isSoundOpened()) {
                if (cellWindow.getWinID() != pageWindowManager.getSelectedWinID()) {
                    cellWindow.stopAudio();
                } else {
                    if (-1 == cellWindow.playAudio()){
                        postEvent(new PlayerWinEvent(EventID.PLAYER_SOUND_CHANGED,event.getPlayerId(),event.getWinId()));
                    }

                }
            }

        }
    }


    /**
     * The listener list is not checked here, because processPlayerEvent, its only caller, has
     * already returned when the list is null.
     */
    private boolean processPlayerDataEvent(PlayerDataBackEvent event) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "processCellWindowEvent: mPageWindowManager == null");
            return false;
        }
        if (event.getEventID() == EventID.PLAYER_ON_RECEIVE_DATA) {
            // Receive-data status is sent for every window, while the two time events below are
            // sent only for the selected window's player.
            for (PlayerEventListener windowListener : windowListeners) {
                windowListener.onWindowReceiveData(event.getWinId(), event.getStatus());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_TIME) {
            if (event.getPlayerId() == getPlayerID(pageWindowManager.getSelectedWinID())) {
                for (PlayerEventListener windowListener : windowListeners) {
                    windowListener.onWindowTimeUpdated(event.getWinId(), event.getEndTime());
                }
                return true;
            }
        } else if (event.getEventID() == EventID.PLAYER_ON_FILE_TIME) {
            if (event.getPlayerId() == getPlayerID(pageWindowManager.getSelectedWinID())) {
                for (PlayerEventListener windowListener : windowListeners) {
                    windowListener.onWindowTimeRangeUpdated(event.getWinId(), event.getStartTime(), event.getDataSize());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Runs at the end of each reset, meaning every drop or cancelled drag. Listeners hear drag
     * end, the outline is hidden, and the window gets back its 2 px padding unless the page is
     * maximized.
     */
    private void onWindowSelectedChanged(int winID) {
        if (!ObjectUtils.isNull(windowListeners)) {
            for (PlayerEventListener listener : windowListeners) {
                listener.onWindowDragEnd(winID);
            }
        }
        if (dragView == null)
            return;
        dragView.setVisibility(View.GONE);

        if (!isMaximized()) {
            View cellWinView = (View) pageWindowManager.getWindow(winID);
            if (cellWinView != null) {
                cellWinView.setPadding(2, 2, 2, 2);
            }
        }
    }

    /**
     * Listeners hear drag start even without a manager. The outline is then shown with a 2 px
     * orange stroke and placed over the selected window's slot, so the home position stays visible
     * while the window moves.
     */
    private void onStartDragging(int winID) {
        if (!ObjectUtils.isNull(windowListeners)) {
            for (PlayerEventListener listener : windowListeners) {
                listener.onWindowDragStart(winID);
            }
        }
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "onStartDragging: mPageWindowManager == null");
            return;
        }

        if (dragView == null)
            return;

        dragView.setVisibility(View.VISIBLE);

        try {
            if (!isMaximized()) {
                View cellWinView = (View) pageWindowManager.getWindow(winID);
                if (cellWinView != null) {
                    cellWinView.setPadding(2, 2, 2, 2);
                }
            }
            dragView.setPadding(2, 2, 2, 2);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(2, ThemeColors.colorOrange);
            dragView.setBackgroundDrawable(gradientDrawable);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // A selected window must exist here. The layout params cast depends on init having added
        // the outline to this AbsoluteLayout.
        int index = pageWindowManager.getSelectedWindow().getWinPos();
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) dragView.getLayoutParams();
        Rect rect = computeWindowRect(index);

        // If there is no rectangle, the outline keeps its previous bounds, which are reapplied
        // unchanged.
        if (rect != null) {
            layoutParams.x = rect.left;
            layoutParams.y = rect.top;
            layoutParams.width = rect.right - rect.left;
            layoutParams.height = rect.bottom - rect.top;
        }

        dragView.setLayoutParams(layoutParams);

    }

    private void hideDragView()
    {
        if (dragView != null)
        {
            dragView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the outline's background with a new 2 px stroke in the given color. An invalid
     * color is only logged, and the stroke-less drawable is still set.
     */
    private void setDraggingCopyWindowBorderColor(int color) {
        if (dragView != null) {
            dragView.setPadding(2, 2, 2, 2);
            GradientDrawable gradientDrawable = new GradientDrawable();
            try {
                gradientDrawable.setStroke(2, color);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            dragView.setBackgroundDrawable(gradientDrawable);
        }
    }


    //---------------------------[外部接口]------------------------------//

    @Override
    public void postEvent(PlayerEvent event) {
        // Without a dispatcher the event is dropped, so nothing posted before init, or after the
        // dispatcher is lost, reaches handleEvent.
        if (ObjectUtils.isNull(dispatcher))
        {
            VideoViewLog.warn(TAG, "sendEvent returned: mDispatcher == null");
            return;
        }

        dispatcher.postEvent(event);
    }

    public void addChannel(LCChannel LCChannel) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "addChannels: mPageWindowManager == null");
            return;
        }

        // Adds one channel wrapped in a NamedPlaySourceHolder and leaves the current selection
        // alone, unlike addChannels.
        pageWindowManager.addPlayer(new NamedPlaySourceHolder(LCChannel));
    }

    public void addChannels(List<LCChannel> channels) {
        // Every channel is wrapped before the manager check. The manager's whole player list is
        // then replaced and window 0 is selected again.
        List<PlayWindow> players = new ArrayList<>();
        for (LCChannel channel : channels) {
            players.add(new NamedPlaySourceHolder(channel));
        }
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "addChannels: mPageWindowManager == null");
            return;
        }
        pageWindowManager.setPlayers(players);
        postEvent(new WindowEvent(EventID.WINDOW_SELECTED, 0));
    }

    public void addChannelToWindow(int windowID, LCChannel channel) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "addChannel: mPageWindowManager == null");
            return;
        }
        // A player already holding this channel is reused and moved to the window. Only otherwise
        // is a new holder created.
        PlayWindow player = pageWindowManager.getPlayer(channel);

        if (player == null) {
            List<PlayWindow> players = pageWindowManager.getPlayers();
            if (players != null)
            {
                for (PlayWindow player1 : players)
                {
                    // Every existing player must hold an LCChannel, or this cast throws.
                    LCDevice device = ((LCChannel) player1.getPlaySource()).getDevice();
                    if (device.isSame(channel.getDevice()))
                    {
                        // The new channel takes the existing device object, so device-level
                        // properties such as the talk state that setTalkState writes are shared
                        // with the other channels of that device.
                        channel.setDevice(device);
                        break;
                    }
                }
            }
            pageWindowManager.setWindowPlayer(windowID, new NamedPlaySourceHolder(channel));
        } else {
            pageWindowManager.setWindowPlayer(windowID, player);
        }
    }

    public void playCurPage() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            VideoViewLog.warn(TAG, "playCurPage: mPageWindowManager == null");
            return;
        }
        pageWindowManager.startAll();
    }

    public void stopCurPage() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            VideoViewLog.warn(TAG, "stopCurPage: mPageWindowManager == null");
            return;
        }
        pageWindowManager.stopAll();
    }

    /**
     * Clears the outline reference before the manager is uninitialised. Later drag visuals skip
     * their work, because each of them checks dragView for null.
     */
    public void uninit() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            VideoViewLog.warn(TAG, "uninit: mPageWindowManager == null");
            return;
        }
        dragView = null;
        pageWindowManager.uninit();
    }

    public void release() {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "uninit: mPageWindowManager == null");
            return;
        }
        // Unlike uninit, this keeps the outline view and only releases the manager.
        pageWindowManager.release();

    }

    public boolean isCameraExist(int windowID) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "isCameraExist: mPageWindowManager == null");
            return false;
        }
        return pageWindowManager.hasPlayer(windowID);
    }

    public int getPlayerID(int windowID) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "getPlayerID: mPageWindowManager == null");
            return -1;
        }
        return pageWindowManager.getPlayerID(windowID);
    }

    public int getWindowPosByWinID(int winID) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "getWindowPosByWinID: mPageWindowManager == null");
            return -1;
        }
        // -1 covers both a missing manager and an unknown window id.
        return pageWindowManager.getWindow(winID) != null ? pageWindowManager.getWindow(winID).getWinPos() : -1;
    }

    public void onDelete(int winID) {
        // Listeners hear the deletion even when there is no manager, and before the player is
        // removed, so they can still query it.
        if (!ObjectUtils.isNull(windowListeners)) {
            for (PlayerEventListener listener : windowListeners) {
                listener.onWindowDeleted(winID);
            }
        }

        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "onDelete: mPageWindowManager == null");
            return;
        }

        pageWindowManager.removePlayer(winID);
    }

    public void addCloudRecordCamera(int pos, LCPlaySource source) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "addCloudRecordCamera: mPageWindowManager == null");
            return;
        }

        // Reuses any player already bound to the same source. Otherwise it wraps the source in a
        // PlayerDispatcher; the two methods below differ only in the wrapper class they use.
        PlayWindow player = pageWindowManager.getPlayer(source);
        if (player == null)
        {
            pageWindowManager.setWindowPlayer(pos, new PlayerDispatcher(source));
        } else
        {
            pageWindowManager.setWindowPlayer(pos, player);
        }
    }

    public void addRecordCamera(int pos, LCPlaySource source) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "addRecordCamera: mPageWindowManager == null");
            return;
        }
        PlayWindow player = pageWindowManager.getPlayer(source);
        if (player == null)
        {
            pageWindowManager.setWindowPlayer(pos, new PlaySourceHandler(source));
        } else
        {
            pageWindowManager.setWindowPlayer(pos, player);
        }
    }

    public void addLocalCamera(int pos, LocalFileCamera camera) {

        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "addLocalCamera: mPageWindowManager == null");
            return;
        }

        PlayWindow player = pageWindowManager.getPlayer(camera);
        if (player == null) {
            pageWindowManager.setWindowPlayer(pos, new SimplePlaySourceHolder(camera));
        } else {
            pageWindowManager.setWindowPlayer(pos, player);
        }
    }


    public void replaceCloudRecordCamera(int pos, LCPlaySource source) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "addCloudRecordCamera: mPageWindowManager == null");
            return;
        }

        // The manager receives the window's current player together with the new source, so it can
        // swap the source in place.
        PlayWindow player = pageWindowManager.getWindowPlayer(pos);
        pageWindowManager.replacePlayer(pos, player, source);
    }


    public void maximizeOrResume() {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "maximizeOrResume: mPageWindowManager == null");
            return;
        }

        // Freeze mode is checked before the drag is ended, so in freeze mode a drag in progress is
        // left as is.
        if (isFreezeMode()) {
            VideoViewLog.info(TAG, "maximizeOrResume: isFreezeMode = true");
            return;
        }

        endDragging();

        pageWindowManager.maximizeOrResumeWindow();
    }

    public void maximizeSelectedWindow()
    {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "maximizeOrResume: mPageWindowManager == null");
            return;
        }

        // Unlike maximizeOrResume, the drag is ended before the freeze check, so it stops even
        // when freeze mode then blocks the maximize.
        endDragging();
        if (isFreezeMode()) {
            VideoViewLog.info(TAG, "maximizeOrResume: isFreezeMode = true");
            return;
        }

        pageWindowManager.maximizeSelectedCellWindow();
    }


    public void setFreezeMode(boolean test) {
        this.freezeMode = test;
    }

    public void setNeedSelectedPoint(boolean test) {
        this.needSelectedPoint = test;
    }

    public void playWindow(int windowID) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "play: mPageWindowManager == null");
            return;
        }
        pageWindowManager.play(windowID);
    }


    public void stopWindow(int windowID) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "stop: mPageWindowManager == null");
            return;
        }

        pageWindowManager.stop(windowID);
    }

    public void stopPlayer(int windowID)
    {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "stop: mPageWindowManager == null");
            return;
        }

        pageWindowManager.stopByUser(windowID);
    }

    public boolean isSoundOpened(int windowID) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "isSoundOpened: mPageWindowManager == null");
            return false;
        }

        return pageWindowManager.isSoundOpened(windowID);
    }

    @Override
    public PlayState getPlayState(int windowID) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "getPlayState: mPageWindowManager == null");
            return null;
        }
        return pageWindowManager.getWindowState(windowID);
    }

    @Override
    public PlaySourceInfo getPlaySource(int winID) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            VideoViewLog.warn(TAG, "getPlayerSource: mPageWindowManager == null");
            return null;
        }
        return pageWindowManager.getWindowSource(winID);
    }

    public boolean isRecording(int windowID) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "isRecording: mPageWindowManager == null");
            return false;
        }

        return pageWindowManager.isRecording(windowID);
    }


    public void resume(int windowID, boolean resetPausePrivateness) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "resume: mPageWindowManager == null");
            return;
        }
        // Writing false under PAUSE_BY_USER before resuming drops the record that the user paused
        // this window.
        if (resetPausePrivateness) {
            putWindowBooleanProperty(windowID, "lc.player.property.PAUSE_BY_USER", false);
        }
        pageWindowManager.resumePlay(windowID);
    }

    public void resumeWindowById(int winID)
    {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "resume: mPageWindowManager == null");
            return;
        }
        pageWindowManager.resumePlay(winID);
    }

    public void pauseWindow(int windowId)
    {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "pause: mPageWindowManager == null");
            return;
        }
        pageWindowManager.pausePlay(windowId);
    }

    public void openSound(int windowID) {
        if (ObjectUtils.isNull(this.pageWindowManager))
        {
            VideoViewLog.warn(TAG, "openSound: mPageWindowManager == null");
            return;
        }
        pageWindowManager.openSound(windowID);
    }

    public void closeSound(int windowID) {
        if (ObjectUtils.isNull(this.pageWindowManager))
        {
            VideoViewLog.warn(TAG, "closeSound: mPageWindowManager == null");
            return;
        }

        pageWindowManager.closeSound(windowID);
    }

    public void openOtherSound(int windowID) {
        if (ObjectUtils.isNull(this.pageWindowManager))
        {
            VideoViewLog.warn(TAG, "openSound: mPageWindowManager == null");
            return;
        }
        pageWindowManager.openOtherSound(windowID);
    }

    @Override
    public boolean isTalkEnabled(int winID) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "isTalkEnabled: mPageWindowManager == null");
            return false;
        }
        return pageWindowManager.isTalkEnabled(winID);
    }

    public void startRecord(int winID, Command command) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "startRecord: mPageWindowManager == null");
            return;
        }
        pageWindowManager.startRecord(winID, command);
    }

    public void stopRecord(int winID) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "stopRecord: mPageWindowManager == null");
            return;
        }
        pageWindowManager.stopRecord(winID);
    }

    public LCDevice findDevice(String deviceID) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "snapPic: mPageWindowManager == null");
            return null;
        }
        return pageWindowManager.findDevice(deviceID);
    }

    public void snapPicToWindow(int windowID, ValueCommand command) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "snapPic: mPageWindowManager == null");
            return;
        }
        pageWindowManager.snapPic(windowID, command);
    }


    public void putIntProperty(int windowID, String key, int value) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "putIntProperty: mPageWindowManager == null");
            return;
        }
        // Each property accessor goes through the window's player. With no player a put is ignored
        // and a get returns 0, null or false, the same values as a missing key.
        PlayWindow player = this.pageWindowManager.getWindowPlayer(windowID);
        if (player != null) {
            player.putIntProperty(key, value);
        }
    }

    public int getIntProperty(int windowID, String key) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "getIntProperty: mPageWindowManager == null");
            return 0;
        }
        PlayWindow player = this.pageWindowManager.getWindowPlayer(windowID);
        if (player != null) {
            return player.getIntProperty(key);
        }
        return 0;
    }

    public void putStringProperty(int windowID, String key, String value) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "putStringProperty: mPageWindowManager == null");
            return;
        }
        PlayWindow player = this.pageWindowManager.getWindowPlayer(windowID);
        if (player != null) {
            player.putStringProperty(key, value);
        }
    }

    public String getStringProperty(int windowID, String key) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "getStringProperty: mPageWindowManager == null");
            return null;
        }
        PlayWindow player = this.pageWindowManager.getWindowPlayer(windowID);
        if (player != null) {
            return player.getStringProperty(key);
        }
        return null;
    }

    @Override
    public void putWindowBooleanProperty(int windowID, String key, boolean value) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "putBooleanProperty: mPageWindowManager == null");
            return;
        }
        PlayWindow player = this.pageWindowManager.getWindowPlayer(windowID);
        if (player != null) {
            player.putBooleanProperty(key, value);
        }
    }

    /**
     * This reports the player's hasProperty answer for the key, and is what the CAN_PLAY checks
     * below use.
     */
    @Override
    public boolean hasWindowProperty(int windowID, String key) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "getBooleanProperty: mPageWindowManager == null");
            return false;
        }
        PlayWindow player = this.pageWindowManager.getWindowPlayer(windowID);
        if (player != null) {
            return player.hasProperty(key);
        }
        return false;
    }

    @Override
    public void putWindowProperty(int windowID, String key, Serializable value) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "putSerializableProperty: mPageWindowManager == null");
            return;
        }
        PlayWindow player = this.pageWindowManager.getWindowPlayer(windowID);
        if (player != null) {
            player.putSerializableProperty(key, value);
        }
    }

    @Override
    public Serializable getWindowProperty(int windowID, String key) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "getSerializableProperty: mPageWindowManager == null");
            return null;
        }
        PlayWindow player = this.pageWindowManager.getWindowPlayer(windowID);
        if (player != null) {
            return player.getSerializableProperty(key);
        }
        return null;
    }

    public int getPageSize() {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "getPageSize: mPageWindowManager == null");
            return 0;
        }
        return pageWindowManager.getPageSize();
    }

    public boolean hasOtherWindowTalk(int windowID) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "hasOtherWindowTalk: mPageWindowManager == null");
            return false;
        }
        return pageWindowManager.hasOtherWindowTalk(windowID);
    }


    public boolean isCurPageTalkOpened() {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "isCurPageTalkOpened: mPageWindowManager == null");
            return false;
        }
        return pageWindowManager.isCurPageTalkOpened();
    }

    public int getCurTalkWinID() {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "getCurTalkWinID: mPageWindowManager == null");
            return -1;
        }
        return pageWindowManager.getCurTalkWinID();
    }

    public void seek(int winID, int time) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "seek: mPageWindowManager == null");
            return;
        }
        pageWindowManager.seek(winID, time);
    }


    public void resumeSound() {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "resumeSound: mPageWindowManager == null");
            return;
        }
        pageWindowManager.resumeSound();
    }

    public void closeAllSound() {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "closeSound: mPageWindowManager == null");
            return;
        }
        pageWindowManager.closeAllSound();
    }

    public void closeTalk(int windeID) {
        // 关闭用户声音线程
        Log.i("info", "closeTalk="+windeID);
        // Sound playback, audio sampling and the talk session are all stopped through the talk SDK
        // before the state is recorded.
        LCSDK_Talk.stopSound();
        LCSDK_Talk.stopSampleAudio();
        LCSDK_Talk.stopTalk();
        // The talk target is reread from the window's IS_TALK_TO_CHANNEL property, so the talking
        // flag is cleared in the same place setTalkState wrote it.
        setTalkState(windeID, hasWindowProperty(windeID, "lc.player.property.IS_TALK_TO_CHANNEL"), false);
    }


    @Override
    public boolean isRunP2p(int winID) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "isRunP2p: mPageWindowManager == null");
            return false;
        }

        // False without a window, so a missing cell counts as not running P2P.
        VideoWindow cellWindow = pageWindowManager.getWindow(winID);
        if (ObjectUtils.isNull(cellWindow))
        {
            VideoViewLog.warn(TAG, "isRunP2p returned: cellWindow == null");
            return false;
        }

        return cellWindow.isRunP2p();
    }

    /**
     * Returns true as soon as one window on the current page is stopped and can play. Playing and
     * loading windows are skipped, and a camera found ready is marked CAN_PLAY on its player.
     */
    public boolean isCurPageNeedToPlay() {
        int curPageCellCounts = getCurPageCellCount();
        for (int i = 0; i < curPageCellCounts; i++) {
            if (ObjectUtils.isNull(pageWindowManager))
            {
                VideoViewLog.warn(TAG, "isCurPageNeedToPlay returned: mPageWindowManager == null");
                return false;
            }
            // On a maximized page the count is 1, so i jumps to the selected id and the loop's i++
            // ends it. With window 3 selected, only window 3 is checked, then i becomes 4 and the
            // loop stops.
            if (curPageCellCounts == 1) {
                i = getSelectedWinID();
            }
            PlayWindow player = pageWindowManager.getWindowPlayer(i);

            if (ObjectUtils.isNull(player))
            {
                VideoViewLog.warn(TAG, "isCurPageNeedToPlay returned: player == null");
                continue;
            }
            PlaySourceInfo source = player.getPlaySource();
            if (ObjectUtils.isNull(source))
            {
                VideoViewLog.warn(TAG, "isCurPageNeedToPlay returned: source == null");
                continue;
            }

            PlayState playState = (PlayState) player.getSerializableProperty("lc.player.property.PLAY_STATE");
            if (playState == PlayState.PLAYING || playState == PlayState.LOADING)
            {
                continue;
            }

            // A camera is ready when the channel is online, the camera is not closed, and either
            // its password is non-empty or it is not encrypted.
            if (player.hasProperty("lc.player.property.PROPERTY_CHANNEL_ONLINE")
                    && !player.hasProperty("lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE")
                    && source instanceof CameraCommand  ){
                CameraCommand cameraCommand = (CameraCommand) source;
                if (!TextUtils.isEmpty(cameraCommand.getPassword()) || !cameraCommand.isEncrypt()){
                    player.putBooleanProperty("lc.player.property.CAN_PLAY", true);
                    return true;
                }
            }

            // A window already marked CAN_PLAY counts even when the readiness test above fails.
            if (hasWindowProperty(i, "lc.player.property.CAN_PLAY"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Single-window form of the same test. A missing player or source counts as not needing to
     * play.
     */
    public boolean isWindowNeedToPlay(int windowID) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "isCurPageNeedToPlay returned: mPageWindowManager == null");
            return false;
        }
        PlayWindow player = pageWindowManager.getWindowPlayer(windowID);

        if (ObjectUtils.isNull(player))
        {
            VideoViewLog.warn(TAG, "isCurPageNeedToPlay returned: player == null");
            return false;
        }
        PlaySourceInfo source = player.getPlaySource();
        if (ObjectUtils.isNull(source))
        {
            VideoViewLog.warn(TAG, "isCurPageNeedToPlay returned: source == null");
            return false;
        }

        PlayState playState = (PlayState) player.getSerializableProperty("lc.player.property.PLAY_STATE");

        if (playState == PlayState.PLAYING || playState == PlayState.LOADING)
        {
            return false;
        }

        if (player.hasProperty("lc.player.property.PROPERTY_CHANNEL_ONLINE")
                && !player.hasProperty("lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE")
                && source instanceof CameraCommand  ){
            CameraCommand cameraCommand = (CameraCommand) source;
            if (!TextUtils.isEmpty(cameraCommand.getPassword()) || !cameraCommand.isEncrypt()){
                player.putBooleanProperty("lc.player.property.CAN_PLAY", true);
                return true;
            }
        }

        if (hasWindowProperty(windowID, "lc.player.property.CAN_PLAY"))
        {
            return true;
        }

        return false;
    }

    public void refreshCurPagePlayersAndPlay() {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "refreshCurPagePlayersAndPlay: mPageWindowManager == null");
            return;
        }

        if (ObjectUtils.isNull(windowListeners))
        {
            VideoViewLog.warn(TAG, "refreshCurPagePlayersAndPlay: mWindowListeners == null");
            return;
        }

        // Starts no playback here; it re-announces onCameraAdded to the listeners for windows that
        // hold a player. When maximized only the selected window counts, and each listener hears
        // it once.
        if (isMaximized()) {
            for (PlayerEventListener listener : windowListeners) {

                if (pageWindowManager.hasPlayer(pageWindowManager.getSelectedWinID()))
                {
                    listener.onCameraAdded(pageWindowManager.getSelectedWinID());
                }
            }


        } else
        {
            List<VideoWindow> windows = pageWindowManager.getWindows();
            // Windows form the outer loop, so every listener hears window N before any listener
            // hears window N + 1.
            for (VideoWindow window : windows) {
                for (PlayerEventListener listener : windowListeners) {
                    if (pageWindowManager.hasPlayer(window.getWinID()))
                    {
                        listener.onCameraAdded(window.getWinID());
                    }
                }
            }
        }
    }

    public boolean isCurPageRecording() {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "isCurPageRecording: mPageWindowManager == null");
            return false;
        }
        return pageWindowManager.isCurPageRecording();
    }

    public boolean isCurPageTalking() {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "isCurPageRecording: mPageWindowManager == null");
            return false;
        }
        return pageWindowManager.isCurPageTalkOpened();
    }

    public void setNeedRefreshAllCellWindowLayout(boolean needRefreshAllCellWindowLayout) {
        this.needRefreshLayout = needRefreshAllCellWindowLayout;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        VideoViewLog.info(TAG, "onConfigurationChanged: newConfig" + newConfig);
        // The metrics are reloaded first, so the window size getters used by the layout refresh see the
        // new display.
        displayMetrics = getResources().getDisplayMetrics();
        configuration = newConfig;

        // The old orientation is compared before lastOrientation is updated at the end. A rotation
        // into portrait refreshes even while hidden; a portrait change with no rotation refreshes
        // only if shown. Landscape is left to onLayout.
        boolean orientationChanged = lastOrientation != configuration.orientation;
        if (needRefreshLayout && configuration.orientation == Configuration.ORIENTATION_PORTRAIT &&
                (isShown() || orientationChanged)) {
            if (ObjectUtils.isNull(pageWindowManager))
            {
                VideoViewLog.warn(TAG, "onConfigurationChanged: mPageWindowManager == null");
            } else {
                // The drag is ended before the layout refresh, so the dragged window is back in its slot
                // before layouts are rebuilt.
                endDragging();

                pageWindowManager.refreshWindowLayout(false);
            }
        }
        lastOrientation = newConfig.orientation;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Configurations are compared by reference. While the portrait refresh is turned off,
        // newer platform levels reload the configuration and metrics here, so the landscape and
        // corridor sizing below use current values.
        if (!needRefreshLayout && Build.VERSION_CODES.LOLLIPOP < Build.VERSION.SDK_INT &&
                configuration != getResources().getConfiguration()) {
            displayMetrics = getResources().getDisplayMetrics();
            configuration = getResources().getConfiguration();
        }
        if (changed && (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                || isCorridorMode()) &&
                (bottom == getDisplayMetrics().heightPixels && right == getDisplayMetrics().widthPixels
                        || bottom != getDisplayMetrics().heightPixels || right != getDisplayMetrics().widthPixels)
                && isShown()) {
            if (ObjectUtils.isNull(pageWindowManager))
            {
                VideoViewLog.warn(TAG, "onLayout: mPageWindowManager == null");
                return;
            }

            // The drag ends before the rebuild, in the same order as in onConfigurationChanged.
            endDragging();

            pageWindowManager.refreshWindowLayout(false);
        }
    }

    public void playOtherWindowsOfCurPage(int winID) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "playOtherWindowsOfCurPage: mPageWindowManager == null");
            return;
        }
        pageWindowManager.playOtherWindowsOfCurPage(winID);
    }

    public static void clearResources() {
        // Resets the static player index shared by every instance, not just this one.
        LCPlayer.resetPlayerIndex();
    }

    public void startTalk(int winID, boolean isMultiChannel, boolean toChannel, boolean call) {
        // Only LCChannel sources can talk; any other source, or none, returns without doing
        // anything.
        PlaySourceInfo source = getPlaySource(winID);
        if (!(source instanceof LCChannel)) {
            return;
        }

        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "startTalk: mPageWindowManager == null");
            return;
        }
        LCCellWindow cellWindow = (LCCellWindow) pageWindowManager.getWindow(winID);
        if (ObjectUtils.isNull(cellWindow)) {
            VideoViewLog.warn(TAG, "startTalk: window == null");
            return;
        }
        LCSDK_PlayWindow lcsdk_playWindow = (LCSDK_PlayWindow) cellWindow.getPlayWindow();
        if (ObjectUtils.isNull(lcsdk_playWindow))
        {
            VideoViewLog.warn(TAG, "startTalk: lcsdk_playWindow == null");
            return;
        }

        LCChannel channel = (LCChannel) source;

        // Checks whether the play window already has an open handle for this device and channel
        // pair. That decides later whether the talk reuses the handle.
        boolean optHandleOk = lcsdk_playWindow.isOptHandleOK(ObjectUtils.buildHandleKey(channel.getDeviceId(), channel.getChannelId()));
        // A fresh request id is stored on the channel under the class's simple name, and the start
        // time is stored under that name plus time, so later talk events can be matched to this
        // start.
        String requestId = ProviderLocator.getRequestIdProvider().generateRequestId();
        channel.putProperty(AndroidTalkStart.class.getSimpleName(), requestId);
        AndroidTalkStart androidTalkStart = new AndroidTalkStart();
        androidTalkStart.requestid = requestId;
        androidTalkStart.networkType = NetworkUtils.isWifiConnected(getContext()) ? "WIFI" : "WWAN";
        androidTalkStart.talkProtocolOnStart = channel.isP2PDevice() ? "P2P" : "MTS";
        androidTalkStart.time = System.currentTimeMillis();
        androidTalkStart.channelInfo = source;
        androidTalkStart.isOptHandleOk = optHandleOk;
        androidTalkStart.talkToChannel = toChannel ? "channel" : "device";
        androidTalkStart.call = source.isTalkTypeSupport() ? call ? "call" : "talk" : "";
        androidTalkStart.isMultiChannel = isMultiChannel;
        LogUtils.log("cacheLog","_",getClass().getSimpleName(),Thread.currentThread().getId(),"startTalk requestid = ",requestId);
        channel.putProperty(AndroidTalkStart.class.getSimpleName() + "time", androidTalkStart.time);
        // The start event is reported before the talk SDK is called, so it is recorded even if the
        // start then fails.
        EventReporter.report(EventBean.EventType.AndroidTalkStart.type, androidTalkStart.toString());

        // The SDK receives the same request id before either start path runs.
        LCSDK_Talk.setRequestId(requestId);
        if (channel.isP2PDevice())
        {
            // P2P devices talk by serial number and channel, and the password and MTS logic below
            // are skipped.
            LCSDK_Talk.startDHTalk(channel.getDeviceSn(), channel.getChannelId(), false, true);
        } else
        {
            String sn = channel.getPassword();
            boolean isMts = true;
            // A password that is not in raw form for this serial is converted first. Easy4ip
            // channels then override both the password form and the MTS choice.
            if (!DeviceAddressUtils.isRawPassword(channel.getPassword(), channel.getDeviceSn()))
            {
                sn = DeviceAddressUtils.convertPassword(channel.getPassword());
            }

            if (channel.isEasy4ip())
            {
                isMts = channel.isForceMts();
                sn = DeviceAddressUtils.convertEasy4ipPassword(channel.getPassword());
            }

            boolean useMts = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getBoolean(LCConfiguration.KEY_FORCE_MTS, false);
            // The app-wide force-MTS preference can only switch MTS on, never off.
            isMts = useMts || isMts;
            String talkToChannel = toChannel ? "channel" : "device";
            String callType = source.isTalkTypeSupport() ? (call ? "call" : "talk") : "";
            // An existing handle is reused, and only its key and the call type are passed. The
            // password, MTS choice and proxy are used only by the full startTalk call.
            if (optHandleOk)
            {
                LCSDK_Talk.startTalkByHandleKey(ObjectUtils.buildHandleKey(channel.getDeviceId(), channel.getChannelId()), callType);
            } else {
                // The channel id is sent only when talking to the channel, and 0 when talking to
                // the device.
                LCSDK_Talk.startTalk(channel.getDeviceId(), toChannel ? channel.getChannelId() : 0,
                        channel.getRTSPAuthUserName(), channel.getRTSPAuthPassword(),
                        isMultiChannel || channel.isSupportAudioEncodeControlV2() ? 5 : 0,
                        channel.getEncryptMode(), sn,
                        isMts, talkToChannel, callType, source.isHttpTalkSupport(),
                        source.isReuseSupport(), channel.isSupportAudioEncodeControlV2() && !isMultiChannel, channel.isTlsEnable(),
                        createProxyParameter(source.getStreamEntryAddr()), "");
            }
        }
    }

    /**
     * Expects exactly one colon. A value with a host and port 443 gives protocol 1; any other port
     * gives 0. An empty value, or one with zero or several colons, such as three parts, returns
     * null.
     */
    private ProxySeverParameter createProxyParameter(String streamEntrySrcAddr) {
        if(TextUtils.isEmpty(streamEntrySrcAddr)) {
            return null;
        }
        String[] params = streamEntrySrcAddr.split(":");
        if(params.length !=2) {
            return null;
        }
        ProxySeverParameter parameter = new ProxySeverParameter();
        parameter.setHost(params[0]);

        try {
            // A port that fails to parse is only logged, and the parameter is still returned
            // without a port.
            parameter.setPort(Integer.valueOf(params[1]));
        }catch (Exception e) {
            e.printStackTrace();
        }

        parameter.setProtocol(streamEntrySrcAddr.endsWith(":443") ? 1 : 0);  // 0 == http  1 == https

        VideoViewLog.info("jdoe----",parameter.toString());
        return parameter;
    }

    @Override
    public void setPassword(int windowID, String pwd) {
        // Only CameraCommand sources take the camera password; any other source ignores the call.
        PlaySourceInfo source = getPlaySource(windowID);
        if (!(source instanceof CameraCommand)) {
            return;
        }
        ((CameraCommand) source).setPassword(pwd);
    }

    @Override
    public void setRTSPAuthPassword(int windowID, String pwd) {
        PlaySourceInfo source = getPlaySource(windowID);
        if (source == null) {
            return;
        }

        // LCChannel sources store the RTSP auth password and DevRecordCamera sources store it as
        // their password; other sources ignore it.
        if (source instanceof LCChannel)
        {
            ((LCChannel) source).setRTSPAuthPassword(pwd);
        } else if (source instanceof DevRecordCamera)
        {
            ((DevRecordCamera) source).setPwd(pwd);
        }
    }

    /**
     * Matches by the property's toString against value. A null value matches players that lack the
     * property. It returns null, not an empty list, when there is no manager or no players.
     */
    public ArrayList<PlaySourceInfo> findPlayersByState(String getSerializableProperty, String value) {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "isStateTrue: mPageWindowManager == null");
            return null;
        }

        List<PlayWindow> players = pageWindowManager.getPlayers();

        if (ObjectUtils.isNull(players) || players.size() == 0) {
            VideoViewLog.warn(TAG, "isStateTrue: players == null");
            return null;
        }
        ArrayList<PlaySourceInfo> sources = new ArrayList<>();
        VideoViewLog.info(TAG, "isStateTrue: for begin ");
        for (PlayWindow player : players) {
            if (player.getSerializableProperty(getSerializableProperty) == null)
            {
                if (value == null)
                {
                    sources.add(player.getPlaySource());
                }
                continue;
            }
            if (player.getSerializableProperty(getSerializableProperty).toString().equals(value)) {
                VideoViewLog.info(TAG, "isStateTrue: value.toString == " + player.getSerializableProperty(getSerializableProperty).toString());
                sources.add(player.getPlaySource());
            }
        }
        VideoViewLog.info(TAG, "isStateTrue: for end");
        return sources;
    }


    @Override
    public boolean isTalking() {
        return withBorder;
    }

    public boolean isCorridorMode() {
        return corridorMode;
    }

    public int getOtherSameSourceWinID(int windowID) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            VideoViewLog.warn(TAG, "getTheOtherSameSourceWinID returned: mPageWindowManager == null");
            return -1;
        }

        // Candidate windows are ids 0 through count − 1, excluding the given window; the first
        // match in id order is returned.
        int cellWindowSize = pageWindowManager.getWindowCount();

        PlaySourceInfo source = getPlaySource(windowID);

        if (ObjectUtils.isNull(source)) {
            VideoViewLog.warn(TAG, "getTheOtherSameSourceWinID returned: source == null");
            return -1;
        }

        for (int i = 0; i < cellWindowSize; i++) {

            if (i == windowID)
            {
                continue;
            }

            if (ObjectUtils.isNull(pageWindowManager))
            {
                VideoViewLog.warn(TAG, "getTheOtherSameSourceWinID returned: mPageWindowManager == null");
                return -1;
            }

            PlayWindow player = pageWindowManager.getWindowPlayer(i);
            if (ObjectUtils.isNull(player))
            {
                VideoViewLog.warn(TAG, "getTheOtherSameSourceWinID returned: player == null");
                continue;
            }
            PlaySourceInfo theOtherSource = player.getPlaySource();
            if (theOtherSource == null)
            {
                VideoViewLog.warn(TAG, "getTheOtherSameSourceWinID returned: theOtherSource == null");
                continue;
            }
            // Only DeviceCamera pairs are compared; other source types never match.
            if (source instanceof DeviceCamera
                    && theOtherSource instanceof DeviceCamera)
            {
                DeviceCamera srcDeviceCamera = (DeviceCamera) source;
                // Identity is the serial string joined with the channel index, so serial X with
                // channel 1 gives X1.
                String srcDeviceSn = srcDeviceCamera.getDeviceSn() + srcDeviceCamera.getChannelIndex();

                DeviceCamera otherDeviceCamera = (DeviceCamera) theOtherSource;
                String otherDeviceSn = otherDeviceCamera.getDeviceSn() + otherDeviceCamera.getChannelIndex();

                if (TextUtils.equals(srcDeviceSn, otherDeviceSn))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getCellWindowSize() {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "isMaximized: mPageWindowManager == null");
            return 0;
        }
        return pageWindowManager.getWindowCount();
    }

    public void setTalkState(int windowID, boolean isToChannel, boolean isTalking) {
        // Only LCChannel sources record talk state; any other source returns without writing.
        PlaySourceInfo source = getPlaySource(windowID);
        if (!(source instanceof LCChannel)) {
            return;
        }
        LCChannel channel = (LCChannel) source;
        // Talk to a channel is stored on the window's player, while talk to the device is stored
        // on the device object, which every channel sharing that device sees.
        putWindowBooleanProperty(windowID, "lc.player.property.IS_TALK_TO_CHANNEL", isToChannel);
        if (isToChannel) {
            putWindowBooleanProperty(windowID, "lc.player.property.TALK_STATE", isTalking);
        } else {
            channel.getDevice().putProperty("lc.player.property.TALK_STATE", isTalking);
        }
    }

    public void pausePlayByUser(int winID)
    {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "pause: mPageWindowManager == null");
            return;
        }
        pageWindowManager.pausePlayByUser(winID);
    }

    public void setPlaySpeed(int winID, int speed)
    {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "pause: mPageWindowManager == null");
            return;
        }
        pageWindowManager.setPlaySpeed(winID, speed);
    }

    public int getPlaySpeed(int winID)
    {
        if (ObjectUtils.isNull(pageWindowManager))
        {
            VideoViewLog.warn(TAG, "getIntProperty: mPageWindowManager == null");
            // 1 is the fallback speed when there is no manager or no window.
            return 1;
        }
        VideoWindow cellWindow = pageWindowManager.getWindow(winID);
        if (cellWindow != null) {
            return cellWindow.getPlaySpeed();
        }
        return 1;
    }

    public void setSupportSlide(boolean supportSlide) {
        this.supportSlide = supportSlide;
    }

    @Override
    public boolean isSupportSlide() {
        return supportSlide;
    }

    //---------------------------[调用方使用的其它名字]------------------------------//

    @Override
    public void removeWindowProperty(int windowID, String pwd) {
        // Forwards the string to setPassword, so it becomes the camera password of the window's
        // source; nothing is removed.
        setPassword(windowID, pwd);
    }

    @Override
    public void clearWindowProperty(int windowID, String pwd) {
        // Forwards the string to setRTSPAuthPassword, so it is stored as the RTSP auth password.
        setRTSPAuthPassword(windowID, pwd);
    }

    public void setCameraPassword(int windowID, String pwd) {
        setPassword(windowID, pwd);
    }

    @Override
    public void putWindowData(int windowID, String key, Serializable value) {
        putWindowProperty(windowID, key, value);
    }

    public void putWindowData(int windowID, String key, boolean value) {
        putWindowBooleanProperty(windowID, key, value);
    }

    @Override
    public Serializable getWindowData(int windowID, String key) {
        return getWindowProperty(windowID, key);
    }

    public boolean getBooleanWindowData(int windowID, String key) {
        // Returns whether the player has the key, through hasWindowProperty, not a stored boolean
        // value.
        return hasWindowProperty(windowID, key);
    }

    public Serializable getProperty(int windowID, String key) {
        return getWindowProperty(windowID, key);
    }

    public Serializable getObjectProperty(int windowID, String key) {
        return getWindowProperty(windowID, key);
    }

    public Serializable getSerializableProperty(int windowID, String key) {
        return getWindowProperty(windowID, key);
    }

    public boolean getBooleanProperty(int windowID, String key) {
        return hasWindowProperty(windowID, key);
    }

    public void setProperty(int windowID, String key, boolean value) {
        putWindowBooleanProperty(windowID, key, value);
    }

    public void setBooleanProperty(int windowID, String key, boolean value) {
        putWindowBooleanProperty(windowID, key, value);
    }

    public void setProperty(int windowID, String key, Serializable value) {
        putWindowProperty(windowID, key, value);
    }

    public void setSerializableProperty(int windowID, String key, Serializable value) {
        putWindowProperty(windowID, key, value);
    }

    public PlaySourceInfo getCamera(int windowID) {
        return getPlaySource(windowID);
    }

    public void setWindowListener(PlayerEventListener listener) {
        addWindowListener(listener);
    }

    public void setChannels(List<LCChannel> channels) {
        addChannels(channels);
    }

    public void initPlayWindow() {
        maximizeSelectedWindow();
    }

    public void play(int windowID) {
        playWindow(windowID);
    }

    @Override
    public void startPlay(int windowID) {
        playWindow(windowID);
    }

    public void refreshWindow(int windowID) {
        playWindow(windowID);
    }

    public void stop(int windowID) {
        stopWindow(windowID);
    }

    public void stopPlay(int windowID) {
        stopWindow(windowID);
    }

    public void stopAll() {
        stopCurPage();
    }

    /**
     * Stops the whole current page, as stopAll does, rather than pausing it.
     */
    public void pauseAll() {
        stopCurPage();
    }

    public void pauseWindow_stub() {
        stopCurPage();
    }

    public void pause(int windowID) {
        pauseWindow(windowID);
    }

    public void pauseByUser(int windowID) {
        pausePlayByUser(windowID);
    }

    public void pauseManually(int windowID) {
        pausePlayByUser(windowID);
    }

    public void resumeWindow(int windowID, boolean resetPausePrivateness) {
        resume(windowID, resetPausePrivateness);
    }

    public void resume(int windowID) {
        resumeWindowById(windowID);
    }

    public void pauseWindowByUser(int windowID) {
        pausePlayByUser(windowID);
    }

    public void resumeWindow(int windowID) {
        resumeWindowById(windowID);
    }

    public void seekTo(int windowID, int time) {
        seek(windowID, time);
    }

    public int getSpeed(int windowID) {
        return getPlaySpeed(windowID);
    }

    public void setSpeed(int windowID, int speed) {
        setPlaySpeed(windowID, speed);
    }

    /**
     * This and the next four methods each report only whether a player is bound to the window,
     * through isCameraExist.
     */
    public boolean isPlaying(int windowID) {
        return isCameraExist(windowID);
    }

    public boolean isWindowActive(int windowID) {
        return isCameraExist(windowID);
    }

    public boolean isStreamStarted(int windowID) {
        return isCameraExist(windowID);
    }

    public boolean isValidWindow(int windowID) {
        return isCameraExist(windowID);
    }

    public boolean isStopped(int windowID) {
        return isCameraExist(windowID);
    }

    public boolean hasPlayer(int windowID) {
        // Returns the recording state through isRecording.
        return isRecording(windowID);
    }

    public void releaseWindow(int windowID) {
        // Stops recording on the window; the window itself is left in place.
        stopRecord(windowID);
    }

    public boolean isAllStopped() {
        // Both of these return the isCurPageNeedToPlay result, which can also mark ready cameras
        // as CAN_PLAY.
        return isCurPageNeedToPlay();
    }

    public boolean isStopPending() {
        return isCurPageNeedToPlay();
    }

    public boolean isWindowSelected(int windowID) {
        return getSelectedWinID() == windowID;
    }

    public boolean isSoundOn(int windowID) {
        return isSoundOpened(windowID);
    }

    public boolean isAudioOpened(int windowID) {
        return isSoundOpened(windowID);
    }

    public boolean isAudioClosed(int windowID) {
        return !isSoundOpened(windowID);
    }

    public void openAudio(int windowID) {
        openSound(windowID);
    }

    public void closeAudio(int windowID) {
        closeSound(windowID);
    }

    public boolean isFourScreenMode() {
        // These three return the maximized state of the page.
        return isMaximized();
    }

    public boolean isFixedThumbType() {
        return isMaximized();
    }

    public boolean isLanMode() {
        return isMaximized();
    }

    public int getWindowMode(int winID) {
        // These three return the window's grid position, or -1.
        return getWindowPosByWinID(winID);
    }

    public int getThumbType(int winID) {
        return getWindowPosByWinID(winID);
    }

    public int getStreamType(int winID) {
        return getWindowPosByWinID(winID);
    }

    public void requestTalk(int winID, boolean isMultiChannel, boolean toChannel, boolean call) {
        startTalk(winID, isMultiChannel, toChannel, call);
    }

    public void prepareTalk() {
        // Closes all sound before a talk, and releaseTalk resumes it afterwards.
        closeAllSound();
    }

    public void releaseTalk() {
        resumeSound();
    }

    public void stopTalk(int windowID) {
        closeTalk(windowID);
    }

    public void setTalkAudio(int windowID, boolean isToChannel, boolean isTalking) {
        setTalkState(windowID, isToChannel, isTalking);
    }

    public static void releaseSdk() {
        // Resets the static player index through clearResources.
        clearResources();
    }
}
