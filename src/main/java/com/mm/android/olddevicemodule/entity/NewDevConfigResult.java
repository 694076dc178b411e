/*
 * Result holder that pairs an integer error code with an untyped data payload.
 */
package com.mm.android.olddevicemodule.entity;

public class NewDevConfigResult
{
	public int errorCode;
	public Object data;

}
