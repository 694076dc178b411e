/*
 * Hosts the registration and password-reset verification flow in one fragment container. launch
 * starts it for a result with an encoded verification type, and onCreate reads that type and adds
 * the first fragment. For a domestic app at step 0 that is RegisterFragment; in every other case
 * it is RegisterAccountFragment. A country picker result with request code 1 is rebroadcast as a
 * CountryChangedEvent for the fragments to pick up.
 */
package com.mm.android.usermodule.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.user.CountryChangedEvent;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.UserModuleResources;
import com.mm.android.usermodule.helper.LoginCodeHelper;

import org.greenrobot.eventbus.EventBus;

public class UserVerificationActivity extends BaseFragmentActivity {

    private boolean isDomestic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UserModuleResources.layout.user_module_user_verification_activity);
        // App type 1 counts as domestic, and it is the only case that shows the country-choice
        // screen first.
        isDomestic = ProviderLocator.getAppProvider().getAppType() == 1;
        // After recreation the fragment manager restores the fragments itself, so the first
        // fragment is added only on a fresh start.
        if (savedInstanceState == null) {
            getAccountName();
        }
    }

    private void getAccountName() {
        // The intent must carry extras, as launch provides; a missing type reads as 0.
        int type = getIntent().getExtras().getInt("USER_VERIFICATION_TYPE", 0);
        int step = LoginCodeHelper.getStep(type);

        Fragment fragment = null;
        if (isDomestic && step == 0) {
            fragment = RegisterFragment.newInstance();
            fragment.setArguments(getIntent().getExtras());
        } else {
            // A non-domestic app, or any step other than 0, goes straight to RegisterAccountFragment
            // with the country fixed to "CN".
            fragment = RegisterAccountFragment.newInstance();
            Bundle bundle = getIntent().getExtras();
            bundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", "CN");
            fragment.setArguments(bundle);
        }
        if (fragment == null) {
            finish();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Added with addToBackStack, so the first fragment is already one back stack entry.
        transaction.add(UserModuleResources.id.comment, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // With one entry left, back finishes instead of popping, so the container is never left
        // empty. For example, after RegisterFragment pushes the next step the count is 2: the
        // first back pops to the country screen and the second finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public static void launch(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, UserVerificationActivity.class);
        intent.putExtra("USER_VERIFICATION_TYPE", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("ACCOUNT_COUNTRY");
            String countryCode = data.getStringExtra("ACCOUNT_COUNTRY_CODE");
            EventBus.getDefault().post(new CountryChangedEvent(name, countryCode));
        }
    }

    @Override
    protected void onDestroy() {
        UiUtils.hideKeyboard(this);
        super.onDestroy();
    }
}
