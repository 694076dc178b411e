package com.mm.android.olddevicemodule.entity;

/**
 * Request of a new-style config write: the config name, the channel and the object to send.
 */
public class SetDevConfigRequest
{
	public String command;
	public int channel;
	public Object data;
}
