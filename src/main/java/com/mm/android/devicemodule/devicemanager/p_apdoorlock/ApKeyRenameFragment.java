/*
 * Lets the user rename one AP lock key and save it to the device through ApKeyModel. The AP and
 * the key arrive as serialized extras on the activity intent, and the edit box starts with the
 * key's current name. A text watcher filters the input, caps its byte length and enables Save only
 * when the text differs from that starting name. Save writes the new name into the key object,
 * shows a progress dialog and calls updateKeyName. The callback either finishes the activity with
 * RESULT_OK and the key, or shows a toast.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.DeviceModuleResources.DrawableRes2;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.model.ApKeyGroupModel;
import com.mm.android.devicemodule.devicemanager.model.ApKeyModel;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class ApKeyRenameFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {

    EditText keyEditText;
    public CommonTitle titleBar;
    /**
     * Both dhAp and apKeyInfo come from the activity intent; a missing extra leaves the field
     * null.
     */
    private DHAp dhAp;
    private ApKeyInfo apKeyInfo;
    private ApKeyGroupModel model;
    /**
     * The name shown when the screen opened; Save stays disabled while the field's text equals it.
     */
    private String originalName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    private void loadArguments() {
        // Without an activity there is no intent, so every field stays null.
        if(getActivity()==null) return;
        Intent intent = getActivity().getIntent();
        this.dhAp = (DHAp) intent.getSerializableExtra("DHAP_INFO");
        apKeyInfo = (ApKeyInfo) intent.getSerializableExtra("AP_KEY_INFO");
        model = new ApKeyModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(DeviceModuleResources.LayoutRes.fragment_ap_key_rename, container, false);
        initViews(layout);
        setupTitle();
        setupEditText();
        return layout;
    }

    private void initViews(View layout) {
        titleBar = (CommonTitle) layout.findViewById(IdRes2.title);
        keyEditText = (EditText) layout.findViewById(IdRes2.key_rename_text);
    }

    private void setupEditText() {
        // Must be set before the watcher is attached: fillName's setText fires onTextChanged,
        // which compares against originalName and so leaves Save disabled for the unchanged name.
        originalName = (apKeyInfo != null && apKeyInfo.getName() != null) ? apKeyInfo.getName() : "";

        keyEditText.addTextChangedListener(textWatcher);
        fillName();
        // Puts the cursor after the last character of the prefilled name.
        keyEditText.setSelection(keyEditText.getText().length());
    }

    private void setupTitle() {
        titleBar.setIconsAndTitle(DrawableRes2.mobile_common_title_back, DrawableRes2.selector_common_title_save, ResStrings.common_rename);
        // Save starts disabled; onTextChanged toggles the same button as the text changes.
        titleBar.setButtonEnabled(false, 2);
        titleBar.setOnTitleClickListener(this);
    }

    private void fillName() {
        String name = (apKeyInfo != null && apKeyInfo.getName() != null) ? apKeyInfo.getName() : "";
        keyEditText.setText(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            getActivity().finish();
        } else if (id == CommonTitle.ID_RIGHT) {
            // An empty name is refused before apKeyInfo is touched.
            if(keyEditText.getText().toString().isEmpty()){
                showToast(ResStrings.device_manager_ap_key_rename_not_null);
                return;
            }
            // The key object is edited in place before the request is sent; this same object is
            // what goes back to the list on success.
            apKeyInfo.setName(keyEditText.getText().toString());
            submitRename();
        }
    }

    private void submitRename() {
        showProgress(DeviceModuleResources.LayoutRes.mobile_common_progressdialog_layout);
        model.updateKeyName(dhAp.getDeviceId(), dhAp.getApId(), apKeyInfo, callback);
    }

    private MessageCallback callback = new MessageCallback() {
        @Override
        public void onMessage(Message msg) {
            // The reply may arrive after the fragment is detached; in that case nothing is
            // touched, including the progress dialog.
            if (isAdded() && getActivity() != null) {
                dismissProgress();
                if (msg.what == 1) {
                    // what == 1 means a reply came back, and obj is its success flag. The activity
                    // finishes with RESULT_OK and the edited key only when the flag is true.
                    boolean flag = (Boolean) msg.obj;
                    showToast(flag ? ResStrings.play_file_rename_success : ResStrings.play_file_rename_fail);
                    if (flag) {
                        Intent intent = new Intent();
                        intent.putExtra("AP_KEY_INFO", apKeyInfo);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                } else {
                    // Any other what value is treated as failure, with the error code carried in
                    // arg1.
                    int errorcode = msg.arg1;
                    showToast(BecErrorMessages.getErrorMessage(errorcode, getActivity()));
                }
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Detached while the text is rewritten so that the setText calls below don't re-enter
            // this method; it is attached again before the Save check.
            keyEditText.removeTextChangedListener(textWatcher);
            String content = s.toString();
            // content keeps only what keepWordChars returns; the difference between the two
            // lengths is how many characters it dropped.
            content = SecureStringUtils.keepWordChars(content);
            int chat_length = s.length();
            int content_length = content.length();
            int position = keyEditText.getSelectionStart();
            // When characters were dropped, the filtered text replaces the field and the cursor
            // moves back by the dropped count. For example, 8 characters typed with 2 dropped and
            // the cursor at 5 puts it at 3; an out-of-range result leaves the selection as it is.
            if (chat_length - content_length > 0 && !content.equals(keyEditText.getText().toString())) {
                keyEditText.setText(content);
                if (position - (chat_length - content_length) >= 0
                        && position - (chat_length - content_length) <= content.length()) {
                    position = position - (chat_length - content_length);
                    keyEditText.setSelection(position);
                }
            }
            boolean isNeedSet = false;
            if (SecureStringUtils.byteLength(content) > 10) {
                isNeedSet = true;
            }
            // While byteLength is over 10, deletes the character just before the cursor and moves
            // the cursor back. With the cursor at 6 in 7 characters and two cuts needed, indexes 5
            // and then 4 go and the cursor ends at 4. A cursor at 0 or past the end trims the last
            // character instead; the loop also stops once content is empty.
            while (SecureStringUtils.byteLength(content) > 10 && content.length() > 0) {
                if (position > 0 && position <= content.length()) {
                    content = content.substring(0, position - 1)
                            + content.substring(position, content.length());
                } else {
                    content = content.substring(0, content.length() - 1);
                }
                position--;
            }
            // setText runs only when trimming happened. The selection is set only if the final
            // position is in range, because the loop can drive position below zero.
            if (isNeedSet) {
                keyEditText.setText(content);
                if (position >= 0 && position <= content.length()) {
                    keyEditText.setSelection(position);
                }
            }
            keyEditText.addTextChangedListener(textWatcher);

            LogUtils.log("TAG", "onTextChanged");
            // Compares the field's text after any rewriting, not the raw input, to decide whether
            // Save is enabled.
            if (originalName.equals(keyEditText.getText().toString())){
                titleBar.setButtonEnabled(false, 2);
            } else {
                titleBar.setButtonEnabled(true, 2);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtils.log("TAG", "afterTextChanged");
        }

    };

}
