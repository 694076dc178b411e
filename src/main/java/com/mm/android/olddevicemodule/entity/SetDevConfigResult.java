/*
 * Holds an error code and two channel-number lists, each starting as an empty mutable list that
 * callers can add to directly.
 */
package com.mm.android.olddevicemodule.entity;

import java.util.ArrayList;
import java.util.List;

public class SetDevConfigResult
{
	public int errorCode;
	public List<Integer> videoMotionChannels = new ArrayList<Integer>();
    public List<Integer> alarmLocalChannels = new ArrayList<Integer>();
}
