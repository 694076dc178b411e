package com.mm.android.playmodule.ui;

/**
 * Receiver used by PanoramaView until a real listener is set; it ignores every action.
 */
class DefaultPanoramaListener implements PlayerControlListener {

    @Override
    public void onDefinitionSelected(int streamType) {
    }

    @Override
    public void onPlayClick() {
    }

    @Override
    public void onStopClick() {
    }

    @Override
    public void onCaptureClick() {
    }

    @Override
    public void onTalkClick() {
    }

    @Override
    public void onRecordClick() {
    }

    @Override
    public void onFullScreenClick() {
    }

    @Override
    public void onPtzDrag(float scrollX, float scrollY, float scale) {
    }

    @Override
    public void onSoundClick() {
    }
}
