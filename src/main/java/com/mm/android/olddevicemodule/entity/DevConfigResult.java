package com.mm.android.olddevicemodule.entity;

/**
 * Result of an old-style config read: the objects the SDK fills and its error code.
 */
public class DevConfigResult
{
	public Object[] output;
	public int errorCode;
}
