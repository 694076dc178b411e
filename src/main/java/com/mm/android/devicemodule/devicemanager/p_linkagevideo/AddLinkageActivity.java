package com.mm.android.devicemodule.devicemanager.p_linkagevideo;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;

import java.util.ArrayList;

/**
 * 添加联动
 */
public class AddLinkageActivity extends BaseFragmentActivity {
	private AddLinkageFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_fragment);
		// On restore the fragment manager re-adds the earlier fragment, so a new one is only built
		// on first creation.
		if (savedInstanceState == null) {
			Bundle bundle = getIntent().getExtras();
			// Without extras there is nothing to add or edit, so the screen closes at once.
			if (bundle == null) {
				finish();
				return;
			}
			fragment = AddLinkageFragment.newInstance((DHAp) bundle.getSerializable("DHAP_INFO"),
					(ArrayList<LinkageInfo>) bundle.getSerializable("result_object_list"),
					bundle.getInt("result_objcet_index"), bundle.getString("device_id"),
					bundle.getString("channel_id"));
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.comment, fragment).commitAllowingStateLoss();
		} else {
			fragment = (AddLinkageFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
		}

	}

	/**
	 * The preview screen is started against this activity, so its result lands here. This passes
	 * it on to the fragment. After a restore the field is taken back from the fragment manager.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(fragment != null){
		  fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
