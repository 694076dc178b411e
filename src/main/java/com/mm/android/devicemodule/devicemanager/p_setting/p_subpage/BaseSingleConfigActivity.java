/*
 * Shared screen that edits one device setting chosen from a wheel picker. Subclasses supply the
 * page texts through showUnsavedDialog and a presenter through createPresenter. initPresenter must
 * run before initData, which hands the launch intent to the presenter and then builds configInfo.
 * initViews and createAnchorView read configInfo, so both depend on initData having run first. The
 * presenter loads the current value and drives the row through the view callbacks. A tap opens the
 * picker, and confirming sends the chosen index back to the presenter.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.contract.SingleConfigContract;
import com.mm.android.devicemodule.devicemanager.presenter.BaseSettingPresenter;
import com.mm.android.mobilecommon.dialog.WheelPickerDialog;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * Subclasses in this package extend the raw type, so their mPresenter is seen as a plain
 * BaseSettingPresenter.
 */
public abstract class BaseSingleConfigActivity<T extends BaseSettingPresenter>
        extends ConfirmExitActivity<T>
        implements View.OnClickListener, SingleConfigContract.DeviceSettingView, CommonTitle.OnTitleClickListener {

    /**
     * The row that shows the current value. It starts with its spinner on and taps off until the
     * presenter calls showLoading and setItemClickable.
     */
    protected CommonItem configItem;

    protected TextView hintView;

    protected CommonTitle titleBar;

    /**
     * The open picker, or null when none is open or after dismissDialog.
     */
    protected WheelPickerDialog dialog;

    /**
     * Set in initData and replaced by defaultConfigInfo when a subclass returns null, so later
     * reads never see null.
     */
    protected ConfigInfo configInfo;

    /**
     * Fallback page texts for a subclass whose showUnsavedDialog returns null.
     */
    protected final ConfigInfo defaultConfigInfo = new ConfigInfo("", "", "", "");



    /**
     * 初始化布局
     */
    @Override
    protected void initViews() {
        super.initViews();
        configItem = (CommonItem) findViewById(DeviceModuleResources.id.single_config_item);
        configItem.setSubVisible(true);
        configItem.setLoadingVisible(true);
        configItem.setOnClickListener(this);
        // Taps stay off until a load finishes, so the picker cannot open with no options.
        configItem.setClickable(false);
        configItem.setTitle(configInfo.getDescription());
        hintView = (TextView) findViewById(DeviceModuleResources.id.single_config_hint);
        hintView.setText(configInfo.getUnit());
        // Loading starts only once the row exists, because the presenter reports its results
        // through the row callbacks.
        mPresenter.loadConfig();
    }


    @Override
    public void initPresenter() {
        mPresenter = createPresenter();
    }

    @Override
    protected void setContentLayout() {
        setContentView(DeviceModuleResources.layout.activity_base_single_config);
    }

    @Override
    protected void initData() {
        // The intent goes to the presenter first, so a subclass such as VolumeConfigActivity can
        // read the presenter's device id inside showUnsavedDialog.
        mPresenter.dispatchIntentData(getIntent());
        // Despite its name, this only builds the page texts.
        configInfo = showUnsavedDialog();
        if (configInfo == null) {
            configInfo = defaultConfigInfo;
        }
    }

    /**
     * Package-private and abstract, so every page that extends this class must be in the same
     * package.
     */
    abstract ConfigInfo showUnsavedDialog();

    /**
     * 创建Presenter
     */
    abstract T createPresenter();


    @Override
    protected View createAnchorView() {
        titleBar = (CommonTitle) findViewById(DeviceModuleResources.id.single_config_title);
        titleBar.initView(DeviceModuleResources.drawable.common_image_nav_back, 0, 0);
        // The left button goes through onBackPressed rather than finish, so any back handling in
        // the parent classes also applies to it.
        titleBar.setOnTitleClickListener(this);
        titleBar.setTitleTextCenter(configInfo.getTitle());
        return titleBar;
    }

    @Override
    public void onTitleClick(int id) {
        switch (id) {
            // 返回
            case CommonTitle.ID_LEFT:
                onBackPressed();
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == DeviceModuleResources.id.single_config_item) {
            // With no data loaded yet, a tap retries the load instead of opening a picker that has
            // no options.
            if (mPresenter.getConfigData() == null) {
                mPresenter.loadConfig();
            } else {
                showSelectDialog(mPresenter.getSelectedIndex());
            }
        }
    }

    /**
     * 显示选择对话框
     *
     * @param position 已选择位置
     */
    private void showSelectDialog(int position) {
        // The picker takes the description as its title, the hint as its unit label and the
        // presenter's options, and it starts at the given index.
        dialog = WheelPickerDialog.newInstance(configInfo.getDescription(), configInfo.getHint(),mPresenter.getConfigData().getOptions(),position);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read when the user confirms and goes straight to the presenter. The
                // dialog is not closed here, since dismissDialog does that.
                int currItem = dialog.getSelectedPosition();
                mPresenter.setConfig(currItem);
            }
        });
        dialog.show(getSupportFragmentManager(), "BaseSingleConfigActivity");
    }

    @Override
    public void showLoading(boolean loading) {
        configItem.setLoadingVisible(loading);
    }

    @Override
    public void setHintName(String text) {
        // Hint defaults to an empty string, so pages that set none show the raw value: "12h" stays
        // "12h", while "5" with hint "s" becomes "5s".
        configItem.setName(text + configInfo.getHint());
    }

    @Override
    public void dismissDialog() {
        // The field is cleared after dismiss, so later calls do nothing until showSelectDialog
        // opens a new picker.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void showLoadFailed() {
        // The failure text replaces the value, and the row keeps whatever clickable state it had.
        configItem.setName(DeviceModuleResources.string.mobile_common_get_info_failed);
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void setItemClickable(boolean enabled) {
        configItem.setClickable(enabled);

    }

    /**
     * Non-static inner class, so only code inside this activity can create it. Each setter returns
     * this so calls can be chained, and any field left unset keeps an empty string.
     * SirenConfigActivity, for example, leaves unit unset, so its text under the row is empty.
     */
    protected class ConfigInfo {
        String title = "";
        String description = "";
        String hint = "";
        String unit = "";

        protected ConfigInfo() {

        }

        protected ConfigInfo(String title, String desc, String hint, String unit) {
            this.title = title;
            this.description = desc;
            this.hint = hint;
            this.unit = unit;
        }

        protected String getTitle() {
            return title;
        }

        protected ConfigInfo setTitle(String title) {
            this.title = title;
            return this;
        }

        protected String getDescription() {
            return description;
        }

        protected ConfigInfo setDescription(String description) {
            this.description = description;
            return this;
        }

        protected String getHint() {
            return hint;
        }

        protected ConfigInfo setHint(String hint) {
            this.hint = hint;
            return this;
        }

        protected String getUnit() {
            return unit;
        }

        protected ConfigInfo setUnit(String unit) {
            this.unit = unit;
            return this;
        }
    }
}
