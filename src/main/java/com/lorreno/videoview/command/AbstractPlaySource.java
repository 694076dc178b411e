/*
 * Gives PlaySourceInfo implementations a base where every capability query answers no: the int
 * flags return 0, the boolean checks return false, and the string getters return null. Subclasses
 * override only what they support. Because isSame returns false here, two sources never count as
 * the same unless a subclass overrides it.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.PlaySourceInfo;

public abstract class AbstractPlaySource implements PlaySourceInfo {

    @Override
    public int isHttpPlaySupport()
    {
        return 0;
    }

    @Override
    public int isHttpTalkSupport()
    {
        return 0;
    }

    @Override
    public boolean isSame(PlaySourceInfo info)
    {
        return false;
    }

    @Override
    public boolean isSupportSpeedChange()
    {
        return false;
    }

    @Override
    public boolean isTalkEnabled()
    {
        return false;
    }

    @Override
    public boolean isTalkTypeSupport()
    {
        return false;
    }

    @Override
    public int isReuseSupport()
    {
        return 0;
    }

    public String getSource()
    {
        return null;
    }

    public String getDescription()
    {
        return null;
    }

    @Override
    public String getStreamEntryAddr()
    {
        return null;
    }

}
