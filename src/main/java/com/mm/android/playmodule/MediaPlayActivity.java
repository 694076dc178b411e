/*
 * Hosts one full-screen play fragment and picks it from boolean flags in the launching intent:
 * live preview, recorded playback, local file playback or alarm message playback. initPlayFragment
 * tests the flags in a fixed order and calls one create method. That method reads the extras it
 * needs, picks a fragment class by whether the channel, device or file counts as easy P2P, and
 * sets the arguments. The fragment is committed into one container, and playFragment keeps it for
 * the back key, activity results and finish. onNewIntent releases the cached current player, swaps
 * the intent and builds again; onDestroy releases the player SDK and the cached player.
 */
package com.mm.android.playmodule;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PlayerCacheUtils;
import com.mm.android.playmodule.playback.CorridorLivePreviewFragment;
import com.mm.android.playmodule.playback.PlaybackFragment;
import com.mm.android.playmodule.playback2.CloudPlaybackFragment;
import com.mm.android.playmodule.playback2.FilePlaybackFragment;
import com.mm.android.playmodule.playback2.LivePreviewFragment;
import com.mm.android.playmodule.playback2.MediaAlarmMessagePlaybackFragment;
import com.mm.android.playmodule.playback2.MediaLivePreviewFragment;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.router.ProviderLocator;

/**
 * 监控和监控的录像回放packname
 */
@Route(path = "/playModule/activity/MediaPlayActivity")
public class MediaPlayActivity extends BaseFragmentActivity {

