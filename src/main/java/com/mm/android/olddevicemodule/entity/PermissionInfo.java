package com.mm.android.olddevicemodule.entity;

/**
 * Plain holder; errorCode defaults to 0 and granted to false.
 */
public class PermissionInfo
{
	public int errorCode;
	public boolean granted;
}
