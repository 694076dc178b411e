/*
 * Built around a play source passed to the parent class, and handles events exactly as that parent
 * does.
 */
package com.lorreno.videoview;

public class PlayerDispatcher extends SimplePlaySourceHolder {
    private final String tag = getClass().getSimpleName();
    public PlayerDispatcher(LCPlaySource source) {
        super(source);
    }
    @Override
    public boolean handleEvent(PlayerEvent event) {
        return super.handleEvent(event);
    }
}
