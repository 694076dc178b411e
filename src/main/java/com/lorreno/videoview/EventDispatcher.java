/*
 * Holds one node's links in an event tree: the owner's parent and an ordered list of children.
 * Adding a child also points that child's parent at the owner, so the tree is built from the top
 * down. Posting climbs parent links to the root and lets the root handle the event. Handling then
 * passes the event to each child in insertion order until one returns true.
 */
package com.lorreno.videoview;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher implements EventDispatcherNode {
    private final String tag = getClass().getSimpleName();
    private EventDispatcherNode owner;
    private EventDispatcherNode parentDispatcher;
    private List<EventDispatcherNode> childDispatchers;

    public EventDispatcher(EventDispatcherNode owner) {
        this.owner = owner;
        childDispatchers = new ArrayList<>();
    }

    @Override
    public void setParentDispatcher(EventDispatcherNode parentDispatcher) {
        this.parentDispatcher = parentDispatcher;
    }

    @Override
    public void addChildDispatcher(EventDispatcherNode childDispatcher) {
        // Duplicates are skipped, so a child is asked at most once per event and its parent is set
        // only on the first add.
        if (!childDispatchers.contains(childDispatcher)) {
            childDispatchers.add(childDispatcher);
            childDispatcher.setParentDispatcher(owner);
        }
    }

    @Override
    public void removeChildDispatcher(EventDispatcherNode childDispatcher) {
        // Removal does not clear the child's parent link, so the removed child's posts still climb
        // through the owner.
        childDispatchers.remove(childDispatcher);
    }

    public List<EventDispatcherNode> getChildDispatchers() {
        return childDispatchers;
    }

    @Override
    public EventDispatcherNode getParentDispatcher() {
        return parentDispatcher;
    }

    @Override
    public boolean handleEvent(PlayerEvent event) {
        if (ObjectUtils.isNull(childDispatchers)) {
            VideoViewLog.warn(tag, "dispatchEvent returned: mChildDispatchers == null");
            return false;
        }

        if (ObjectUtils.isNull(event)) {
            VideoViewLog.warn(tag, "dispatchEvent returned: event == null");
            return false;
        }

        for (EventDispatcherNode dispatcher : childDispatchers) {
            if (dispatcher.handleEvent(event)) {
                return true;
            }
        }
        return false;
    }

    // Events are always dispatched from the top of the dispatcher tree.
    @Override
    public void postEvent(PlayerEvent event) {
        EventDispatcherNode rootDispatcher = getRootDispatcher(owner);
        rootDispatcher.handleEvent(event);
    }

    /**
     * Follows parent links until it reaches a node with no parent, which is the root.
     */
    EventDispatcherNode getRootDispatcher(EventDispatcherNode dispatcher) {
        if (dispatcher.getParentDispatcher() == null) {
            return dispatcher;
        }
        return getRootDispatcher(dispatcher.getParentDispatcher());
    }


}
