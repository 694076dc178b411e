/*
 * Drives the device home screen from the presenter. loadData shows the refresh tip and asks the
 * presenter for groups. The presenter answers through showGroups, or through hideLoading on
 * failure, and this fragment fills the indicator and the group channels area. The presenter's last
 * group id is the state shared by indicator clicks, bus events and showGroups, so the group a user
 * picked is selected again after each reload. The do-not-disturb flow runs from the message switch
 * click to the presenter, then back through showLoading (the confirm dialog), setEditable and
 * setSaveEnabled.
 */
package com.mm.android.devicehomemodule.p_home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.devicehomemodule.R;
import com.mm.android.devicehomemodule.event.DeviceModeChangeEvent;
import com.mm.android.devicehomemodule.adpater.GroupIndicatorAdapter;
import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.constract.GroupContract;
import com.mm.android.devicehomemodule.helper.DeviceHomeDialogHelper;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.devicehomemodule.p_group.GroupListActivity;
import com.mm.android.devicehomemodule.presenter.DeviceHomeGroupPresenter;
import com.mm.android.devicehomemodule.views.GroupChannelsLayout;
import com.mm.android.devicehomemodule.views.MsgSwitchLayout;
import com.mm.android.devicehomemodule.views.StickyNavLayout;
import com.mm.android.devicehomemodule.views.ViewPagerIndicator;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.eventbus.event.GroupSelectEvent;
import com.mm.android.mobilecommon.eventbus.event.GroupUpdateEvent;
import com.mm.android.mobilecommon.eventbus.event.common.LoginEvent;
import com.mm.android.mobilecommon.eventbus.event.common.RefreshEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.LogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Device home screen with a group indicator and a group channels area. The presenter is always
 * replaced by DeviceHomeGroupPresenter.
 */
public class DeviceHomeFragment<T extends GroupContract.GroupPresenter> extends BaseMvpFragment<T> implements View.OnClickListener, GroupIndicatorAdapter.OnGroupClickListener, GroupContract.GroupView{

