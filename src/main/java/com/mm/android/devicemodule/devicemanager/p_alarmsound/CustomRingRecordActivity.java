/*
 * Hosts AlarmSoundRecordFragment in the R.id.comment container, passing it this activity's launch
 * extras. The fragment is added only on first creation, because after recreation the fragment
 * manager restores it. Back pops fragments only while more than one is stacked and the top one is
 * not loading; otherwise the activity finishes.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * 自定义录音界面
 */
public class CustomRingRecordActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ringtone);

        if (savedInstanceState == null) {
            addRecordFragment();
        }
    }

    private void addRecordFragment () {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.comment, AlarmSoundRecordFragment.newInstance(getIntent().getExtras()));
        // Because the first fragment is on the back stack, the stack count is at least 1 while it
        // is shown.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // With one entry left, popping would empty the container, so the activity finishes
        // instead; while loading, back is ignored.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            boolean isLoadingEnabled = ((BaseFragment) getSupportFragmentManager().findFragmentById(R.id.comment)).isLoadingEnabled();
            if (!isLoadingEnabled) {
                // 弹出栈顶
                getSupportFragmentManager().popBackStack();
            }
        } else {
            finish();
        }
    }
}
