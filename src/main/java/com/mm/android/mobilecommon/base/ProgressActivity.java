/*
 * Activity that only shows the common progress layout and does not finish when touched outside. It
 * finishes when a FinishEvent is posted on the default EventBus, with which BaseFragmentActivity
 * registers it.
 */
package com.mm.android.mobilecommon.base;

import android.os.Bundle;

import com.mm.android.mobilecommon.MobileCommonR;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.FinishEvent;

public class ProgressActivity extends BaseFragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(MobileCommonR.layout.mobile_common_progressdialog_layout);
		this.setFinishOnTouchOutside(false);
	}

	@Override
	public void onMessageEvent(BaseEvent event) {
		// Any other BaseEvent is ignored.
		if (event instanceof FinishEvent) {
			this.finish();
		}
	}
}
