/*
 * Lets the user view and edit up to eight contact phone numbers stored on a device. initData
 * builds eight blank editable rows, then loadPhones fetches the saved numbers through
 * DeviceModelImpl and copies them into phones, the baseline list. Each edit reaches onListChanged,
 * which enables the title's save item only while the inputs differ from that baseline. savePhones
 * sends the inputs and, on success, makes them the new baseline. Leaving while save is enabled
 * asks for confirmation first, and the device must arrive in the arguments under DHDEVICE_INFO
 * because both network calls use its id.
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
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class ContactPhoneFragment extends  BaseMvpFragment implements View.OnClickListener, EditTextListAdapter.ListChangeListener, CommonTitle.OnTitleClickListener {

    /**
     * Created in initData and used for both the fetch and the save of the numbers.
     */
    protected DeviceModelImpl deviceModel;

    private CommonTitle title;
    private LinearLayout failureLayout;
    private TextView failureDescView;
    private ListView listView;

    private EditTextListAdapter phoneAdapter;
    /**
     * Baseline holding the last loaded or saved numbers. onListChanged compares the adapter's
     * inputs to it index by index, so its order must match the rows.
     */
    private List<String> phones;

    private DHDevice device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null && bundle.containsKey("DHDEVICE_INFO")){
            device = (DHDevice)bundle.getSerializable("DHDEVICE_INFO");
        }
        // Without a device there is no id to query, so the host activity is closed instead of
        // showing an empty editor.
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
        title.initView(DrawableRes2.mobile_common_title_back, DrawableRes2.selector_common_title_save, ResStrings.device_manager_contact_phones);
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

        // The footer below the rows shows the tip about the maximum number of contact phones.
        View footer = LayoutInflater.from(getActivity()).inflate(LayoutRes.common_listview_foot_view, null);
        TextView footerTextView = (TextView) footer.findViewById(IdRes2.foot_tv);
        footerTextView.setText(ResStrings.device_manager_contact_phones_max_tip);
        listView.addFooterView(footer);

        phones = new ArrayList<>();

        List<String> titles = new ArrayList<>();
        // Eight rows are titled with the contact label plus 1 to 8, for example label + "3" for
        // the third. Each starts with an empty phone, so the list has its full size before the
        // fetch returns.
        for (int i = 0; i < 8; i++) {
            titles.add(getString(ResStrings.device_manager_contact) + (i + 1));
            phones.add("");
        }

        phoneAdapter = new EditTextListAdapter(getContext(), titles, phones);
        listView.setAdapter(phoneAdapter);
        phoneAdapter.setListener(this);

        loadPhones();
    }

    private void loadPhones(){
        // The progress dialog is shown before the request and dismissed first in the callback, on
        // success and on failure alike.
        showProgressDialog(LayoutRes.mobile_common_progressdialog_layout);
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onResult(Message msg) {
                dismissProgressDialog();
                // A what of 1 marks success, and msg.obj then holds the numbers. The baseline is
                // cleared and refilled in place rather than reassigned, so the adapter and
                // onListChanged keep working on the same list object.
                if(1 == msg.what){
                    listView.setVisibility(View.VISIBLE);
                    failureLayout.setVisibility(View.GONE);
                    ArrayList<String> result = (ArrayList<String>)msg.obj;
                    phones.clear();
                    phones.addAll(result);
                    phoneAdapter.setInputItems(phones);
                    phoneAdapter.notifyDataSetChanged();
                    // Freshly loaded values equal the baseline, so save is disabled again.
                    title.setTitleEnabled(false, 2);
                }else {
                    // On failure the list is hidden and the failure panel is shown. Tapping its
                    // text calls loadPhones again through onClick.
                    toast(ResStrings.mobile_common_get_info_failed);
                    listView.setVisibility(View.GONE);
                    failureLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        deviceModel.getContactPhones(device.getDeviceId(), callback);
    }

    @Override
    public void onCommonTitleClick(int id) {
        // 0 is the back button, 2 the save button
        switch (id){
            case CommonTitle.ID_LEFT:
                // An enabled save means there are unsaved edits, so the user is asked before
                // leaving. Otherwise the keyboard is hidden and the activity closes at once.
                if(title.isTitleEnabled(2)){
                    showExitDialog();
                }else if(getActivity() != null){
                    hideSoftKeyboard();
                    getActivity().finish();
                }
                break;
            case CommonTitle.ID_RIGHT:
                savePhones();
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

    private void savePhones(){
        // The inputs are captured before the request, so this same list becomes the baseline if
        // the save succeeds.
        final List<String> inputItems = phoneAdapter.getInputItems();
        showProgressDialog(LayoutRes.mobile_common_progressdialog_layout);
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onResult(Message msg) {
                dismissProgressDialog();
                if(1 == msg.what){
                    toast(ResStrings.device_manager_save_success);
                    // Copying the saved inputs into the baseline makes later onListChanged calls
                    // compare against what was just stored. Save is then disabled until another
                    // edit.
                    phones.clear();
                    phones.addAll(inputItems);
                    title.setTitleEnabled(false, 2);
                    hideSoftKeyboard();
                }else {
                    // A failed save leaves the baseline and the save state as they were, so the
                    // user can retry.
                    toast(ResStrings.device_manager_save_failed);
                }
            }
        };
        deviceModel.setContactPhones(device.getDeviceId(), inputItems, callback);
    }

    @Override
    public void onListChanged(List<String> currentInputs) {
        // Inputs whose count differs from the baseline are ignored, and the save state is left
        // unchanged.
        if(currentInputs.size() != phones.size()){
            return;
        }
        boolean isChanged = false;
        // The loop stops at the first differing index, so isChanged ends true if any row differs.
        // For example, baseline ["123", ""] with inputs ["123", "9"] stops at index 1 with true,
        // while identical lists finish with false.
        for(int i = 0; i < currentInputs.size(); i++){
            isChanged = !currentInputs.get(i).equals(phones.get(i));
            if(isChanged){
                break;
            }
        }
        title.setTitleEnabled(isChanged, 2);
        LogUtils.log("32752", (title.isTitleEnabled(2))?"right enable true":"right enable false");
    }

    @Override
    public boolean onBackPressed() {
        // The back key takes the same path as the title's back item, including the unsaved-edits
        // prompt, and then returns true.
        onCommonTitleClick(CommonTitle.ID_LEFT);
        return true;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == IdRes2.common_failure_desc_tv){
            loadPhones();
        }
    }
}
