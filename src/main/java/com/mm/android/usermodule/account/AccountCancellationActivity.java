/*
 * Hosts the account cancellation flow. On first creation it puts an AccountCancellationFragment
 * into the comment container. It finishes when an accountCancelFailAndRestart event arrives on the
 * main thread, and Back pops fragments until one remains.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.usermodule.UserModuleResources;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountCancellationActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UserModuleResources.layout.user_module_activity_comment);
        // Runs only on first creation, because after a recreation the fragment manager restores
        // the added fragment and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getAccountName();
        }
    }

    private void getAccountName() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(UserModuleResources.id.comment, AccountCancellationFragment.newInstance());
        // The initial fragment is also on the back stack, so onBackPressed compares the count with
        // 1 rather than 0.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event != null && event.getCode() != null && "accountCancelFailAndRestart".equalsIgnoreCase(event.getCode())) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // At one entry, the initial fragment, the activity finishes rather than popping to an
        // empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