    /**
     * Fragment committed by the latest initPlayFragment; stays null when no flag matched or a
     * required extra was missing, and onKeyDown, onActivityResult and finish all check for that
     * null.
     */
    private MediaPlayBaseFragment playFragment;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        String type = event.getCode();
        // Only a DeviceEvent whose code equals FINISH_PLAY_ACTIVITY, ignoring case, closes the
        // screen; every other event goes only to the base class.
        if (event instanceof DeviceEvent &&
                DeviceEvent.FINISH_PLAY_ACTIVITY.equalsIgnoreCase(type)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PlayModuleResources.LayoutRes.play_module_activity_media_play);
        // Only on a fresh start; after recreation the fragment manager restores the committed
        // fragment, and playFragment is not reassigned here.
        if (savedInstanceState == null) {
            initPlayFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics are paired: resume here, pause in onPause.
        ProviderLocator.getStatisticsProvider().onPageResume(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ProviderLocator.getStatisticsProvider().onPagePause(context);
    }

    /**
     * 根据参数，创建相应fragment并添加
     */
    private void initPlayFragment() {
        if (getIntent() == null) return;

        // Flags are checked in this order and the first true one wins, so an intent with both
        // IS_VIDEO_ONLINE and IS_MESSAGE_PLAY_BACK set opens live preview; only the live branch
        // reports an event.
        if (getIntent().getBooleanExtra("IS_VIDEO_ONLINE", false)) {
            playFragment = createLivePlayFragment();
            EventReporter.onEvent(EventBean.EventType.lpm_lp.type, EventBean.EventType.lpm_lp.object, EventBean.EventType.lpm_lp.name);
        } else if (getIntent().getBooleanExtra("IS_RECORD_PLAY_BACK", false)) {
            playFragment = createRecordPlaybackFragment();
        } else if (getIntent().getBooleanExtra("IS_LOCAL_FILE_PLAY_BACK", false)) {
            playFragment = createLocalFilePlaybackFragment();
        } else if (getIntent().getBooleanExtra("IS_MESSAGE_PLAY_BACK", false)) {
            playFragment = createMessagePlaybackFragment();
        }

        // A null from the create methods means a required extra was absent, so nothing is
        // committed.
        if (playFragment == null) return;

        // replace swaps out any fragment from an earlier call (onNewIntent), and
        // commitAllowingStateLoss lets the commit run even after state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(PlayModuleResources.IdRes2.comment, playFragment)
                .commitAllowingStateLoss();
    }

    /**
     * 构建实况播放界面
     */
    private MediaPlayBaseFragment createLivePlayFragment() {
        // Live preview needs a single channel uuid or a uuid array; with neither, no fragment is
        // built.
        if (!getIntent().hasExtra("CHANNEL_UUID") && !getIntent().hasExtra("CHANNEL_UUID_ARRAY")) {
            return null;
        }
        boolean isEasyP2pModel;
        Bundle bundle = new Bundle();
        // When both extras are present only the array is passed on.
        if (getIntent().hasExtra("CHANNEL_UUID_ARRAY")) {
            bundle.putStringArrayList("CHANNEL_UUID_ARRAY", getIntent().getStringArrayListExtra("CHANNEL_UUID_ARRAY"));
        } else if (getIntent().hasExtra("CHANNEL_UUID")) {
            bundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
        }
        // Read separately from the bundle choice: with only CHANNEL_UUID_ARRAY this is null,
        // isEasyP2pModel becomes false, and the array goes to MediaLivePreviewFragment or
        // LivePreviewFragment.
        String uuid = getIntent().getStringExtra("CHANNEL_UUID");
        bundle.putBoolean("IS_HIDE_TITLE_ACTION", getIntent().getBooleanExtra("IS_HIDE_TITLE_ACTION", false));
        bundle.putBoolean("is_go_live_share", getIntent().getBooleanExtra("is_go_live_share", false));
        // Copied only when present, so the fragment can tell an absent flag from an explicit
        // false.
        if (getIntent().hasExtra("IS_LIVE_PREVIEW_FROM_ALARM")) {
            bundle.putBoolean("IS_LIVE_PREVIEW_FROM_ALARM", getIntent().getBooleanExtra("IS_LIVE_PREVIEW_FROM_ALARM", false));
        }
        isEasyP2pModel = uuid != null && MediaPlayFuncSupportUtils.isEasyP2pChannel(uuid);
        boolean isNewApp = ProviderLocator.getAppProvider().getAppType() == 1;
        MediaPlayBaseFragment fragment;
        // Easy P2P takes priority over the app type; app type 1 selects MediaLivePreviewFragment,
        // any other the older LivePreviewFragment.
        if (isEasyP2pModel) {
            fragment = new CorridorLivePreviewFragment();
        } else if (isNewApp) {
            fragment = new MediaLivePreviewFragment();
        } else {
            fragment = new LivePreviewFragment();
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 录像回放界面
     */
    private MediaPlayBaseFragment createRecordPlaybackFragment() {
        if (!getIntent().hasExtra("MediaPlayBackRecordItem")) {
            return null;
        }
        // Cast without a null check, so the extra is expected to be a non-null RecordInfo.
        RecordInfo recordInfo = (RecordInfo) getIntent().getSerializableExtra("MediaPlayBackRecordItem");
        boolean isEasyP2pModel = MediaPlayFuncSupportUtils.isEasyP2pDevice(recordInfo.getDeviceSnCode());

        MediaPlayBaseFragment fragment;
        // Two-by-two choice: PublicCloud records versus others, and for each the playback package
        // class when the device serial counts as easy P2P, otherwise the playback2 class.
        if (recordInfo.getType() == RecordInfo.RecordType.PublicCloud) {
            if (isEasyP2pModel) {
                fragment = new com.mm.android.playmodule.playback.CloudPlaybackFragment();
            } else {
                fragment = new CloudPlaybackFragment();
            }
        } else {
            if (isEasyP2pModel) {
                fragment = new PlaybackFragment();
            } else {
                fragment = new com.mm.android.playmodule.playback2.PlaybackFragment();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("MediaPlayBackRecordItem", recordInfo);
        // Passed on even when the intent has no CHANNEL_UUID, in which case the argument is null.
        bundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 文件回放界面
     */
    private MediaPlayBaseFragment createLocalFilePlaybackFragment() {
        if (!getIntent().hasExtra("file_path")) return null;
        MediaPlayBaseFragment fragment;
        Bundle bundle = new Bundle();
        bundle.putString("file_path",
                getIntent().getStringExtra("file_path"));
        // The file path alone decides between the easy P2P local player and FilePlaybackFragment.
        boolean isEasyP2pModelApp = MediaPlayFuncSupportUtils.isEasyP2pFile(getIntent().getStringExtra("file_path"));

        if (isEasyP2pModelApp) {
            fragment = new com.mm.android.playmodule.playback.LocalFilePlaybackFragment();
        } else {
            fragment = new FilePlaybackFragment();
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 消息回放界面
     */
    private MediaPlayBaseFragment createMessagePlaybackFragment() {
        if (!getIntent().hasExtra("MESSAGE_INFO")) {
            return null;
        }
        // Arguments start from the intent's extras, so the fragment also sees every extra not
        // re-put below.
        Bundle bundle = getIntent().getExtras();
        bundle.putSerializable("MESSAGE_INFO",
                getIntent().getSerializableExtra("MESSAGE_INFO"));
        UniAlarmMessageInfo alarmMessageInfo = (UniAlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
        // The alarm message's device id decides which playback fragment is used.
        boolean isEasyP2PApp = MediaPlayFuncSupportUtils.isEasyP2pDevice(alarmMessageInfo.getDeviceId());
        if (getIntent().hasExtra("ALARM_MESSAGE_LIST")) {
            bundle.putSerializable("ALARM_MESSAGE_LIST",
                    getIntent().getSerializableExtra("ALARM_MESSAGE_LIST"));
        }
        // Always written, defaulting to false when the intent lacks it.
        bundle.putBoolean("is_message_switch_support", getIntent().getBooleanExtra("is_message_switch_support", false));

        MediaPlayBaseFragment fragment;
        if (isEasyP2PApp) {
            fragment = new com.mm.android.playmodule.playback.CorridorAlarmMessagePlaybackFragment();
        } else {
            fragment = new MediaAlarmMessagePlaybackFragment();
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug("MediaPlayActivity", "MediaPlayActivity onNewIntent");
        // The cached current player is released before the new intent replaces the fragment.
        if (PlayerCacheUtils.getCurrentPlayer() != null) {
            PlayerCacheUtils.releaseCurrentPlayer();
        }
        // Must come before initPlayFragment, because it and every create method read getIntent().
        setIntent(intent);
        initPlayFragment();
        super.onNewIntent(intent);
    }

    /**
     * 复写返回键的拦截事件
     */
    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        if (key == KeyEvent.KEYCODE_BACK) {
            // While the fragment reports loading enabled, back is consumed and the screen stays
            // open; with no fragment, back just finishes.
            if (playFragment == null || !playFragment.isLoadingEnabled()) {
                finish();
                return true;
            }
            return true;
        }
        return super.onKeyDown(key, event);
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 设备sdk
        if (PlayerCacheUtils.getPlayerList() != null && PlayerCacheUtils.getPlayerList().size() == 0) {
            LCVideoView.releaseSdk();
        }
        if (PlayerCacheUtils.getCurrentPlayer() != null) {
            PlayerCacheUtils.releaseCurrentPlayer();
        }
        getSupportFragmentManager().getFragments().clear();
        // Cleared so a later finish call does not reach the destroyed fragment.
        playFragment = null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Only request codes 513, 514, 515, 516 and 520, and only live preview fragments of the
        // three listed classes, get the result forwarded.
        if ((requestCode == 513
                || requestCode == 515
                || requestCode == 516
                || requestCode == 514
                || requestCode == 520)
                && playFragment != null && (playFragment instanceof com.mm.android.playmodule.playback2.LivePreviewFragment
                || playFragment instanceof MediaLivePreviewFragment
                || playFragment instanceof CorridorLivePreviewFragment)) {
            playFragment.onActivityResult(requestCode, resultCode, i);
        }
    }

    @Override
    public void finish() {
        // Every close path, including the finish event and the back key, lets the fragment run
        // beforeFinish first.
        if (playFragment != null){
            playFragment.beforeFinish();
        }
        super.finish();
    }
}
