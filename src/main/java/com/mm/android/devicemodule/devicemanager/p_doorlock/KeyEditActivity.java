/*
 * Lets the user view and edit a door-lock key: its name, how many days it stays valid, a daily
 * use-time range, the selected period days, and a hijack alarm with phone number and address. A
 * DeviceKeyPresenter holds the key's state. This activity builds the views, asks the presenter to
 * load after a 100 ms delay, and receives the result through showKeyInfo, showSeniorConfig,
 * showTimeRange, showPeriods and onKeyInfoLoaded. Each user edit calls
 * presenter.setModified(true), and that flag decides whether leaving first asks to save. Saving
 * and deleting go through the presenter, which answers through onKeyChanged; that method puts the
 * result into the intent and finishes.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.RecommendNameAdapter;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.contract.SecretKeyContract;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceKeyPresenter;
import com.mm.android.devicemodule.devicemanager.views.PeriodView;
import com.mm.android.devicemodule.devicemanager.views.TimeSelectDialog;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.utils.CharFilter;
import com.mm.android.mobilecommon.utils.MaxBytesInputFilter;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;

import java.util.Calendar;
import java.util.List;

/**
 * Whatever T is, initPresenter installs a DeviceKeyPresenter and casts it to T.
 */
public class KeyEditActivity<T extends SecretKeyContract.SecretKeyPresenter> extends ConfirmExitActivity<T> implements View.OnClickListener, SecretKeyContract.SecretKeyView, CommonTitle.OnTitleClickListener {

    /**
     * Besides holding the title, its right text view's enabled state is one of the three
     * conditions in shouldConfirmExit.
     */
    protected CommonTitle titleBar;

    protected LinearLayout nameContainer;
    protected LinearLayout validTimeContainer;
    protected LinearLayout useTimeContainer;
    protected LinearLayout phoneContainer;
    protected LinearLayout addressContainer;

    /**
     * Shown only when the valid time is permanent (-1) or at least 7 days, both when loading and
     * after the valid-time dialog.
     */
    protected LinearLayout periodDayContainer;
    protected LinearLayout moreOptionsContainer;
    /**
     * Holds the time settings and is hidden whenever the hijack alarm switch is selected; see
     * updateContainerVisibility.
     */
    protected LinearLayout timeSettingContainer;

    /**
     * The whole hijack switch row, which showFaceKeyTip hides.
     */
    protected LinearLayout switchContainer;

    protected ClearEditText nameEdit;
    protected ClearEditText phoneEdit;
    protected ClearEditText addressEdit;

    protected PeriodView periodView;

    protected ImageButton hijackAlarmSwitch;

    protected TextView validTimeText;
    protected TextView useTimeText;

    protected TextView submitButton;
    protected TextView hijackAlarmTip;
    protected TextView moreOptionsText;

