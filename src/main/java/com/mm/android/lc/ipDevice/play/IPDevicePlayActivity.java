/*
 * Hosts an IP device's live preview in one fragment slot. On a fresh start or a new intent it
 * builds an IpLivePreviewFragment that carries the intent's "IPPlayActivityParams" extra and adds
 * it to the back stack. After recreation it takes back the fragment the manager restored. The back
 * key and finish both consult that fragment first, page statistics are reported on resume and
 * pause, and two request codes from onActivityResult are passed to it.
 */
package com.mm.android.lc.ipDevice.play;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.ActivityRegistry;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.router.ProviderLocator;

@Route(path = "/P2pDeviceModule/activity/IPDevicePlayActivity")
public class IPDevicePlayActivity extends BaseFragmentActivity {


    /**
     * Fragment in the content slot; onKeyDown, finish and onActivityResult read it, and onDestroy
     * sets it to null.
     */
    private MediaPlayBaseFragment playFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PlayModuleResources.LayoutRes.play_module_activity_media_play);
        // Only on a fresh start. After recreation the fragment manager restores the fragment it
        // already holds, so adding one here would stack a second one. playFragment is then taken
        // from it.
        if (savedInstanceState == null) {
            getAccountName();
        } else {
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

    private void getAccountName() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // Every call builds a new fragment and adds it rather than replacing, so each new intent
        // puts another preview on top of the previous one.
        playFragment = getAccountPassword();
        if (playFragment == null) {
            return;
        }

        // commitAllowingStateLoss lets this also run from onNewIntent after state has been saved,
        // though the transaction may then be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().add(PlayModuleResources.IdRes2.comment, playFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come first because getAccountPassword reads the extra through
        // getIntent().
        setIntent(intent);
        getAccountName();
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If the fragment's isLoadingEnabled returns true, the key is consumed and the
            // activity stays open; otherwise it finishes. In both cases the back key never reaches
            // the superclass.
            if(playFragment != null) {
                if(playFragment.isLoadingEnabled()) {
                    return true;
                }
            }
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private MediaPlayBaseFragment getAccountPassword() {
        Bundle bundle = new Bundle();

        // Without the extra the bundle stays empty and the fragment receives no play params.
        if (getIntent().hasExtra("IPPlayActivityParams")) {
            bundle.putSerializable("IPPlayActivityParams", getIntent().getSerializableExtra("IPPlayActivityParams"));
        }
        MediaPlayBaseFragment fragment = new IpLivePreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Video resources are cleared only when the registry's list exists and is empty; a null
        // list skips the clearing.
        if(ActivityRegistry.getInstance().getActivities() != null && ActivityRegistry.getInstance().getActivities().size() == 0) {
            LCVideoView.clearResources();
        }
        getSupportFragmentManager().getFragments().clear();
        playFragment = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // only these request codes are forwarded to the live preview fragment
        if (requestCode == 513 || requestCode == 514) {
            if (playFragment != null && playFragment instanceof IpLivePreviewFragment) {
                playFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void finish() {
        if(playFragment != null) {
            playFragment.beforeFinish();
        }
        super.finish();
    }
}
