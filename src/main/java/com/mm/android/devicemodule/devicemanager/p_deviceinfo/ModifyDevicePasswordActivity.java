/*
 * Lets the user change a device password through three input fields: old, new and repeated new.
 * The save button in the title stays disabled until both new fields hold at least eight
 * characters. Pressing save hides the keyboard and, after a short delay, passes the three trimmed
 * values to the presenter; its onModifySuccess callback then closes the screen. Leaving while save
 * is enabled, by either the back arrow or system back, first asks for confirmation in a message
 * dialog.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager.contract.ModifyContract;
import com.mm.android.devicemodule.devicemanager.presenter.ModifyDevicePasswordPresenter;
import com.mm.android.devicemodule.devicemanager.base.PopWindowActivity;
import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.utils.CharFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;

public class ModifyDevicePasswordActivity<T extends ModifyContract.ModifyPresenter> extends PopWindowActivity<T>
        implements ModifyContract.ModifyView, CommonTitle.OnTitleClickListener {

    protected CommonTitle commonTitle;
    protected ClearPasswordEditText oldPasswordInput;
    protected ClearPasswordEditText newPasswordInput;
    protected ClearPasswordEditText newPasswordAgainInput;

    private TextView forgetPasswordTip;
    private MessageDialog exitDialog;

    @Override
    public void initPresenter() {
        mPresenter = (T) new ModifyDevicePasswordPresenter<>(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(DeviceModuleResources.LayoutRes.activity_modify_device_password);
    }

    @Override
    protected void initView() {
        super.initView();
        initPasswordViews();
    }

    @Override
    protected View createAnchorView() {
        commonTitle = (CommonTitle) findViewById(DeviceModuleResources.IdRes2.title);
        // The title gets a back icon, a save selector and the password heading; save starts out
        // disabled until the watchers below enable it.
        commonTitle.initTitleView(DeviceModuleResources.DrawableRes2.mobile_common_title_back,
                DeviceModuleResources.DrawableRes2.selector_common_title_save,
                DeviceModuleResources.ResStrings.device_manager_device_password);
        commonTitle.setOnTitleClickListener(this);
        // 2: right (save) button
        commonTitle.setTitleEnabled(false, 2);
        return commonTitle;
    }

    private void initPasswordViews() {
        forgetPasswordTip = (TextView) findViewById(DeviceModuleResources.IdRes2.forget_pwd_tip);
        // The presenter decides whether the forgot-password tip is shown.
        forgetPasswordTip.setVisibility(mPresenter.isShowForgetPasswordTip() ? View.VISIBLE : View.GONE);
        oldPasswordInput = (ClearPasswordEditText) findViewById(DeviceModuleResources.IdRes2.modify_password_old_et);
        newPasswordInput = (ClearPasswordEditText) findViewById(DeviceModuleResources.IdRes2.modify_password_new_et);
        newPasswordAgainInput = (ClearPasswordEditText) findViewById(DeviceModuleResources.IdRes2.modify_password_new_again);
        oldPasswordInput.setCopyAble(false);
        newPasswordInput.setCopyAble(false);
        newPasswordAgainInput.setCopyAble(false);
        // All three fields share one CharFilter pattern that lists letters, digits and a set of
        // symbols, plus a hard limit of 32 characters from LengthFilter.
        oldPasswordInput.setFilters(new InputFilter[]{new CharFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
        newPasswordInput.setFilters(new InputFilter[]{new CharFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
        newPasswordAgainInput.setFilters(new InputFilter[]{new CharFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
        // Each watcher checks its own new text against the other field's current length, so the
        // button always reflects both fields after either changes. For example, with 8 characters
        // in new and 3 in repeat, save stays disabled; typing the repeat up to 8 enables it. Only
        // lengths are compared here.
        newPasswordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s,start,before,count);
                commonTitle.setTitleEnabled(s.length() >= 8 && newPasswordAgainInput.getText().toString().length() >= 8, 2);
            }
        });
        newPasswordAgainInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s,start,before,count);
                commonTitle.setTitleEnabled(s.length() >= 8 && newPasswordInput.getText().toString().length() >= 8, 2);
            }
        });
    }

    @Override
    public void onCommonTitleClick(int id) {
        // 0: left (back) button, 2: right (save) button
        switch (id) {
            case CommonTitle.ID_LEFT:
                // An enabled save button is taken to mean there is unsaved input, so a
                // confirmation dialog is shown instead of leaving. With save disabled, the screen
                // closes at once.
                if (commonTitle.isTitleEnabled(2)) {
                    showExitDialog();
                    return;
                }
                finish();
                return;
            case CommonTitle.ID_RIGHT:
                // The keyboard hide is requested first, and the presenter call is posted on the
                // new-password field with a 100 ms delay so it runs after that request instead of
                // inside the same click. Each value is trimmed, so " abc " is sent as "abc".
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(newPasswordInput.getWindowToken(), 0);
                }
                newPasswordInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.modifyPassword(oldPasswordInput.getText().toString().trim(), newPasswordInput.getText().toString().trim(), newPasswordAgainInput.getText().toString().trim());
                    }
                }, 100);
            default:
                break;
        }
    }

    private void showExitDialog() {
        // Any earlier dialog that is still visible is dismissed first. Only the exit button has a
        // listener that finishes the activity; the cancel button is given none.
        dismissExitDialog();
        exitDialog = new MessageDialog.MessageDialogBuilder(ModifyDevicePasswordActivity.this)
                .setTitleRes(DeviceModuleResources.ResStrings.device_manager_not_saved_tip)
                .setRightButtonRes(
                        DeviceModuleResources.ResStrings.device_manager_exit,
                        new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(MessageDialog dialog, int which, boolean
                                    isChecked) {
                                finish();
                            }
                        })
                .setLeftButtonRes(DeviceModuleResources.ResStrings.common_cancel, null)
                .build();
        exitDialog.show(getSupportFragmentManager(), "");
    }

    private void dismissExitDialog() {
        // The reference is cleared only when the dialog was visible; dismissAllowingStateLoss does
        // not throw if the activity state has already been saved.
        if (exitDialog != null && exitDialog.isVisible()) {
            exitDialog.dismissAllowingStateLoss();
            exitDialog = null;
        }
    }

    @Override
    public void onModifySuccess() {
        if (!isActivityDestroyed()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same rule as the back arrow, so system back also asks for confirmation before
        // discarding the typed passwords.
        if (commonTitle.isTitleEnabled(2)) {
            showExitDialog();
        } else {
            finish();
        }
    }
}
