/*
 * Hosts a SnapKeyDetailFragment built from four launch extras. It holds back the back key while a
 * SnapKeyWaitFragment is on screen.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.entity.SnapKeyItem;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.UiUtils;

public class SnapKeyDetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);

        // Builds the fragment only on first creation. After recreation the fragment manager
        // restores it, and another replace would swap in a fresh one built from the intent.
        if (savedInstanceState == null) {
            SnapKeyDetailFragment fragment = SnapKeyDetailFragment.newInstance(
                    (SnapKeyItem) getIntent().getSerializableExtra("SNAP_KEY_INFO"),
                    getIntent().getStringExtra("SNAP_KEY_INFO_ID"),
                    getIntent().getStringExtra("device_id"),
                    getIntent().getStringExtra("channel_id")
            );
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While SnapKeyWaitFragment is visible, the result is its isLoadingEnabled() and
        // super.onKeyDown is skipped; other keys and fragments go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = UiUtils.getVisibleFragment(this);
            if (fragment != null && fragment instanceof SnapKeyWaitFragment)
                return ((SnapKeyWaitFragment) fragment).isLoadingEnabled();
        }
        return super.onKeyDown(keyCode, event);
    }
}
