/*
 * Hosts the record query screen. On first creation it adds a RecordQueryTabFragment built from the
 * launching intent's extras; after recreation it picks up the restored instance instead, so
 * activity results still reach it. The Back key goes first to a visible cloud record fragment,
 * then to a visible device record fragment, through their isLoadingEnabled, and is consumed;
 * otherwise default handling applies.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.playmodule.PlayModuleResources;

@Route(path = "/playModule/activity/RecordManagerActivity")
public class RecordManagerActivity extends BaseFragmentActivity {

    /**
     * Stays null when the restored fragment in the container is not a RecordQueryTabFragment, and
     * results are then not forwarded.
     */
    private RecordQueryTabFragment recordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PlayModuleResources.LayoutRes.play_module_activity_records_manage);
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            recordFragment = new RecordQueryTabFragment();
            recordFragment.setArguments(getIntent().getExtras());
            transaction.add(PlayModuleResources.IdRes2.content_fragment, recordFragment).commitAllowingStateLoss();
        } else {
            Fragment restored = getSupportFragmentManager().findFragmentById(PlayModuleResources.IdRes2.content_fragment);
            if (restored instanceof RecordQueryTabFragment) {
                recordFragment = (RecordQueryTabFragment) restored;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment cloudFragment = getSupportFragmentManager().findFragmentByTag("CloudRecordQueryFragment");
            // The cloud fragment is checked first, so it handles Back when both are visible. The
            // value returned by isLoadingEnabled is ignored and Back is always consumed here.
            if (cloudFragment != null && cloudFragment.isAdded() && cloudFragment.isVisible()) {
                LogUtils.d("RecordManagerActivity", "onKeyDown = " + cloudFragment.getClass().getSimpleName());
                ((BaseFragment)cloudFragment).isLoadingEnabled();
                return true;
            }
            Fragment deviceFragment = getSupportFragmentManager().findFragmentByTag("DeviceRecordQueryFragment");
            if (deviceFragment != null && deviceFragment.isAdded() && deviceFragment.isVisible()) {
                LogUtils.d("RecordManagerActivity", "onKeyDown = " + deviceFragment.getClass().getSimpleName());
                ((BaseFragment)deviceFragment).isLoadingEnabled();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (recordFragment != null) {
            recordFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
