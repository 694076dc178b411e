/*
 * Lets the user view and edit a device's SIM dial-up settings: APN, verify mode, user name,
 * password and dial number. initData builds five blank editable rows, then loadSimInfo fetches the
 * device's SIMInfo and copies its fields, in that fixed order, into settingItems, the baseline
 * list. onListChanged enables the title's save item only while some input differs from the
 * baseline. saveSimInfo packs the five inputs back into a SIMInfo by the same positions and, on
 * success, adopts them as the new baseline. Leaving with save enabled asks for confirmation, and
 * the device must come in the arguments under DHDEVICE_INFO.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources.DrawableRes2;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.devicemodule.DeviceModuleResources.LayoutRes;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.adapter.EditTextListAdapter;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.SIMInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class DeviceCarrierSettingFragment extends  BaseMvpFragment implements View.OnClickListener, EditTextListAdapter.ListChangeListener, CommonTitle.OnTitleClickListener{

    /**
     * Created in initData and used for both fetching and storing the SIM settings.
     */
    protected DeviceModelImpl deviceModel;

    private CommonTitle title;
    private LinearLayout failureLayout;
    private TextView failureDescView;
    private ListView listView;

    private EditTextListAdapter settingAdapter;
    /**
     * Baseline holding the five values last loaded or saved, ordered like the row titles.
     * loadSimInfo, saveSimInfo and onListChanged share indexes 0 to 4, so reordering the titles
     * means changing all three.
     */
    private List<String> settingItems;

    private DHDevice device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null && bundle.containsKey("DHDEVICE_INFO")){
            device = (DHDevice)bundle.getSerializable("DHDEVICE_INFO");
        }
        // Without a device there is no id to query, so the host activity is closed instead of
        // showing an empty form.
        if(device == null && getActivity() != null){
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_contains_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        title = (CommonTitle)view.findViewById(IdRes2.title);
        title.initView(DrawableRes2.mobile_common_title_back, DrawableRes2.selector_common_title_save, ResStrings.device_manager_carrier_settings);
        title.setOnTitleClickListener(this);
        failureLayout = (LinearLayout)view.findViewById(IdRes2.common_failure_ll);
        failureDescView = (TextView)view.findViewById(IdRes2.common_failure_desc_tv);
        listView = (ListView)view.findViewById(IdRes2.listview);
    }

    @Override
    protected void initData() {
        // Save starts disabled. Only onListChanged turns it on, once an input differs from the
        // baseline.
        title.setTitleEnabled(false, 2);
        failureDescView.setOnClickListener(this);
        deviceModel = new DeviceModelImpl();

        // The footer below the rows shows the carrier settings tip.
        View footer = LayoutInflater.from(getActivity()).inflate(LayoutRes.common_listview_foot_view, null);
        TextView footerTextView = (TextView) footer.findViewById(IdRes2.foot_tv);
        footerTextView.setText(ResStrings.device_manager_carrier_settings_tip);
        listView.addFooterView(footer);

        // The order of the titles defines each field's index: 0 APN, 1 verify mode, 2 user name, 3
        // password, 4 dial number.
        List<String> titles = new ArrayList<String>();
        titles.add(getString(ResStrings.device_manager_apn));
        titles.add(getString(ResStrings.device_manager_verify_mode));
        titles.add(getString(ResStrings.mobile_common_user_name));
        titles.add(getString(ResStrings.mobile_common_password));
        titles.add(getString(ResStrings.device_manager_dial_number));

        settingItems = new ArrayList<>();
        // Five empty values give the adapter one input per title before the fetch returns.
        for(int i = 0; i < 5; i++){
            settingItems.add("");
        }
        settingAdapter = new EditTextListAdapter(getContext(), titles, settingItems);
        listView.setAdapter(settingAdapter);
        settingAdapter.setListener(this);

        loadSimInfo();
    }

    private void loadSimInfo(){
        // The progress dialog is shown before the request and dismissed first in the callback,
        // whatever the outcome.
        showProgressDialog(LayoutRes.mobile_common_progressdialog_layout);
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onResult(Message msg) {
                dismissProgressDialog();
                if(1 == msg.what){
                    SIMInfo simInfo = (SIMInfo)msg.obj;
                    // A successful reply with no SIMInfo returns after dismissing the progress
                    // dialog but before touching the list or the failure panel, so their
                    // visibility stays as it was.
                    if(simInfo == null){
                        return;
                    }
                    listView.setVisibility(View.VISIBLE);
                    failureLayout.setVisibility(View.GONE);
                    // The baseline is refilled in place and in title order, so it agrees with the
                    // positions saveSimInfo reads and stays the same list object the adapter was
                    // given.
                    settingItems.clear();
                    settingItems.add(simInfo.getApn());
                    settingItems.add(simInfo.getAuthMode());
                    settingItems.add(simInfo.getUserName());
                    settingItems.add(simInfo.getUserPW());
                    settingItems.add(simInfo.getNumber());
                    settingAdapter.setInputItems(settingItems);
                    settingAdapter.notifyDataSetChanged();
                    // The loaded values equal the baseline, so save is disabled again.
                    title.setTitleEnabled(false, 2);
                }else {
                    // On failure the form is hidden and the failure panel is shown. Tapping its
                    // text retries through onClick.
                    toast(ResStrings.mobile_common_get_info_failed);
                    listView.setVisibility(View.GONE);
                    failureLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        deviceModel.getSimInfo(device.getDeviceId(), callback);
    }

    @Override
    public void onCommonTitleClick(int id) {
        // 0 is the back button, 2 the save button
        switch (id){
            case CommonTitle.ID_LEFT:
                // An enabled save means unsaved edits, so the user confirms before leaving.
                // Otherwise the keyboard is hidden and the activity closes directly.
                if(title.isTitleEnabled(2)){
                    showExitDialog();
                }else if(getActivity() != null){
                    hideSoftKeyboard();
                    getActivity().finish();
                }
                break;
            case CommonTitle.ID_RIGHT:
                saveSimInfo();
                break;
        }
    }

    private void showExitDialog(){
        if(getActivity() == null){
            return;
        }
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitleRes(ResStrings.mobile_common_sure_to_quit);
        builder.setMessageRes(ResStrings.mobile_common_quit_tip);
        builder.setLeftButtonRes(ResStrings.common_cancel, null);
        // Only the right button closes the activity; the left button gets no listener.
        builder.setRightButtonRes(ResStrings.device_manager_exit, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                hideSoftKeyboard();
                getActivity().finish();
            }
        });
        builder.build().show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    private void saveSimInfo(){
        // If the adapter does not return exactly five inputs, the SIMInfo is still sent, but with
        // none of its fields set.
        SIMInfo simInfo = new SIMInfo();
        final List<String> inputItems = settingAdapter.getInputItems();
        if(inputItems != null && inputItems.size() == 5){
            simInfo.setApn(inputItems.get(0));
            simInfo.setAuthMode(inputItems.get(1));
            simInfo.setUserName(inputItems.get(2));
            simInfo.setUserPW(inputItems.get(3));
            simInfo.setNumber(inputItems.get(4));
        }

        showProgressDialog(LayoutRes.mobile_common_progressdialog_layout);
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onResult(Message msg) {
                dismissProgressDialog();
                if(1 == msg.what){
                    toast(ResStrings.device_manager_save_success);
                    settingItems.clear();
                    // On success the sent inputs become the baseline, so save stays disabled until
                    // the next edit.
                    settingItems.addAll(inputItems);
                    title.setTitleEnabled(false, 2);
                    hideSoftKeyboard();
                }else {
                    // A failed save leaves the baseline and the save state unchanged, so the user
                    // can retry.
                    toast(ResStrings.device_manager_save_failed);
                }
            }
        };
        deviceModel.setSimInfo(device.getDeviceId(), simInfo, callback);
    }

    @Override
    public void onListChanged(List<String> currentInputs) {
        // Inputs whose count differs from the baseline are ignored, and the save state is left as
        // it was.
        if(currentInputs.size() != settingItems.size()){
            return;
        }
        boolean isChanged = false;
        // The loop stops at the first mismatch, so isChanged is true if any field differs. For
        // example, baseline ["a","b","c","d","e"] with "x" at index 2 stops there with true.
        for(int i = 0; i < currentInputs.size(); i++){
            isChanged = !currentInputs.get(i).equals(settingItems.get(i));
            if(isChanged){
                break;
            }
        }
        title.setTitleEnabled(isChanged, 2);
        LogUtils.log("32752", (title.isTitleEnabled(2))?"right enable true":"right enable false");
    }

    @Override
    public void onClick(View v) {
        // Only the failure text is handled here, and it reloads the settings.
        if(v.getId() == IdRes2.common_failure_desc_tv){
            loadSimInfo();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The back key runs the same path as the title's back item, including the unsaved-edits
        // prompt, and then returns true.
        onCommonTitleClick(CommonTitle.ID_LEFT);
        return true;
    }
}
