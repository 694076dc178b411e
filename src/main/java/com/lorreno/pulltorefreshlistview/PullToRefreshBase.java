/*
 * Lays out a header loading layout, the refreshable view built by the subclass and a footer
 * loading layout in one LinearLayout along the pull axis. onInterceptTouchEvent watches each
 * gesture and claims it once it moves past the touch slop toward an end that both the mode and the
 * subclass allow, recording that end in currentMode. onTouchEvent then sizes that end's layout to
 * half the drag and, on release at or past the threshold, enters the refreshing state and calls
 * whichever listener is set. While refreshing, no touch is claimed until onRefreshComplete
 * collapses both layouts.
 */
package com.lorreno.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that holds a refreshable view between a header and a footer. When the refreshable view is
 * at one of its ends and the mode allows it, pulling it further shows the loading layout of that
 * end; releasing beyond the threshold starts a refresh and calls the listener, until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Single callback for a refresh from either end; setting it clears any OnRefreshListener2.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Told which end refreshed: the down callback for the start end, the up callback for the far
     * end, in horizontal views too.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Sets the labels of the loading layouts it was obtained for.
     */
    public static class LoadingLayoutProxy {
        /**
         * Holds the view's own header and footer, so label changes show at once; an empty array
         * makes every setter do nothing.
         */
        private final LoadingLayout[] layouts;

        LoadingLayoutProxy(LoadingLayout... layouts) {
            this.layouts = layouts;
        }

        public void setPullLabel(CharSequence label) {
            for (LoadingLayout layout : layouts) {
                layout.pullLabel = label;
                // The new label shows only if the layout is already in the matching state;
                // otherwise it appears on the next setState.
                layout.refreshText();
            }
        }

        public void setReleaseLabel(CharSequence label) {
            for (LoadingLayout layout : layouts) {
                layout.releaseLabel = label;
                layout.refreshText();
            }
        }

        public void setRefreshingLabel(CharSequence label) {
            for (LoadingLayout layout : layouts) {
                layout.refreshingLabel = label;
                layout.refreshText();
            }
        }
    }

    /**
     * The header or footer: a centered TextView whose text follows its state and whose size along
     * the pull axis is the current extent; it starts hidden.
     */
    static class LoadingLayout extends TextView {
        static final int PULL = 0;
        static final int RELEASE = 1;
        static final int REFRESHING = 2;

        CharSequence pullLabel = "";
        CharSequence releaseLabel = "";
        CharSequence refreshingLabel = "";
        int state = PULL;

        LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setVisibility(GONE);
        }

        void setState(int state) {
            this.state = state;
            refreshText();
        }

        void refreshText() {
            // Any state other than PULL or RELEASE shows the refreshing label.
            setText(state == PULL ? pullLabel : state == RELEASE ? releaseLabel : refreshingLabel);
        }

        /**
         * Changes only the size on the pull axis and casts the layout params, so it needs the
         * LinearLayout params given in init.
         */
        void setExtent(int extent, boolean vertical) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            if (vertical) {
                params.height = extent;
            } else {
                params.width = extent;
            }
            setLayoutParams(params);
            // A zero extent hides the layout so it takes no room.
            setVisibility(extent > 0 ? VISIBLE : GONE);
        }
    }

    /**
     * Divides the finger's travel, so a 200 px drag gives a 100 px extent.
     */
    private static final float FRICTION = 2.0f;
    /**
     * init turns this into pixels rounded to nearest: at density 2.0, (int)(112 + 0.5) = 112 px of
     * extent, so 224 px of drag.
     */
    private static final int THRESHOLD_DP = 56;

    protected T mRefreshableView;
    private LoadingLayout header;
    private LoadingLayout footer;
    private Mode mode = Mode.PULL_FROM_START;
    /**
     * PULL_FROM_START or PULL_FROM_END for the last pull or refresh; it is null until then, which
     * selects the header.
     */
    private Mode currentMode;
    private boolean refreshing;
    /**
     * Set once a move passes the slop toward an allowed end, cleared on up, cancel or completion;
     * onTouchEvent ignores events while false.
     */
    private boolean beingDragged;
    /**
     * Position on the pull axis at the last ACTION_DOWN; every extent is measured from it.
     */
    private float initialMotion;
    private int touchSlop;
    private int threshold;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    private void init(Context context, AttributeSet attrs) {
        // isVertical and createRefreshableView call subclass code from this constructor, before
        // subclass fields are initialised, so those overrides must not rely on instance state.
        boolean vertical = isVertical();
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (THRESHOLD_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        header = new LoadingLayout(context);
        footer = new LoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        int match = LayoutParams.MATCH_PARENT;
        // Header and footer start at zero size on the pull axis; the refreshable view has weight 1
        // and takes the remaining space.
        addView(header, vertical ? new LayoutParams(match, 0) : new LayoutParams(0, match));
        addView(mRefreshableView, vertical ? new LayoutParams(match, 0, 1.0f) : new LayoutParams(0, match, 1.0f));
        addView(footer, vertical ? new LayoutParams(match, 0) : new LayoutParams(0, match));
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private boolean isVertical() {
        return getPullToRefreshScrollDirection() != Orientation.HORIZONTAL;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        // setMode maps null to DISABLED.
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Setting one kind of listener clears the other kind.
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /**
     * Each call builds a new proxy over the chosen layouts; with both flags false it changes
     * nothing.
     */
    public final LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        if (includeStart && includeEnd) {
            return new LoadingLayoutProxy(header, footer);
        }
        if (includeStart) {
            return new LoadingLayoutProxy(header);
        }
        return includeEnd ? new LoadingLayoutProxy(footer) : new LoadingLayoutProxy();
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Starts a refresh from the start end, as if pulled there, and calls the listener.
     */
    public final void setRefreshing(boolean doScroll) {
        // A running refresh is left as is and the listener is not called again.
        if (refreshing) {
            return;
        }
        // Uses the footer only when the mode allows the far end but not the start; every other
        // mode, DISABLED and MANUAL_REFRESH_ONLY included, uses the header.
        currentMode = mode.permitsPullFromEnd() && !mode.permitsPullFromStart() ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        startRefreshing();
    }

    /**
     * Collapses both layouts whichever end was used; it also cancels a pull released short of the
     * threshold.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        beingDragged = false;
        header.setState(LoadingLayout.PULL);
        footer.setState(LoadingLayout.PULL);
        header.setExtent(0, isVertical());
        footer.setExtent(0, isVertical());
    }

    private LoadingLayout currentLayout() {
        return currentMode == Mode.PULL_FROM_END ? footer : header;
    }

    private void startRefreshing() {
        // Set before the listener runs, so a listener that calls onRefreshComplete at once leaves
        // the view idle.
        refreshing = true;
        LoadingLayout layout = currentLayout();
        layout.setState(LoadingLayout.REFRESHING);
        // While refreshing, the layout stays open at exactly the threshold, whatever the release
        // extent was.
        layout.setExtent(threshold, isVertical());
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    /**
     * Protected so subclasses can add conditions to the mode and readiness checks.
     */
    protected boolean canPullFromStart() {
        return mode.permitsPullFromStart() && isReadyForPullStart();
    }

    protected boolean canPullFromEnd() {
        return mode.permitsPullFromEnd() && isReadyForPullEnd();
    }

    private float motion(MotionEvent event) {
        return isVertical() ? event.getY() : event.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Nothing is claimed while refreshing or in modes without a pull, so the child receives
        // every touch.
        if (refreshing || mode == Mode.DISABLED || mode == Mode.MANUAL_REFRESH_ONLY) {
            return false;
        }
        // The mask strips the pointer index bits, so secondary pointer actions match no case.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                initialMotion = motion(event);
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = motion(event) - initialMotion;
                // With a slop of 16 px, a move of +20 px while the content is at its start claims
                // the gesture for the header, and -20 px checks the far end instead; smaller moves
                // leave the touch with the child.
                if (diff > touchSlop && canPullFromStart()) {
                    currentMode = Mode.PULL_FROM_START;
                    beingDragged = true;
                } else if (diff < -touchSlop && canPullFromEnd()) {
                    currentMode = Mode.PULL_FROM_END;
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!beingDragged || refreshing) {
            return false;
        }
        LoadingLayout layout = currentLayout();
        // Travel toward the pulled end, clamped at zero and halved: for the far end it is
        // initialMotion minus the current position, so moving back past the start gives 0, not a
        // negative size.
        int extent = (int) (Math.max(0f, currentMode == Mode.PULL_FROM_END ? initialMotion - motion(event) : motion(event) - initialMotion) / FRICTION);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // The label flips to the release text at the threshold and back if the finger
                // returns.
                layout.setState(extent >= threshold ? LoadingLayout.RELEASE : LoadingLayout.PULL);
                layout.setExtent(extent, isVertical());
                return true;
            case MotionEvent.ACTION_UP:
                beingDragged = false;
                // A release at or past the threshold refreshes; anything shorter collapses the
                // layouts with no callback.
                if (extent >= threshold) {
                    startRefreshing();
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
        }
        // Other actions, such as secondary pointers, are consumed without change.
        return true;
    }
}
