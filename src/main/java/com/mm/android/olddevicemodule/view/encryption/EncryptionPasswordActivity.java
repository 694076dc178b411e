/*
 * Hosts one password fragment, chosen from boolean intent extras, and handles the back key.
 * onCreate sets the layout and adds the fragment into R2.id.comment. The first true flag wins,
 * checked in the order set, forget, update; with none set, the container stays empty.
 */
package com.mm.android.olddevicemodule.view.encryption;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.olddevicemodule.R2;

public class EncryptionPasswordActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.activity_old_device_encryption);
        initFragment();
    }

    private void initFragment() {
        if (getIntent() == null) {
            return;
        }
        Fragment fragment = null;
        if (getIntent().getBooleanExtra("IS_SETTING_PASSWORD",false)) {
            fragment = new SetPasswordFragment();
        } else if (getIntent().getBooleanExtra("IS_FORGET_PASSWORD",false)) {
            fragment = new ForgetPasswordFragment();
        } else if (getIntent().getBooleanExtra("IS_UPDATE_PASSWORD",false)) {
            fragment = new EncryptionModifyPasswordFragment();
        }

        if (fragment == null) {
            return;
        }
        // The whole extras bundle, including the devSN key that the fragments read, becomes the
        // fragment's arguments.
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R2.id.comment,fragment);
        // The first fragment also goes on the back stack, so onKeyDown sees a count of 1 and
        // finishes the activity instead of popping to an empty container.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, ForgetPasswordFragment followed by EncryptionModifyPasswordFragment
            // gives a count of 2, so back pops to the first fragment. At 1 or 0, the activity
            // finishes.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
