/*
 * Hosts the password screens of video encryption. It picks one fragment from the password_type
 * extra and hands that fragment all of the intent extras as arguments. The hardware back key pops
 * that fragment stack one entry at a time and finishes the activity at the last entry.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.devicemodule.DeviceModuleResources.LayoutRes;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class EncryptionPasswordActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_base_frame_layout);

        // On recreation the fragment manager restores the earlier fragment, so one is added only
        // on first creation.
        if (savedInstanceState == null) {
            showPasswordFragment();
        }
    }

    private void showPasswordFragment() {
        if (getIntent() == null) return;

        Fragment fragment = null;
        // SettingPassword and ModifyPassword share PasswordFragment, ForgetPassword gets
        // ForgetPasswordFragment; a missing or other type adds nothing and leaves the frame empty.
        if (DeviceConstant.PasswordType.SettingPassword.name().equals(getIntent().
                getStringExtra("password_type")) || DeviceConstant.PasswordType.
                ModifyPassword.name().equals(getIntent().getStringExtra("password_type"))) {
            fragment = new PasswordFragment();
        } else if (DeviceConstant.PasswordType.ForgetPassword.name().equals(getIntent().
                getStringExtra("password_type"))) {
            fragment = new ForgetPasswordFragment();
        }

        if (fragment == null) return;

        fragment.setArguments(getIntent().getExtras());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(IdRes2.comment, fragment);
        // The first fragment is itself on the back stack, which is why the back-key and onCancel
        // checks compare the count with 1 rather than 0.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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
