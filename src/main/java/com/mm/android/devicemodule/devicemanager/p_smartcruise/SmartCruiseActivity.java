/*
 * Settings screen for smart cruise: an on/off switch, panorama (mode 0) or collection (mode 1)
 * mode, a stay time for collection mode, and an entry to the period list. initData fills the
 * stay-time choices and asks the presenter to load the channel from the intent. initViews
 * schedules presenter.refreshCruises 100 ms later. The presenter holds the channel, configs and
 * stay time, and reports back through showCruiseConfig, the tip dialogs, onChannelMissing and
 * refreshCompleted. Every user action is forwarded to the presenter rather than changing the views
 * directly. Results from the period list arrive in onActivityResult and are passed to the
 * presenter.
 */
package com.mm.android.devicemodule.devicemanager.p_smartcruise;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.contract.CruiseContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.presenter.CruisePresenter;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.dialog.WheelPickerDialog;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;

@Route(path = "/DHDeviceModule/activity/SmartCruiseActivity")
public class SmartCruiseActivity<T extends CruiseContract.CruisePresenter> extends ConfirmExitActivity<T> implements View.OnClickListener,
        CruiseContract.CruiseView, CommonTitle.OnTitleClickListener {
    protected RelativeLayout stayTimeLayout;
    private RelativeLayout cruiseTimeLayout;
    protected ImageButton switchButton;
    private TextView panoramaButton;
    protected TextView collectionButton;
    private TextView stayTimeText;
    private TextView cruiseTimeText;
    private WheelPickerDialog remainTimeDialog;
    /**
     * Stay-time choices in seconds, kept as strings because the wheel picker shows them and
     * showRemainTimeDialog matches them against the presenter's value by string comparison.
     */
    private ArrayList<String> remainTimeOptions = new ArrayList<>();

    @Override
    protected void setContentLayout() {
        setContentView(DeviceModuleResources.LayoutRes.activity_smart_cruise);
    }

    @Override
    protected View createAnchorView() {
        CommonTitle title = (CommonTitle) findViewById(DeviceModuleResources.IdRes2.smart_cruise_title);
        title.init(DeviceModuleResources.DrawableRes.mobile_common_title_back, 0, DeviceModuleResources.ResStrings.device_manager_smart_cruise);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    protected void initViews() {
        super.initViews();
        switchButton = (ImageButton) findViewById(DeviceModuleResources.IdRes2.smart_cruise_switch);
        panoramaButton = (TextView) findViewById(DeviceModuleResources.IdRes2.panorama_cruise_btn);
        collectionButton = (TextView) findViewById(DeviceModuleResources.IdRes2.collection_cruise_btn);
        stayTimeLayout = (RelativeLayout) findViewById(DeviceModuleResources.IdRes2.stay_time_layout);
        cruiseTimeLayout = (RelativeLayout) findViewById(DeviceModuleResources.IdRes2.cruise_time_layout);
        stayTimeText = (TextView) findViewById(DeviceModuleResources.IdRes2.stay_time);
        cruiseTimeText = (TextView) findViewById(DeviceModuleResources.IdRes2.cruise_time);
        switchButton.setOnClickListener(this);
        panoramaButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        cruiseTimeLayout.setOnClickListener(this);
        stayTimeLayout.setOnClickListener(this);
        // Load the cruise settings shortly after the views are set up
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity can finish within the 100 ms delay, so the refresh is skipped once
                // it is destroyed.
                if (!isActivityDestroyed()) {
                    presenter.refreshCruises();
                }
            }
        }, 100);
    }

    @Override
    public void initPresenter() {
        // Unchecked cast: the presenter is always a CruisePresenter, whatever T a subclass
        // declares.
        presenter = (T) new CruisePresenter<>(this);
    }

    @Override
    protected void initData() {
        // Ascending from 10 to 300; a stay time outside this list opens the picker on the first
        // entry.
        remainTimeOptions.add("10");
        remainTimeOptions.add("15");
        remainTimeOptions.add("30");
        remainTimeOptions.add("45");
        remainTimeOptions.add("60");
        remainTimeOptions.add("90");
        remainTimeOptions.add("120");
        remainTimeOptions.add("150");
        remainTimeOptions.add("180");
        remainTimeOptions.add("210");
        remainTimeOptions.add("240");
        remainTimeOptions.add("270");
        remainTimeOptions.add("300");
        // If the presenter reports the channel as missing through onChannelMissing, the screen
        // finishes.
        presenter.loadChannel(getIntent());
    }

    @Override
    public void onTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == DeviceModuleResources.IdRes2.smart_cruise_switch) {
            // The switch's selected state mirrors config.isCruiseEnable from showCruiseConfig, so
            // a click requests the opposite state.
            presenter.setCruiseEnabled(!v.isSelected());
        } else if (v.getId() == DeviceModuleResources.IdRes2.panorama_cruise_btn) {
            // A selected mode button is already the current mode, so clicking it again sends
            // nothing.
            if (!v.isSelected()) {
                presenter.setMode(0);
            }
        } else if (v.getId() == DeviceModuleResources.IdRes2.collection_cruise_btn) {
            // Collection mode is only requested when checkCollectionAllowed passes; otherwise it
            // shows the lack-of-points tip.
            if (!v.isSelected() && checkCollectionAllowed()) {
                presenter.setMode(1);
            }
        } else if (v.getId() == DeviceModuleResources.IdRes2.cruise_time_layout) {
            // In collection mode the period list stays closed until enough collection points
            // exist; in panorama mode it opens directly.
            if (collectionButton.isSelected() && !checkCollectionAllowed()) {
                return;
            }
            CruisePeriodListActivity.start(this, presenter.getChannelInfo().getDeviceId(), presenter.getChannelInfo().getChannelId(),
                    presenter.getCruiseConfigs());
        } else if (v.getId() == DeviceModuleResources.IdRes2.stay_time_layout) {
            if (!checkCollectionAllowed()) {
                return;
            }
            showRemainTimeDialog();
        }
    }

    /**
     * Has a side effect: on failure it shows the lack-of-points dialog before returning false.
     */
    public boolean checkCollectionAllowed() {
        if (!presenter.hasEnoughCollectionNames()) {
            showCollectionPointsLackTip();
            return false;
        }
        return true;
    }

    @Override
    public void setSettingsEnabled(boolean enabled) {
        switchButton.setEnabled(enabled);
        panoramaButton.setEnabled(enabled);
        collectionButton.setEnabled(enabled);
        stayTimeLayout.setEnabled(enabled);
        cruiseTimeLayout.setEnabled(enabled);
    }

    @Override
    public void showCruiseConfig(CruiseConfig config) {
        // Whether the current user may change the cruise settings of this device
        boolean enabled;
        // In advanced mode the channel's authority decides; otherwise only a channel that is not
        // shared can be edited.
        if (DeviceAbilityChecker.isAdvancedMode())
            enabled = DeviceUtils.hasAuthority(presenter.getChannelInfo());
        else
            enabled = presenter.getChannelInfo().isShared() ? false : true;
        switchButton.setSelected(config.isCruiseEnable());
        switchButton.setEnabled(enabled ? true : false);
        panoramaButton.setSelected(config.getMode() == 0);
        // Both mode buttons need cruising switched on, and collection also needs
        // presenter.hasCollectionPoint.
        panoramaButton.setEnabled(enabled && config.isCruiseEnable());
        collectionButton.setSelected(config.getMode() == 1);
        collectionButton.setEnabled(enabled && config.isCruiseEnable() && presenter.hasCollectionPoint());

        if (enabled) {
            // The stay-time row only applies in collection mode with collection points and
            // cruising on.
            stayTimeLayout.setEnabled(config.isCruiseEnable() && presenter.hasCollectionPoint() && config.getMode() == 1);
            stayTimeLayout.setClickable(enabled);
            int stayTime = config.getStayTime();
            // A stay time below 10, such as 0, shows the "no" text; 30 shows "30s".
            stayTimeText.setText(stayTime >= 10 ? stayTime + "s" : getString(DeviceModuleResources.ResStrings.common_no));
        } else {
            // Without authority the text is greyed, replaced by the no-authority string, its
            // compound drawables are removed, and the row is disabled.
            UiUtils.setEnabled(enabled, new View[]{stayTimeText});
            stayTimeText.setText(DeviceModuleResources.ResStrings.common_no_authority);
            stayTimeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            stayTimeLayout.setEnabled(false);
        }

        if (enabled) {
            // Mode -1 keeps the period row disabled even when cruising is on.
            cruiseTimeLayout.setEnabled(config.isCruiseEnable() && config.getMode() != -1);
            cruiseTimeLayout.setClickable(enabled);
            // The none-done text appears only when cruising is on and the period list is empty;
            // otherwise the text is blank.
            cruiseTimeText.setText(config.getCruises().isEmpty() && config.isCruiseEnable() ? getString(DeviceModuleResources.ResStrings.device_manager_none_done) : "");
        } else {
            UiUtils.setEnabled(enabled, new View[]{cruiseTimeText});
            cruiseTimeText.setText(DeviceModuleResources.ResStrings.common_no_authority);
            cruiseTimeLayout.setEnabled(false);
            cruiseTimeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public void showCollectionPointsLackTip() {
        new MessageDialog.MessageDialogBuilder(this)
                .setTitle(DeviceModuleResources.ResStrings.device_manager_cruise_remind_dialog_title)
                .setMessage(DeviceModuleResources.ResStrings.device_manager_cruise_remind_collection_count_tip)
                .setNegativeButton(DeviceModuleResources.ResStrings.device_manager_ok, null)
                .build().show(getSupportFragmentManager(), null);
    }

    @Override
    public void onChannelMissing() {
        finish();
    }

    @Override
    public void showEmptyCruisesTip() {
        new MessageDialog.MessageDialogBuilder(this)
                .setTitle(DeviceModuleResources.ResStrings.device_manager_cruise_remind_dialog_title)
                .setMessage(DeviceModuleResources.ResStrings.device_manager_cruise_remind_set_period_tip)
                .setNegativeButton(DeviceModuleResources.ResStrings.device_manager_ok, null)
                .build().show(getSupportFragmentManager(), null);
    }

    @Override
    public void showStayTimeInvalidTip() {
        new MessageDialog.MessageDialogBuilder(this)
                .setTitle(DeviceModuleResources.ResStrings.device_manager_cruise_remind_dialog_title)
                .setMessage(DeviceModuleResources.ResStrings.device_manager_cruise_remind_set_remain_time_tip)
                .setNegativeButton(DeviceModuleResources.ResStrings.device_manager_ok, null)
                .build().show(getSupportFragmentManager(), null);
    }

    @Override
    public void refreshCompleted() {
        // Closes the stay-time picker, if one was opened, once the presenter reports that a
        // refresh has finished.
        if (null != remainTimeDialog)
            remainTimeDialog.dismiss();
    }

    private void showRemainTimeDialog() {
        // Preselects the option equal to the presenter's stay time: 45 selects index 3, while an
        // unlisted value such as 20 leaves index 0.
        int selected = 0;
        for (int i = 0; i < remainTimeOptions.size(); i++) {
            if (remainTimeOptions.get(i).equalsIgnoreCase(String.valueOf(presenter.getStayTime()))) {
                selected = i;
                break;
            }
        }
        remainTimeDialog = WheelPickerDialog.newInstance(getResources().getString(DeviceModuleResources.ResStrings.device_manager_collection_remain_time), "S",
                remainTimeOptions, selected);
        remainTimeDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts the chosen wheel entry back to an int and hands it to the presenter.
                int i = remainTimeDialog.getSelectedPosition();
                presenter.setStayTime(Integer.valueOf(remainTimeOptions.get(i)));
            }
        });
        remainTimeDialog.show(getSupportFragmentManager(), "CollectionRemainSelectDialog");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-open picker together with the activity.
        if (null != remainTimeDialog)
            remainTimeDialog.dismiss();
    }
}
