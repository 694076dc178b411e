/*
 * Shows the devices that can be linked, lets the user pick one, and then either saves the new
 * linkage at once or opens the preview-setting screen for a preset. onCreateView reads the
 * arguments from newInstance. onViewCreated then binds the views, sets the title and starts an
 * async device fetch, whose callback fills linkDevices and rebuilds the list. linkageIndex decides
 * add versus edit, and DeviceUtils.isDeviceLinkageSupported(device) decides, at every network call
 * and navigation, whether the DHDevice provider with device ids or the DHAp provider with AP ids
 * is used. The screen closes with RESULT_OK after a save succeeds or after the preview screen
 * returns OK.
 */
package com.mm.android.devicemodule.devicemanager.p_linkagevideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.LinkageDeviceAdapter;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.LinkageDeviceInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives row taps from LinkageDeviceAdapter through onLinkageClick, since it passes itself to
 * the adapter as the listener.
 */
public class AddLinkageFragment extends BaseFragment implements LinkageDeviceAdapter.OnLinkageClickListener {

    private View rootView;
    private ListView deviceListView;
    private LinearLayout noLinkageLayout;
    private CommonTitle titleBar;
    private LinkageDeviceAdapter adapter;
    private DHAp apInfo;
    private DHDevice device;
    /**
     * Rows from the fetch. A successful reply clears and refills them; a failed reply leaves them
     * unchanged, so a failed first load shows the empty layout.
     */
    private List<LinkageDeviceInfo> linkDevices = new ArrayList<>();
    private List<LinkageInfo> linkageInfos;
    private boolean addMode = false;
    /**
     * -1 means add mode; any other value is the position in linkageInfos of the linkage being
     * replaced.
     */
    private int linkageIndex = -1;
    /**
     * Channel of the device that owns the linkages; on the device path it goes to the preview
     * screen as be_linkage_channel_id.
     */
    private String channelId;

