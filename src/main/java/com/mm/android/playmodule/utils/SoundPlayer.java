/*
 * Plays short sounds through a SoundPool of up to ten streams on the music stream, keyed by
 * caller-chosen indexes. loadSound must run for an index before playSound uses it. After release
 * the pool is gone, so the player can't be reused.
 */
package com.mm.android.playmodule.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundIds;
    private final Context context;
    private int lastSoundId = -1;
    private boolean isPlaying = false;
    private int streamId;

    public SoundPlayer(Context context) {
        this.context = context;
        initSoundPool(context);
    }

    private void initSoundPool(Context context) {
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundIds = new HashMap<Integer, Integer>();
    }

    /**
     * Maps the index to the pool's sound id. Only the latest id is kept for release to unload.
     */
    public void loadSound(int index, int resId) {
        lastSoundId = soundPool.load(context, resId, 1);
        soundIds.put(index, lastSoundId);
    }

    public void playSound(int index, int loop) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolum = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The max volume is divided by itself, giving a ratio of 1.0 for both channels.
        float volumnRatio = audioMaxVolum / audioMaxVolum;
        // An index that was never loaded unboxes null and throws.
        streamId = soundPool.play(soundIds.get(index), volumnRatio, volumnRatio, 1, loop, 1);
        isPlaying = true;
    }

    public void release() {
        if (soundPool != null) {
            if (lastSoundId != -1) {
                soundPool.unload(lastSoundId);
            }
            soundPool.release();
            soundPool = null;
            soundIds.clear();
            soundIds = null;
        }
    }
}
