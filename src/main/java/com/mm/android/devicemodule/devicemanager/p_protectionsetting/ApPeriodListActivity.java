/*
 * Shows the guard schedule periods for an accessory, plus an on/off toggle for guarding, on top of
 * PeriodListActivity. createPresenter supplies an ApAccessoryGuardPresenter, and initViews queries
 * it in three ways: the plan type decides whether the period list is built, isGuardEnable seeds
 * the toggle, and requestGuardInfo starts a refresh. A toggle tap only asks the presenter to
 * change the state; the button's look changes when the presenter calls updateEnabled. When the
 * base class asks which setting screen to open, getPeriodActivityClass also puts the current guard
 * plan into the bundle it is given.
 */
package com.mm.android.devicemodule.devicemanager.p_protectionsetting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.ApGuardPlanContract;
import com.mm.android.devicemodule.devicemanager.contract.TimeSliceContract;
import com.mm.android.devicemodule.devicemanager.ui.PeriodListActivity;
import com.mm.android.devicemodule.devicemanager.ui.PeriodSettingActivity;
import com.mm.android.devicemodule.devicemanager.presenter.ApAccessoryGuardPresenter;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.router.ProviderLocator;

public class ApPeriodListActivity<T extends ApGuardPlanContract.ApGuardPlanPresenter> extends
        PeriodListActivity<T> implements ApGuardPlanContract.ApGuardPlanView {

    protected ImageButton enableButton;

    @Override
    protected Class<? extends PeriodSettingActivity> getPeriodActivityClass(
            Bundle bundle) {
        // Side effect of this lookup: the plan is stored in the caller's bundle so
        // ApPeriodSettingActivity gets it in its extras. It must therefore be Serializable.
        bundle.putSerializable("AP_GUARD_PLAN_INFO", presenter.getGuardPlan());
        return ApPeriodSettingActivity.class;
    }

    @Override
    public TimeSliceContract.TimeSlicePresenter createPresenter() {
        return new ApAccessoryGuardPresenter<>(this);
    }

    @Override
    protected void initLayout() {
        ProviderLocator.getStatisticsProvider().onEvent("device_fittings_setDefence", "device_fittings_setDefence");
        setContentView(R.layout.activity_ap_period_list);
    }

    @Override
    protected void initViews() {
        // With the "NoPlan" type, the base view setup is skipped, so no period list is built. Only
        // the title bar is created, and its right-hand action is hidden.
        if (!presenter.isPlanType("NoPlan")) {
            super.initViews();
            periodList.setVisibility(View.VISIBLE);
        } else {
            createAnchorView();
            titleBar.setVisibleRight(View.GONE);
        }
        // The toggle is wired in both branches, so guarding can be switched even when there is no
        // plan.
        enableButton = (ImageButton) findViewById(R.id.ap_enable_btn);
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the opposite of the button's selected state. The button itself changes
                // only through updateEnabled.
                presenter.setGuardEnable(enableButton.isSelected() ? false : true);

            }
        });
        // Shows the presenter's current value at once; requestGuardInfo then fetches fresh info,
        // which can change it again through updateEnabled.
        updateEnabled(presenter.isGuardEnable());
        presenter.requestGuardInfo();
        // An optional intent flag locks only the toggle. The extras are null-checked because the
        // screen can be opened without any.
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().getBoolean("IS_DISABLE_PERIOD_SETTING", false)) {
            UiUtils.setViewsEnabledAnimated(false, new View[]{enableButton});
        }
    }

    @Override
    public void updateEnabled(boolean isEnable) {
        // The selected state is the only place the on/off value is shown, and the click handler
        // reads it back.
        enableButton.setSelected(isEnable);
    }

    @Override
    protected View createAnchorView() {
        // The base class builds the title bar; only the title text is replaced here, and the guard
        // keeps a missing bar from crashing.
        super.createAnchorView();
        if (titleBar != null) {
            titleBar.setTitleCenter(R.string.device_manager_protection_setting);
        }
        return titleBar;
    }
}
