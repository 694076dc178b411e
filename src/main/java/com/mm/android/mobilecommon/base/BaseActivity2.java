package com.mm.android.mobilecommon.base;

import android.os.Bundle;

/**
 * Activity that shows one fragment filling its content. Subclasses make the fragment under one
 * of the hook names; it receives the intent extras as its arguments.
 */
public class BaseActivity2 extends BaseFragmentActivity {

    protected BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
    }

    /**
     * Makes the fragment anew and puts it in the content, e.g. again after a new intent.
     */
    protected void setContentLayout() {
        fragment = initFragment();
        if (fragment != null) {
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commitAllowingStateLoss();
        }
    }

    protected BaseFragment initFragment() {
        return createFragment();
    }

    protected BaseFragment createFragment() {
        return createBaseFragment();
    }

    protected BaseFragment createBaseFragment() {
        return null;
    }
}
