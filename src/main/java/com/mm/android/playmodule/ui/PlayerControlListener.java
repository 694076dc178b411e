/*
 * Callbacks a player UI fires for user actions: definition (stream type) choice, play, stop,
 * capture, talk, record, full screen, sound, and PTZ drags.
 */
package com.mm.android.playmodule.ui;

public interface PlayerControlListener {

    public void onDefinitionSelected(int streamType);

    public void onPlayClick();

    public void onStopClick();

    public void onCaptureClick();

    public void onTalkClick();

    public void onRecordClick();

    public void onFullScreenClick();

    public void onPtzDrag(float scrollX, float scrollY, float scale);

    public void onSoundClick();

}
