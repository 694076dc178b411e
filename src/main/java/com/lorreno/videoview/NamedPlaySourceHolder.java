/*
 * LCPlayer wrapper around one play source; toString and handleEvent pass straight to LCPlayer, and
 * tag holds the runtime class's simple name.
 */
package com.lorreno.videoview;

public class NamedPlaySourceHolder extends LCPlayer{
    private final String tag = getClass().getSimpleName();



    public NamedPlaySourceHolder(LCPlaySource playSource) {
        super(playSource);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public boolean handleEvent(PlayerEvent e) {
        return super.handleEvent(e);
    }


}
