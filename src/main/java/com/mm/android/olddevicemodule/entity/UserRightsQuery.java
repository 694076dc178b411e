package com.mm.android.olddevicemodule.entity;

/**
 * Which user to check and the right it needs; altRightName, when set, is accepted as well.
 */
public class UserRightsQuery
{
	public String userName;
	public String rightName;
	public String altRightName;
}