    protected GridView nameRecommendGrid;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_key_edit);
    }

    @Override
    protected void initViews() {
        super.initViews();
        moreOptionsContainer = (LinearLayout) findViewById(R.id.key_edit_more_options_container);
        moreOptionsText = (TextView) findViewById(R.id.key_edit_more_options_tv);
        submitButton = (TextView) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        // Stays disabled until isSubmitEnabled finds the required fields filled; showKeyInfo, the
        // text watchers and the alarm toggle recompute it.
        submitButton.setEnabled(false);
        findViewById(R.id.key_edit_more_options_btn).setOnClickListener(this);
        // The init methods must run before the load below, since the presenter callbacks write to
        // the views they look up.
        initNameViews();
        initPeriodViews();
        initHijackViews();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 100 ms post can fire after the screen is gone, so loading is skipped once
                // the activity is destroyed.
                if (!isActivityDestroyed()) {
                    presenter.loadKeyInfo();
                }
            }
        }, 100);
    }

    @Override
    public void initPresenter() {
        presenter = (T) new DeviceKeyPresenter<>(this);
    }

    @Override
    protected void initData() {
        presenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                // Leaving with unsaved, editable changes first asks whether to save; otherwise the
                // screen closes at once.
                if (shouldConfirmExit()) {
                    showSaveConfirmDialog();
                } else {
                    exit();
                }
                break;
            // Id 2 is the right title icon, which showSeniorConfig only installs when editing is
            // allowed.
            case CommonTitle.ID_RIGHT:
                showDeleteConfirmDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected View createAnchorView() {
        titleBar = (CommonTitle) findViewById(R.id.key_edit_title);
        titleBar.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_key_edit);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    public void onKeyInfoLoaded() {
        // Text set before these watchers exist does not mark the key modified; after this point
        // every change to phone, address or name does.
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.setModified(true);
                // Phone counts toward submit because isSubmitEnabled requires it while the alarm
                // is on.
                submitButton.setEnabled(isSubmitEnabled());
            }
        });

        addressEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Address never affects isSubmitEnabled, so only the modified flag changes.
                presenter.setModified(true);
            }
        });

        nameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.setModified(true);
                submitButton.setEnabled(isSubmitEnabled());
            }
        });

        periodView.setPeriodChangeListener(new PeriodView.PeriodChangeListener() {
            @Override
            public void onPeriodChanged(List<PeriodView.Period> periods) {
                // Period changes mark the key modified but leave the submit button as it is.
                presenter.setModified(true);
            }
        });
    }

    @Override
    public void showKeyInfo(SecretKeyInfo info) {
        // A null info leaves every field as it was.
        if (info == null)
            return;

        nameEdit.setText(info.getName());
        // Puts the cursor at the length of the trimmed name, which is the end of the text unless
        // the name has leading or trailing spaces.
        nameEdit.setSelection(nameEdit.getText().toString().trim().length());
        // -1 means permanent; any other value is shown as a day count, e.g. 30 becomes "30"
        // followed by the day string.
        String validTime = info.getEffectTime() == -1 ? getResources().getString(R.string.device_manager_key_valid_time_permanent) : info.getEffectTime() + getResources().getString(R.string.device_manager_day);
        validTimeText.setText(validTime);

        // Worked cases: 5 hides the row, while 7 and -1 show it; any other negative value also
        // hides it.
        if (info.getEffectTime() < 7 && info.getEffectTime() != -1) {
            periodDayContainer.setVisibility(View.GONE);
        } else {
            periodDayContainer.setVisibility(View.VISIBLE);
        }

        hijackAlarmSwitch.setSelected(info.isbHijackAlarm());

        phoneEdit.setText(info.getPhone());
        addressEdit.setText(info.getLocation());

        // Must follow setSelected above so the containers and the submit state match the loaded
        // alarm setting.
        updateContainerVisibility();
        submitButton.setEnabled(isSubmitEnabled());
    }

    @Override
    public void showSeniorConfig(boolean aBoolean) {
        // aBoolean switches the whole form between editable and read-only: when true the groups
        // are enabled, the delete icon appears on the right and submit is shown.
        UiUtils.setGroupEnabled(nameContainer, aBoolean);
        UiUtils.setGroupEnabled(validTimeContainer, aBoolean);
        UiUtils.setGroupEnabled(useTimeContainer, aBoolean);
        UiUtils.setGroupEnabled(periodDayContainer, aBoolean);
        UiUtils.setGroupEnabled(nameRecommendGrid, aBoolean);
        UiUtils.setGroupEnabled(phoneContainer, aBoolean);
        UiUtils.setGroupEnabled(addressContainer, aBoolean);
        titleBar.setTitleRight(aBoolean ? R.drawable.common_title_delete_selector : 0);
        submitButton.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
        nameEdit.setVisiableClearIcon(aBoolean);
        nameEdit.setClearIconVisible(aBoolean);
        // INVISIBLE rather than GONE hides the values but keeps their space in the layout.
        validTimeText.setVisibility(aBoolean ? View.VISIBLE : View.INVISIBLE);
        useTimeText.setVisibility(aBoolean ? View.VISIBLE : View.INVISIBLE);
        hijackAlarmSwitch.setEnabled(aBoolean);
        hijackAlarmSwitch.setClickable(aBoolean);
        phoneEdit.setClearIconVisible(aBoolean);
        phoneEdit.setVisiableClearIcon(aBoolean);
        addressEdit.setVisiableClearIcon(aBoolean);

        // Re-applies the alarm-dependent visibility after the form's enabled state changes.
        updateContainerVisibility();
    }

    @Override
    public void showTimeRange(String useTime) {
        useTimeText.setText(useTime);
    }

    @Override
    public void showPeriods(List<PeriodView.Period> periods) {
        periodView.setSelectedPeriods(periods);
    }

    @Override
    public String getKeyName() {
        // The getters trim, so a name of only spaces comes back as an empty string.
        return nameEdit.getText().toString().trim();
    }

    @Override
    public List<PeriodView.Period> getSelectedPeriods() {
        return periodView.getSelectedPeriods();
    }

    @Override
    public String getLocation() {
        return addressEdit.getText().toString().trim();
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public boolean isHijackAlarmChecked() {
        // The switch's selected state is the alarm's on/off value throughout this class.
        return hijackAlarmSwitch.isSelected();
    }

    /**
     * A plain finish with no result set, unlike onKeyChanged.
     */
    public void exit() {
        finish();
    }

    @Override
    public void onKeyChanged(boolean delete, DevKeyInfo keyInfo) {
        // Reuses the launching intent as the result, adds the key info and a delete flag under
        // these extra keys, then closes with RESULT_OK.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DEV_KEYS_KEY_INFO", keyInfo);
        bundle.putBoolean("DEV_KEYS_IS_DELETE", delete);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void showFaceKeyTip() {
        // The null check covers a call made before initHijackViews has looked the container up.
        if (switchContainer != null) {
            switchContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the hijack views and sets their starting state and input limits; this must run
     * before any presenter callback touches them.
     */
    private void initHijackViews() {
        hijackAlarmSwitch = (ImageButton) findViewById(R.id.hijack_alarm_switch_btn);
        hijackAlarmTip = (TextView) findViewById(R.id.hijack_alarm_tip);
        phoneEdit = (ClearEditText) findViewById(R.id.hijack_alarm_phone);
        phoneContainer = (LinearLayout) findViewById(R.id.hijack_alarm_phone_container);
        addressEdit = (ClearEditText) findViewById(R.id.hijack_alarm_address);
        addressContainer = (LinearLayout) findViewById(R.id.hijack_alarm_address_container);

        switchContainer = (LinearLayout) findViewById(R.id.hijack_alarm_switch_container);
        // Taps are handled in onClick, but the setClickable call below keeps the switch inert
        // until showSeniorConfig enables it.
        hijackAlarmSwitch.setOnClickListener(this);
        // Starts unclickable and selected, so the alarm fields show until key info and showSeniorConfig
        // decide otherwise.
        hijackAlarmSwitch.setClickable(false);
        hijackAlarmSwitch.setSelected(true);
        // Phone input gets a CharFilter built on the non-digit pattern, a hard cap of 20
        // characters and the phone keyboard.
        phoneEdit.setFilters(new InputFilter[]{new CharFilter("[^0-9]"), new InputFilter.LengthFilter(20)});
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        addressEdit.setFilters(new InputFilter[]{new MaxBytesInputFilter(120)});
    }

    private void initPeriodViews() {
        timeSettingContainer = (LinearLayout) findViewById(R.id.key_edit_time_setting_container);
        validTimeText = (TextView) findViewById(R.id.period_valid_time);
        validTimeContainer = (LinearLayout) findViewById(R.id.period_valid_time_container);
        periodDayContainer = (LinearLayout) findViewById(R.id.period_day_container);
        periodView = (PeriodView) findViewById(R.id.period_day);
        useTimeText = (TextView) findViewById(R.id.period_use_time);
        useTimeContainer = (LinearLayout) findViewById(R.id.period_use_time_container);

        validTimeContainer.setOnClickListener(this);
        useTimeContainer.setOnClickListener(this);

        // canCancel always shows a toast and returns false, so PeriodView is refused whenever it
        // asks through this listener.
        periodView.setLastItemCancelListener(new PeriodView.LastItemCancelListener() {
            @Override
            public boolean canCancel(PeriodView.Period period) {
                showToast(R.string.device_manager_key_date_not_empty);
                return false;
            }
        });
    }

    private void initNameViews() {
        nameContainer = (LinearLayout) findViewById(R.id.key_edit_name_container);
        nameEdit = (ClearEditText) findViewById(R.id.key_edit_name);
        nameRecommendGrid = (GridView) findViewById(R.id.key_edit_name_recommend_grid);
        // String resource ids for four suggested names; the grid shows them, and a tap copies the
        // chosen text into nameEdit.
        int[] names = {
                R.string.device_manager_key_name_recommend_father,
                R.string.device_manager_key_name_recommend_mother,
                R.string.device_manager_key_name_recommend_children,
                R.string.device_manager_key_name_recommend_nanny
        };

        final RecommendNameAdapter nameAdapter = new RecommendNameAdapter(this, names);
        nameRecommendGrid.setAdapter(nameAdapter);
        nameRecommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the key modified directly as well, since the watcher on nameEdit only
                // exists after onKeyInfoLoaded.
                presenter.setModified(true);
                int strID = nameAdapter.getNames()[position];
                String name = getString(strID);
                // If onKeyInfoLoaded has run, this fires nameEdit's watcher, which also recomputes
                // the submit state.
                nameEdit.setText(name);
                nameEdit.setSelection(nameEdit.getText().toString().trim().length());
            }
        });

        nameEdit.setFilters(new InputFilter[]{new CharFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"), new MaxBytesInputFilter(20)});
    }

    private void updateContainerVisibility() {
        // Alarm on shows phone, address and tip and hides the time settings; alarm off does the
        // reverse.
        boolean aBoolean = hijackAlarmSwitch.isSelected();
        phoneContainer.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
        addressContainer.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
        hijackAlarmTip.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
        timeSettingContainer.setVisibility(aBoolean ? View.GONE : View.VISIBLE);
    }

    private boolean isSubmitEnabled() {
        // With the hijack alarm on, a phone number is required as well
        boolean openAlarm = hijackAlarmSwitch.isSelected();
        if (openAlarm) {
            // Example: with the alarm on, a name of "front door" and an empty phone gives false;
            // turning the alarm off gives true.
            return !(isNameEmpty() || isPhoneEmpty());
        } else {
            return !isNameEmpty();
        }
    }

    private boolean isNameEmpty() {
        // The text is trimmed first, so a name of only spaces counts as empty.
        return TextUtils.isEmpty(nameEdit.getText().toString().trim());
    }

    private boolean isPhoneEmpty() {
        return TextUtils.isEmpty(phoneEdit.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit_button) {
            if (presenter != null) {
                presenter.saveKey();
            }
        } else if (id == R.id.key_edit_more_options_btn) {
            // Toggles the extra options block and swaps the label text and its selected state to
            // match.
            if (moreOptionsContainer.getVisibility() == View.VISIBLE) {
                moreOptionsContainer.setVisibility(View.GONE);
                moreOptionsText.setText(R.string.device_manager_key_more_options);
                moreOptionsText.setSelected(false);
            } else {
                moreOptionsContainer.setVisibility(View.VISIBLE);
                moreOptionsText.setText(R.string.device_manager_key_put_options);
                moreOptionsText.setSelected(true);
            }

        } else if (id == R.id.hijack_alarm_switch_btn) {
            // Flips the alarm and tells the presenter, then refreshes visibility and submit, since
            // the phone requirement depends on the alarm.
            presenter.setModified(true);
            boolean select = !hijackAlarmSwitch.isSelected();
            hijackAlarmSwitch.setSelected(select);
            presenter.setHijackAlarm(select);
            updateContainerVisibility();
            submitButton.setEnabled(isSubmitEnabled());
        } else if (id == R.id.period_valid_time_container) {
            if (presenter == null || UiUtils.isRapidClick())
                return;

            // The dialog opens on the presenter's current valid time. A pick of -1 shows as
            // permanent, and every pick goes through the same 7-day rule as showKeyInfo.
            showValidTimeDialog(presenter.getValidTime(), new KeyEditValidTimeDialog.OnTimeSelectListener() {
                @Override
                public void onTimeSelected(int time, final BaseDialogFragment dialogFragment) {
                    presenter.setModified(true);
                    if (time == -1) {
                        validTimeText.setText(R.string.device_manager_key_valid_time_permanent);
                    } else {
                        validTimeText.setText(time + getResources().getString(R.string.device_manager_day));
                    }

                    if (time < 7 && time != -1) {
                        periodDayContainer.setVisibility(View.GONE);
                    } else {
                        periodDayContainer.setVisibility(View.VISIBLE);
                    }
                    presenter.setValidTime(time);
                }
            });
        } else if (id == R.id.period_use_time_container) {
            if (presenter == null || UiUtils.isRapidClick())
                return;

            int beginHour, beginMinute, endHour, endMinute;
            // When either bound is missing, the dialog starts at 00:00 to 00:00.
            if (presenter.getBeginTime() != null && presenter.getEndTime() != null) {
                beginHour = presenter.getBeginTime().get(Calendar.HOUR_OF_DAY);
                beginMinute = presenter.getBeginTime().get(Calendar.MINUTE);
                endHour = presenter.getEndTime().get(Calendar.HOUR_OF_DAY);
                endMinute = presenter.getEndTime().get(Calendar.MINUTE);
            } else {
                beginHour = 0;
                beginMinute = 0;
                endHour = 0;
                endMinute = 0;
            }
            showUseTimeDialog(beginHour, beginMinute, endHour, endMinute, new TimeSelectDialog.PeriodSelectListener() {
                @Override
                public void onPeriodSelected(int fromHour, int fromMinute, int toHour, int toMinute, BaseDialogFragment dialogFragment) {
                    // A range that checkUseTime rejects keeps the dialog open with a toast; an
                    // accepted one is stored in the presenter and the dialog closes.
                    if (presenter.checkUseTime(fromHour, fromMinute, toHour, toMinute)) {
                        presenter.setModified(true);
                        presenter.setUseTime(fromHour, fromMinute, toHour, toMinute);
                        dialogFragment.dismiss();
                    } else {
                        showToast(R.string.device_manager_time_set_tenmin_error);
                    }
                }
            });
        }
    }

    private void showSaveConfirmDialog() {
        // No leaves without saving. Yes only calls saveKey, and this dialog does not finish the
        // activity itself.
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(this)
                .setTitleRes(R.string.device_manager_key_save_sure_message)
                .setLeftButtonRes(R.string.device_manager_no, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        exit();
                    }
                })
                .setRightButtonRes(R.string.device_manager_yes, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        if (presenter != null) {
                            presenter.saveKey();
                        }
                    }
                }).build();
        dialog.show(getSupportFragmentManager(), null);
    }

    private void showDeleteConfirmDialog() {
        // Cancel passes no listener; confirm asks the presenter to delete the key.
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(this)
                .setTitleRes(R.string.common_delete)
                .setMessageRes(R.string.device_manager_key_delete_sure_message)
                .setLeftButtonRes(R.string.common_cancel, null)
                .setRightButtonRes(R.string.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        if (presenter != null) {
                            presenter.deleteKey();
                        }
                    }
                }).build();
        dialog.show(getSupportFragmentManager(), null);
    }

    private void showValidTimeDialog(int time, KeyEditValidTimeDialog.OnTimeSelectListener listener) {
        // The current valid time reaches the dialog as its VALIDE_TIME argument, and the listener
        // receives the choice.
        KeyEditValidTimeDialog fragment = new KeyEditValidTimeDialog();
        fragment.setOnTimeSelectListener(listener);
        Bundle b = new Bundle();
        b.putInt("VALIDE_TIME", time);
        fragment.setArguments(b);
        fragment.show(getSupportFragmentManager(), "PeriodSelectDialog");
    }

    private void showUseTimeDialog(int beginHour, int beginMin, int endHour, int endMin, TimeSelectDialog.PeriodSelectListener listener) {
        // The begin and end times and the dialog title travel as fragment arguments.
        TimeSelectDialog timeSelectDialog = new TimeSelectDialog();
        timeSelectDialog.setPeriodSelectListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("BEGIN_HOUR", beginHour);
        bundle.putInt("BEGIN_MINUTE", beginMin);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMin);
        bundle.putString("commonSelectDialogTitle", getResources().getString(R.string.device_manager_key_use_time_period));
        timeSelectDialog.setArguments(bundle);
        timeSelectDialog.show(getSupportFragmentManager(), "K5TimeSelectDialog");
    }

    private boolean shouldConfirmExit() {
        // All three must hold: the key was modified, the title's right text view is enabled, and
        // the presenter allows editing. An unmodified key exits at once.
        return presenter.isModified() && titleBar.getTextViewRight().isEnabled() && presenter.isEditable();
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the title's back icon.
        if (shouldConfirmExit()) {
            showSaveConfirmDialog();
        } else {
            exit();
        }

    }

    @Override
    public Context getActivityContext() {
        // Gives the presenter this activity as its context.
        return this;
    }
}
