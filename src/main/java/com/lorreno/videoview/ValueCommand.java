/*
 * Named command object whose name is returned as its source, with an enabled flag and an optional
 * snap-picture callback.
 */
package com.lorreno.videoview;

import com.lorreno.videoview.command.AbstractPlaySource;
import com.lorreno.videoview.command.SnapPicCommand.SnapPicCallback;

public class ValueCommand extends AbstractPlaySource {
    private String name;
    private boolean enabled;
    private SnapPicCallback callback;

    public ValueCommand(String name) {
        this.name = name;
        // The name-only constructor defaults to enabled; the callback stays null unless the
        // three-argument constructor is used.
        this.enabled = true;
    }
    public ValueCommand(String name,boolean isEnable){
        this.name = name;
        this.enabled=isEnable;
    }
    public ValueCommand(String name,boolean isEnable,SnapPicCallback callback){
        this(name,isEnable);
        this.callback=callback;
    }

    public SnapPicCallback getCallback() {
        return callback;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getSource() {
        return name;
    }


}
