/*
 * Runs the screen shown after a device is bound, where the user names the device, sets time zone,
 * summer time, motion detection and arming, then taps Next. Clicks go to a DeviceSettingPresenter,
 * which calls back through the AddStepContract.View2 setters here to fill in the image, texts,
 * name suggestions and which sections are visible. Three pieces of view state are read back by the
 * presenter: the trimmed name, the summer-time switch and the motion-detect tip, each held in a
 * widget's selected flag. When the presenter reports the bind through onDeviceBound, the fragment
 * records success and either opens the free cloud storage offer or ends the flow and goes home.
 */
package com.mm.android.deviceaddmodule.views;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.contract.AddStepContract;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.deviceaddmodule.helper.PageNavigationHelper;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.presenter.DeviceSettingPresenter;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.CharFilter;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.MaxLengthInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the presenter's view: each View2 method only reads or writes widgets, and each click
 * in onClick is routed to the presenter or handled locally.
 */
public class BindSuccessFragment extends BaseDeviceAddFragment implements View.OnClickListener, AddStepContract.View2 {
    ImageView deviceImage;
    ScrollView scrollView;
    LinearLayout timeZoneLayout;
    TextView timeZoneText;
    ImageView summerTimeSwitch;
    LinearLayout summerTimeSelectLayout;
    TextView dateTimeFromText;
    TextView dateTimeToText;
    LinearLayout bottomContainer;
    TextView motionDetectTip;
    TextView modifyPwdTip;
    TextView nextButton;
    ConstraintLayout moreSettingsLayout;
    ClearEditText deviceNameInput;
    RelativeLayout bindSuccessLayout;
    TextView renameButton1;
    TextView renameButton2;
    TextView renameButton3;
    TextView renameButton4;
    TextView renameButton5;
    TextView renameButton6;
    RelativeLayout armSettingLayout;
    
    /**
     * Passed to MaxLengthInputFilter on the name field, so 20 is the cap that filter applies to
     * typed or set names.
     */
    private final int MAX_NAME_LENGTH = 20;

    /**
     * Created in initPresenter as a DeviceSettingPresenter that holds this fragment as its view;
     * every button except the suggestions and the motion tip ends in a call on it.
     */
    AddStepContract.Presenter presenter;

    /**
     * Summer time type passed to presenter.uploadSummerTime when Next is tapped. It stays 1 unless
     * the presenter calls setNextStep.
     */
    int nextStep = 1;

