/*
 * Base screen for editing a single name: a filtered text field under a title bar with back and
 * save buttons. Subclasses supply the presenter and saveName, and call setNameText to fill the
 * field. That call also registers this class as the field's text watcher, which from then on
 * enables save whenever the trimmed text is not empty. Saving passes the trimmed text to saveName,
 * and getInputName returns the same trimmed value.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.base.PopWindowActivity;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.utils.CharFilter;
import com.mm.android.mobilecommon.utils.MaxLengthInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

public abstract class ModifyNameActivity<T extends Presenter> extends PopWindowActivity<T> implements TextWatcher, CommonTitle.OnTitleClickListener {

    protected CommonTitle commonTitle;
    protected ClearEditText nameInput;

    private final int maxNameLength = 20;

    @Override
    protected void initLayout() {
        setContentView(DeviceModuleResources.LayoutRes.activity_base_modify_name);
    }

    @Override
    protected void initView() {
        super.initView();
        nameInput = (ClearEditText) findViewById(DeviceModuleResources.IdRes2.name_input_et);
        nameInput.setFilters(new InputFilter[]{new CharFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"), new MaxLengthInputFilter(maxNameLength)});
    }

    @Override
    protected View createAnchorView() {
        commonTitle = (CommonTitle) findViewById(DeviceModuleResources.IdRes2.title);
        commonTitle.initTitleView(DeviceModuleResources.DrawableRes2.mobile_common_title_back,
                DeviceModuleResources.DrawableRes2.selector_common_title_save,
                DeviceModuleResources.ResStrings.device_manager_device_name);
        commonTitle.setOnTitleClickListener(this);
        // 2: right (save) button
        commonTitle.setTitleEnabled(false, 2);
        return commonTitle;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCommonTitleClick(int id) {
        // 0: left (back) button, 2: right (save) button
        switch (id) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
            case CommonTitle.ID_RIGHT:
                saveName(nameInput.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself and trims it, so a name made only of spaces, for example three
        // blanks, keeps save disabled.
        boolean enable = nameInput.getText().toString().trim().length() > 0;
        commonTitle.setTitleEnabled(enable, 2);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setNameText(String name) {
        // null becomes an empty field. The text is set before the watcher is attached, so the
        // preset name alone does not enable save; only a later edit does. When there is text, the
        // cursor is placed after its last character.
        nameInput.setText(name == null ? "":name);
        if(!TextUtils.isEmpty(nameInput.getText().toString())) {
            nameInput.setSelection(nameInput.getText().toString().length());
        }
        nameInput.addTextChangedListener(this);
    }

    public String getInputName() {
        return nameInput.getText().toString().trim();
    }

    public void setHint(int resId) {
        nameInput.setHint(getResources().getString(resId));
    }

    public abstract void saveName(String name);

}
