/*
 * Lists the linkages set on a device or on one of its APs, and lets the user add, open or delete
 * them. onCreate resolves the DHAp and DHDevice from the arguments, onViewCreated binds the views
 * and title, and onActivityCreated starts the fetch. The fetch's reply fills linkageInfos, the
 * very list the adapter shows. Adding goes through AddLinkageActivity under request 1, with a
 * reload on OK; a tap opens the preview-setting screen, and a row menu deletes, removing the row
 * before the server answers. DeviceUtils.isDeviceLinkageSupported(device) picks the DHDevice or
 * the DHAp provider for each call.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.LinkageInfoAdapter;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联动
 */
public class LinkageListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        BaseListAdapter.LazyLoadView {


    /**
     * Used in onCreate to look up the AP and the device from the argument ids.
     */
    protected DeviceModelImpl model;
    private CommonTitle titleBar;

    private ListView listView;
    private LinearLayout contentLayout;
    private LinearLayout noLinkageLayout;
    private View rootView;
    private LinkageInfoAdapter adapter;
    /**
     * The adapter holds this same list object, so clear, addAll, add and remove here change what
     * the list shows once it is notified.
     */
    private List<LinkageInfo> linkageInfos = new ArrayList<>();
    private String deviceId, channelId;
    private DHAp apInfo;
    private DHDevice device;

    public static LinkageListFragment newInstance(String deviceId, String apId) {
        // Logs a statistics event each time the factory is called, before the fragment exists.
        ProviderLocator.getStatisticsProvider().onEvent("device_fittings_setLinkage", "device_fittings_setLinkage");
        LinkageListFragment fragment = new LinkageListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("ap_id", apId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String deviceId = getArguments().getString("device_id");
            String apId = getArguments().getString("ap_id");
            model = new DeviceModelImpl();
            // The AP is looked up only when the ap_id key is present, even if its value is null;
            // the device is looked up in every case.
            if (getArguments().containsKey("ap_id")) {
                apInfo = model.getDHAp(deviceId, apId);
            }
            device = model.getDHDevice(deviceId);
            this.deviceId = deviceId;
            channelId = getArguments().getString("channel_id");
        }
        // With neither an AP nor a device there is nothing to list, so the host activity is
        // closed; loadLinkages also returns early in this case.
        if (apInfo == null && getActivity() != null && device == null) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch starts here, after onViewCreated has bound the views that the reply fills.
        loadLinkages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_linkage_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        setupTitle();
    }

