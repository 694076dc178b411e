/*
 * Hosts a LinkageListFragment built from the intent's device_id and ap_id extras; after a restore
 * the fragment manager brings back the existing fragment, so no new one is added.
 */
package com.mm.android.devicemodule.devicemanager.p_linkagevideo;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * 联动
 */
public class LinkageListActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_fragment);
		if (savedInstanceState == null) {
			Bundle bundle = getIntent().getExtras();

			LinkageListFragment fragment = LinkageListFragment.newInstance(bundle.getString("device_id"), bundle.getString("ap_id"));
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.comment, fragment).commitAllowingStateLoss();
		}
	}
}
