/*
 * Serializable message base whose getMessageType returns the runtime subclass's simple name.
 */
package com.mm.android.logic.db;

import java.io.Serializable;

/**
 * 消息模型基类
 *
 */
@Deprecated
public abstract class BaseMessage implements Serializable{
	

	/**
	 * 获取消息类型
	 * @return 返回该实例所属类的简单名称
	 */
	public String getMessageType (){
		return this.getClass().getSimpleName();
	}
	
}
