/*
 * Base screen for the first verification step, shared by phone and email registration and by
 * password reset. initView binds the common layout, sets the agreement checkbox state from the app
 * type and then calls setupStep. There each subclass sets the title, visibility, hints, input
 * filters and a text watcher that calls the validity checks below and setSubmitEnabled. The
 * agreement state lives in the checkbox view's tag as a Boolean, flipped together with its
 * drawable. getStepClass maps an encoded verification type to the subclass that handles it.
 */
package com.mm.android.usermodule.register;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.CharFilter;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.UserModuleResources;
import com.mm.android.usermodule.helper.LoginCodeHelper;
import com.mm.android.usermodule.ui.base.BaseFragment;

/**
 * 获取验证码步骤基类
 */
public abstract class VerificationStepFragment extends BaseFragment {


    /**
     * View references filled by initView. The setters and getters below dereference them, so none
     * may be called before initView.
     */
    ClearEditText usernameInput;
    ClearPasswordEditText passwordInput;
    TextView submitButton;
    TextView protocolText;
    TextView protocolUrlText;
    ImageView usernameIcon;
    TextView countryTipView;
    TextView switchMethodButton;
    ImageView titleBack;
    TextView titleName;
    TextView protocolCheckbox;
    LinearLayout protocolLayout;
    TextView protocolUrlView;
    TextView changeVerificationTypeView;

    private static boolean initialized;


    @Override
    public int getLayoutId() {
        return UserModuleResources.layout.user_module_user_verification_step_1_fragment;
    }

    @Override
    public void initView() {
        super.initView();
        usernameInput = (ClearEditText) findView(UserModuleResources.id.account_username);
        passwordInput = (ClearPasswordEditText) findView(UserModuleResources.id.account_password);
        submitButton = (TextView) findView(UserModuleResources.id.submit_button);
        protocolText = (TextView) findView(UserModuleResources.id.protocol);
        protocolUrlText = (TextView) findView(UserModuleResources.id.protocol_url);
        countryTipView = (TextView) findView(UserModuleResources.id.country_tip);
        switchMethodButton = (TextView) findView(UserModuleResources.id.change_method);
        titleBack = (ImageView) findView(UserModuleResources.id.title_back);
        titleName = (TextView) findView(UserModuleResources.id.title_name);
        protocolLayout = (LinearLayout) findView(UserModuleResources.id.protocol_layout);
        protocolCheckbox = (TextView) findView(UserModuleResources.id.protocol);
        protocolUrlView = (TextView) findView(UserModuleResources.id.protocol_url);
        usernameIcon = (ImageView) findView(UserModuleResources.id.account_username_icon);
        changeVerificationTypeView = (TextView) findView(UserModuleResources.id.change_verification_type);
        // Order matters: the checkbox tag must exist before setupStep, since subclass setup and
        // watchers read it through isProtocolChecked.
        updateProtocolCheckbox();
        setupStep();
    }

