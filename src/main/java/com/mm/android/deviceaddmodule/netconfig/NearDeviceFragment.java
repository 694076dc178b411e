/*
 * Runs the step that asks the user to keep the phone close to the device. It asks the user to
 * raise the phone volume instead when the config mode names SoundWave or
 * DeviceAddHelper.isJijiMode is true. After the views are built, a self-reposting runnable counts
 * down on the next button and then calls the same onNextClick a tap would. onNextClick cancels the
 * pending countdown, warns if media volume is low and moves on through the navigator, so the page
 * advances once whether the user taps or waits. The title bar mode is chosen from the shared
 * device info when the page is ready.
 */
package com.mm.android.deviceaddmodule.netconfig;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddStepFragment;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.router.ProviderLocator;

public class NearDeviceFragment extends BaseDeviceAddStepFragment {
    /**
     * Seconds left before the page advances by itself. The runnable decrements it and nothing
     * resets it, so each fragment instance counts down once.
     */
    private int countDown = 5;
    /**
     * Runs the countdown ticks; onNextClick removes any tick still pending on it.
     */
    private Handler handler = new Handler();

    public static NearDeviceFragment newInstance() {
        NearDeviceFragment fragment = new NearDeviceFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        initCommonViews();
        imageView.setImageResource(DeviceAddResources.Drawable.adddevice_netsetting_near);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        boolean isSoundWave = false;
        String configMode = DeviceAddManager.getInstance().getDeviceInfo().getConfigMode();
        // This is a substring test, so a mode naming SoundWaveV2 also counts as sound wave. A null
        // mode counts as no sound wave.
        if(configMode != null && configMode.contains(DeviceAddInfo.ConfigMode.SoundWave.name())){
            isSoundWave = true;
        }
        boolean jijiModeEnabled = DeviceAddHelper.isJijiMode(DeviceAddManager.getInstance().getDeviceInfo());
        if (isSoundWave || jijiModeEnabled) {
            descText.setText(DeviceAddResources.String.add_device_adjust_phone_volume);
            subTipText.setVisibility(View.VISIBLE);
            // App type 1 gets a generic hearing hint. Other apps name the sound to listen for:
            // jiji when isJijiMode is true, bugu otherwise.
            if (ProviderLocator.getAppProvider().getAppType() == 1) {
                subTipText.setText(DeviceAddResources.String.add_device_will_hear_volume);
            } else {
                subTipText.setText(jijiModeEnabled ? DeviceAddResources.String.add_device_will_hear_jiji : DeviceAddResources.String.add_device_will_hear_bugu);
            }
        } else {
            descText.setText(DeviceAddResources.String.add_device_keep_phone_close_to_device);
            imageView.setImageResource(DeviceAddResources.Drawable.adddevice_netsetting_closeto);
        }

        // Posting queues the first tick, which shows 5 on the button. Ticks then show 4, 3, 2 and
        // 1 a second apart. One second after 1, countDown is 0 and the tick calls onNextClick,
        // about five seconds after the first tick.
        handler.post(countDownRunnable);
    }

    @Override
    protected void initData() {
        super.initData();
        DeviceAddInfo deviceInfo = DeviceAddManager.getInstance().getDeviceInfo();
        // Same choice as the other steps: MORE2 when the mode contains "LAN" but is not exactly
        // "LAN" (e.g. "SoundWave,LAN"), otherwise MORE.
        if (!DeviceAddInfo.ConfigMode.LAN.name().equalsIgnoreCase(deviceInfo.getConfigMode()) &&
                deviceInfo.getConfigMode().contains(DeviceAddInfo.ConfigMode.LAN.name())) {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE2);
        } else {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
        }

        if (deviceInfo.getModelName().equalsIgnoreCase("IPC Other")) {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE7);
        }
    }

    // Counts down on the next button once a second, then moves on by itself.
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the chain once the fragment is detached or its activity is closing, so no tick
            // touches views or navigates from a page that is gone. isAdded is tested first, so
            // getActivity is not reached on a detached fragment.
            if (!isAdded() || getActivity().isFinishing()) {
                return;
            }
            if (countDown > 0) {
                nextButton.setText(String.format(getString(DeviceAddResources.String.add_device_next_step_count_down), countDown));
                countDown--;
                handler.postDelayed(this, 1000);
            } else {
                onNextClick();
            }
        }
    };

    @Override
    protected void onNextClick() {
        // Removing pending ticks first means a tap during the countdown cancels the automatic
        // advance, so navigation happens only once.
        handler.removeCallbacks(countDownRunnable);
        if (getActivity() != null) {
            AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            int volume_max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume_current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Warn when the media volume is below 80% of its maximum.
            if (volume_current < volume_max * 0.8) {
                // For example, a maximum of 15 gives a threshold of 12.0. A current volume of 11
                // shows this tip and 12 does not. The tip does not stop the navigation below.
                showTip(getString(DeviceAddResources.String.add_device_add_volume_tip));
            }
        }
        // Navigation runs whether or not the tip was shown, and also when no activity is attached.
        DeviceAddNavigator.navigateAfterCountDown(this);
    }

    @Override
    protected void onPageReady() {
        // Records when the page became ready, then sets the title mode through initData.
        recordStartTime(startTime);
        initData();
    }

    @Override
    protected void onSkipClick() {

    }
}
