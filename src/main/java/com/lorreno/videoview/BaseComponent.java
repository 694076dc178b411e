/*
 * Base for player components that both make cell views and sit in the event-dispatch tree; every
 * tree operation is handed to one private EventDispatcher, so subclasses add only their own
 * behaviour.
 */
package com.lorreno.videoview;

/**
 * 播放控件组件基类
 */
public abstract class BaseComponent implements CellViewFactory, EventDispatcherNode {
    /**
     * Created with this component as its owner and never replaced, so parent, children and event
     * handling all live in this one object.
     */
    private final EventDispatcher dispatcher = new EventDispatcher(this);

    @Override
    public void addChildDispatcher(EventDispatcherNode child) {
        dispatcher.addChildDispatcher(child);
    }

    @Override
    public void removeChildDispatcher(EventDispatcherNode child) {
        dispatcher.removeChildDispatcher(child);
    }

    @Override
    public boolean handleEvent(PlayerEvent event) {
        return dispatcher.handleEvent(event);
    }

    @Override
    public void postEvent(PlayerEvent event) {
        dispatcher.postEvent(event);
    }

    @Override
    public EventDispatcherNode getParentDispatcher() {
        return dispatcher.getParentDispatcher();
    }

    @Override
    public void setParentDispatcher(EventDispatcherNode parent) {
        dispatcher.setParentDispatcher(parent);
    }
}
