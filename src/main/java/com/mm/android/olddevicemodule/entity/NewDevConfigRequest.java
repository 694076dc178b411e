package com.mm.android.olddevicemodule.entity;

/**
 * Request of a new-style config read: the config name and the channel.
 */
public class NewDevConfigRequest
{
	public String command;
	public int channel;
}