    public void setProtocolText(String s1, String s2, String s3, ClickableSpan span1, ClickableSpan span2, ClickableSpan span3) {
        String string = s1 + s2 + s3;
        SpannableString spannableString = new SpannableString(string);
        if (!TextUtils.isEmpty(s1)) {
            spannableString.setSpan(span1, 0, s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(s2)) {
            spannableString.setSpan(span2, s1.length(), s1.length() + s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(s3)) {
            spannableString.setSpan(span3, s1.length() + s2.length(), s1.length() + s2.length() + s3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        protocolUrlView.setText(spannableString);
        // LinkMovementMethod makes the clickable spans respond to taps, and the transparent
        // highlight hides the tap highlight colour.
        protocolUrlView.setMovementMethod(LinkMovementMethod.getInstance());
        protocolUrlView.setHighlightColor(Color.TRANSPARENT);
    }

    public void setUsernameIcon(int id){
        usernameIcon.setImageResource(id);
    }

    private void updateProtocolCheckbox() {
        // App type 1 starts with the agreement unticked and every other type with it ticked. The
        // Boolean tag is the state the rest of the class reads.
        boolean install = ProviderLocator.getAppProvider().getAppType() == 1;
        if (install) {
            protocolCheckbox.setCompoundDrawablesWithIntrinsicBounds(UserModuleResources.drawable.common_checkbox_small_default, 0, 0, 0);
            protocolCheckbox.setTag(false);
        } else {
            protocolCheckbox.setCompoundDrawablesWithIntrinsicBounds(UserModuleResources.drawable.common_checkbox_small_checked, 0, 0, 0);
            protocolCheckbox.setTag(true);
        }
    }

    public boolean isProtocolChecked(){
        // Unboxes the tag, which is null until updateProtocolCheckbox has run in initView.
        return (Boolean) protocolCheckbox.getTag();
    }

    public void toggleProtocolCheckbox(){
        // The drawable and the tag are flipped together so that display and state match. Submit is
        // not re-evaluated here, so subclasses that depend on the agreement override this method
        // to do it.
        boolean isChecked = isProtocolChecked();
        int drawable = isChecked ? UserModuleResources.drawable.common_checkbox_small_default : UserModuleResources.drawable.common_checkbox_small_checked;
        protocolCheckbox.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        protocolCheckbox.setTag(!isChecked);
    }

    public void setSwitchMethodVisible(boolean visible){
        switchMethodButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProtocolLayoutVisible(boolean visible){
        protocolLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCountryCodeVisible(boolean visible){
        countryTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCountryCode(String code){
        // Shows the calling code for four countries; for example, "kh" gives +855. Any other code
        // leaves the current text as it is, and code must not be null.
        if (code.equalsIgnoreCase("KH")) {
            countryTipView.setText("+855");
        } else if (code.equalsIgnoreCase("TH")){
            countryTipView.setText("+66");
        } else if (code.equalsIgnoreCase("SA")){
            countryTipView.setText("+966");
        } else if (code.equalsIgnoreCase("VN")){
            countryTipView.setText("+84");
        }
    }

    /**
     * Offers phone registration through the change-verification-type link, the counterpart of
     * PhoneRegisterFragment offering email.
     */
    public void showPhoneRegisterMode() {
        setChangeVerificationTypeVisible(true);
        setChangeVerificationTypeText(UserModuleResources.string.register_phone);
    }

    public String getCountryCode(){
        // Returns the displayed prefix, such as "+855", not the two-letter country code.
        return countryTipView.getText().toString().trim();
    }

    public void setUsernameHint(int id){
        usernameInput.setHint(id);
    }

    public void setSwitchMethodText(int id){
        switchMethodButton.setText(id);
    }

    public void setChangeVerificationTypeText(int id){
        changeVerificationTypeView.setText(id);
    }

    public void setChangeVerificationTypeVisible(boolean visible) {
        changeVerificationTypeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSubmitEnabled(boolean enable){
        submitButton.setEnabled(enable);
    }

    public void setTitle(int id){
        titleName.setText(id);
    }

    public String getUsername() {
        // Trimmed, so surrounding spaces never count toward the length and email checks.
        return usernameInput.getText().toString().trim();
    }

    public String getPassword(){
        return passwordInput.getText().toString().trim();
    }

    public boolean isUsernameLengthValid() {
        // Longer than 4 means at least 5 characters after trimming; for example, "12345" passes
        // and "1234" fails.
        return getUsername().length() > 4;
    }

    public boolean isEmailValid() {
        return SecureStringUtils.isValidEmail(getUsername());
    }

    public boolean isUsernameNotEmpty() {
        // False for empty or all-space input.
        return getUsername().trim().length() > 0;
    }

    public boolean isPasswordValid(){
        // Needs at least 8 characters after trimming; for example, "abcd1234" passes.
        return getPassword().length() >= 8;
    }

    public boolean isAgreementAccepted(){
        return isProtocolChecked();
    }

    public boolean isProtocolLayoutVisible(){
        return protocolLayout.getVisibility() == View.VISIBLE;
    }

    public void bindPhoneInputFilter(SimpleTextWatcher watcher){
        // setFilters replaces any earlier filters, while the watcher is added again on each call.
        // The pattern matches any non-digit, input is capped at 20 characters, and the phone
        // keypad is used.
        usernameInput.addTextChangedListener(watcher);
        usernameInput.setFilters(new InputFilter[]{
                new CharFilter("[^0-9]"), new InputFilter.LengthFilter(20)});
        usernameInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public void bindEmailInputFilter(SimpleTextWatcher watcher) {
        usernameInput.addTextChangedListener(watcher);
        // The pattern matches any character other than letters, digits, hyphen, underscore, at
        // sign and dot, and input is capped at 64 characters.
        usernameInput.setFilters(new InputFilter[]{
                new CharFilter("[^a-zA-Z0-9\\-\\_\\@\\.]"), new InputFilter.LengthFilter(64)});
    }

    public void bindChineseInput(SimpleTextWatcher watcher) {
        usernameInput.addTextChangedListener(watcher);
        usernameInput.setFilters(new InputFilter[]{
                new CharFilter("[\\u4e00-\\u9fa5]"), new InputFilter.LengthFilter(64)});
    }

    public void bindPasswordInput(SimpleTextWatcher watcher) {
        passwordInput.addTextChangedListener(watcher);
        // The pattern matches runs of characters outside letters, digits and the listed ASCII
        // punctuation, and password input is capped at 32 characters.
        String regEx = "[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*";
        passwordInput.setFilters(new InputFilter[]{
                new CharFilter(regEx), new InputFilter.LengthFilter(32)});

    }

    // mode: 0 手机, 1073741824 邮箱; step: 0 注册, 1 忘记密码
    public static Class<? extends VerificationStepFragment> getStepClass(int type, String countryCode) {
        // Phone or email mode with step 1 gives the reset-password screen, and step 0 gives the
        // register screen. Any other step, or any other mode, falls back to PhoneRegisterFragment.
        int mode = LoginCodeHelper.getAccountType(type);
        int step = LoginCodeHelper.getStep(type);
        Class<? extends VerificationStepFragment> fragmentClass;
        if (mode == 0) {
            if (step == 0) {
                fragmentClass = PhoneRegisterFragment.class;
            } else if(step == 1){
                fragmentClass = PhoneResetPasswordFragment.class;
            } else {
                fragmentClass = PhoneRegisterFragment.class;
            }

        } else if (mode == LoginCodeHelper.EMAIL) {
            if (step == 0) {
                fragmentClass = EmailRegisterFragment.class;
            } else if(step == 1){
                fragmentClass = EmailResetPasswordFragment.class;
            } else {
                fragmentClass = PhoneRegisterFragment.class;
            }
        } else {
            fragmentClass = PhoneRegisterFragment.class;
        }
        return fragmentClass;
    }


    /**
     * Each subclass returns a fixed pair of account type and usage; for example,
     * PhoneResetPasswordFragment returns Phone with ResetPassword.
     */
    public abstract UniAccountUniversalInfo.AccountType getAccountType();

    public abstract UniAccountUniversalInfo.Usage getUsage();


    /**
     * Called last in initView, after every view is bound and the checkbox tag is set.
     */
    public abstract void setupStep();

}