    private ViewPagerIndicator indicator;
    private MsgSwitchLayout msgSwitchLayout;
    private GroupChannelsLayout groupChannelsLayout;
    private ImageView deviceModeImage;
    private ImageView addDeviceImage;
    /**
     * Created in onCreate, before any view exists, so click handlers can use it. It serves the
     * add-device check and the group sync dialog.
     */
    private DeviceHomeDialogHelper homeHelper;
    private StickyNavLayout stickyNavLayout;
    private ImageView messageBackgroundImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeHelper = new DeviceHomeDialogHelper(this);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated both on a fresh start and on restore.
        if(null == savedInstanceState){
            return inflater.inflate(R.layout.device_home_fragment, container, false);
        } else {
            return inflater.inflate(R.layout.device_home_fragment, container, false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the groups are reloaded.
        if(!hidden){
            presenter.loadGroups();
        }

        // The framework does not forward a parent's hidden change to its child fragments, so each
        // one is told here. The forwarding is only possible while the view exists.
        if(getView() != null){
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            LogUtils.debug("DeviceHomeFragment" , "onHiddenChanged ---home"+ hidden + " fragments : " + fragments);
            for(Fragment fragment : fragments){
                fragment.onHiddenChanged(hidden);
            }
        } else {
            LogUtils.debug("DeviceHomeFragment" , "onHiddenChanged ---home"+ hidden + " getView() is null "   );

        }

    }

    @Override
    protected void initViews(View view) {

        messageBackgroundImage = (ImageView) view.findViewById(R.id.message_background_image);

        indicator = (ViewPagerIndicator) view.findViewById(R.id.channel_group_indicator);
        groupChannelsLayout = (GroupChannelsLayout) view.findViewById(R.id.group_channels_layout);
        // The fragment listens to both the channels layout and the indicator. onClick also has
        // branches for play_all_image, group_manager_image and error_button, which this method
        // never looks up.
        groupChannelsLayout.setListener(this);
        indicator.setGroupItemClickListener(this);

        msgSwitchLayout = (MsgSwitchLayout) view.findViewById(R.id.message_switch_layout);
        deviceModeImage = (ImageView) view.findViewById(R.id.device_mode_image);
        deviceModeImage.setOnClickListener(this);
        addDeviceImage = (ImageView) view.findViewById(R.id.add_device_image);
        addDeviceImage.setOnClickListener(this);

        indicator.setListener(this);
        // Stays hidden until showGroups makes it visible.
        indicator.setVisibility(View.GONE);
        view.findViewById(R.id.search_layout).setOnClickListener(this);

        msgSwitchLayout.setOnClickListener(this);
        stickyNavLayout = (StickyNavLayout) view.findViewById(R.id.sticky_nav_layout);
        stickyNavLayout.setScrollChangedListener(new StickyNavLayout.OnScrollChangedListener() {
            @Override
            public void onTopChanged(boolean isTop,boolean canScroll) {
                LogUtils.debug("onScrollChangedListener", "isTop:" + isTop);
                // At the top, the background is transparent and the indicator carries the
                // drawable. Once scrolled, the roles swap. Both choices follow
                // presenter.isDisturbOff().
                if (isTop) {
                    messageBackgroundImage.setBackgroundColor(getResources().getColor(R.color.transparent));
                    indicator.setRecyclerViewResource( presenter.isDisturbOff() ? R.drawable.home_bg_up_receive :R.drawable.home_bg_up_nodisturb);
                } else {
                    messageBackgroundImage.setBackgroundResource(presenter.isDisturbOff() ? R.drawable.home_bg_receivemessage : R.drawable.home_bg_nodisturb);
                    indicator.setRecyclerViewColor(getResources().getColor(R.color.transparent));
                }
            }

            @Override
            public void onCanScrollChanged(boolean canScroll) {
                LogUtils.debug("updateScrollerChangedListener", "canScroll:" + canScroll);
                // The indicator's bottom shape is shown only while the content can still scroll.
                indicator.setBottomShapeVisible(canScroll);
            }
        });
    }

    @Override
    protected void loadData() {
        // The refresh tip is shown before the presenter loads the groups.
        groupChannelsLayout.setRefreshTipVisibility(View.VISIBLE);
        presenter.loadGroups();
    }


    @Override
    public void createPresenter() {
        super.createPresenter();
        presenter = (T) new DeviceHomeGroupPresenter<>(this);
    }

    @Override
    public void onGroupClick(View view, DHGroup group, int position) {
        // The id is stored so that showGroups selects this group again after a reload.
        presenter.setLastGroupId(group.getGroupId());
        indicator.smoothScrollTo(position);
        groupChannelsLayout.switchToGroup(group);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.message_switch_layout) {
            presenter.onDisturbClick();
        } else if (view.getId() == R.id.add_device_image) {
            // The local-mode flag decides how the add-device check proceeds. No device is passed.
            homeHelper.checkAndAddDevice(null, presenter.isLocalMode());
        } else if (view.getId() == R.id.device_mode_image) {
            presenter.switchDeviceMode();
        } else if (view.getId() == R.id.play_all_image) {
            // Plays the group the indicator currently has selected.
            presenter.playGroup(indicator.getCurrentGroupInfo());
            EventReporter.report(EventBean.EventType.lpm_home_play.type, EventBean.EventType.lpm_home_play.object, EventBean.EventType.lpm_home_play.name);
        } else if (view.getId() == R.id.group_manager_image) {
            // With the groups synced, the group list opens directly. Otherwise the sync dialog's
            // confirm button syncs them first.
            if(presenter.isGroupSynced()){
                getActivity().startActivity(new Intent(getActivity(), GroupListActivity.class));
            } else {
                homeHelper.showGroupSyncDialog(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        presenter.syncGroups();
                    }
                });
            }
        } else if( view.getId() == R.id.search_layout){
            getActivity().startActivity(new Intent(getActivity(), DeviceSearchActivity.class));
        } else if(view.getId() == R.id.error_button){
            // Retry: the error view is swapped for the refresh tip, then the groups are loaded again.
            groupChannelsLayout.setRefreshTipVisibility(View.VISIBLE);
            groupChannelsLayout.setErrorVisibility(View.GONE);
            presenter.loadGroups();
        }
    }

    @Override
    public void showLoading() {
            // Confirms opening do-not-disturb. Cancel has an empty listener and changes nothing.
            MessageDialog dialog = new MessageDialog.MessageDialogBuilder(getActivity())
                    .setTitleRes(R.string.common_hint)
                    .setMessageRes(R.string.device_disturb_tip)
                    .setCheckboxRes(R.string.mobile_common_not_remind_tip)
                    .setLeftButtonRes(R.string.common_cancel, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {

                        }
                    })
                    .setRightButtonRes(R.string.common_open, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                            // The permission is taken as granted only when the box is ticked. The
                            // switch is tried whenever this button fires.
                            if (isChecked) {
                                presenter.onNotificationResult(true);
                            }
                            presenter.switchDisturbState();
                        }
                    }).build();
            dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void setDeviceMode(DeviceMode mode) {
        // Updates the icon, then posts the mode type on the bus under devListModeKey, so
        // subscribers elsewhere can switch their list mode.
        deviceModeImage.setImageResource(mode.getDeviceModeDrawable());
        Bundle bundle = new Bundle();
        bundle.putInt(DeviceHomeHelper.devListModeKey, mode.getDeviceModeType());
        DeviceModeChangeEvent deviceModeChangeEvent = new DeviceModeChangeEvent(DeviceModeChangeEvent.ACTION);
        deviceModeChangeEvent.setBundle(bundle);
        EventBus.getDefault().post(deviceModeChangeEvent);
    }

    @Override
    public void setEditable(boolean editable) {
        // The flag is passed straight through as the switch's loading state, so true shows it
        // loading.
        msgSwitchLayout.setLoading(editable);
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        // true applies the receive-message drawables and false the no-disturb ones. These are the
        // same pairs the scroll listener picks from presenter.isDisturbOff().
        if(enabled){
            messageBackgroundImage.setBackgroundResource(R.drawable.home_bg_receivemessage);
            indicator.setPlayImageResource(R.drawable.home_icon_allplay_receive);
        } else {
            messageBackgroundImage.setBackgroundResource(R.drawable.home_bg_nodisturb);
            indicator.setPlayImageResource(R.drawable.home_icon_allplay_nodisturb);
        }
        msgSwitchLayout.setDisturbState(enabled);
    }

    @Override
    public void showGroups(List<DHGroup> groups) {
        indicator.setVisibility(View.VISIBLE);
        indicator.clearGroups();
        indicator.addGroups(groups);

        DHGroup selectedGroup = null;
        int defaultGroupIndex = 0;

        // The first group whose id matches the presenter's last id wins. For example, with last id
        // 7 and ids [3, 5, 7], index 2 is selected. With no match, the code falls back to index 0.
        for (int i = 0; i < groups.size(); ++i) {
            if (groups.get(i).getGroupId() == presenter.getLastGroupId()) {
                selectedGroup = groups.get(i);
                defaultGroupIndex = i;
                break;
            }
        }

        if (selectedGroup == null) {
            selectedGroup = groups.get(0);
            defaultGroupIndex = 0;
        }

        indicator.selectItem(defaultGroupIndex);

        // When the selected group has a real id, the first group is set up before it, and the
        // selected group is set up last. If the selected group is the first one, setupGroup runs
        // twice for it.
        if (selectedGroup.getGroupId() != DeviceLoginHelper.INVALID_ID) {
            groupChannelsLayout.setupGroup(groups.get(0), getChildFragmentManager());
        }
        groupChannelsLayout.setupGroup(selectedGroup, getChildFragmentManager());
    }

    @Override
    public void updateGroups(List<DHGroup> groups) {
        // Appends to the indicator without clearing it, then opens the group list, the same screen
        // the group manager button opens once groups are synced.
        indicator.addGroups(groups);
        getActivity().startActivity(new Intent(getActivity(), GroupListActivity.class));
    }
    @Override
    public void hideLoading() {
        // Swaps the refresh tip for the error view. The error_button branch in onClick reverses
        // this and reloads.
        groupChannelsLayout.setRefreshTipVisibility(View.GONE);
        groupChannelsLayout.setErrorVisibility(View.VISIBLE);
    }

    /**
     * Yes opens the AP's device settings on the linkage page. No has a null listener and only
     * closes.
     */
    private void showApPairSuccessDialog(final String deviceId, final String sn){
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitleRes(R.string.device_ap_pair_succeed_goto_linkage_tip)
                .setLeftButtonRes(R.string.device_manager_no, null)
                .setRightButtonRes(R.string.device_manager_yes, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        DeviceHomeHelper.openDeviceSettings(getActivity(), deviceId, sn, DeviceHomeHelper.ChildType.AP, Constants.DeviceSettingType.DEV_LINKAGE);
                    }
                }).build();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released with the view, not with the fragment.
        presenter.onDestroy();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DeviceEvent) {
            String type = event.getType();
            // Acts on an AP pairing only when PaaS is enabled. The ids come from the bundle keys
            // device_id and ap_id, and the dialog appears only if the presenter calls the pair an
            // alarm-input AP.
            if (DeviceEvent.AP_PAIR.equals(type) && DeviceLoginHelper.isPaasEnabled()) {
                Bundle bundle = ((DeviceEvent) event).getBundle();
                String deviceId = bundle.getString("device_id");
                String sn = bundle.getString("ap_id");
                boolean valid = presenter.isAlarmInputAp(deviceId,sn);
                if(valid){
                    showApPairSuccessDialog(deviceId,sn);
                }
            }
        } else if(event instanceof GroupSelectEvent){
            List<Long> ids = ((GroupSelectEvent) event).getGroupIds();
            // The indicator removes the listed groups and returns the group to select. That
            // group's id becomes the last id, and the channels layout drops the fragments of the
            // removed groups.
            DHGroup selectedGroup =  indicator.removeGroups(ids);
            presenter.setLastGroupId(selectedGroup.getGroupId());
            groupChannelsLayout.removeGroupFragments(ids, selectedGroup);

        } else if (event instanceof GroupUpdateEvent) {
            DHGroup changeGroup = ((GroupUpdateEvent) event).getGroup();
            // The changed group is toggled in the indicator and becomes the group to select on the
            // next reload.
            indicator.toggleGroup(changeGroup);
            presenter.setLastGroupId(changeGroup.getGroupId());
        } else if (event instanceof LoginEvent) {
            // Resetting to INVALID_ID makes the next showGroups select a group whose id is
            // INVALID_ID, if one exists, or else the first group.
            presenter.setLastGroupId(DeviceLoginHelper.INVALID_ID);
        } else if (event instanceof RefreshEvent) {
            presenter.loadGroups();
        }
    }
}