    /**
     * Packs the arguments under the same keys that AddLinkageActivity reads from its intent and
     * that onCreateView reads back; pass -1 as index to add a new linkage.
     */
    public static AddLinkageFragment newInstance(DHAp apInfo, ArrayList<LinkageInfo> linkageInfos, int index, String deviceId, String channelId){
        AddLinkageFragment fragment = new AddLinkageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHAP_INFO", apInfo);
        bundle.putSerializable("result_object_list", linkageInfos);
        bundle.putInt("result_objcet_index", index);
        bundle.putSerializable("device_id", deviceId);
        bundle.putSerializable("channel_id", channelId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle != null){
            apInfo = (DHAp) bundle.getSerializable("DHAP_INFO");
            linkageInfos = (List<LinkageInfo>)bundle.getSerializable("result_object_list");
            linkageIndex = bundle.getInt("result_objcet_index");
            String deviceId = bundle.getString("device_id");
            // The device comes from the cache by id, and it decides which provider every later
            // call in this fragment uses.
            device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            channelId = bundle.getString("channel_id");
        }

        // This is computed after the arguments are read, so a missing bundle leaves linkageIndex
        // at -1 and the screen in add mode.
        addMode = (linkageIndex == -1);
        rootView = inflater.inflate(R.layout.fragment_add_linkage, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setupTitle();
        // Must run after initViews, because the reply callback toggles the list and empty views
        // found there.
        loadLinkageDevices();
    }

    private void initViews(){
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        noLinkageLayout = (LinearLayout) rootView.findViewById(R.id.no_alarm_set_linkage_layout);
        deviceListView = (ListView) rootView.findViewById(R.id.alarm_set_linkage_devices_listview);
    }

    private void setupAdapter(){
        // The adapter gets a copy, so later changes to linkDevices only show when setupAdapter
        // runs again and builds a new adapter.
        ArrayList<LinkageDeviceInfo> data = new ArrayList<>(linkDevices);
        adapter = new LinkageDeviceAdapter(R.layout.item_linkage_device_list, data, getActivity(), this);
        deviceListView.setAdapter(adapter);
    }

    private void setupTitle(){
        titleBar.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_add_linkage_title);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onTitleClick(int id) {
                if (id == CommonTitle.ID_LEFT) {
                    getActivity().finish();
                }
            }
        });
    }

    private void loadLinkageDevices(){
        showProgress(R.layout.mobile_common_progressdialog_layout);
        // Both providers receive the same list and index and reply through deviceInfoCallback.
        if(DeviceUtils.isDeviceLinkageSupported(device)){
            ProviderLocator.getDHDeviceNetProvider().getLinkageDevices(linkageInfos, linkageIndex, deviceInfoCallback);
        }else {
            ProviderLocator.getDHApNetProvider().getLinkageDevices(linkageInfos, linkageIndex, deviceInfoCallback);
        }
    }

    /**
     * Returns true when there is nothing to show, so the caller builds an adapter only when at
     * least one row exists.
     */
    private boolean refreshEmptyState(){
        if(linkDevices.isEmpty()){
            deviceListView.setVisibility(View.GONE);
            noLinkageLayout.setVisibility(View.VISIBLE);
            return true;
        }else {
            noLinkageLayout.setVisibility(View.GONE);
            deviceListView.setVisibility(View.VISIBLE);
            return false;
        }
    }

    private MessageCallback deviceInfoCallback = new MessageCallback() {
        @Override
        public void handleResult(Message msg) {
            // Drops replies that arrive after the fragment has left its activity, since every step
            // below needs the activity.
            if (!isAdded() || getActivity() == null) {
                return;
            }
            dismissProgress();
            // A what of 1 means success with the device list in obj; otherwise arg1 holds an error
            // code that is mapped to text.
            if (msg.what == 1) {
                List<LinkageDeviceInfo> apInfos = (List<LinkageDeviceInfo>) (msg.obj);
                linkDevices.clear();
                linkDevices.addAll(apInfos);
            } else {
                showToast(BecErrorMessages.getErrorMessage(msg.arg1, getActivity()));
            }
            if (!refreshEmptyState()) {
                setupAdapter();
            }
        }
    };

    /**
     * Handles the save reply. Success with a true payload reports OK to the activity and closes
     * it, which makes the list screen reload; a false payload only hides the progress.
     */
    private MessageCallback linkageCallback = new MessageCallback() {
        @Override
        public void handleResult(Message msg) {
            if (!isAdded() || getActivity() == null) {
                return;
            }
            dismissProgress();
            if (msg.what == 1) {
                boolean result = (Boolean) msg.obj;
                if(result) {
                    showToast(R.string.ap_linkage_success);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }

            } else {
                // Codes 11, 12, 8003 and 3009 show the mapped error message; every other code
                // falls back to the generic linkage-failed text.
                if(msg.arg1 == 11 || msg.arg1 == 12) {
                    showToast(BecErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                }else if(msg.arg1 == 8003 || msg.arg1 == 3009) {
                    showToast(BecErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                }else{
                    showToast(R.string.device_manager_linkage_failed);
                }
            }
        }
    };

    @Override
    public void onLinkageClick(LinkageDeviceInfo linkInfo, int index) {
        if (linkInfo.isPTZ()) {
            onLinkageDeviceSelected(linkInfo);
        } else {
            showNoPtzTip(linkInfo);
        }
    }

    private void showNoPtzTip(final LinkageDeviceInfo linkInfo){
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitle(getActivity().getResources().getString(R.string.link_no_ptz_device_tip))
                .setLeftButtonRes(R.string.common_cancel, null)
                .setRightButtonRes(R.string.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        // Confirming calls onLinkageDeviceSelected with the same non-PTZ item,
                        // which then saves straight away with no preset.
                        onLinkageDeviceSelected(linkInfo);
                    }
                }).build();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Builds the linkage record for the chosen device. For example, a PTZ camera gets hasPreset
     * true and opens the preview screen instead of saving here, while a non-PTZ device confirmed
     * in the dialog gets hasPreset false and is saved by saveLinkage.
     */
    private void onLinkageDeviceSelected(LinkageDeviceInfo linkInfo){
        LinkageInfo newInfo = new LinkageInfo();
        newInfo.setLinkDeviceId(linkInfo.getDeviceId());
        newInfo.setLinkChannelId(linkInfo.getChannelId());
        newInfo.setHasPreset(false);
        if(!addMode) { //修改界面
            // In edit mode the old link ids come from the entry being replaced, so linkageIndex
            // must be a valid position in linkageInfos.
            LinkageInfo oldInfo = linkageInfos.get(linkageIndex);
            newInfo.setOldLinkDeviceId(oldInfo.getLinkDeviceId());
            newInfo.setOldLinkChannelId(oldInfo.getLinkChannelId());
        }

        if (linkInfo.isPTZ() ) {
            newInfo.setHasPreset(true);
            openPreviewSetting(newInfo, linkInfo.getDeviceId(), linkInfo.getChannelId());
        } else {
            newInfo.setHasPreset(false);
            saveLinkage(newInfo);
        }
    }

    /**
     * Shows progress until linkageCallback answers. The device path sends the owning device id;
     * the AP path sends the AP's parent device id and the AP id.
     */
    private void saveLinkage(LinkageInfo linkageInfo) {
        showProgress(R.layout.mobile_common_progressdialog_layout);
        if(DeviceUtils.isDeviceLinkageSupported(device)) {
            ProviderLocator.getDHDeviceNetProvider().setLinkage(device.getDeviceId(), "", linkageInfo, linkageCallback);
        }else {
            ProviderLocator.getDHApNetProvider().setLinkage(apInfo.getDeviceId(), apInfo.getApId(), linkageInfo, linkageCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code passed in openPreviewSetting; a cancelled or other result
        // leaves this screen open so another device can be picked.
        if (requestCode == 29295 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Opens the preview-setting screen by route for the chosen channel. The device path adds the
     * owning device and channel, and the AP path adds the AP id and its parent device id. The
     * activity is the result target, under request 29295.
     */
    private void openPreviewSetting(LinkageInfo linkageInfo, String deviceId, String channelId) {

        if(DeviceUtils.isDeviceLinkageSupported(device)) {
            ARouter.getInstance().build("/playModule/activity/PreviewSettingActivity")
                    .withSerializable("linkage_info", linkageInfo)
                    .withString("channel_id", channelId)
                    .withString("device_id", deviceId)
                    .withString("be_linkage_device_id", device.getDeviceId())
                    .withString("be_linkage_channel_id", this.channelId)
                    .withBoolean("IS_LINKAGE_VIDEO_SETTINT", true)
                    .navigation(getActivity(), 29295);
        }else{
            ARouter.getInstance().build("/playModule/activity/PreviewSettingActivity")
                    .withSerializable("linkage_info", linkageInfo)
                    .withString("channel_id", channelId)
                    .withString("device_id", deviceId)
                    .withString("ap_id", apInfo.getApId())
                    .withString("ap_parent_id", apInfo.getDeviceId())
                    .withBoolean("IS_LINKAGE_VIDEO_SETTINT", true)
                    .navigation(getActivity(), 29295);
        }
    }
}
