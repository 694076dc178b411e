package com.lorreno.videoview;

/**
 * 播放控件组件基类
 */
public abstract class BaseComponent implements CellViewFactory, EventDispatcher2 {
    private final EventDispatcher dispatcher = new EventDispatcher(this);

    @Override
    public void addChildDispatcher(EventDispatcher2 child) {
        dispatcher.addChildDispatcher(child);
    }

    @Override
    public void removeChildDispatcher(EventDispatcher2 child) {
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
    public EventDispatcher2 getParentDispatcher() {
        return dispatcher.getParentDispatcher();
    }

    @Override
    public void setParentDispatcher(EventDispatcher2 parent) {
        dispatcher.setParentDispatcher(parent);
    }
}
