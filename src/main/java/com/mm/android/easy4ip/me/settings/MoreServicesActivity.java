/*
 * Lists three external service entries, each of which opens CommonWebViewActivity on a URL taken
 * from the web URL provider. The title shows only a back button, which finishes the screen through
 * onCommonTitleClick.
 */
package com.mm.android.easy4ip.me.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;

public class MoreServicesActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set after super.onCreate but before initServices, whose findViewById
        // calls need the layout to be in place.
        setContentView(R.layout.me_more_services_layout);
        initServices();
    }

    private void initServices() {
        CommonTitle services = (CommonTitle) findViewById(R.id.more_services_title);
        // A right icon resource of 0 and GONE visibility leave the title with only its back
        // button.
        services.initView(R.drawable.mobile_common_title_back, 0, R.string.me_more_services);
        services.setVisibleRight(View.GONE);
        services.setOnTitleClickListener(this);

        findViewById(R.id.services_ifttt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a fixed title string and the URL under the keys "WEBTITLE" and "url"; the
                // URL is looked up at click time.
                Intent intent = new Intent();
                intent.putExtra("WEBTITLE", getResources().getString(R.string.me_tab_fpttt));
                intent.putExtra("url", ProviderLocator.getWebViewUrlProvider().getIftttUrl());
                intent.setClass(MoreServicesActivity.this, CommonWebViewActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.services_alexa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Here the title is left empty and isTitleFollowHTML is set to true, unlike the
                // first entry's fixed title. The next entry passes the same extras with its own
                // URL.
                intent.putExtra("WEBTITLE", "");
                intent.putExtra("isTitleFollowHTML", true);
                intent.putExtra("url", ProviderLocator.getWebViewUrlProvider().getAlexaUrl());
                intent.setClass(MoreServicesActivity.this, CommonWebViewActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.services_google_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("WEBTITLE", "");
                intent.putExtra("isTitleFollowHTML", true);
                intent.putExtra("url", ProviderLocator.getWebViewUrlProvider().getGoogleHomeUrl());
                intent.setClass(MoreServicesActivity.this, CommonWebViewActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left title button is handled; other ids are ignored.
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }
}
