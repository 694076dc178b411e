/*
 * Hosts MotionDetectFragment when the intent carries "isRemindRegionPlay", building its
 * channel_uuid from the "devSN" extra and an optional "channelNum". A new intent releases the
 * current player and runs the same extra handling again. The back key and results with request
 * code 203 go through the hosted fragment.
 */
package com.mm.android.olddevicemodule.view.playfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelDbManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.PlayerCacheUtils;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;

import java.util.List;

public class SettingVideoActivity extends BaseFragmentActivity {
    private MediaPlayBaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.activity_video_setting);
        // After a recreation the fragment manager restores the fragment itself, but this.fragment
        // stays null. Back then finishes at once, and 203 results are not forwarded.
        if (savedInstanceState == null) {
            handleIntentExtras();
        }
    }

    private void handleIntentExtras() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras.containsKey("isRemindRegionPlay")) {
            showMotionFragment();
        }
    }

    private void showMotionFragment() {
        Intent intent = getIntent();
        if (!intent.hasExtra("devSN")) {
            return;
        }
        String devSN = intent.getStringExtra("devSN");
        Device device = DeviceManager.getInstance().getDevice(devSN);
        if (device == null) {
            return;
        }

        // Uses the "channelNum" extra if present, or else the number of the first database
        // channel. With no channels it stays 0.
        int channelNum = 0;
        if (intent.hasExtra("channelNum")) {
            channelNum = intent.getIntExtra("channelNum", 0);
        } else {
            List<Channel> channels = ChannelDbManager.getInstance().getChannels(devSN);
            if (channels.size() > 0) {
                channelNum = channels.get(0).getNum();
            }
        }
        // A shared device (getIsShared() == 1) gets 1, and any other device gets 4. A shared
        // device with serial ABC and channel 2 yields ABC$1$2.
        int sourceType = 4;
        if (device != null && device.getIsShared() == 1) {
            sourceType = 1;
        }
        // Channel uuid format: sn$sourceType$channelNum
        String channel_uuid = device.getSN() + "$" + sourceType + "$" + channelNum;
        MediaPlayBaseFragment fragment = new MotionDetectFragment();
        Bundle args = new Bundle();
        args.putString("channel_uuid", channel_uuid);
        fragment.setArguments(args);
        this.fragment = fragment;
        // replace swaps out any fragment already shown. commitAllowingStateLoss avoids an
        // exception when this runs after state was saved, for example from onNewIntent.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R2.id.fragment, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Frees the cached player before the new intent replaces the fragment.
        if (PlayerCacheUtils.getCurrentPlayer() != null) {
            PlayerCacheUtils.releaseCurrentPlayer();
        }
        setIntent(intent);
        handleIntentExtras();
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shared video resources are cleared only when a player list exists and is empty.
        if (PlayerCacheUtils.getPlayerList() != null && PlayerCacheUtils.getPlayerList().size() == 0) {
            LCVideoView.clearResources();
        }
        if (PlayerCacheUtils.getCurrentPlayer() != null) {
            PlayerCacheUtils.releaseCurrentPlayer();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // If the fragment consumed the key (for example by closing its encryption dialog), the
            // activity stays open. Otherwise back finishes it.
            if (this.fragment != null && this.fragment.isLoadingEnabled()) {
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only the channel-list request code, and only to the motion fragment.
        if (requestCode == 203 && fragment != null && fragment instanceof MotionDetectFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
