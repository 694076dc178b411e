/*
 * Hosts the cancel-devices flow in one fragment container, with the first fragment on the back
 * stack. The activity finishes either when back is pressed at that first fragment or when a
 * "cancelDevicesEnd" event arrives.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.usermodule.UserModuleResources;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注销的Activity
 */
public class CancelDevicesActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UserModuleResources.layout.user_module_activity_comment);
        // On recreation the fragment manager restores the fragment, so it is added only on first
        // creation to avoid a duplicate.
        if (savedInstanceState == null) {
            addCancelDevicesFragment();
        }
    }

    private void addCancelDevicesFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(UserModuleResources.id.comment, CancelDevicesFragment.newInstance());
        // Putting the first fragment on the back stack makes the count 1 while it is shown, which
        // onBackPressed relies on.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Events with no code are skipped. The end code is matched case-insensitively, so
        // "CANCELDEVICESEND" also finishes the activity.
        if (event == null || event.getCode() == null) {
            return;
        }
        if ("cancelDevicesEnd".equalsIgnoreCase(event.getCode())) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Above one entry, back returns to the previous fragment. At one entry, it finishes the
        // activity rather than popping and leaving an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
