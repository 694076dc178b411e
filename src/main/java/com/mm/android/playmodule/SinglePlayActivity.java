/*
 * Hosts one play fragment for call previews, local file playback, alarm message playback and cloud
 * or device record playback with a seek bar, chosen from intent flags. initPlayFragment checks the
 * flags in a fixed order, and a create method packs the extras into the fragment's arguments
 * before the fragment goes into one container. playFragment is restored from that container after
 * recreation. A call that would produce the same fragment is not committed again. The window may
 * show over the lock screen while the activity lives, and onDestroy releases the SDK and the
 * cached player.
 */
package com.mm.android.playmodule;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PlayerCacheUtils;
import com.mm.android.playmodule.playback2.CloudRecordPlaybackFragment;
import com.mm.android.playmodule.playback2.FilePlaybackFragment;
import com.mm.android.playmodule.playback2.MediaAlarmMessagePlaybackFragment;
import com.mm.android.playmodule.playback2.MediaCallFragment;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.playback2.RecordPlaybackFragment;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.router.ProviderLocator;

/**
 * 监控和监控的录像回放packname
 */
@Route(path = "/playModule/activity/SinglePlayActivity")
public class SinglePlayActivity extends BaseFragmentActivity {

    /**
     * Protected so subclasses can forward activity results to it; restored in onCreate after
     * recreation.
     */
    protected MediaPlayBaseFragment playFragment;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        String type = event.getCode();
        if (event instanceof DeviceEvent &&
                DeviceEvent.FINISH_PLAY_ACTIVITY.equalsIgnoreCase(type)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window can appear over the lock screen; onDestroy
        // clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.onCreate(savedInstanceState);
        setContentView(PlayModuleResources.LayoutRes.play_module_activity_media_play);
        if (savedInstanceState == null) {
            initPlayFragment();
        } else {
            // After recreation the fragment manager has already restored the fragment, so the
            // field is read back from the container rather than built again.
            playFragment = (MediaPlayBaseFragment) getSupportFragmentManager()
                    .findFragmentById(PlayModuleResources.IdRes2.comment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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

        // Kept so a call where no flag matches, which leaves playFragment unchanged, does not
        // commit the same fragment again.
        MediaPlayBaseFragment previous = playFragment;
        if (getIntent().getBooleanExtra("IS_CORRIDOR_CALL_PREVIEW", false)) {
            playFragment = createCorridorCallPreviewFragment();
        } else if (getIntent().getBooleanExtra("IS_MEDIA_CALL_PREVIEW", false)) {
            playFragment = createMediaCallFragment();
        } else if (getIntent().getBooleanExtra("IS_LOCAL_FILE_PLAY_BACK", false)) {
            playFragment = createLocalFilePlaybackFragment();
        } else if (getIntent().getBooleanExtra("IS_MESSAGE_PLAY_BACK", false)) {
            playFragment = createMessagePlaybackFragment();
        } else if (getIntent().getBooleanExtra("IS_CLOUD_RECORD_SEEK_BAR", false)) {
            playFragment = createCloudRecordSeekBarFragment();
        } else if (getIntent().getBooleanExtra("IS_DEVICE_RECORD_SEEK_BAR", false)) {
            playFragment = createDeviceRecordSeekBarFragment();
        }

        // Example: onNewIntent with no recognised flag keeps playFragment equal to previous and
        // returns. A flag whose create method returns null leaves the container unchanged.
        if (playFragment == null || playFragment == previous) return;

        getSupportFragmentManager().beginTransaction()
                .replace(PlayModuleResources.IdRes2.comment, playFragment)
                .commitAllowingStateLoss();
    }

    private MediaPlayBaseFragment createMediaCallFragment() {
        // A media call needs CHANNEL_UUID, so the presence check at the copy below always passes.
        if (!getIntent().hasExtra("CHANNEL_UUID")) {
            return null;
        }

        MediaPlayBaseFragment fragment = new MediaCallFragment();
        Bundle bundle = new Bundle();
        if (getIntent().hasExtra("CHANNEL_UUID")) {
            bundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
        }
        // NOTIFY_ID is copied only when present; the default 0 is never stored.
        if (getIntent().hasExtra("NOTIFY_ID")) {
            bundle.putInt("NOTIFY_ID", getIntent().getIntExtra("NOTIFY_ID", 0));
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    private MediaPlayBaseFragment createCorridorCallPreviewFragment() {
        // Needs a single uuid or a uuid array; the array wins when both are given.
        if (!getIntent().hasExtra("CHANNEL_UUID") && !getIntent().hasExtra("CHANNEL_UUID_ARRAY")) {
            return null;
        }

        // The corridor call fragment is used whatever the channel; no easy P2P check is made here.
        MediaPlayBaseFragment fragment = new com.mm.android.playmodule.playback.CorridorCallFragment();
        Bundle bundle = new Bundle();
        if (getIntent().hasExtra("CHANNEL_UUID_ARRAY")) {
            bundle.putStringArrayList("CHANNEL_UUID_ARRAY", getIntent().getStringArrayListExtra("CHANNEL_UUID_ARRAY"));
        } else if (getIntent().hasExtra("CHANNEL_UUID")) {
            bundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
        }
        if (getIntent().hasExtra("NOTIFY_ID")) {
            bundle.putInt("NOTIFY_ID", getIntent().getIntExtra("NOTIFY_ID", 0));
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    private MediaPlayBaseFragment createLocalFilePlaybackFragment() {
        if (!getIntent().hasExtra("file_path")) return null;
        MediaPlayBaseFragment fragment;
        Bundle bundle = new Bundle();
        bundle.putString("file_path",
                getIntent().getStringExtra("file_path"));
        // The file path decides between the easy P2P local player and FilePlaybackFragment.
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
        // Arguments start from all intent extras; MESSAGE_INFO is re-put and the device id of the
        // cast message picks the fragment class.
        Bundle bundle = getIntent().getExtras();
        bundle.putSerializable("MESSAGE_INFO",
                getIntent().getSerializableExtra("MESSAGE_INFO"));
        UniAlarmMessageInfo alarmMessageInfo = (UniAlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
        boolean isEasyP2PApp = MediaPlayFuncSupportUtils.isEasyP2pDevice(alarmMessageInfo.getDeviceId());
        if (getIntent().hasExtra("ALARM_MESSAGE_LIST")) {
            bundle.putSerializable("ALARM_MESSAGE_LIST",
                    getIntent().getSerializableExtra("ALARM_MESSAGE_LIST"));
        }
        // Defaults to false when the intent lacks it.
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

    private MediaPlayBaseFragment createCloudRecordSeekBarFragment(){
        // No presence check: the four keys are re-put from the extras, null where absent, and the
        // record type key is the simple class name "RecordType".
        Bundle bundle = getIntent().getExtras();
        bundle.putSerializable("CHANNEL_INFO",
                getIntent().getSerializableExtra("CHANNEL_INFO"));
        bundle.putSerializable("DEVICE_INFO",
                getIntent().getSerializableExtra("DEVICE_INFO"));
        bundle.putSerializable("MediaPlayBackRecordItem",
                getIntent().getSerializableExtra("MediaPlayBackRecordItem"));
        bundle.putSerializable(RecordInfo.RecordType.class.getSimpleName(),
                getIntent().getSerializableExtra(RecordInfo.RecordType.class.getSimpleName()));
        MediaPlayBaseFragment fragment = new CloudRecordPlaybackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private MediaPlayBaseFragment createDeviceRecordSeekBarFragment(){
        // Same argument layout as the cloud variant; only the fragment class differs.
        Bundle bundle = getIntent().getExtras();
        bundle.putSerializable("CHANNEL_INFO",
                getIntent().getSerializableExtra("CHANNEL_INFO"));
        bundle.putSerializable("DEVICE_INFO",
                getIntent().getSerializableExtra("DEVICE_INFO"));
        bundle.putSerializable("MediaPlayBackRecordItem",
                getIntent().getSerializableExtra("MediaPlayBackRecordItem"));
        bundle.putSerializable(RecordInfo.RecordType.class.getSimpleName(),
                getIntent().getSerializableExtra(RecordInfo.RecordType.class.getSimpleName()));
        MediaPlayBaseFragment fragment = new com.mm.android.playmodule.playback2.RecordPlaybackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug("SinglePlayActivity", "SinglePlayActivity onNewIntent");
        // The cached current player is released, then the intent is replaced before rebuilding,
        // because every create method reads getIntent().
        if(PlayerCacheUtils.getCurrentPlayer() != null) {
            PlayerCacheUtils.releaseCurrentPlayer();
        }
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
            // Back is consumed without closing while the fragment reports loading enabled.
            if (playFragment == null || !playFragment.isLoadingEnabled()) {
                finish();
                return true;
            }
            return true;
        }
        return super.onKeyDown(key, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the lock-screen flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // 设备sdk
        if (PlayerCacheUtils.getPlayerList() != null && PlayerCacheUtils.getPlayerList().size() == 0) {
            LCVideoView.releaseSdk();
        }
        if (PlayerCacheUtils.getCurrentPlayer() != null) {
            PlayerCacheUtils.releaseCurrentPlayer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Only request code 514 is forwarded, and only to cloud or device record playback
        // fragments.
        if(requestCode == 514
                && playFragment != null
                && (playFragment instanceof CloudRecordPlaybackFragment
                || playFragment instanceof RecordPlaybackFragment)) {
            playFragment.onActivityResult(requestCode, resultCode, i);
        }
    }

    @Override
    public void finish() {
        // beforeFinish runs on every close path, including the finish event and the back key.
        if (playFragment != null) {
            playFragment.beforeFinish();
        }
        super.finish();
    }
}
