/*
 * Shows a CollectionPointFragment, built from the launching intent's extras, in the common
 * single-container layout, and reports each resume and pause to the statistics provider.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.router.ProviderLocator;

public class CollectionPointSettingActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PlayModuleResources.LayoutRes.play_module_common_activity);
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and replacing it would lose that fragment's state.
        if (savedInstanceState == null) {
            showCollectionFragment();
        }
    }

    private void showCollectionFragment() {
        CollectionPointFragment collectionPointFragment = CollectionPointFragment.newInstance(getIntent().getExtras());
        // Allowing state loss avoids an exception if this commit runs after the activity's state
        // has been saved.
        getSupportFragmentManager().beginTransaction().replace(PlayModuleResources.IdRes2.comment, collectionPointFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProviderLocator.getStatisticsProvider().onPageResume(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ProviderLocator.getStatisticsProvider().onPagePause(context);
    }
}
