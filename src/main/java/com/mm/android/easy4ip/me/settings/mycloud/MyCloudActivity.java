/*
 * Shows the cloud screen: a title bar with a back button and two entries, "my plan" and "my
 * order". Each entry opens MyCloudWebViewActivity on a URL from the web-view URL provider, with an
 * empty title and the isTitleFollowHTML extra set. The order entry is hidden when the app config
 * is operator-custom.
 */
package com.mm.android.easy4ip.me.settings.mycloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.app.AppConfigProvider;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;

public class MyCloudActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_mycloud_layout);
        initViews();
    }

    private void initViews() {
        CommonTitle title = findViewById(R.id.common_title);
        // Only the back icon and the title are set, and the right title view is hidden, so only
        // the left button needs handling.
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.me_my_cloud);
        title.setVisibleRight(View.GONE);
        title.setOnTitleClickListener(this);

        TextView myPlanTv = (TextView) findViewById(R.id.tv_my_plan);
        myPlanTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = MyCloudWebViewActivity.createIntent(context,
                        "", ProviderLocator.getWebViewUrlProvider().getMyPlanUrl());
                // The title passed to createIntent is empty, and this extra is set alongside it.
                intent.putExtra("isTitleFollowHTML", true);
                context.startActivity(intent);
            }
        });


        TextView myOrderTV = (TextView) findViewById(R.id.tv_my_order);
        myOrderTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = MyCloudWebViewActivity.createIntent(context,
                        "", ProviderLocator.getWebViewUrlProvider().getMyOrderUrl());
                intent.putExtra("isTitleFollowHTML", true);
                context.startActivity(intent);
            }
        });

        // For operator-custom configuration the order entry is hidden after its listener is set.
        if (AppConfigProvider.getInstance().isOperatorCustom()) {
            myOrderTV.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCommonTitleClick(int id) {
        // The left title button closes the screen.
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }
}
