/*
 * A screen for entering the account to share a device with. Text changes, editor actions and
 * title-bar clicks go to a ShareAccountPresenter, and the presenter drives the view back through
 * the AccountListCallback methods. The presenter is built from the intent's device serial and its
 * existing shared-account list. The save control starts disabled and is toggled through
 * setConfirmEnabled. When the presenter reports the updated list through refreshAccountList, the
 * activity returns that list as RESULT_OK data under the same SHARE_USER_LIST key and finishes.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;

import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.R;
import com.mm.android.olddevicemodule.base.BaseActivity;
import com.mm.android.olddevicemodule.entity.SharedAccount;
import com.mm.android.olddevicemodule.presenter.ShareAccountPresenter;
import com.mm.android.olddevicemodule.view.callback.AccountListCallback;

import java.util.ArrayList;

public class AddShareActivity extends BaseActivity implements AccountListCallback {
    private ClearEditText accountInput;
    private CommonTitle commonTitle;
    private ShareAccountPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate and initViews, so the views exist when
        // initViews looks them up.
        setContentView(R.layout.activity_common_edit_text);
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        accountInput = (ClearEditText) findViewById(R.id.common_edit_text_content);
        commonTitle = (CommonTitle) findViewById(R.id.common_edit_text_title);

        // The cast assumes the SHARE_USER_LIST extra holds an ArrayList of SharedAccount. A
        // missing extra reaches the presenter as null.
        presenter = new ShareAccountPresenter(this, this, getIntent().getStringExtra("devSN"),
                (ArrayList<SharedAccount>) getIntent().getSerializableExtra("SHARE_USER_LIST"));

        commonTitle.initView(R.drawable.common_title_back, R.drawable.common_save_selector, R.string.device_settings_share_add);
        commonTitle.setOnTitleClickListener(presenter);
        // The title control at index 2 starts disabled, and setConfirmEnabled later toggles the
        // same index.
        commonTitle.setTitleEnabled(false, 2);

        // Account input is capped at 64 characters.
        accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        accountInput.setHint(getResources().getString(R.string.device_settings_share_add_account));
        accountInput.addTextChangedListener(presenter);
        accountInput.setOnEditorActionListener(presenter);
    }

    @Override
    public void closePage() {
        this.finish();
    }

    @Override
    public void refreshAccountList(ArrayList<SharedAccount> result) {
        Intent data = new Intent();
        // The list is returned under the key it arrived with, so the caller can read it back the
        // same way.
        data.putExtra("SHARE_USER_LIST", result);
        setResult(RESULT_OK, data);
        closePage();
    }

    @Override
    public String getInputAccount() {
        // Leading and trailing whitespace is trimmed before the presenter sees the account.
        return accountInput.getEditableText().toString().trim();
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        commonTitle.setTitleEnabled(enabled, 2);
    }

    @Override
    public void showProgressDialog(String tip) {
        showLoading(tip, false);
    }

    @Override
    public void dismissProgressDialog() {
        hideProgress();
    }

    @Override
    public void showToast(String tip) {
        super.showToast(tip);
    }

    @Override
    public void showErrorToast(int at, int index) {
        showToastAt(at, index);
    }

    @Override
    public void hideSoftKeyboard() {
        hideKeyboard();
    }

    @Override
    public void showConfirmDialog(String name) {
        // The confirmation uses the share wording. showAlertDialog below uses the invitation
        // wording and also passes a brand. Both hand the presenter to showDialog.
        showDialog(this,
                getResources().getString(R.string.common_cancel),
                getResources().getString(R.string.mobile_common_share),
                R.string.mobile_common_device_share,
                name,
                presenter);
    }

    @Override
    public void showAlertDialog(String name, int brand) {
        showDialog(this,
                getResources().getString(R.string.common_cancel),
                getResources().getString(R.string.mobile_common_invite),
                R.string.mobile_common_invitation,
                name,
                brand,
                presenter);
    }
}
