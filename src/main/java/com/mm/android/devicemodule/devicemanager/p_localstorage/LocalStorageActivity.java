/*
 * Hosts one local-storage settings fragment in a single frame and routes the back key through it.
 * onCreate picks which fragment to show from the intent extras, and onKeyDown lets that fragment
 * consume back before the activity closes itself.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/***
 * 本地存储Activity
 */
@Route(path = "/DHDeviceModule/activity/LocalStorageActivity")
public class LocalStorageActivity extends BaseFragmentActivity{

	@SuppressWarnings("rawtypes")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_base_frame_layout);
	    // This runs only on a first launch. After recreation the fragment manager restores the
	    // fragment already in the frame, so it is kept rather than replaced.
	    if (savedInstanceState == null) {
	    	if(getIntent() != null && getIntent().getExtras() != null) {
				// A channel_id extra selects the channel-level page, and without it the
				// device-level page gets the same extras. With no extras at all, the frame stays
				// empty.
				if (getIntent().getExtras().containsKey("channel_id")) {
					LocalStorageFragment fragment = new LocalStorageFragment<>();
					fragment.setArguments(getIntent().getExtras());
					getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
				} else {
					DeviceLocalStorageFragment fragment = new DeviceLocalStorageFragment<>();
					fragment.setArguments(getIntent().getExtras());
					getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
				}
	    	}
	    }
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here: either the fragment handles it, or the activity finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			BaseFragment f = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.comment);
			if(f != null && f.handleBackPress()) {
				return true;
			} else {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
    }

}
