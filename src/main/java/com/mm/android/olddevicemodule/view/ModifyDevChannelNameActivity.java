/*
 * Edits either a device name or a channel name on one text screen, chosen by the "modifynametype"
 * extra. 201, also the default, means the device name; any other value means the channel name
 * given by "channelNum". Text is capped in length and stripped of emoji as it is typed, then
 * checked again on save before DeviceNamePresenter renames the device or updates the channel
 * config. On success, onNameChanged returns the new name under "devName" or "channelName" and
 * closes the screen.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.base.BaseActivity;
import com.mm.android.olddevicemodule.presenter.DeviceNamePresenter;
import com.mm.android.olddevicemodule.share.helper.StringUtils;
import com.mm.android.olddevicemodule.view.callback.StatusCallback;

import java.io.UnsupportedEncodingException;

public class ModifyDevChannelNameActivity extends BaseActivity implements StatusCallback{

    private CommonTitle title;
    private ClearEditText contentEdit;

    private String deviceType;
    private Device device;
    private String devName;
    private String channelName;
    private String devSN;

    private int modifyNameType;
    private int channelNum;
    private DeviceNamePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R2.LayoutRes.activity_common_edit_text);
        super.onCreate(savedInstanceState);
        parseIntent();
        initViews();
    }

    private void parseIntent() {
        Bundle data = getIntent().getExtras();
        // With no extras, or an empty serial, parsing stops before the presenter is created, so
        // presenter stays null; onDestroy checks for this.
        if(null == data) {
            return;
        }

        deviceType = data.getString("deviceType", "");
        devSN = data.getString("devSN");
        if (TextUtils.isEmpty(devSN)) {
            return;
        }
        // May be null if no device matches the serial; it is passed to the presenter as it is.
        device = DeviceManager.getInstance().getDevice(devSN);
        modifyNameType = getIntent().getIntExtra("modifynametype", 201);
        if (201 == modifyNameType) {
            devName = getIntent().getStringExtra("devName");
        } else {
            channelName = getIntent().getStringExtra("channelName");
            channelNum = getIntent().getIntExtra("channelNum", 0);
        }

        presenter = new DeviceNamePresenter(this, device);
    }

    private void initViews() {
        title = (CommonTitle) findViewById(R2.IdRes2.common_edit_text_title);
        contentEdit = (ClearEditText) findViewById(R2.IdRes2.common_edit_text_content);

        title.initView(R2.DrawableRes2.common_title_back, R2.DrawableRes2.common_save_selector, R2.StringRes2.common_set);
        // 设置输入长度限制
        InputFilter[] filters = new InputFilter[1];
        // The cap is 32 UTF-16 characters. onSaveClicked also caps the trimmed text at 64 UTF-8
        // bytes. For example, 32 CJK characters at 3 bytes each make 96 bytes: the filter accepts
        // them, but saving is refused.
        filters[0] = new InputFilter.LengthFilter(32);
        contentEdit.setFilters(filters);
        title.setOnTitleClickListener(presenter);
        if (201 == modifyNameType) {
            contentEdit.setText(devName);
            contentEdit.setHint(getResources().getString(R2.StringRes2.device_manager_device_name));
        } else {
            contentEdit.setText(channelName);
            contentEdit.setHint(getResources().getString(R2.StringRes2.device_setting_channel_name));
        }
        // Puts the cursor after the prefilled name so typing appends to it.
        contentEdit.setSelection(contentEdit.getEditableText().length());
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                String output = StringUtils.removeEmoji(input);
                // Text is replaced only when stripping changed it. The setText call re-enters
                // afterTextChanged, and that second pass makes no further change once the text
                // equals what removeEmoji returns.
                if (!input.equals(output)) {
                    contentEdit.setText(output);
                    // setText resets the cursor, so it is moved back to the end of the cleaned
                    // text.
                    contentEdit.setSelection(output.length());
                }
            }
        });


    }

    @Override
    public void dismissProgressDialog() {
        hideProgress();
    }

    @Override
    public void goBack() {
        finish();
        overridePendingTransition(R2.AnimRes.activity_right_back,R2.AnimRes.activity_left_back);
    }

    @Override
    public void onSaveClicked() {
        // Blank or whitespace-only input shows the name prompt, and nothing is sent.
        if (contentEdit.getText().toString().trim().length() == 0) {
            showToastRes(R2.StringRes2.device_manager_input_device_name);
            return;
        }

        try {
            if (contentEdit.getText().toString().trim().getBytes("utf-8").length > 64) {
                showToastRes(R2.StringRes2.common_over_limit);
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The loading dialog stays up until the presenter calls back through dismissProgressDialog.
        showLoading(R2.StringRes2.common_msg_wait, false);
        // Both branches send the same trimmed text that passed the two checks above.
        if (201 == modifyNameType) {
            presenter.renameDevice(contentEdit.getText().toString().trim());
        } else {
            presenter.updateDeviceConfig(channelNum, contentEdit.getText().toString().trim());
        }

    }

    @Override
    public void onNameChanged(String name) {
        Intent data = new Intent();
        // The result key follows the mode; DeviceInfoActivity reads "devName" when it handles its
        // 201 request.
        if (201 == modifyNameType) {
            data.putExtra("devName", name);
        }else {
            data.putExtra("channelName", name);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void showMessage(int retCode) {
        // The presenter's return code is passed to showToastAt together with the save-failed
        // string.
        showToastAt(R2.StringRes2.common_msg_save_cfg_failed, retCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Releases the presenter's subscriptions, guarded because parseIntent may have left
            // presenter null.
            presenter.unsubscribeAll();
        }
    }
}
