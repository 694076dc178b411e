/*
 * Shows DownloadTaskFragment in a container layout. The fragment is added only on first creation,
 * because after recreation the fragment manager restores it and adding it again would stack a
 * second copy.
 */
package com.mm.android.playmodule.downloadmanager.ui;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.playmodule.PlayModuleResources;

public class DownloadManagerActivity extends BaseFragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PlayModuleResources.LayoutRes.play_module_fragment_container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(PlayModuleResources.IdRes2.container, new DownloadTaskFragment()).commitAllowingStateLoss();
		}
	}
}
