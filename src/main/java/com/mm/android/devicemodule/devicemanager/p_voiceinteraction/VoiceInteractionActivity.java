/*
 * Hosts one fragment in R.id.comment, chosen by the boolean extra "IS_WEATHER_SETTING": the
 * weather setting screen when it is true, otherwise the speech interaction screen. The intent
 * extras are passed on as the fragment's arguments. Back presses are swallowed while the current
 * fragment reports loading.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class VoiceInteractionActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getAccountName();
        }
    }

    private void getAccountName() {
        if (getIntent() == null) {
            return;
        }
        BaseFragment fragment = null;
        boolean isWeatherSetting = getIntent().getExtras().getBoolean("IS_WEATHER_SETTING");
        if (isWeatherSetting) {
            fragment = createWeatherSettingFragment();
        } else {
            fragment = getAccountPassword();
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.comment, fragment)
                .commit();
    }

    private BaseFragment getAccountPassword() {
        SpeechInteractionFragment fragment = new SpeechInteractionFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    private BaseFragment createWeatherSettingFragment() {
        WeatherSettingFragment fragment = new WeatherSettingFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void onBackPressed() {
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
        // The fragment in the container is checked at press time, so whichever screen is on top
        // can block Back while its loading is showing.
        boolean backIntercepted = fragment != null && fragment.isLoadingEnabled();
        if (!backIntercepted) {
            super.onBackPressed();
        }
    }
}
