/*
 * Swaps the base live page's siren and light handling for SoundCameraController by overriding the
 * alarm hooks that MediaLivePreviewFragment calls during setup, window refresh, clicks, alarm
 * pushes and destroy. It inflates its own layout, which carries the labelled sound camera buttons
 * as well as the landscape siren panel. The base sirenController is never created here, so the
 * base control bar's siren and light paths stay inactive.
 */
package com.mm.android.playmodule.playback2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.liveplaybackmix.SoundCameraController;
import com.mm.android.playmodule.ui.ImageViewWithTextLabelLayout;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;

/**
 * Live preview whose siren and light are driven by labelled buttons below the video
 * (SoundCameraController) instead of the control bar.
 */
public class LivePreviewFragment extends MediaLivePreviewFragment {

    /**
     * Created in initAlarmControls, which the base initViews calls; every other hook depends on it
     * existing.
     */
    private SoundCameraController soundCameraController;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_module_fragment_live_preview_layout, null);
    }

    @Override
    protected void initAlarmControls(View root) {
        soundCameraController = new SoundCameraController(this, this, videoView);
        soundCameraController.bindViews((RelativeLayout) root.findViewById(R.id.middle_btn_controller_sound_camera),
                (ImageViewWithTextLabelLayout) root.findViewById(R.id.iv_sound_camera_siren),
                (TextView) root.findViewById(R.id.tv_sound_camera_siren_count),
                (ImageViewWithTextLabelLayout) root.findViewById(R.id.iv_sound_camera_light),
                (ImageView) root.findViewById(R.id.iv_siren),
                (TextView) root.findViewById(R.id.tv_siren_count),
                (ImageView) root.findViewById(R.id.iv_light),
                (ImageView) root.findViewById(R.id.iv_siren_switch),
                (ImageView) root.findViewById(R.id.iv_siren_panel));
        // The sound camera buttons and the landscape panel buttons all report to the inherited
        // onClick, which passes each click to onAlarmViewClick before its own handling.
        root.findViewById(R.id.iv_sound_camera_siren).setOnClickListener(this);
        root.findViewById(R.id.iv_sound_camera_light).setOnClickListener(this);
        root.findViewById(R.id.iv_siren).setOnClickListener(this);
        root.findViewById(R.id.iv_light).setOnClickListener(this);
        root.findViewById(R.id.iv_siren_switch).setOnClickListener(this);
        // The control bar's siren and light buttons are hidden for good, because the labelled
        // buttons below the video take their place.
        controlBar.setButtonVisibility(View.GONE, "control_btn_sound_alarm_fl");
        controlBar.setButtonVisibility(View.GONE, "control_btn_light_white");
        soundCameraController.hideAllControls();
    }

    @Override
    protected void refreshAlarmControls(boolean fromPush) {
        // Only alarm light support is checked here, whereas the base version also accepts a siren
        // alone.
        if (MediaPlayFuncSupportUtils.hasAlarmLight(selectedChannel, selectedDevice)) {
            soundCameraController.updateControlVisibility();
            soundCameraController.refreshSirenState(fromPush);
            showLightGuide();
        } else {
            soundCameraController.hideSoundCameraView();
            soundCameraController.hideAllControls();
        }
    }

    @Override
    protected boolean onAlarmViewClick(View view) {
        int id = view.getId();
        // The portrait and landscape siren buttons share one action; the new state is the opposite
        // of the clicked view's selected state.
        if (id == R.id.iv_sound_camera_siren || id == R.id.iv_siren) {
            soundCameraController.toggleSiren(!view.isSelected());
        } else if (id == R.id.iv_sound_camera_light || id == R.id.iv_light) {
            soundCameraController.toggleLight(!view.isSelected());
        } else if (id == R.id.iv_siren_switch) {
            soundCameraController.toggleExpandedPanel();
        } else {
            // Returning false lets the base onClick handle ids that are not alarm controls.
            return false;
        }
        return true;
    }

    @Override
    protected void onAlarmPush(String pushAction, String deviceSn) {
        soundCameraController.handleAlarmPushEvent(pushAction, deviceSn);
    }

    @Override
    protected void releaseAlarmControls() {
        // The controller can still be null if the page is destroyed before initViews has run.
        if (soundCameraController != null) {
            soundCameraController.release();
        }
    }
}
