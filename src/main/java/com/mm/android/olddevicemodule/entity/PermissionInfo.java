package com.mm.android.olddevicemodule.entity;

/**
 * Plain holder; code defaults to 0 and enabled to false.
 */
public class PermissionInfo
{
	public int code;
	public boolean enabled;
}
