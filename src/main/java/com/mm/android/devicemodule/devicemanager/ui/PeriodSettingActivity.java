/*
 * Lets the user edit a device's periods in work, common or custom mode, then hands the chosen list
 * back to the caller. initView reads the slices and a day index from the launching intent. It
 * picks the starting mode: custom when advanced mode is on, otherwise whatever the presenter
 * derives from the slices. It then builds the three fragments, shows one and checks the matching
 * radio button. Radio changes go through showFragment, which records currentMode. The save button
 * sends the visible fragment's slices to the presenter, whose onSaveSuccess returns them with
 * RESULT_OK. Back presses and the title's back button both go through checkExit, which asks before
 * discarding unsaved changes.
 */
package com.mm.android.devicemodule.devicemanager.ui;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.contract.PeriodSettingContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen for editing a device's periods in one of three modes. All three mode fragments live
 * in one container and only one is shown at a time. Subclasses supply the presenter through
 * createPresenter.
 */
public abstract class PeriodSettingActivity<T extends PeriodSettingContract.PeriodSettingPresenter> extends ConfirmExitActivity<T>
		implements RadioGroup.OnCheckedChangeListener, PeriodSettingContract.PeriodSettingView,
		CommonTitle.OnTitleClickListener {

	/**
	 * Hidden in advanced mode, so onCheckedChanged never fires from user taps there.
	 */
	protected RadioGroup typeGroup;

	protected WorkModeFragment workFragment;
	protected CustomModeFragment customFragment;
	protected PeriodListFragment commonFragment;

	/**
	 * Set only by showFragment; the save button and checkExit read it to pick which fragment's
	 * slices count.
	 */
	protected DeviceConstant.PeriodSettingMode currentMode;

	/**
	 * Fixed once in initView; checkExit treats any difference from currentMode as an unsaved
	 * change.
	 */
	protected DeviceConstant.PeriodSettingMode initialMode;

	/**
	 * Tags let initFragments find fragments the fragment manager restored after recreation instead
	 * of adding a second set.
	 */
	private static final String WORK_FRAGMENT_TAG = "PERIOD_WORK_FRAGMENT";
	private static final String COMMON_FRAGMENT_TAG = "PERIOD_COMMON_FRAGMENT";
	private static final String CUSTOM_FRAGMENT_TAG = "PERIOD_CUSTOM_FRAGMENT";

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_period_setting);
	}

	@Override
	protected View createAnchorView() {
		CommonTitle title = ((CommonTitle) this.findViewById(R.id.period_setting_title));
		title.setTitleResources(R.drawable.mobile_common_title_back, 0,
				R.string.device_manager_period_setting);
		title.setOnTitleClickListener(this);
		return title;
	}

	@Override
	public void bindPresenter() {
		// Unchecked cast: nothing here verifies that createPresenter's result is a T.
		presenter = (T) createPresenter();
	}

	public abstract PeriodSettingContract.PeriodSettingPresenter createPresenter();

	@Override
	protected void initView() {
		super.initView();
		findViewById(R.id.period_setting_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the fragment for currentMode is read; any mode other than work or common
				// falls through to custom.
				List<TimeSlice> timeList = null;
				if(currentMode == DeviceConstant.PeriodSettingMode.work){
					timeList = workFragment.getTimeSlices();
				}else if(currentMode == DeviceConstant.PeriodSettingMode.common){
					timeList = commonFragment.getTimeSlices();
				}else {
					timeList = customFragment.getTimeSlices();
				}
				((PeriodSettingContract.PeriodSettingPresenter) presenter).savePeriods(timeList);
			}
		});

		typeGroup = (RadioGroup) findViewById(R.id.period_setting_type_rg);
		typeGroup.setOnCheckedChangeListener(this);

		// With no extras the slices stay null, which closes the page below; selectedDay defaults
		// to 0.
		List<TimeSlice> timeSlices = null;
		int selectedDay = 0;
		if (getIntent() != null && getIntent().getExtras() != null) {
			timeSlices = (List<TimeSlice>) getIntent().getExtras().getSerializable("TIME_SLICES_LIST");
			selectedDay = getIntent().getExtras().getInt("PERIOD_POS");
		}
		// Without an incoming list there is nothing to edit, so the page closes before any
		// fragment is created.
		if (timeSlices == null) {
			closePage();
			return;
		}

		// Advanced mode forces custom and hides the chooser and its title, so the mode cannot be
		// switched.
		if (DeviceAbilityChecker.isAdvancedMode()) {
			initialMode = DeviceConstant.PeriodSettingMode.custom;
			typeGroup.setVisibility(View.GONE);
			findViewById(R.id.choose_type_title).setVisibility(View.GONE);
		} else {
			initialMode = ((PeriodSettingContract.PeriodSettingPresenter) presenter).getPeriodMode(timeSlices);
		}

		// Fragments must exist before showFragment references them, and showFragment sets
		// currentMode. checkModeButton may then fire onCheckedChanged, which shows the same mode
		// again.
		initFragments(initialMode, timeSlices, selectedDay);
		showFragment(initialMode);
		checkModeButton(initialMode);
	}

	@Override
	protected void initData() {
		((PeriodSettingContract.PeriodSettingPresenter) presenter).dispatchIntentData(getIntent());
	}

	@Override
	public void onCommonTitleClick(int id) {
		// 0 is the title's back button
		if (id == CommonTitle.ID_LEFT) {
			checkExit();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		// An unrecognised checked id falls back to work.
		DeviceConstant.PeriodSettingMode mode = DeviceConstant.PeriodSettingMode.work;
		if (checkedId == R.id.work_btn) {
			mode = DeviceConstant.PeriodSettingMode.work;
		} else if (checkedId == R.id.common_btn) {
			mode = DeviceConstant.PeriodSettingMode.common;
		} else if(checkedId == R.id.custom_btn) {
			mode = DeviceConstant.PeriodSettingMode.custom;
		}
		showFragment(mode);
	}

	@Override
	public void closePage() {
		finish();
	}

    /**
     * Adds all three fragments to the same container unless they were already restored by the
     * fragment manager. Only the fragment for the given mode
     * receives the incoming slices; the other two start empty. The incoming list must be an
     * ArrayList for these casts to succeed.
     */
    public void initFragments(DeviceConstant.PeriodSettingMode mode, List<TimeSlice> timeSlices, int selectedDay) {
		// After recreation these lookups return the restored fragments; only when all three are
		// found is creation skipped.
		workFragment = (WorkModeFragment) getSupportFragmentManager().findFragmentByTag(WORK_FRAGMENT_TAG);
		commonFragment = (PeriodListFragment) getSupportFragmentManager().findFragmentByTag(COMMON_FRAGMENT_TAG);
		customFragment = (CustomModeFragment) getSupportFragmentManager().findFragmentByTag(CUSTOM_FRAGMENT_TAG);
		if (workFragment != null && commonFragment != null && customFragment != null) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Example: with mode common, the common fragment gets the incoming slices, work and custom
		// get empty lists, and custom still receives selectedDay whichever mode is chosen.
		if (mode == DeviceConstant.PeriodSettingMode.work) {
			workFragment = WorkModeFragment.newInstance((ArrayList<TimeSlice>) timeSlices);
			commonFragment = PeriodListFragment.newInstance(new ArrayList<TimeSlice>());
			customFragment = CustomModeFragment.newInstance(new ArrayList<TimeSlice>(), selectedDay);
			transaction.add(R.id.period_setting_fragment, workFragment, WORK_FRAGMENT_TAG);
			transaction.add(R.id.period_setting_fragment, commonFragment, COMMON_FRAGMENT_TAG);
			transaction.add(R.id.period_setting_fragment, customFragment, CUSTOM_FRAGMENT_TAG);
		} else if (mode == DeviceConstant.PeriodSettingMode.common) {
			workFragment = WorkModeFragment.newInstance(new ArrayList<TimeSlice>());
			commonFragment = PeriodListFragment.newInstance((ArrayList<TimeSlice>) timeSlices);
			customFragment = CustomModeFragment.newInstance(new ArrayList<TimeSlice>(), selectedDay);
			transaction.add(R.id.period_setting_fragment, workFragment, WORK_FRAGMENT_TAG);
			transaction.add(R.id.period_setting_fragment, commonFragment, COMMON_FRAGMENT_TAG);
			transaction.add(R.id.period_setting_fragment, customFragment, CUSTOM_FRAGMENT_TAG);
		} else {
			workFragment = WorkModeFragment.newInstance(new ArrayList<TimeSlice>());
			commonFragment = PeriodListFragment.newInstance(new ArrayList<TimeSlice>());
			customFragment = CustomModeFragment.newInstance((ArrayList<TimeSlice>) timeSlices, selectedDay);
			transaction.add(R.id.period_setting_fragment, workFragment, WORK_FRAGMENT_TAG);
			transaction.add(R.id.period_setting_fragment, commonFragment, COMMON_FRAGMENT_TAG);
			transaction.add(R.id.period_setting_fragment, customFragment, CUSTOM_FRAGMENT_TAG);
		}
		transaction.commit();
	}

	public void showFragment(DeviceConstant.PeriodSettingMode mode) {
		// Recorded before the transaction so save and checkExit see the new mode immediately.
		currentMode = mode;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mode == DeviceConstant.PeriodSettingMode.work) {
			transaction.show(workFragment);
			transaction.hide(commonFragment);
			transaction.hide(customFragment);
		} else if (mode == DeviceConstant.PeriodSettingMode.common) {
			transaction.show(commonFragment);
			transaction.hide(workFragment);
			transaction.hide(customFragment);
		} else {
			transaction.show(customFragment);
			transaction.hide(commonFragment);
			transaction.hide(workFragment);
		}
		transaction.commit();
	}

	/**
	 * Maps a mode to its button id; anything other than work or common checks the custom button.
	 */
	public void checkModeButton(DeviceConstant.PeriodSettingMode mode) {
		if (mode == DeviceConstant.PeriodSettingMode.work) {
			typeGroup.check(R.id.work_btn);
		} else if (mode == DeviceConstant.PeriodSettingMode.common) {
			typeGroup.check(R.id.common_btn);
		} else {
			typeGroup.check(R.id.custom_btn);
		}
	}

	@Override
	public void onSaveSuccess(List<TimeSlice> timeSlices) {
		Intent intent = new Intent();
		// Cast needs an ArrayList; the result uses the same key this screen reads its input from.
		intent.putExtra("TIME_SLICES_LIST", (ArrayList<TimeSlice>) timeSlices);
		setResult(RESULT_OK, intent);
		closePage();
	}

	@Override
	public void onBackPressed() {
		checkExit();
	}

	protected void checkExit() {
		// Unsaved if the mode was switched or the shown fragment was edited
		boolean hasChange = !initialMode.name().equalsIgnoreCase(currentMode.name());
		// If the user switches away and back, the modes match again and only the visible
		// fragment's hasChanged decides, so edits in hidden fragments are not consulted.
		if(!hasChange) {
			if (currentMode == DeviceConstant.PeriodSettingMode.work) {
				hasChange = workFragment.hasChanged();
			} else if (currentMode == DeviceConstant.PeriodSettingMode.common) {
				hasChange = commonFragment.hasChanged();
			} else {
				hasChange = customFragment.hasChanged();
			}
		}
		if (!hasChange) {
			finish();
		} else {
			// Cancel keeps the screen open; confirm finishes without saving.
			new MessageDialog.MessageDialogBuilder(PeriodSettingActivity.this)
					.setMessage(R.string.device_manager_period_no_save_tip)
					.setCancelButton(R.string.common_cancel, null)
					.setConfirmButton(R.string.device_manager_exit, new MessageDialog.ButtonClickListener() {
						@Override
						public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
							finish();
						}
					}).build().show(getSupportFragmentManager(), null);
		}
	}
}
