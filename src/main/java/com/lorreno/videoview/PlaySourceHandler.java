/*
 * Play source holder whose event handling is exactly the inherited SimplePlaySourceHolder
 * behaviour.
 */
package com.lorreno.videoview;

public class PlaySourceHandler extends SimplePlaySourceHolder
{
    private final String tag = getClass().getSimpleName();

    public PlaySourceHandler(LCPlaySource source)
    {
        super(source);
    }

    @Override
    public boolean handleEvent(PlayerEvent event)
    {
        return super.handleEvent(event);
    }

}
