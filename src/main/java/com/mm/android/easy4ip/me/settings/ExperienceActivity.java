/*
 * Shows a single on/off setting whose value is the checkbox view's selected state. A
 * UserExperiencePresenter is created after the layout and super.onCreate; it refreshes that state
 * at start and handles both the back button and checkbox clicks, driving the screen through the
 * SwitchView methods below.
 */
package com.mm.android.easy4ip.me.settings;

import android.os.Bundle;
import android.view.View;

import com.mm.android.common.inject.InjectView;
import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.me.settings.controller.UserExperiencePresenter;
import com.mm.android.easy4ip.me.settings.view.SwitchView;
import com.mm.android.smartlife.R;

public class ExperienceActivity extends BaseFragmentActivity implements SwitchView{
    @InjectView(viewId = R.id.me_settings_user_experience_title)
    private CommonTitle title;
    @InjectView(viewId = R.id.me_settings_user_experience_checkbox)
    private View checkbox;
    private UserExperiencePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout before super.onCreate, and initViews after it, so the @InjectView fields are
        // usable in initViews.
        setContentView(R.layout.me_settings_user_experience);
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews(){
        presenter = new UserExperiencePresenter(this, this);
        presenter.refreshStatus();
        title.setLeftListener(presenter);
        checkbox.setOnClickListener(presenter);
    }

    @Override
    public void setSwitchChecked(boolean b) {
        // The checkbox's selected flag holds the switch value that isSwitchChecked reads back.
        checkbox.setSelected(b);
    }

    @Override
    public boolean isSwitchChecked() {
        return checkbox.isSelected();
    }

    @Override
    public void showSwitchProgress() {
        // Closes the screen.
        finish();
    }

    @Override
    public void setSwitchState(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void hideSwitchProgress() {
        // Opens a progress dialog with empty text; refreshSwitch dismisses it.
        showProgress("", false);
    }

    @Override
    public void refreshSwitch() {
        dismissProgress();
    }
}
