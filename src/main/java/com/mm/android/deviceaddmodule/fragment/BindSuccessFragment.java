/*
 * Shows the screen for naming an accessory once it is paired, and closes the add flow when the
 * name is accepted. newInstance stores the AddApResult in the arguments, and initPresenter hands
 * it to an ApFinishPresenter that has this fragment as its view. A TextWatcher on the name field
 * enables Next only for a non-blank name and rewrites the text through
 * DeviceAddHelper.formatDeviceName. Up to six suggestion labels copy their text into the field,
 * and Next calls presenter.submit. finishWithEvent reads the shared DeviceAddManager state,
 * finishes the activity and posts the events that tell other screens about the new accessory.
 */
package com.mm.android.deviceaddmodule.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.router.ProviderLocator;
import com.mm.android.deviceaddmodule.DeviceAddResources.Id;
import com.mm.android.deviceaddmodule.DeviceAddResources.Layout2;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.contract.BindSuccessContract;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.deviceaddmodule.presenter.ApFinishPresenter;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.utils.CharFilter;
import com.mm.android.mobilecommon.utils.MaxLengthInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BindSuccessFragment extends BaseDeviceAddFragment implements View.OnClickListener,
        BindSuccessContract.View2 {
    ClearEditText nameInput;
    TextView nextButton;
    ImageView deviceImage;
    TextView renameText1;
    TextView renameText2;
    TextView renameText3;
    TextView renameText4;
    TextView renameText5;
    TextView renameText6;
    BindSuccessContract.Callback2 presenter;
    /**
     * Upper limit for the name, enforced by the MaxLengthInputFilter set in initViews.
     */
    private final int maxNameLength = 20;
    private final TextWatcher nameWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The check runs on the trimmed text, so a field holding only spaces disables Next. A
            // name whose only change would be trimming is left as typed, because getDeviceName
            // trims it when it is read.
            String text = s.toString().trim();
            if (!TextUtils.isEmpty(text)) {
                nextButton.setEnabled(true);
                // detach while rewriting the text so the watcher is not re-entered
                nameInput.removeTextChangedListener(nameWatcher);
                String filteredText = DeviceAddHelper.formatDeviceName(text);
                if (!filteredText.equals(text)) {
                    nameInput.setText(filteredText);
                    // Moves the cursor to the end of the rewritten text, so typing carries on
                    // after the last character.
                    nameInput.setSelection(filteredText.length());
                }
                nameInput.addTextChangedListener(nameWatcher);
            } else {
                nextButton.setEnabled(false);
            }
        }

        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Argument key under which newInstance stores the AddApResult and initPresenter reads it back;
     * both must use the same key.
     */
    private static String apResultKey = "ap_result_param";

    public static BindSuccessFragment newInstance(AddApResult apResult) {
        BindSuccessFragment fragment = new BindSuccessFragment();
        Bundle bundle = new Bundle();
        // Stored with putSerializable, which is why initPresenter casts the value back to
        // AddApResult.
        bundle.putSerializable(apResultKey,apResult);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(Layout2.fragment_ap_bind_success, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.BLANK);
    }

    @Override
    protected void initViews(View v) {
        nameInput = (ClearEditText) v.findViewById(Id.ap_name_input);
        nextButton = (TextView) v.findViewById(Id.tv_next);
        nextButton.setOnClickListener(this);
        // The pattern matches every character other than letters, digits, '-', '_', '@',
        // whitespace and the U+4E00 to U+9FA5 range. It is paired with the 20-character length
        // limit.
        nameInput.setFilters(new InputFilter[]{new CharFilter(
                "[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"), new MaxLengthInputFilter(maxNameLength)});
        // Input filters act before the text changes, so the watcher only sees text that passed
        // them.
        nameInput.addTextChangedListener(nameWatcher);

        deviceImage = (ImageView) v.findViewById(Id.dev_img);
        renameText1 = (TextView) v.findViewById(Id.bind_success_rename_1);
        renameText1.setOnClickListener(this);
        renameText2 = (TextView) v.findViewById(Id.bind_success_rename_2);
        renameText2.setOnClickListener(this);
        renameText3 = (TextView) v.findViewById(Id.bind_success_rename_3);
        renameText3.setOnClickListener(this);
        renameText4 = (TextView) v.findViewById(Id.bind_success_rename_4);
        renameText4.setOnClickListener(this);
        renameText5 = (TextView) v.findViewById(Id.bind_success_rename_5);
        renameText5.setOnClickListener(this);
        renameText6 = (TextView) v.findViewById(Id.bind_success_rename_6);
        renameText6.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new ApFinishPresenter(this);
        // The arguments are always set by newInstance; if the key is missing, the presenter is
        // given null.
        if (getArguments() != null) {
            AddApResult apResult = (AddApResult) getArguments().getSerializable(apResultKey);
            presenter.setApResult(apResult);

        }
    }

    @Override
    public String getDeviceName() {
        // Trimmed, so leading and trailing spaces kept in the field never reach the presenter.
        return nameInput.getText().toString().trim();
    }

    @Override
    public void setDeviceName(String deviceName){
        // The watcher is attached, so a name set here, for example by the presenter, is also
        // formatted and enables Next the same way typed input does.
        nameInput.setText(deviceName);
    }

    @Override
    public void showDeviceImage(String modelKey) {
        // A null or empty key skips loading, and the image view keeps whatever the layout gives
        // it.
        if (!TextUtils.isEmpty(modelKey)) {
            ImageLoader.getInstance().displayImage(modelKey, deviceImage, DeviceImageOptions.getOptions());
        }
    }

    @Override
    public void finishWithEvent() {
        // The shared add state is read before the activity finishes. The gateway's device id is
        // sent as "device_id" and the device serial number as "ap_id".
        DeviceAddInfo addInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        boolean atApHome = addInfo.isDeviceDetail();
        String id = addInfo.getGatewayInfo().getDeviceId();
        String type = addInfo.getDeviceSn();
        // The activity may already be gone, but the events below are still posted.
        if (getActivity() != null) {
            getActivity().finish();
        }
        String action = DeviceEvent.AP_ADDED_FROM_DETAIL_ACTION;
        // An add that did not start from the device detail screen sends the general added action
        // and also calls the custom provider's handleApAdded.
        if (!atApHome) {
            action = DeviceEvent.AP_ADDED_ACTION;
            ProviderLocator.getDeviceAddCustomProvider().handleApAdded(getContext());
        }
        Bundle bundle = new Bundle();
        bundle.putString("device_id", id);
        bundle.putString("ap_id", type);
        DeviceEvent event = new DeviceEvent(action);
        event.setBundle(bundle);
        EventBus.getDefault().post(event);
        // Posted after the device event, closing the rest of the add flow.
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.FINISH_ACTION));
    }

    /**
     * Next submits the name; each suggestion label copies its text into the field, where the
     * watcher formats it.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == Id.tv_next) {
            presenter.submit();
        } else if (id == Id.bind_success_rename_1) {
            nameInput.setText(renameText1.getText());
        } else if (id == Id.bind_success_rename_2) {
            nameInput.setText(renameText2.getText());
        } else if (id == Id.bind_success_rename_3) {
            nameInput.setText(renameText3.getText());
        } else if (id == Id.bind_success_rename_4) {
            nameInput.setText(renameText4.getText());
        } else if (id == Id.bind_success_rename_5) {
            nameInput.setText(renameText5.getText());
        } else if (id == Id.bind_success_rename_6) {
            nameInput.setText(renameText6.getText());
        }
    }

    @Override
    public void showRenameSuggestions(List<String> names) {
        // Only the first six names are shown and any more are ignored. For example, three names
        // fill and reveal labels 1 to 3, and labels 4 to 6 keep their current visibility. names
        // must not be null.
        for (int i = 0; i < names.size(); i++) {
            if (i == 0) {
                renameText1.setVisibility(View.VISIBLE);
                renameText1.setText(names.get(i));
            } else if (i == 1) {
                renameText2.setVisibility(View.VISIBLE);
                renameText2.setText(names.get(i));
            } else if (i == 2) {
                renameText3.setVisibility(View.VISIBLE);
                renameText3.setText(names.get(i));
            } else if (i == 3) {
                renameText4.setVisibility(View.VISIBLE);
                renameText4.setText(names.get(i));
            } else if (i == 4) {
                renameText5.setVisibility(View.VISIBLE);
                renameText5.setText(names.get(i));
            } else if (i == 5) {
                renameText6.setVisibility(View.VISIBLE);
                renameText6.setText(names.get(i));
            }
        }
    }
}
