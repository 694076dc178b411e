/*
 * Shows the details of one snap key for a door lock channel and offers share and delete actions
 * for it. onCreate reads the arguments set by newInstance. When both the device id and the channel
 * id are present, it looks up the channel once and stores whether it has the seniorConfigure
 * ability. That flag, together with the item's usability, decides in bindData whether the delete
 * title button and the share button appear. Share hands the page view and the shown key text to a
 * provider. Delete asks for confirmation, then hides this fragment and puts a SnapKeyWaitFragment
 * into the comment container.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.entity.ISnapKeyItem;
import com.mm.android.devicemodule.devicemanager.entity.SnapKeyItem;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

public class SnapKeyDetailFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    public CommonTitle titleBar;
    public TextView snapKeyView;
    public TextView keyNameView;
    public TextView statusView;
    public TextView createTimeView;
    public TextView expiredTimeView;
    public TextView expiredTimeNameView;
    public RelativeLayout expiredTimeLayout;
    public Button shareButton;
    private TextView statusNameView;

    public View mainPageView;

    private ISnapKeyItem snapKeyItem;

    private String deviceId;

    private String channelId;

    private String snapKeyInfoId;

    /**
     * Starts false and stays false when either id is missing, which keeps both share and delete
     * hidden.
     */
    private boolean seniorConfigure;//setting 权限

    private DeviceModelImpl channelModel;

    /**
     * The bundle keys written here must match the ones readArguments checks. The item travels as a
     * Serializable and is cast back to SnapKeyItem.
     */
    public static SnapKeyDetailFragment newInstance(SnapKeyItem item, String snapKeyInfoId, String deviceId, String channelId) {
        SnapKeyDetailFragment fragment = new SnapKeyDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SNAP_KEY_INFO", item);
        bundle.putString("SNAP_KEY_INFO_ID", snapKeyInfoId);
        bundle.putString("device_id",deviceId);
        bundle.putString("channel_id",channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("SNAP_KEY_INFO")) {
            snapKeyItem = (SnapKeyItem) bundle.getSerializable("SNAP_KEY_INFO");
        }
        if (bundle != null && bundle.containsKey("SNAP_KEY_INFO_ID")) {
            snapKeyInfoId = bundle.getString("SNAP_KEY_INFO_ID");
        }

        if (bundle != null && bundle.containsKey("device_id")) {
            deviceId = bundle.getString("device_id");
        }

        if (bundle != null && bundle.containsKey("channel_id")) {
            channelId = bundle.getString("channel_id");
        }

        // Returns before channelModel is created when either id is null or empty, so
        // loadChannelAbility is never reached without a model and seniorConfigure keeps its false
        // default.
        if (TextUtils.isEmpty(deviceId)||TextUtils.isEmpty(channelId)){
            return;
        }

        channelModel = new DeviceModelImpl();
        loadChannelAbility();

    }

    private void loadChannelAbility() {
        DHChannel dhChannel = channelModel.getChannel(deviceId, channelId);
        // Checks that the channel and its ability are both non-null before asking DeviceUtils; any
        // missing piece yields false.
        seniorConfigure = dhChannel != null && dhChannel.getAbility() != null && DeviceUtils.hasAbility(dhChannel, DHDevice.Function.seniorConfigure.name());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(DeviceModuleResources.LayoutRes.fragment_snap_key_detail_layout, container, false);
        initViews(rootView);
        // Must follow initViews because bindData writes into the views. The seniorConfigure flag
        // it reads was already set in onCreate, which runs before onCreateView.
        bindData(snapKeyItem);
        return rootView;
    }

    private void initViews(View rootView) {
        titleBar = rootView.findViewById(DeviceModuleResources.IdRes2.snap_key_detail_title);
        titleBar.initView(DeviceModuleResources.DrawableRes2.mobile_common_title_back, DeviceModuleResources.DrawableRes2.common_title_delete_selector, DeviceModuleResources.ResStrings.device_manager_snap_key_detail);
        // Hidden at first so the delete button stays hidden when bindData returns early on a null
        // item.
        titleBar.setVisibleRight(View.GONE);
        titleBar.setOnTitleClickListener(this);
        snapKeyView = rootView.findViewById(DeviceModuleResources.IdRes2.tv_snapkey);
        keyNameView = rootView.findViewById(DeviceModuleResources.IdRes2.tv_key_name);
        statusNameView = rootView.findViewById(DeviceModuleResources.IdRes2.tv_status_name);
        // Removes every colon from the label string, so a text like "Status:" shows as "Status".
        statusNameView.setText(getActivity().getResources().getString(DeviceModuleResources.ResStrings.device_manager_snap_key_status).replace(":", ""));
        statusView = rootView.findViewById(DeviceModuleResources.IdRes2.tv_status);
        createTimeView = rootView.findViewById(DeviceModuleResources.IdRes2.tv_create_time);
        expiredTimeView = rootView.findViewById(DeviceModuleResources.IdRes2.tv_used_expired_time);
        expiredTimeNameView = rootView.findViewById(DeviceModuleResources.IdRes2.tv_used_expired_time_name);
        expiredTimeLayout = rootView.findViewById(DeviceModuleResources.IdRes2.expired_time_rl);
        shareButton = rootView.findViewById(DeviceModuleResources.IdRes2.share_btn);
        mainPageView = rootView.findViewById(DeviceModuleResources.IdRes2.mainpage);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == DeviceModuleResources.IdRes2.share_btn) {
            shareSnapKey();
        }
    }

    private void bindData(ISnapKeyItem item) {
        if (item == null) {
            return;
        }
        // The right (delete) button uses the same condition as the share button further down, so
        // the two are shown or hidden together.
        titleBar.setVisibleRight(item.isCanUse() && seniorConfigure?View.VISIBLE:View.GONE);
        snapKeyView.setText(item.getSnapKey());
        // A colour id of 0 means none is set, so the layout's own text colour is kept.
        if (item.getStringColorId() != 0) {
            snapKeyView.setTextColor(getResources().getColor(item.getStringColorId()));
        }
        keyNameView.setText(item.getSnapKeyName());
        // A status id of 0 clears the text instead of calling setText with 0, which is not a valid
        // string resource id.
        if (item.getStatusStrId() == 0) {
            statusView.setText("");
        } else {
            statusView.setText(item.getStatusStrId());
        }
        createTimeView.setText(item.getUnUsedTimeStr(true));
        expiredTimeNameView.setText(getActivity().getResources().getString(DeviceModuleResources.ResStrings.device_manager_snap_key_expired_time).replace(":", ""));
        expiredTimeView.setText(item.getExpiredTimeStr(true));
        shareButton.setVisibility((!item.isCanUse() || !seniorConfigure)?View.GONE:View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 0: left (back) button, 2: right (delete) button
    @Override
    public void onTitleButtonClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == CommonTitle.ID_RIGHT) {
            showDeleteDialog();
        }
    }

    private void shareSnapKey() {
        // Shares the text currently displayed in snapKeyView, not a value re-read from the item.
        ProviderLocator.getDHDeviceCustomProvider().shareSnapKey(getActivity(),mainPageView, snapKeyView.getText().toString());
    }

    /**
     * Only the confirm button continues to the wait screen. Cancel has a null listener, so it only
     * closes the dialog.
     */
    public void showDeleteDialog() {
        new MessageDialog.MessageDialogBuilder(getActivity()).setTitle(DeviceModuleResources.ResStrings.common_hint)
                .setMessage(DeviceModuleResources.ResStrings.device_manager_snap_key_dialog_message)
                .setPositiveButton(DeviceModuleResources.ResStrings.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        showCommentFragment();
                    }
                }).setNegativeButton(DeviceModuleResources.ResStrings.common_cancel, null)
                .build()
                .show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    private void showCommentFragment() {
        // The wait screen receives only the key info id and the device id; the channel id is not
        // passed on.
        SnapKeyWaitFragment fragment = SnapKeyWaitFragment.newResetInstance(snapKeyInfoId, deviceId);
        // getFragmentManager returns null once the fragment is detached, and nothing happens then.
        // commitAllowingStateLoss lets the swap go through even after state has been saved.
        if (null != getFragmentManager()) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(DeviceModuleResources.AnimRes.slide_in_right, DeviceModuleResources.AnimRes.slide_out_left,
                            DeviceModuleResources.AnimRes.slide_left_back_in, DeviceModuleResources.AnimRes.slide_right_back_out)
                    .hide(this)
                    .replace(DeviceModuleResources.IdRes2.comment, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
