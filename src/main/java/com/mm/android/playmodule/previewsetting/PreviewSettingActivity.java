/*
 * Hosts one of two setting fragments in a single container, chosen by boolean intent extras. On
 * first creation the fragment is built from the intent; after recreation the fragment the manager
 * restored is picked up again. onNewIntent swaps in the new intent and builds again. The back key,
 * finish and result code 10086 are all passed on to the current fragment.
 */
package com.mm.android.playmodule.previewsetting;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.base.ActivityRegistry;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.previewsetting.linkage.LinkageVideoFragment;
import com.mm.android.playmodule.previewsetting.fragment.MotionAreaSettingFragment;

/**
 * Router path under which other modules open this activity.
 */
@Route(path = "/playModule/activity/PreviewSettingActivity")
public class PreviewSettingActivity extends BaseFragmentActivity {
    /**
     * Fragment shown in the container; stays null when neither selecting extra is true.
     */
    private MediaPlayBaseFragment previewFragment;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(PlayModuleResources.LayoutRes.activity_preview_setting);
        // On recreation the fragment manager has already restored the fragment, so only the
        // reference is taken back and no second one is added.
        if (savedInstanceState == null) {
            this.getAccountName();
        } else if (this.getSupportFragmentManager().findFragmentById(PlayModuleResources.IdRes2.preview_setting_fragment) instanceof MediaPlayBaseFragment) {
            this.previewFragment = (MediaPlayBaseFragment) this.getSupportFragmentManager().findFragmentById(PlayModuleResources.IdRes2.preview_setting_fragment);
        }
    }

    private void getAccountName() {
        if (this.getIntent() == null) {
            return;
        } else {
            // The linkage extra is checked first, so if both extras are true the linkage fragment
            // wins.
            if (this.getIntent().getBooleanExtra("IS_LINKAGE_VIDEO_SETTINT", false)) {
                this.previewFragment = this.getAccountPassword();
            } else if (this.getIntent().getBooleanExtra("IS_REMIND_REGION", false)) {
                this.previewFragment = this.createRemindRegionFragment();
            }

            // With neither extra true the field keeps its current value, so on first creation
            // nothing is committed.
            if (this.previewFragment == null) {
                return;
            } else {
                // commitAllowingStateLoss lets the swap run even after state was saved, as can
                // happen when a new intent arrives.
                this.getSupportFragmentManager().beginTransaction().replace(PlayModuleResources.IdRes2.preview_setting_fragment, this.previewFragment).commitAllowingStateLoss();
            }
        }
    }

    private MediaPlayBaseFragment getAccountPassword() {
        // Reads the same seven extra keys that LinkageVideoFragment stores in its arguments.
        return LinkageVideoFragment.newInstance(this.getIntent().getStringExtra("device_id"), this.getIntent().getStringExtra("channel_id"), (LinkageInfo) this.getIntent().getSerializableExtra("linkage_info"), this.getIntent().getStringExtra("ap_parent_id"), this.getIntent().getStringExtra("ap_id"), this.getIntent().getStringExtra("be_linkage_device_id"), this.getIntent().getStringExtra("be_linkage_channel_id"));
    }

    private MediaPlayBaseFragment createRemindRegionFragment() {
        return MotionAreaSettingFragment.newInstance(this.getIntent().getStringExtra("device_id"), this.getIntent().getStringExtra("channel_id"));
    }

    protected void onNewIntent(Intent intent) {
        // setIntent must come first because getAccountName reads getIntent().
        this.setIntent(intent);
        this.getAccountName();
        super.onNewIntent(intent);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the fragment reports loading as enabled, the key is consumed and the activity
            // stays open; LinkageVideoFragment does this after closing its encryption dialog.
            if (this.previewFragment != null && this.previewFragment.isLoadingEnabled()) {
                return true;
            }

            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // LCVideoView resources are cleared only when the registry's list exists and is empty.
        if (ActivityRegistry.getInstance().getActivities() != null && ActivityRegistry.getInstance().getActivities().size() == 0) {
            LCVideoView.clearResources();
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10086 is passed on to the fragment.
        if (requestCode == 10086 && this.previewFragment != null) {
            this.previewFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    public void finish() {
        if (this.previewFragment != null) {
            // beforeFinish runs on every finish path, including the back key.
            this.previewFragment.beforeFinish();
        }

        super.finish();
    }
}
