/*
 * Collects the settings for a new snap key and starts account verification before the key is
 * created. The settings are the name, the number of valid days, a daily time window, the weekdays
 * and a repeat flag. In onCreate, loadArguments reads the device serial and the weekday names;
 * initViews then sets the defaults of one day with every weekday selected. Tapping Next picks the
 * user's phone, or else their email, and requests a validation code. On automatic success,
 * buildParam turns effectDays, repeatEnabled, the period text and the day selections into a
 * GenerateSnapKeyParam and starts SnapKeyObtainActivity for a result. A successful result is
 * passed back to the host activity, which then finishes.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogUtils;
import com.mm.android.devicemodule.devicemanager.views.TimeSelectDialog;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.things.SnapKeyEffectPeriod;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.utils.CharFilter;
import com.mm.android.mobilecommon.utils.MaxBytesInputFilter;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class SnapKeySettingFragment extends BaseFragment implements View.OnClickListener, ValidTimeDialog.OnTimeSelectListener, CommonTitle.OnTitleClickListener {
    private String device_sncode;
    private ClearEditText nameEdit;
    private TextView recommendTv1;
    private TextView recommendTv2;
    private TextView recommendTv3;
    private TextView recommendTv4;
    private TextView dayView1;
    private TextView dayView2;
    private TextView dayView3;
    private TextView dayView4;
    private TextView dayView5;
    private TextView dayView6;
    private TextView dayView7;
    private TextView switchView;
    private TextView validTimeView;
    private TextView usePeriodView;
    private TextView nextButton;
    private RelativeLayout validTimeLayout;
    private RelativeLayout usePeriodLayout;
    private LinearLayout chooseDateLayout;
    /**
     * Set to 1 in initViews and replaced by the dialog's choice in onSelected. Values above 6
     * switch buildParam from using all days to using only the selected days.
     */
    private int effectDays;
    /**
     * Mirrors the selected state of switchView and is sent as number 1 when on and -1 when off.
     */
    private boolean repeatEnabled = false;
    private ValidTimeDialog stayLongDialog;
    private TimeSelectDialog timeSelectDialog;
    private CommonTitle titleBar;
    /**
     * Zero-pads to two digits, so 7 becomes "07" and 23 stays "23".
     */
    private final String dayFormat = "%02d";


    /**
     * The order day1 to day7 is relied on by buildParam, which pairs index i with weekDays[i].
     */
    private List<TextView> dayViews = new ArrayList<>();
    /**
     * Replaced by the week_days resource array in loadArguments. When the device serial is empty
     * it stays as seven null entries.
     */
    String[] weekDays = new String[7];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(DeviceModuleResources.LayoutRes.fragment_snap_key_setting, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        titleBar = rootView.findViewById(DeviceModuleResources.IdRes2.title);
        titleBar.initView(DeviceModuleResources.DrawableRes2.mobile_common_title_back, 0, DeviceModuleResources.ResStrings.device_manager_snap_key_setting);
        nameEdit = rootView.findViewById(DeviceModuleResources.IdRes2.edt_name);
        nameEdit.setText(getResources().getString(DeviceModuleResources.ResStrings.device_manager_snap_key));
        // The CharFilter pattern is a negated class matching any character other than ASCII
        // letters, digits, hyphen, the CJK range, underscore, @ and whitespace.
        // MaxBytesInputFilter is given a limit of 20.
        nameEdit.setFilters(new InputFilter[]{new CharFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"), new MaxBytesInputFilter(20)});
        nameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (null != nextButton) {
                    // Next is enabled only when the trimmed name is non-empty, so a name of only
                    // spaces disables it.
                    nextButton.setEnabled(s.toString().trim().length() > 0);
                }
            }
        });
        recommendTv1 = rootView.findViewById(DeviceModuleResources.IdRes2.recommend_tv1);
        recommendTv2 = rootView.findViewById(DeviceModuleResources.IdRes2.recommend_tv2);
        recommendTv3 = rootView.findViewById(DeviceModuleResources.IdRes2.recommend_tv3);
        recommendTv4 = rootView.findViewById(DeviceModuleResources.IdRes2.recommend_tv4);
        dayView1 = rootView.findViewById(DeviceModuleResources.IdRes2.day1);
        dayView2 = rootView.findViewById(DeviceModuleResources.IdRes2.day2);
        dayView3 = rootView.findViewById(DeviceModuleResources.IdRes2.day3);
        dayView4 = rootView.findViewById(DeviceModuleResources.IdRes2.day4);
        dayView5 = rootView.findViewById(DeviceModuleResources.IdRes2.day5);
        dayView6 = rootView.findViewById(DeviceModuleResources.IdRes2.day6);
        dayView7 = rootView.findViewById(DeviceModuleResources.IdRes2.day7);
        dayViews.add(dayView1);
        dayViews.add(dayView2);
        dayViews.add(dayView3);
        dayViews.add(dayView4);
        dayViews.add(dayView5);
        dayViews.add(dayView6);
        dayViews.add(dayView7);
        validTimeLayout = rootView.findViewById(DeviceModuleResources.IdRes2.valid_time_rl);
        validTimeView = rootView.findViewById(DeviceModuleResources.IdRes2.valid_time);
        usePeriodLayout = rootView.findViewById(DeviceModuleResources.IdRes2.use_time_period_rl);
        usePeriodView = rootView.findViewById(DeviceModuleResources.IdRes2.use_time_period);
        chooseDateLayout = rootView.findViewById(DeviceModuleResources.IdRes2.choose_date_ll);
        switchView = rootView.findViewById(DeviceModuleResources.IdRes2.switch_tv);
        nextButton = rootView.findViewById(DeviceModuleResources.IdRes2.tv_next);
        titleBar.setOnTitleClickListener(this);
        recommendTv1.setOnClickListener(this);
        recommendTv2.setOnClickListener(this);
        recommendTv3.setOnClickListener(this);
        recommendTv4.setOnClickListener(this);
        for (int i = 0; i < dayViews.size(); i++) {
            dayViews.get(i).setOnClickListener(this);
        }
        validTimeLayout.setOnClickListener(this);
        usePeriodLayout.setOnClickListener(this);
        switchView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        effectDays = 1;
        validTimeView.setText(effectDays + getResources().getString(DeviceModuleResources.ResStrings.device_manager_day));
        // All seven days start selected, so toggleDay's rule that at least one day stays selected
        // holds from the first tap.
        selectAllDays(true);
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        // Arguments must be set before onCreate, because the bundle is used here without a null
        // check.
        if (bundle.containsKey("DEVICE_SNCODE")) {
            device_sncode = bundle.getString("DEVICE_SNCODE");
        }
        // With no serial, weekDays is not loaded from resources.
        if (TextUtils.isEmpty(device_sncode)) {
            return;
        }
        weekDays = getResources().getStringArray(DeviceModuleResources.ArrayRes.week_days);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == DeviceModuleResources.IdRes2.tv_next) {
            // Ignores rapid repeat taps so that a double tap starts only one validation-code
            // request.
            if (UiUtils.isFastDoubleClick()) {
                return;
            }
            onNextClicked();
        } else if (id == DeviceModuleResources.IdRes2.valid_time_rl) {
            showStayLongDialog();
        } else if (id == DeviceModuleResources.IdRes2.use_time_period_rl) {
            // Opens the picker at 00:00 to 23:59. A window the check rejects leaves the dialog
            // open. An accepted one is written as "HH:mm-HH:mm", the format buildParam later
            // splits apart again.
            showTimeSelectDialog(0, 0, 23, 59, new TimeSelectDialog.PeriodSelectListener() {
                @Override
                public void onPeriodSelected(int beginHour, int beginMinus, int endHour, int endMinus, BaseDialogFragment dialog) {
                    if (!checkTimeRange(beginHour, beginMinus, endHour, endMinus)) {
                        return;
                    }
                    usePeriodView.setText(String.format(dayFormat, beginHour) + ":" + String.format(dayFormat, beginMinus) + "-"
                            + String.format(dayFormat, endHour) + ":" + String.format(dayFormat, endMinus));
                    dialog.dismiss();
                }
            });
        } else if (id == DeviceModuleResources.IdRes2.recommend_tv1) {
            // Loads the string resource into the field, which also fires the text watcher and so
            // updates the Next button.
            nameEdit.setText(DeviceModuleResources.ResStrings.device_manager_key_name_recommend_father);
        } else if (id == DeviceModuleResources.IdRes2.recommend_tv2) {
            nameEdit.setText(DeviceModuleResources.ResStrings.device_manager_key_name_recommend_mother);
        } else if (id == DeviceModuleResources.IdRes2.recommend_tv3) {
            nameEdit.setText(DeviceModuleResources.ResStrings.device_manager_key_name_recommend_children);
        } else if (id == DeviceModuleResources.IdRes2.recommend_tv4) {
            nameEdit.setText(DeviceModuleResources.ResStrings.device_manager_key_name_recommend_nanny);
        } else if (id == DeviceModuleResources.IdRes2.switch_tv) {
            toggleRepeat();
        } else if (id == DeviceModuleResources.IdRes2.day1
                || id == DeviceModuleResources.IdRes2.day2
                || id == DeviceModuleResources.IdRes2.day3
                || id == DeviceModuleResources.IdRes2.day4
                || id == DeviceModuleResources.IdRes2.day5
                || id == DeviceModuleResources.IdRes2.day6
                || id == DeviceModuleResources.IdRes2.day7) {
            onDayClicked(id);
        }
    }

    private void onDayClicked(int id) {
        if (id == DeviceModuleResources.IdRes2.day1) {
            toggleDay(dayView1);
        } else if (id == DeviceModuleResources.IdRes2.day2) {
            toggleDay(dayView2);
        } else if (id == DeviceModuleResources.IdRes2.day3) {
            toggleDay(dayView3);
        } else if (id == DeviceModuleResources.IdRes2.day4) {
            toggleDay(dayView4);
        } else if (id == DeviceModuleResources.IdRes2.day5) {
            toggleDay(dayView5);
        } else if (id == DeviceModuleResources.IdRes2.day6) {
            toggleDay(dayView6);
        } else if (id == DeviceModuleResources.IdRes2.day7) {
            toggleDay(dayView7);
        }
    }

    /**
     * Counts the selected days first and refuses to clear the last one, so the selection is never
     * empty. For example, if only day3 is selected, tapping day3 shows a toast and changes
     * nothing, while tapping day5 selects it.
     */
    private void toggleDay(TextView tv) {

        int selectedNum = 0;
        for (TextView dayview : dayViews) {
            if (dayview.isSelected()) {
                selectedNum += 1;
            }
        }
        if (selectedNum == 1 && tv.isSelected()) {
            showToast(DeviceModuleResources.ResStrings.device_manager_key_date_not_empty);
        } else {
            tv.setSelected(!tv.isSelected());
            tv.setTextColor(tv.isSelected() ? getResources().getColor(DeviceModuleResources.ColorRes.c43)
                    : getResources().getColor(DeviceModuleResources.ColorRes.c41));
        }
    }

    private void showTimeSelectDialog(int beginHour, int beginMinute, int endHour, int endMinute, TimeSelectDialog.PeriodSelectListener listener) {
        timeSelectDialog = new TimeSelectDialog();
        timeSelectDialog.setPeriodSelectListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("BEGIN_HOUR", beginHour);
        bundle.putInt("BEGIN_MINUTE", beginMinute);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMinute);
        timeSelectDialog.setArguments(bundle);
        timeSelectDialog.show(getFragmentManager(), "K5TimeSelectDialog");
    }

    /**
     * Compares minutes since midnight. For 08:00 to 08:10, that gives 480 and 490, a difference of
     * 10, which is rejected; 08:00 to 08:11 passes. An end before the begin gives a negative
     * difference, so windows across midnight are also rejected.
     */
    public boolean checkTimeRange(int beginHour, int beginMinute, int endHour, int endMinute) {
        int totalBeginMinutes = beginHour * 60 + beginMinute;
        int totalEdnMinutes = endHour * 60 + endMinute;
        if ((totalEdnMinutes - totalBeginMinutes) <= 10) {
            showToast(DeviceModuleResources.ResStrings.device_manager_time_set_tenmin_error);
            return false;
        }
        return true;
    }

    /**
     * Flips the switch and stores the new state, keeping repeatEnabled in step with the view.
     */
    private void toggleRepeat() {
        boolean isSelected = switchView.isSelected();
        switchView.setSelected(!isSelected);
        repeatEnabled = !isSelected;
    }

    /**
     * Hands the current effectDays to the dialog under STAY_TIME; the choice comes back through
     * onSelected.
     */
    private void showStayLongDialog() {
        stayLongDialog = new ValidTimeDialog();
        stayLongDialog.setListener(this);
        Bundle bundle = new Bundle();
        bundle.putInt("STAY_TIME", effectDays);
        stayLongDialog.setArguments(bundle);
        stayLongDialog.show(getFragmentManager(), "StayLongSelectDialog");
    }


    // 0: left (back) button
    @Override
    public void onTitleButtonClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            getActivity().finish();
        }
    }


    /**
     * Prefers the phone over the email. If the user info is null or has neither, nothing is
     * requested. isPhone is true only when a phone exists, so the account info type always matches
     * the address that was chosen.
     */
    private void onNextClicked() {
        UniUserInfo userInfo = ProviderLocator.getAccountProvider().getUserInfo();
        String usePhone = null;
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
            usePhone = userInfo.getPhone();
        } else if (userInfo != null && !TextUtils.isEmpty(userInfo.getEmail())) {
            usePhone = userInfo.getEmail();
        }
        boolean isPhone = userInfo != null && !TextUtils.isEmpty(userInfo.getPhone());
        if (!TextUtils.isEmpty(usePhone)) {
            final UniAccountUniversalInfo accountInfo
                    = isPhone ? UniAccountUniversalInfo.createChangePhoneInfo(userInfo.getPhone(),
                    UniAccountUniversalInfo.Usage.GenerateSnapkey) : UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.GenerateSnapkey);
            requestValidCode(accountInfo, isPhone);
        }
    }

    private void requestValidCode(final UniAccountUniversalInfo info, final boolean isPhone) {
        showProgress(DeviceModuleResources.LayoutRes.mobile_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().getValidCode(info, new MessageCallback() {
            @Override
            public void onMessage(Message message) {
                // The callback can arrive after the fragment has left its activity. In that case
                // every UI step is skipped, including dismissing the progress dialog.
                if (null == getActivity() || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                dismissProgress();
                // what == 1 carries a Boolean in obj that tells whether validation completed
                // automatically; any other what carries an error code in arg1.
                if (message.what == 1) {
                    boolean autoVaildSuccess = (boolean) message.obj;
                    if (autoVaildSuccess) {
                        Intent intent = new Intent();
                        // false marks this as creating a new key rather than resetting one.
                        intent.putExtra("IS_SNAP_KEYS_RESET",false);
                        // The param is built at callback time, so it reflects the form as it
                        // stands when the reply arrives, not when Next was tapped.
                        GenerateSnapKeyParam param = buildParam();
                        param.setType(isPhone ? "phone" : "email");
                        param.setAccount(info.getAccount());
                        param.setDeviceId(device_sncode);
                        intent.putExtra("SNAP_KEY_REQUEST_PARAM", param);
                        intent.putExtra("ACCOUNT_INFO", info);
                        intent.putExtra("device_id",device_sncode);
                        intent.setClass(getActivity(), SnapKeyObtainActivity.class);
                        // The request code 1 is not checked in onActivityResult, which acts only
                        // on the result code.
                        startActivityForResult(intent, 1);

                    } else {
                        showToast(DeviceModuleResources.ResStrings.device_manager_get_valid_code_failed);
                    }
                } else {
                    int errorCode = message.arg1;
                    // image verification code required
                    if (errorCode == 2026) {
                        // Passes the phone or email variant so the image-code dialog matches the
                        // channel of the original request.
                        String btnType = isPhone ? "GetValidCodeToPhone" : "GetValidCodeToEmail";
                        ImageValidCodeDialogUtils.show(getActivity(), btnType);
                    } else {
                        showToast(BecErrorMessages.getErrorMessage(errorCode, getActivity()));
                    }
                }
            }
        });
    }

    /**
     * Reads the live view state directly, so it must run only while the views exist.
     */
    private GenerateSnapKeyParam buildParam() {
        GenerateSnapKeyParam snapKeyParam = new GenerateSnapKeyParam();
        snapKeyParam.setName(nameEdit.getText().toString());
        int effectTime = this.effectDays;
        snapKeyParam.setEffectTime(effectTime);
        ArrayList<SnapKeyEffectPeriod> list = new ArrayList<>();
        String timeStr = usePeriodView.getText().toString();
        // Relies on the period text having the form "HH:mm-HH:mm". For example, "08:30-18:00"
        // yields "T083000" and "T180000".
        String[] periods = timeStr.split("-");
        String beginTime = "T" + periods[0].replace(":", "") + "00";
        String endTime = "T" + periods[1].replace(":", "") + "00";
        // Under 7 days, all seven weekdays are sent whatever is selected, matching onSelected,
        // which hides the day chooser at 6 or fewer. From 7 days up, only the selected days are
        // sent.
        if (effectTime < 7) {
            for (int i = 0; i < dayViews.size(); i++) {
                SnapKeyEffectPeriod period = new SnapKeyEffectPeriod();
                period.setPeriod(weekDays[i]);
                period.setBeginTime(beginTime);
                period.setEndTime(endTime);
                list.add(period);
            }
        } else {
            for (int i = 0; i < dayViews.size(); i++) {
                if (dayViews.get(i).isSelected()) {
                    SnapKeyEffectPeriod period = new SnapKeyEffectPeriod();
                    period.setPeriod(weekDays[i]);
                    period.setBeginTime(beginTime);
                    period.setEndTime(endTime);
                    list.add(period);
                }
            }
        }
        // 1 when repeat is on, -1 when it is off.
        snapKeyParam.setNumber(repeatEnabled ? 1 : -1);
        snapKeyParam.setEffectPeriod(list);
        return snapKeyParam;
    }

    @Override
    public void onSelected(int stayLong) {
        // Dismisses the dialog first, then stores the choice and refreshes the label and the
        // visibility of the day chooser.
        stayLongDialog.dismiss();
        effectDays = stayLong;
        validTimeView.setText(effectDays + getResources().getString(DeviceModuleResources.ResStrings.device_manager_day));
        // For example, choosing 3 hides the weekday chooser, while choosing 7 shows it.
        chooseDateLayout.setVisibility(effectDays > 6 ? View.VISIBLE : View.GONE);
    }

    /**
     * Only true has an effect; false leaves the current selection untouched.
     */
    private void selectAllDays(boolean isSelect) {
        if (isSelect) {
            for (int i = 0; i < dayViews.size(); i++) {
                dayViews.get(i).setSelected(true);
                dayViews.get(i).setTextColor(getResources().getColor(DeviceModuleResources.ColorRes.c43));
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK forwards the data to the host activity and closes it. Result code 2 only
        // closes it. Any other code keeps this screen open so the settings can be changed and
        // tried again.
        if (resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else if (resultCode == 2) {
            getActivity().finish();
        }
    }
}
