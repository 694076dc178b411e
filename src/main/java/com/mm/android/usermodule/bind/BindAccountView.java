/*
 * Holds the widgets of the first bind or change step and gives the fragment setters and getters
 * over them, so the fragment never touches views directly. The agreement's ticked state lives as a
 * Boolean tag on the protocol text view; initView seeds it by app type and toggleProtocolChecked
 * flips it. One username field serves both phone and email, and the watcher setter that is called
 * decides its filters and length limit.
 */
package com.mm.android.usermodule.bind;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.CharFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.UserModuleResources;
import com.mm.android.usermodule.ui.base.BaseFragment;

public class BindAccountView extends BaseFragment {

    private CommonTitle title;
    private ImageView usernameIcon;
    private TextView countryTip;
    private ClearEditText usernameEdit;
    private TextView submitButton;
    private LinearLayout protocolLayout;
    private TextView protocolText;
    private TextView protocolUrl;

    @Override
    public int getLayoutId() {
        return UserModuleResources.layout.user_module_user_change_step_1_fragment;
    }

    @Override
    public void initView() {
        super.initView();

        title = (CommonTitle)findView(UserModuleResources.id.common_title);
        usernameIcon = (ImageView)findView(UserModuleResources.id.account_username_icon);
        countryTip = (TextView)findView(UserModuleResources.id.country_tip);
        usernameEdit = (ClearEditText)findView(UserModuleResources.id.account_username);
        submitButton = (TextView)findView(UserModuleResources.id.submit_button);
        protocolLayout = (LinearLayout)findView(UserModuleResources.id.protocol_layout);
        protocolText = (TextView)findView(UserModuleResources.id.protocol);
        protocolUrl = (TextView)findView(UserModuleResources.id.protocol_url);

        // Must run before anything calls isProtocolChecked, because that method unboxes this tag.
        updateProtocolCheckbox();

        title.setTitleIcons(UserModuleResources.drawable.user_module_title_back, 0, 0);
    }

    /**
     * Joins both texts and spans each over its own range. For "Terms" and "Privacy" the first span
     * covers 0 to 5 and the second 5 to 12. An empty text gets no span, so there is no privacy
     * link when "" is passed.
     */
    public void setProtocolText(String agreementText, String privacyPolicyText, ClickableSpan protocalListener,
                                ClickableSpan privacyPolicyListener) {

        SpannableString spannable = new SpannableString(agreementText + privacyPolicyText);

        if (!TextUtils.isEmpty(agreementText)) {
            spannable.setSpan(protocalListener, 0, agreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(privacyPolicyText)) {
            spannable.setSpan(privacyPolicyListener, agreementText.length(), agreementText.length() +
                    privacyPolicyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        protocolUrl.setText(spannable);
        // LinkMovementMethod routes taps to the ClickableSpans; the transparent highlight hides
        // the colour flash on a tap.
        protocolUrl.setMovementMethod(LinkMovementMethod.getInstance());
        protocolUrl.setHighlightColor(Color.TRANSPARENT);
    }

    private void updateProtocolCheckbox() {
        // App type 1 starts unticked; every other type starts ticked.
        if (ProviderLocator.getAppProvider().getAppType() == 1) {
            protocolText.setCompoundDrawablesWithIntrinsicBounds(UserModuleResources.drawable.common_checkbox_small_default, 0, 0, 0);
            protocolText.setTag(false);
        } else {
            protocolText.setCompoundDrawablesWithIntrinsicBounds(UserModuleResources.drawable.common_checkbox_small_checked, 0, 0, 0);
            protocolText.setTag(true);
        }
    }

    public void setUsernameIcon(int resId) {
        usernameIcon.setImageResource(resId);
    }

    public boolean isProtocolChecked() {
        return (boolean) protocolText.getTag();
    }

    /**
     * Changes the drawable and the tag together, so the icon always matches what isProtocolChecked
     * returns.
     */
    public void toggleProtocolChecked() {
        boolean newState = !isProtocolChecked();
        int newResId = newState ? UserModuleResources.drawable.common_checkbox_small_checked
                : UserModuleResources.drawable.common_checkbox_small_default;
        protocolText.setCompoundDrawablesWithIntrinsicBounds(newResId, 0, 0, 0);
        protocolText.setTag(newState);
    }

    public void setProtocolVisible(boolean visible) {
        protocolLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only VISIBLE counts; GONE and INVISIBLE both read as hidden.
     */
    public boolean isProtocolVisible() {
        return protocolLayout.getVisibility() == View.VISIBLE;
    }


    public void setCountryTipVisible(boolean visible) {
        countryTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setUsernameHint(int resId) {
        usernameEdit.setHint(resId);
    }

    public void setSubmitEnabled(boolean b) {
        submitButton.setEnabled(b);
    }

    public void setTitleClickListener(CommonTitle.OnTitleClickListener titleClickListener) {
        title.setOnTitleClickListener(titleClickListener);
    }

    public void setTitleCenter(int resId) {
        title.setTitleCenter(resId);
    }

    public String getUsername() {
        // Trimmed, so leading or trailing spaces count toward neither the phone length check nor
        // the email check.
        return usernameEdit.getText().toString().trim();
    }

    public void setUsernameWatcher(SimpleTextWatcher simpleTextWatcher) {
        usernameEdit.addTextChangedListener(simpleTextWatcher);
        // setFilters replaces any filters set earlier; this pair is a CharFilter with a non-digit
        // pattern and a 20-character limit, and phone input type is set as well.
        usernameEdit.setFilters(new InputFilter[]{ new CharFilter("[^0-9]"), new InputFilter.LengthFilter(20) });
        usernameEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public void setEmailWatcher(SimpleTextWatcher simpleTextWatcher) {
        usernameEdit.addTextChangedListener(simpleTextWatcher);
        // CharFilter here gets a pattern for characters other than letters, digits, hyphen,
        // underscore, at sign and dot, with a 64-character limit; the input type is not changed.
        usernameEdit.setFilters(new InputFilter[]{ new CharFilter("[^a-zA-Z0-9\\-\\_\\@\\.]"), new InputFilter.LengthFilter(64)});
    }

    public void setSubmitText(int success) {
        // Resolves the string through the activity's base context, so it needs the fragment
        // attached.
        submitButton.setText(getActivity().getBaseContext().getString(success));
    }
}
