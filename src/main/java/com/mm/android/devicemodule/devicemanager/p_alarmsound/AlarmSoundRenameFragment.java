/*
 * Names an uploaded recording and registers it with a device. Arguments provide the device id, the
 * uploaded file's url and a relate type. The relate type chooses the label, default name, title
 * and progress layout. Save checks for a non-empty name, then sends an AAC UploadRingRequest
 * through ringModel with a progress dialog. uploadCallback closes that dialog and either finishes
 * the activity with RESULT_OK or shows an error toast.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources.DrawableRes2;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.devicemodule.DeviceModuleResources.LayoutRes;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHDevice.RelateType;
import com.mm.android.mobilecommon.entity.ring.UploadRingRequest;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.utils.CharFilter;
import com.mm.android.mobilecommon.utils.MaxLengthInputFilter;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class AlarmSoundRenameFragment extends PopWindowFragment implements CommonTitle.OnTitleClickListener {
    private TextView     nameLabel;
    private EditText     nameEdit;
    private CommonTitle  title;
    private final int    maxNameLength  = 20;
    private String       deviceId;
    private String       ringUrl;
    private RelateType   relateType;
    private DeviceModel  ringModel;

    /**
     * Ignores results that arrive after the fragment is detached or has no activity. The activity
     * is captured before the 500 ms delayed finish, so the same activity that got RESULT_OK is the
     * one closed. One specific error code gets its own message from BecErrorMessages; every other
     * failure shows the generic retry text.
     */
    private MessageCallback uploadCallback = new MessageCallback() {
        @Override
        public void handleBusiness(Message msg) {
            if (isAdded() && getActivity() != null) {
                dismissProgressDialog();
                if (msg.what == 1) {
                    final Activity activity = getActivity();
                    activity.setResult(Activity.RESULT_OK);
                    nameEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    }, 500);
                } else {
                    if(msg.arg1 == 3061)
                    {
                        showToast(getString(BecErrorMessages.getErrorStringId(msg.arg1)));
                    }
                    else
                    {
                        showToast(getString(ResStrings.device_common_operate_fail_try_again));
                    }
                }
            }
        }
    };

    public AlarmSoundRenameFragment() {
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any missing argument key leaves its field null. A null relateType falls back to the
        // device ringtone title and the non-reply strings.
        if (getActivity() == null) {
            return;
        }
        Bundle param = getArguments();
        if (param != null) {
            if (param.containsKey("device_id")) {
                deviceId = param.getString("device_id");
            }
            if (param.containsKey("url")) {
                ringUrl = param.getString("url");
            }
            if(param.containsKey("TYPE"))
            {
                this.relateType = (RelateType) param.getSerializable("TYPE");
            }
        }

        ringModel = new DeviceModelImpl();
    }

    @Override
    protected void initViews(View root) {
        nameLabel = root.findViewById(IdRes2.ring_name);
        nameLabel.setText(relateType == RelateType.reply?ResStrings.device_manager_reply_name:ResStrings.device_manager_ring_name);

        nameEdit = root.findViewById(IdRes2.ring_name_edt);
        // Outside advanced mode the field starts filled with a default name rather than empty.
        if (!DeviceAbilityChecker.isAdvancedMode()) {
            nameEdit.setText(relateType == RelateType.reply?ResStrings.device_manager_reply_name_hint:ResStrings.device_manager_ring_name_hint);
        }
        // The pattern matches any character other than letters, digits, hyphen, the listed CJK
        // range, underscore, @ and whitespace. It is applied together with the 20-character limit.
        CharFilter cf = new CharFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]");
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = cf;
        filterArray[1] = new MaxLengthInputFilter(maxNameLength);
        nameEdit.setFilters(filterArray);

        nameEdit.requestFocus();
        // Puts the cursor after any prefilled default name.
        nameEdit.setSelection(nameEdit.getText().toString().length());

    }

    @Override
    protected View createAnchorView(View root) {
        title = root.findViewById(IdRes2.title);
        title.initView(DrawableRes2.mobile_common_title_back, DrawableRes2.selector_common_title_save, (getTitleResId()));
        title.setOnTitleClickListener(this);
        return title;
    }

    /**
     * Starts from the device ringtone string, so a null or unlisted relate type keeps that title.
     */
    public int getTitleResId(){
        int deviceRingInput= ResStrings.device_manager_device_ringstone;
        if (relateType == RelateType.device){
            deviceRingInput=ResStrings.device_manager_device_ringstone;
        }else if (relateType == RelateType.accessory){
            deviceRingInput=ResStrings.device_manager_ap_ringstone;
        }else if (relateType == RelateType.reply){
            deviceRingInput=ResStrings.device_manager_voice_reply;
        }
        return deviceRingInput;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_alarm_sound_rename, container,false);
    }

    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                goBack();
                break;
            // Id 2 is the save button set up in createAnchorView.
            case CommonTitle.ID_RIGHT:
                hideSoftKeyboard();
                uploadRing();
                break;
        }
    }

    private void uploadRing() {
        if (!isNameValid()) {
            showToastById(ResStrings.device_manager_device_ring_name_is_null);
            return;
        }
        UploadRingRequest request = new UploadRingRequest();
        request.setName(nameEdit.getText().toString());
        request.setType(UploadRingRequest.RingType.aac);
        request.setUrl(ringUrl);
        request.setRelateType(relateType);

        showProgressDialog(relateType == RelateType.reply?LayoutRes.dialog_process_reply_progress:LayoutRes.dialog_process_ringtone_progress);
        ringModel.uploadRing(deviceId, request, uploadCallback);
    }

    /**
     * Only emptiness is checked, so a name of spaces alone passes.
     */
    private boolean isNameValid() {
        return !TextUtils.isEmpty(nameEdit.getText().toString());
    }

    @Override
    protected boolean needsExitConfirm() {
        return true;
    }
}
