/*
 * Node in a tree of player event handlers: children can be added and removed, each node keeps a
 * parent link, and events are either handled synchronously or posted.
 */
package com.lorreno.videoview;

public interface EventDispatcherNode
{
	/**
	 * 添加子的处理者。
	 */
	public void addChildDispatcher(EventDispatcherNode dispatcher);
	
	/**
	 * 删掉子的处理者。
	 */
	public void removeChildDispatcher(EventDispatcherNode dispatcher);
		
	/**
	 * 事件派发
	 */
	public boolean handleEvent(PlayerEvent event);
	
	/**
	 * 投递事件
	 */
	public void postEvent(PlayerEvent event);
	
	//父级处理者
	public EventDispatcherNode getParentDispatcher();
	public void setParentDispatcher(EventDispatcherNode dispatcher);
}
