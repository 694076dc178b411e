/*
 * Hosts MyCloudWebViewFragment in BaseActivity2. createIntent packs the title and URL extras for
 * it. Back presses first pop the fragment back stack, and otherwise are ignored while the fragment
 * reports loading as enabled.
 */
package com.mm.android.easy4ip.me.settings.mycloud;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseActivity2;
import com.mm.android.mobilecommon.base.BaseFragment;

@Route(path = "/app/activity/MyCloudWebViewActivity")
public class MyCloudWebViewActivity extends BaseActivity2 {

    @Override
    protected BaseFragment createBaseFragment() {
        return createFragment();
    }

    /**
     * A subclass can override this to supply another MyCloudWebViewFragment. The return type must
     * stay that class, because onBackPressed casts the hosted fragment to it.
     */
    protected MyCloudWebViewFragment createFragment() {
        return new MyCloudWebViewFragment();
    }

    public static Intent createIntent(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.putExtra("WEBTITLE", title);
        intent.putExtra("url", url);
        intent.setClass(context, MyCloudWebViewActivity.class);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // With more than one back-stack entry, back only pops the top fragment and the activity
        // stays open.
        if (this.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            this.getSupportFragmentManager().popBackStack();
        } else {
            // When isLoadingEnabled returns true, the back press is swallowed and nothing happens.
            if (!((MyCloudWebViewFragment)this.fragment).isLoadingEnabled()) {
                super.onBackPressed();
            }
        }
    }
}
