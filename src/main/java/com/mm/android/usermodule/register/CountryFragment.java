/*
 * Acts as the view half of the country-choice screen that RegisterFragment drives. initView looks
 * up the country button, the register button and the description text, and setCountryText puts the
 * chosen country name on the button.
 */
package com.mm.android.usermodule.register;

import android.widget.TextView;

import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.UserModuleResources;
import com.mm.android.usermodule.ui.base.BaseFragment;

public class CountryFragment extends BaseFragment {


    private TextView countryButton;
    private TextView registerButton;
    private TextView countryDescView;

    @Override
    public int getLayoutId() {
        return UserModuleResources.layout.user_module_user_country_fragment;
    }

    @Override
    public void initView() {
        super.initView();
        countryButton = (TextView) findView(UserModuleResources.id.country_button);
        registerButton = (TextView) findView(UserModuleResources.id.regiser_button);
        countryDescView = (TextView) findView(UserModuleResources.id.register_country_desc);
        // Only app type 1 swaps in the register description; other types keep the layout's own
        // text.
        if (ProviderLocator.getAppProvider().getAppType() == 1) {
            countryDescView.setText(UserModuleResources.string.user_register_desc);
        }
    }

    /**
     * Needs initView to have run first, since countryButton stays null until then.
     */
    public void setCountryText(String countryName){
        countryButton.setText(countryName);
    }
}
