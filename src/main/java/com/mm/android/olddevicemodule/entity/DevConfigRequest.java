/*
 * Plain mutable pair of a channel number and a command code, both defaulting to 0.
 */
package com.mm.android.olddevicemodule.entity;

public class DevConfigRequest
{

	public int channel ;
	public int command ;
}
