/*
 * Screen that hosts a CommonWebViewFragment, builds launch intents with a title and URL, and sends
 * the back key first to the fragment back stack and then to the fragment.
 */
package com.mm.android.mobilecommon.webview;

import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.base.BaseActivity2;
import com.mm.android.mobilecommon.base.BaseFragment;

public class CommonWebViewActivity extends BaseActivity2 {

    @Override
    protected BaseFragment createFragment() {
        return createWebViewFragment();
    }

    protected CommonWebViewFragment createWebViewFragment() {
        return new CommonWebViewFragment();
    }

    /**
     * The WEBTITLE and url keys match the names the fragment reads from its arguments.
     */
    public static Intent newIntent(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.putExtra("WEBTITLE", title);
        intent.putExtra("url", url);
        intent.setClass(context, CommonWebViewActivity.class);
        return intent;
    }
    @Override
    public void onBackPressed() {
        // With more than one back-stack entry, the top fragment is popped. Otherwise the shown
        // fragment's isLoadingEnabled goes back in web history or finishes the activity and
        // returns true, so super.onBackPressed is skipped.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else if (!((CommonWebViewFragment)fragment).isLoadingEnabled()) {
            super.onBackPressed();
        }
    }
}