    /**
     * The arguments bundle is empty, so nothing about the device travels through it; the presenter
     * supplies the data.
     */
    public static BindSuccessFragment newInstance() {

        Bundle args = new Bundle();

        BindSuccessFragment fragment = new BindSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_success, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base setup so this screen's SHARE title mode is the one left in place.
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.SHARE);
    }

    @Override
    protected void initViews(View view) {
        bindSuccessLayout = (RelativeLayout) view.findViewById(R.id.bind_success_rl);
        deviceImage = (ImageView) view.findViewById(R.id.dev_img);
        nextButton = (TextView) view.findViewById(R.id.tv_next);
        scrollView = (ScrollView) view.findViewById(R.id.bind_success_sv);
        timeZoneLayout = (LinearLayout) view.findViewById(R.id.add_device_time_zone);
        deviceNameInput = (ClearEditText) view.findViewById(R.id.device_name_input);
        moreSettingsLayout = (ConstraintLayout) view.findViewById(R.id.more_settings_ll);
        summerTimeSwitch = (ImageView) view.findViewById(R.id.add_device_summer_time_switch);
        summerTimeSelectLayout = (LinearLayout) view.findViewById(R.id.add_device_summer_time_select);
        timeZoneText = (TextView) view.findViewById(R.id.add_device_timezone_utc);
        dateTimeFromText = (TextView) view.findViewById(R.id.add_device_date_time_from);
        dateTimeToText = (TextView) view.findViewById(R.id.add_device_date_time_to);
        bottomContainer = (LinearLayout) view.findViewById(R.id.bottom_container);
        motionDetectTip = (TextView) view.findViewById(R.id.tv_motion_detect_tip);
        modifyPwdTip = (TextView) view.findViewById(R.id.tv_modify_device_pwd);
        // Builds the tappable password tip; see setModifyPwdTipText for how the three strings are
        // joined and which part is clickable.
        setModifyPwdTipText(getString(R.string.mobile_common_modify_device_pwd_tip),
                getString(R.string.mobile_common_tap_to_view),
                getString(R.string.mobile_common_how_modify_device_pwd));

        // The motion tip starts selected, so isMotionDetectSelected reports true by default while
        // the tip is visible.
        motionDetectTip.setSelected(true);
        // The summer-time range row stays hidden until the switch is turned on in onClick.
        summerTimeSelectLayout.setVisibility(View.GONE);
        nextButton.setOnClickListener(this);
        timeZoneLayout.setOnClickListener(this);
        summerTimeSelectLayout.setOnClickListener(this);
        summerTimeSwitch.setOnClickListener(this);
        motionDetectTip.setOnClickListener(this);
        moreSettingsLayout.setOnClickListener(this);

        deviceNameInput.setFilters(new InputFilter[]{
                new CharFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"),
                new MaxLengthInputFilter(MAX_NAME_LENGTH)});
        // The watcher enables Next only for non-blank names and normalizes the text through
        // DeviceAddHelper.formatDeviceName.
        deviceNameInput.addTextChangedListener(nameTextWatcher);

        // The six suggestion buttons share onClick, which copies the tapped button's text into the
        // name field; showRenameSuggestions fills and reveals them.
        renameButton1 = (TextView) view.findViewById(R.id.bind_success_rename_1);
        renameButton1.setOnClickListener(this);
        renameButton2 = (TextView) view.findViewById(R.id.bind_success_rename_2);
        renameButton2.setOnClickListener(this);
        renameButton3 = (TextView) view.findViewById(R.id.bind_success_rename_3);
        renameButton3.setOnClickListener(this);
        renameButton4 = (TextView) view.findViewById(R.id.bind_success_rename_4);
        renameButton4.setOnClickListener(this);
        renameButton5 = (TextView) view.findViewById(R.id.bind_success_rename_5);
        renameButton5.setOnClickListener(this);
        renameButton6 = (TextView) view.findViewById(R.id.bind_success_rename_6);
        renameButton6.setOnClickListener(this);

        armSettingLayout = (RelativeLayout) view.findViewById(R.id.add_device_arm_setting);
        armSettingLayout.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new DeviceSettingPresenter(this);
    }

    @Override
    public boolean onBackPressed() {
        // While the bottom container is hidden, Back asks the presenter to refresh the view and
        // returns true so the press is consumed; only with the bottom visible does it fall through
        // to the base handling.
        if (!isBottomVisible()) {
            presenter.refreshView(true);
            return true;
        }
        return super.onBackPressed();
    }
    
    @Override
    public boolean isSummerTimeSwitchOn() {
        // The switch keeps its on or off state in the ImageView's selected flag, which onClick
        // flips.
        return summerTimeSwitch.isSelected();
    }

    @Override
    public void setArmSettingVisibility(int visible) {
        armSettingLayout.setVisibility(visible);
    }

    @Override
    public boolean isMotionDetectSelected() {
        // A hidden tip reports false even if its selected flag is still set, so motion detection
        // counts as chosen only when the option is shown.
        if (motionDetectTip.getVisibility() == View.VISIBLE) {
            return motionDetectTip.isSelected();
        } else {
            return false;
        }
    }

    @Override
    public void showDeviceImage(String url) {
        ImageLoader.getInstance().displayImage(url, deviceImage, DeviceImageOptions.getOptions());
    }

    @Override
    public void setTimeZoneText(String text) {
        timeZoneText.setText(text);
    }

    @Override
    public void setDateTimeFromText(String text) {
        dateTimeFromText.setText(text);
    }

    @Override
    public void setDateTimeToText(String text) {
        dateTimeToText.setText(text);
    }

    @Override
    public void setNextStep(int step) {
        // Stored for the next tap on Next, where it is handed to presenter.uploadSummerTime.
        nextStep = step;
    }

    @Override
    public String getDeviceName() {
        // Trimmed before it is returned, e.g. "  Cam 1 " gives "Cam 1"; an all-space field gives
        // "".
        return deviceNameInput.getText().toString().trim();
    }

    @Override
    public void setDeviceName(String name) {
        // A null or empty name leaves whatever the user has typed in place.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // This setText passes through the input filters and the name watcher, so the text that
        // lands may be shortened or reformatted.
        deviceNameInput.setText(name);
        if(!TextUtils.isEmpty(deviceNameInput.getText().toString())) {
            // Moves the cursor to the end of the text as it stands after the watcher ran.
            deviceNameInput.setSelection(deviceNameInput.getText().toString().length());
        }
    }

    @Override
    public void showRenameSuggestions(List<String> names) {
        // Only the first six names are shown, one per button in order; extra names are ignored,
        // and buttons past the list's end are not hidden here.
        for (int index = 0; index < names.size(); index ++) {
            if (index == 0) {
                renameButton1.setVisibility(View.VISIBLE);
                renameButton1.setText(names.get(index));
            } else if (index == 1) {
                renameButton2.setVisibility(View.VISIBLE);
                renameButton2.setText(names.get(index));
            } else if (index == 2) {
                renameButton3.setVisibility(View.VISIBLE);
                renameButton3.setText(names.get(index));
            } else if (index == 3 ) {
                renameButton4.setVisibility(View.VISIBLE);
                renameButton4.setText(names.get(index));
            } else if (index == 4) {
                renameButton5.setVisibility(View.VISIBLE);
                renameButton5.setText(names.get(index));
            } else if (index == 5) {
                renameButton6.setVisibility(View.VISIBLE);
                renameButton6.setText(names.get(index));
            }
        }
    }

    @Override
    public void onDeviceBound(boolean isFromSetting) {
        // Success is reported with code 200 and the request id taken from the shared DeviceAddInfo
        // before any navigation.
        DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        DeviceAddHelper.reportResult(true, 200, "success", deviceAddInfo.getRequestId());
        // The free cloud storage page opens only when record-save days are present, the call did
        // not come from settings and cloud storage is enabled; otherwise the finish event is
        // posted and the app returns home.
        if (!TextUtils.isEmpty(deviceAddInfo.getRecordSaveDays())  && !isFromSetting && FunctionConfigProvider.getInstance().isCloudStorageEnable()) {
            PageNavigationHelper.openFreeCloudStorage(this);
        } else {
            EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.EVENT_FINISH));
            ProviderLocator.getAppProvider().goToHomePage(getActivity(), null);
        }
    }

    @Override
    public void setBottomVisibility(boolean visibility) {
        bottomContainer.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMotionDetectVisibility(boolean visibility) {
        motionDetectTip.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setModifyPwdVisibility(boolean visibility) {
        modifyPwdTip.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMoreSettingsVisibility(boolean visibility) {
        moreSettingsLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isBottomVisible() {
        // Used by onBackPressed to decide whether Back refreshes the page or leaves it.
        return bottomContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the presenter after the base class has seen it, so pickers the
        // presenter opened can deliver their choice.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The displayed text is modifyPwdTipText + tapToView + " " + howModifyDevPwd, and span offsets
     * are counted along that string; e.g. "Tip." (4), "View" (4) and "Help" (4) put the link at 9
     * to 13, where the +1 skips the space.
     */
    public void setModifyPwdTipText(String modifyPwdTipText,String tapToView,String howModifyDevPwd) {
        SpannableString spannableString = new SpannableString(modifyPwdTipText+tapToView+" " + howModifyDevPwd);
        if (! TextUtils.isEmpty(modifyPwdTipText)) {
            spannableString.setSpan(null, 0, modifyPwdTipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (! TextUtils.isEmpty(tapToView)) {
            // This range starts where the first part ends and covers exactly the tapToView
            // characters.
            spannableString.setSpan(null, modifyPwdTipText.length(), modifyPwdTipText.length() + tapToView.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (! TextUtils.isEmpty(howModifyDevPwd)) {
            // the trailing part opens the password help page
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    ProviderLocator.getAppProvider().openModifyPwdHelp(getActivity());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    // Draws the link underlined in the c10 color instead of the default link
                    // style.
                    ds.setColor(getResources().getColor(R.color.c10));
                }
            }, modifyPwdTipText.length() + tapToView.length() + 1, modifyPwdTipText.length() + tapToView.length() + 1 + howModifyDevPwd.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        modifyPwdTip.setText(spannableString);
        // LinkMovementMethod makes taps reach the ClickableSpan, and the transparent highlight
        // hides the press background on the link.
        modifyPwdTip.setMovementMethod(LinkMovementMethod.getInstance());
        modifyPwdTip.setHighlightColor(Color.TRANSPARENT);
    }
    
    // normalizes the typed device name; the listener is detached while the text is replaced
    private final TextWatcher nameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Blank or all-space text disables Next and returns before any normalizing; any other
            // text enables it.
            String beforeReplaceString = charSequence.toString().trim();
            if (!TextUtils.isEmpty(beforeReplaceString)) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
                return;
            }
            // Detached so the setText below does not call back into this method again while the
            // text is being replaced.
            deviceNameInput.removeTextChangedListener(nameTextWatcher);
            String afterReplaceString = DeviceAddHelper.formatDeviceName(beforeReplaceString);
            // The text is only rewritten when formatting changed it, and the cursor is then put at
            // the end of the new text.
            if(!afterReplaceString.equals(beforeReplaceString)) {
                deviceNameInput.setText(afterReplaceString);
                deviceNameInput.setSelection(afterReplaceString.length());
            }
            deviceNameInput.addTextChangedListener(nameTextWatcher);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_next) {
            // Uses the summer-time type last given through setNextStep, 1 by default.
            presenter.uploadSummerTime(nextStep);

        } else if (i == R.id.add_device_time_zone) {
            presenter.openTimeSetting();

        } else if (i == R.id.add_device_summer_time_select) {
            presenter.saveSummerTime();

        } else if (i == R.id.add_device_summer_time_switch) {
            // Turning the switch on asks the presenter for default summer-time dates and shows the
            // range row; turning it off only hides the row.
            boolean isOn = !summerTimeSwitch.isSelected();
            summerTimeSwitch.setSelected(isOn);
            if (isOn) {
                presenter.setDefaultSummerTime();
                summerTimeSelectLayout.setVisibility(View.VISIBLE);
            } else {
                summerTimeSelectLayout.setVisibility(View.GONE);
            }
        } else if (i == R.id.tv_motion_detect_tip) {
            // The tip toggles its own selected flag, which isMotionDetectSelected reads later.
            boolean isSelected = motionDetectTip.isSelected();
            motionDetectTip.setSelected(!isSelected);

        } else if (i == R.id.add_device_arm_setting) {
            presenter.openDefenceSettings();

        } else if (i == R.id.more_settings_ll) {
            // The presenter refreshes the switches first; the scroll is posted so it runs after
            // layout has measured the new content.
            presenter.refreshSwitches();
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    // Content height minus viewport height is the offset that shows the bottom,
                    // e.g. 1800 - 1200 = 600.
                    int scrollHeight = bindSuccessLayout.getMeasuredHeight() - scrollView.getMeasuredHeight();
                    LogUtils.debug("scrollview", "scrollHeight-> " + scrollHeight);
                    scrollView.scrollTo(0, scrollHeight);
                }
            });

        } else if (i == R.id.bind_success_rename_1) {
            // The name goes through the input filters and the name watcher like typed text, and
            // that also enables Next when the text is not blank.
            deviceNameInput.setText(renameButton1.getText());

        } else if (i == R.id.bind_success_rename_2) {
            deviceNameInput.setText(renameButton2.getText());

        } else if (i == R.id.bind_success_rename_3) {
            deviceNameInput.setText(renameButton3.getText());

        } else if (i == R.id.bind_success_rename_4) {
            deviceNameInput.setText(renameButton4.getText());

        } else if (i == R.id.bind_success_rename_5) {
            deviceNameInput.setText(renameButton5.getText());

        } else if (i == R.id.bind_success_rename_6) {
            deviceNameInput.setText(renameButton6.getText());

        }
    }
}
