// Stand-in for the beep player of the maker's utility library: plays a raw sound resource through
// MediaPlayer and can vibrate.
package com.dahua.mobile.utility.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

public class BeepPlayer {

    private final Context context;
    private final boolean vibrate;
    private boolean beepEnabled;
    private final int rawId;
    private MediaPlayer player;

    public BeepPlayer(Context context, boolean vibrate, boolean beepEnabled, int rawId) {
        this.context = context.getApplicationContext();
        this.vibrate = vibrate;
        this.beepEnabled = beepEnabled;
        this.rawId = rawId;
    }

    public void setBeepEnabled(boolean enabled) {
        beepEnabled = enabled;
    }

    public void play(boolean loop) {
        if (beepEnabled) {
            if (player == null) {
                player = MediaPlayer.create(context, rawId);
            }
            if (player != null) {
                player.setLooping(loop);
                player.seekTo(0);
                player.start();
            }
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
