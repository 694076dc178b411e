// Stand-in for the voice prompt player of the maker's utility library: plays one raw sound
// resource through MediaPlayer.
package com.dahua.mobile.utility.audio;

import android.content.Context;
import android.media.MediaPlayer;

public class VoicePromptPlayer {

    private final Context context;
    private final boolean enabled;
    private final int rawId;
    private MediaPlayer player;

    public VoicePromptPlayer(Context context, boolean enabled, int rawId) {
        this.context = context.getApplicationContext();
        this.enabled = enabled;
        this.rawId = rawId;
    }

    public void play(boolean loop) {
        if (!enabled) {
            return;
        }
        stop();
        player = MediaPlayer.create(context, rawId);
        if (player == null) {
            return;
        }
        player.setLooping(loop);
        player.start();
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
