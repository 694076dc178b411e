/*
 * Package-private LCPlayer for one play source, adding nothing to LCPlayer.
 */
package com.lorreno.videoview;

class SimplePlaySourceHolder extends LCPlayer{

    public SimplePlaySourceHolder(LCPlaySource playSource) {
        super(playSource);
    }

}