    private void initViews(){
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);
        listView = (ListView) rootView.findViewById(R.id.alarm_set_linkage_listview);
        listView.setOnItemClickListener(this);
        noLinkageLayout = (LinearLayout) rootView.findViewById(R.id.no_alarm_set_linkage_layout);
        // On the device path the tip reuses the AP string with one fixed word removed.
        if(DeviceUtils.isDeviceLinkageSupported(device)){
            TextView tipText = (TextView) rootView.findViewById(R.id.tip);
            tipText.setText(getString(R.string.device_manager_ap_linkage_tip).replace("配件", ""));
        }
    }

    private void setupTitle() {
        // The add button stays enabled unless an AP is present and its status equals offline,
        // ignoring case; any other status, null included, keeps it enabled.
        if(apInfo == null || (apInfo != null && !DHAp.ApStatus.offline.name().equalsIgnoreCase(apInfo.getApStatus()))){
            titleBar.initView(R.drawable.mobile_common_title_back, R.drawable.home_icon_adddevice, R.string.device_manager_linkage_list);
            titleBar.setTitleEnabled(true, 2);
        }else{
            titleBar.initView(R.drawable.mobile_common_title_back, R.drawable.home_icon_adddevice_disable, R.string.device_manager_linkage_list);
            titleBar.setTitleEnabled(false, 2);
        }

        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onTitleClick(int id) {
                // Id 0 is the back button and id 2 is the add button.
                switch (id) {
                    case CommonTitle.ID_LEFT:
                        getActivity().finish();
                        break;
                    case CommonTitle.ID_RIGHT:
                        // At most four linkages: with four or more loaded, a toast shows instead
                        // of the add screen. Index -1 opens the add screen in add mode.
                        if(linkageInfos != null && linkageInfos.size() >= 4){
                            showToast(R.string.device_manager_ap_linkage_max_limit);
                        }else {
                            openAddLinkage(-1);
                        }
                        break;
                    default:
                        break;

                }

            }
        });
    }

    /**
     * Shows progress and asks the chosen provider for the linkages; the reply goes to
     * linkageCallback.
     */
    private void loadLinkages(){
        if (apInfo == null && device == null) {
            return;
        }
        showProgress(R.layout.mobile_common_progressdialog_layout);
        if(DeviceUtils.isDeviceLinkageSupported(device)){
            ProviderLocator.getDHDeviceNetProvider().getLinkages(device.getDeviceId(), "", linkageCallback);
        }else {
            ProviderLocator.getDHApNetProvider().getLinkages(apInfo.getDeviceId(), apInfo.getApId(), linkageCallback);
        }

    }

    /**
     * On success the list is replaced as a whole, the adapter refreshed and the empty view
     * toggled; on failure the old rows stay and only a toast shows.
     */
    protected MessageCallback linkageCallback = new MessageCallback() {
        @Override
        public void handleResult(Message msg) {
            if (!isAdded() || getActivity() == null) {
                return;
            }
            dismissProgress();
            if (msg.what == 1) {
                List<LinkageInfo> infos = (List<LinkageInfo>) (msg.obj);
                linkageInfos.clear();
                linkageInfos.addAll(infos);
                refreshList();
                updateVisibility();
            } else {
                showToast(BecErrorMessages.getErrorMessage(msg.arg1, getActivity()));
            }
        }
    };

    protected void updateVisibility(){
        // A null or empty list shows the empty layout and hides the whole content layout, not just
        // the list.
        if(linkageInfos == null || (linkageInfos != null && linkageInfos.size() == 0) ){
            noLinkageLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }else {
            noLinkageLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter is built once over linkageInfos itself; later calls only notify it of changes.
     */
    private void refreshList(){
        if(adapter == null) {
            adapter = new LinkageInfoAdapter(R.layout.item_linkage_list, linkageInfos, getActivity(), this);
            listView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
        // Swipe is on only when the target is online: device.isOnline() on the device path, or an
        // AP status equal to online, ignoring case, on the AP path.
        adapter.setSwipeEnabled((DeviceUtils.isDeviceLinkageSupported(device) ? device.isOnline() : DHAp.ApStatus.online.name().equalsIgnoreCase(apInfo.getApStatus())));
    }

    /**
     * Passes the current list, AP, ids and index under the keys AddLinkageActivity reads. It is
     * started from this fragment with request 1, so the result comes back to onActivityResult
     * here.
     */
    private void openAddLinkage(int index){
        Intent intent = new Intent(getActivity(), AddLinkageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result_object_list", (Serializable)linkageInfos);
        bundle.putSerializable("DHAP_INFO", apInfo);
        bundle.putSerializable("device_id", deviceId);
        bundle.putSerializable("channel_id", channelId);
        bundle.putInt("result_objcet_index", index);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK from the add screen triggers a reload; any other request code or result
        // leaves the list unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadLinkages();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into linkageInfos, the adapter's own list, and the preview
        // screen opens for that linkage's linked device and channel.
        LinkageInfo linkageInfo = linkageInfos.get(position);
        openPreviewSetting(linkageInfo, linkageInfo.getLinkDeviceId(), linkageInfo.getLinkChannelId());
    }

    @Override
    public void onMenuClick(int menuKey, int buttonKey, int position) {
        // Only the R.id.ll_menu button deletes; other menu keys are ignored.
        if (menuKey == R.id.ll_menu) {
            showDeleteDialog(position);
        }
    }

    private void showDeleteDialog(final int position){
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitle(getActivity().getResources().getString(R.string.device_manager_ap_delete_linkage_tip))
                .setLeftButtonRes(R.string.common_cancel, null)
                .setRightButtonRes(R.string.common_delete, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        deleteLinkage(position);
                    }
                }).build();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Removes the row before the request so it disappears at once. Example: with [A, B, C] and
     * position 1, B is removed, leaving [A, C]. A failure puts B back at 1, while success or code
     * 3028 keeps it out, and the 3028 case shows no toast.
     */
    private void deleteLinkage(final int position) {
        showProgress(R.layout.mobile_common_progressdialog_layout);
        final LinkageInfo info = linkageInfos.get(position);
        // The providers take a list, which here holds just the one linkage being deleted.
        List<LinkageInfo> infos = new ArrayList<LinkageInfo>();
        infos.add(info);
        linkageInfos.remove(info);
        MessageCallback cb = new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgress();
                if (msg.what == 1) {
                    refreshList();
                } else {
                    if(msg.arg1 != 3028) {
                        showToast(BecErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                        linkageInfos.add(position, info);
                    }
                    refreshList();
                }
                // Runs on every outcome, so deleting the last row shows the empty layout.
                updateVisibility();
            }
        };

        if(DeviceUtils.isDeviceLinkageSupported(device)){
            ProviderLocator.getDHDeviceNetProvider().deleteLinkages(device.getDeviceId(), "", infos, cb);
        }else {
            ProviderLocator.getDHApNetProvider().removeLinkages(apInfo.getDeviceId(), apInfo.getApId(), infos, cb);
        }

    }

    /**
     * Uses the same routes and extras as AddLinkageFragment, with this.channelId as
     * be_linkage_channel_id on the device path; it is started on the activity under request 29295.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When the view goes, the callback is cancelled and its queued messages are cleared so no
        // stored reply reaches the destroyed view; then the field is dropped.
        if (linkageCallback != null) {
            linkageCallback.cancel();
            linkageCallback.removeCallbacksAndMessages(null);
            linkageCallback = null;
        }
    }
}
