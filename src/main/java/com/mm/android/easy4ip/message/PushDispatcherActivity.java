/*
 * Forwards any launch to the "/app/activity/MainActivity" route through ARouter, copying the
 * incoming extras and using NEW_TASK with CLEAR_TOP. It then finishes at once so it leaves no
 * screen of its own.
 */
package com.mm.android.easy4ip.message;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.common.baseclass.BaseActivity;

public class PushDispatcherActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().build("/app/activity/MainActivity")
                .with(getIntent().getExtras())
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(this);
        finish();
    }
}
