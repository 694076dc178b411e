/*
 * PlayerHost that also exposes its video container and LCVideoView.
 */
package com.mm.android.playmodule.playview;

import android.view.View;

import com.lorreno.videoview.LCVideoView;

public interface VideoHost extends PlayerHost {
    View getVideoContainer();

    LCVideoView getVideoView();
}
