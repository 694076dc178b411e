package com.lorreno.videoview;

/**
 * Dispatchers form a tree: each node may have children and one parent, set through the methods
 * below.
 */
public interface EventDispatcher2
{
	/**
	 * 添加子的处理者。
	 */
	public void addChildDispatcher(EventDispatcher2 dispatcher);
	
	/**
	 * 删掉子的处理者。
	 */
	public void removeChildDispatcher(EventDispatcher2 dispatcher);
		
	/**
	 * 事件派发
	 */
	public boolean handleEvent(PlayerEvent event);
	
	/**
	 * 投递事件
	 */
	public void postEvent(PlayerEvent event);
	
	//父级处理者
	public EventDispatcher2 getParentDispatcher();
	public void setParentDispatcher(EventDispatcher2 dispatcher);
}
