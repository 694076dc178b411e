/*
 * Screen shown when no Wi-Fi is connected. It hosts WifiConnectTipFragment with the caller's
 * extras and takes its title from the optional TOOLS_TITLE_PARAM string resource. Back finishes
 * the screen unless the back stack holds more than one entry.
 */
package com.mm.android.lc.ipDevice;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class WifiCheckActivity extends BaseFragmentActivity
        implements CommonTitle.OnTitleClickListener {
    private CommonTitle titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_check);
        initViews();
    }

    private void initViews() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.init(R.drawable.mobile_common_title_back, 0, 0);
        titleBar.setOnTitleClickListener(this);
        // IPDeviceSearchActivity sets this extra to the title string for the current mode; without
        // it the title stays as init left it.
        if (getIntent()!=null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("TOOLS_TITLE_PARAM")) {
            titleBar.setTitleTextCenter(getIntent().getExtras().getInt("TOOLS_TITLE_PARAM"));
        }
        loadContent();
    }

    private void loadContent() {
        showCheckFragment();
    }

    private void showCheckFragment() {

        WifiConnectTipFragment fragment = WifiConnectTipFragment.newInstance(getIntent() == null ? null : getIntent().getExtras());
        // replace is not added to the back stack, so the tip fragment itself never counts as a
        // back-stack entry.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = UiUtils.getVisibleFragment(this);
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // With one entry or none, or no visible fragment, back closes the whole screen instead of
        // popping.
        if (fragment != null&&backStackEntryCount>1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }
}
