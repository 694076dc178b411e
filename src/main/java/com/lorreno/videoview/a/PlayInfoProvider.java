package com.lorreno.videoview.a;

import com.lorreno.videoview.VideoWindow;

/**
 * A play source that starts itself on the cell window it is played in.
 */
public interface PlayInfoProvider {

    void play(VideoWindow videoWindow);
}
