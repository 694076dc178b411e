package com.lorreno.videoview;

import java.util.ArrayList;
import java.util.List;

/**
 * A node in the dispatcher tree, acting for owner. Parent links point to owners, not to
 * EventDispatcher instances.
 */
public class EventDispatcher implements EventDispatcher2 {
    private final String tag = getClass().getSimpleName();
    private EventDispatcher2 owner;
    private EventDispatcher2 parentDispatcher;
    private List<EventDispatcher2> childDispatchers;

    public EventDispatcher(EventDispatcher2 owner) {
        this.owner = owner;
        childDispatchers = new ArrayList<>();
    }

    @Override
    public void setParentDispatcher(EventDispatcher2 parentDispatcher) {
        this.parentDispatcher = parentDispatcher;
    }

    @Override
    public void addChildDispatcher(EventDispatcher2 childDispatcher) {
        // Duplicates are ignored. The child's parent becomes owner, which lets postEvent climb
        // through owners.
        if (!childDispatchers.contains(childDispatcher)) {
            childDispatchers.add(childDispatcher);
            childDispatcher.setParentDispatcher(owner);
        }
    }

    @Override
    public void removeChildDispatcher(EventDispatcher2 childDispatcher) {
        // The child's parent link is left as it was.
        childDispatchers.remove(childDispatcher);
    }

    public List<EventDispatcher2> getChildDispatchers() {
        return childDispatchers;
    }

    @Override
    public EventDispatcher2 getParentDispatcher() {
        return parentDispatcher;
    }

    @Override
    public boolean handleEvent(PlayerEvent event) {
        if (ObjectUtils.isNull(childDispatchers)) {
            Logger2.warn(tag, "dispatchEvent returned: mChildDispatchers == null");
            return false;
        }

        if (ObjectUtils.isNull(event)) {
            Logger2.warn(tag, "dispatchEvent returned: event == null");
            return false;
        }

        // Children are asked in insertion order, and the first one returning true stops dispatch.
        for (EventDispatcher2 dispatcher : childDispatchers) {
            if (dispatcher.handleEvent(event)) {
                return true;
            }
        }
        return false;
    }

    // Events are always dispatched from the top of the dispatcher tree.
    @Override
    public void postEvent(PlayerEvent event) {
        EventDispatcher2 rootDispatcher = getRootDispatcher(owner);
        rootDispatcher.handleEvent(event);
    }

    /**
     * Follows parent links until one is null. The links must not form a cycle, or the recursion
     * never ends.
     */
    EventDispatcher2 getRootDispatcher(EventDispatcher2 dispatcher) {
        if (dispatcher.getParentDispatcher() == null) {
            return dispatcher;
        }
        return getRootDispatcher(dispatcher.getParentDispatcher());
    }


}
