/*
 * Edits a device's PIR detection zones and range through a PirAreaPresenter. It prepares 3 or 5
 * zone states, depending on the presenter. It then asks the presenter to load the saved settings
 * 100 ms later and displays them through showPirArea. The vertical seek bar sets the radius that
 * PIRAreaView draws. The areaChanged flag enables save and makes needsExitConfirm ask before
 * leaving. Save sends the seek bar progress and the view's zone states to the presenter, and
 * onSaveFinished closes the screen.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.contract.DeviceSelectContract;
import com.mm.android.devicemodule.devicemanager.presenter.PirAreaPresenter;
import com.mm.android.devicemodule.devicemanager.views.PIRAreaView;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.VerticalSeekBar;

public class PIRAreaActivity<T extends DeviceSelectContract.DeviceSelectPresenter> extends ConfirmExitActivity<T> implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, DeviceSelectContract.DeviceSelectView, PIRAreaView.AreaChangeListener {

    PIRAreaView areaView;
    VerticalSeekBar rangeSeekBar;
    TextView coverTextView;
    View saveButton;
    TextView currentProgressText;

    /**
     * Maps each zone index to on or off, with keys starting at 0. It is shared with areaView
     * through setStates and replaced by the view's own states when saving.
     */
    private SparseBooleanArray areaStates;
    /**
     * While false, onClick ignores every click; it is changed only through setEditMode.
     */
    protected boolean interactive = true;
    /**
     * The first onProgressChanged only updates the display, and later ones enable save and set
     * areaChanged.
     */
    private boolean firstProgress = true;
    /**
     * Once true it never resets, so every exit after any change asks for confirmation.
     */
    private boolean areaChanged = false;
    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = (T) new PirAreaPresenter<>(this);
    }

    @Override
    protected void initData() {
        presenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(DeviceModuleResources.LayoutRes.activity_pir_area);
    }

    @Override
    protected View createAnchorView() {
        // The back and save buttons use this activity's onClick, and save starts disabled. The
        // title shows the presenter's device name, or empty text when there is no device. Returns
        // null because this layout has no CommonTitle anchor.
        findViewById(DeviceModuleResources.IdRes2.pir_area_setting_back_btn).setOnClickListener(this);
        saveButton = findViewById(DeviceModuleResources.IdRes2.pir_area_setting_save_btn);
        saveButton.setOnClickListener(this);
        UiUtils.setViewsEnabledAnimated(false, new View[]{saveButton});

        ((TextView) findViewById(DeviceModuleResources.IdRes2.pir_area_title)).setText(presenter.getDevice() == null ? "" : presenter.getDevice().getName());
        return null;
    }

    @Override
    protected void initView() {
        super.initView();

        areaView = (PIRAreaView) findViewById(DeviceModuleResources.IdRes2.pir_area_view);
        rangeSeekBar = (VerticalSeekBar) findViewById(DeviceModuleResources.IdRes2.pir_area_range);
        currentProgressText = (TextView) findViewById(DeviceModuleResources.IdRes2.pir_current_progress);
        coverTextView = (TextView) findViewById(DeviceModuleResources.IdRes2.cover_tv);
        coverTextView.setOnClickListener(this);

        rangeSeekBar.setOnSeekBarChangeListener(this);
        areaView.setListener(this);

        // The states must exist before loading is scheduled, because showPirArea clears and
        // refills this same array.
        initAreaStates();
        showUnsavedDialog();
    }

    private void initAreaStates() {
        // For example, three areas give keys 0, 1 and 2, all false; otherwise the keys are 0 to 4.
        int count = presenter.hasThreeAreas() ? 3 : 5;
        areaStates = new SparseBooleanArray();
        for (int i = 0; i< count; i++) {
            areaStates.put(i, false);
        }
        areaView.setStates(areaStates);
    }

    private void showUnsavedDialog() {
        // Loads the saved settings 100 ms later on the current thread's looper, after initView has
        // returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                presenter.loadAreaSettings();
            }
        }, 100);


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The progress value is used both as the drawn radius and as the label; for example, 60
        // shows "60%".
        if (!firstProgress && (saveButton != null)) {
            UiUtils.setViewsEnabledAnimated(true, new View[]{saveButton});
            areaChanged = true;
        }
        firstProgress = false;
        areaView.setMotionAreaRadius(progress);
        currentProgressText.setText(progress + "%");
        currentProgressText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAreaStatesLoaded(SparseBooleanArray states, boolean isAnyAreaSelected) {
        // Any load report enables save and sets areaChanged, even without a user edit. If any zone
        // is selected, the range jumps to 100. The cover label is hidden only when at least one
        // state is true.
        if (saveButton != null) {
            UiUtils.setViewsEnabledAnimated(true, new View[]{saveButton});
            areaChanged = true;
        }
        if (isAnyAreaSelected) {
            rangeSeekBar.setProgress(100);
            currentProgressText.setText(100 + "%");
            currentProgressText.setVisibility(View.VISIBLE);
        }
        if (states.indexOfValue(true) != -1) {
            coverTextView.setVisibility(View.GONE);
        } else {
            coverTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPirArea(SparseBooleanArray states, int area) {
        // An empty state set leaves the current display untouched. Otherwise keys 0 to size-1 are
        // read from states, with missing keys read as false, which replaces the 3 or 5 initial
        // entries.
        if (states.size() == 0) {
            return;
        }
        areaStates.clear();
        for (int i = 0; i < states.size(); i++) {
            areaStates.put(i, states.get(i));
        }

        // All zones off shows a tip, and the cover label is shown below.
        if (states.indexOfValue(true) == -1) {
            showTip(DeviceModuleResources.ResStrings.device_manager_pir_all_close_tip);
        }
        areaView.setStates(areaStates);
        areaView.setRadius(area);
        rangeSeekBar.setProgress(area);
        areaView.setMotionAreaRadius(area);
        currentProgressText.setText(area + "%");
        currentProgressText.setVisibility(View.VISIBLE);
        if (states.indexOfValue(true) != -1) {
            coverTextView.setVisibility(View.GONE);
        } else {
            coverTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveFinished() {
        finish();
    }

    @Override
    public void setEditMode(boolean interactive) {
        this.interactive = interactive;
    }

    @Override
    protected boolean needsExitConfirm() {
        return areaChanged;
    }

    @Override
    public void onClick(View v) {
        // The cover label is also registered here but has no branch below, so its taps have no
        // effect.
        if (!interactive) {
            return;
        }
        int id = v.getId();
        if (id == DeviceModuleResources.IdRes2.pir_area_setting_save_btn) {
            // Saving uses the view's current states rather than the local copy, together with the
            // seek bar progress as the range.
            areaStates = areaView.getStates();
            presenter.saveAreaSettings(rangeSeekBar.getProgress(), areaStates);
        } else if (id == DeviceModuleResources.IdRes2.pir_area_setting_back_btn) {
            // Same path as the system back key.
            onBackPressed();
        }
    }

    /**
     * Required by the listener interface; only onProgressChanged reacts to the seek bar.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
