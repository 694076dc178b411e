/*
 * Keeps the open positions in a set and pushes that state onto whichever SwipeLayout shows each
 * position. Each row gets one PositionListener, stored as its tag, and rebinding a recycled row
 * only changes that listener's position. The listener updates the set on every open or close and
 * passes the event to the adapter when the adapter implements SwipeStateListener. Rows are held
 * weakly so that closeItem can reach the ones still on screen.
 */
package com.mm.android.mobilecommon.widget.swipe.implments;

import android.view.View;

import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeAdapterInterface;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeItemManagerInterface;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tracks the open rows of a swipe adapter by position, so a recycled row shows the state of the
 * position it now holds. The adapter hears each row opening and closing.
 */
public class SwipeItemMangerImpl implements SwipeItemManagerInterface {

    private final SwipeAdapterInterface adapter;
    private final Set<Integer> openPositions = new HashSet<>();
    /**
     * Weak keys let discarded rows be garbage-collected, so closeItem only reaches rows that are
     * still alive.
     */
    private final Set<SwipeLayout> boundLayouts =
            Collections.newSetFromMap(new WeakHashMap<SwipeLayout, Boolean>());

    public SwipeItemMangerImpl(SwipeAdapterInterface adapter) {
        this.adapter = adapter;
    }

    /**
     * Binds a newly made row to its position.
     */
    public void initialize(View itemView, int position) {
        SwipeLayout layout = findLayout(itemView, position);
        if (layout == null) {
            return;
        }
        PositionListener listener = new PositionListener(position);
        layout.addSwipeListener(listener);
        // The tag marks the row as bound; updateConvertView relies on it so that it never adds a
        // second listener.
        layout.setTag(listener);
        boundLayouts.add(layout);
        apply(layout, position);
    }

    /**
     * Rebinds a recycled row to its new position.
     */
    public void updateConvertView(View itemView, int position) {
        SwipeLayout layout = findLayout(itemView, position);
        if (layout == null) {
            return;
        }
        // A row without this tag, for example one that was never initialized, is bound from
        // scratch instead.
        if (layout.getTag() instanceof PositionListener) {
            ((PositionListener) layout.getTag()).position = position;
        } else {
            initialize(itemView, position);
            return;
        }
        // The position is set before apply, so the open or close that apply triggers is reported
        // for the new position, and the old position keeps its entry in the set.
        apply(layout, position);
    }

    private SwipeLayout findLayout(View itemView, int position) {
        View view = itemView.findViewById(adapter.getSwipeLayoutResourceId(position));
        return view instanceof SwipeLayout ? (SwipeLayout) view : null;
    }

    private void apply(SwipeLayout layout, int position) {
        if (openPositions.contains(position)) {
            // open and close fire listener callbacks only when the row's own flag flips.
            layout.open();
        } else {
            layout.close();
        }
    }

    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    @Override
    public void closeItem(int position) {
        // The position is removed first; the onClose fired by a matching row then removes it again
        // harmlessly and notifies the adapter.
        openPositions.remove(position);
        // Iterates over a snapshot, so changes to the set during the loop cannot disturb it.
        for (SwipeLayout layout : new HashSet<>(boundLayouts)) {
            if (layout.getTag() instanceof PositionListener
                    && ((PositionListener) layout.getTag()).position == position) {
                layout.close();
            }
        }
    }

    private class PositionListener implements SwipeLayout.SwipeListener {
        int position;

        PositionListener(int position) {
            this.position = position;
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            openPositions.add(position);
            if (adapter instanceof SwipeStateListener) {
                ((SwipeStateListener) adapter).onItemOpened(position, layout);
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
            if (adapter instanceof SwipeStateListener) {
                ((SwipeStateListener) adapter).onItemClosed(position, layout);
            }
        }
    }

    public interface SwipeStateListener {
        void onItemOpened(int position, SwipeLayout layout);

        void onItemClosed(int position, SwipeLayout layout);
    }
}
