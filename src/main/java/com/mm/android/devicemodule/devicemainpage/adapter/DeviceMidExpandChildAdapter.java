/*
 * Shows a device's channels or APs as an expandable list. Each group header has a count title, an
 * expand arrow, add and edit buttons, and an edit bar with clear and done. Each child row shows a
 * name, a status, and alarm, door, power and Wi-Fi icons. setDevice must come before any bind,
 * because both bind methods read the device's status, type and abilities. Each child's expanded
 * flag also serves as edit mode. Edit and done set it for one group, collapseAll clears it for
 * every group, and each then calls notifyDataSetChanged so rows rebind in delete mode or state
 * mode. Taps are reported to ChildClickListener with a ChildClickType.
 */
package com.mm.android.devicemodule.devicemainpage.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildGroup;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildInfo;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.mobilecommon.base.adapter.BaseExpandAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

import java.util.List;

public class DeviceMidExpandChildAdapter extends BaseExpandAdapter<ChildGroup, ChildInfo> {

    /**
     * May be null. Every reporting click handler returns early when it is, so taps are dropped,
     * while edit and done still work because they only change local state.
     */
    private ChildClickListener clickListener;
    /**
     * Read unguarded by both bind methods. If it is still null at the first bind, the status check
     * in the group bind throws.
     */
    private DHDevice device;

    public DeviceMidExpandChildAdapter(Context context) {
        super(context, DeviceModuleResources.LayoutRes.child_title_item, DeviceModuleResources.LayoutRes.dev_mid_child_item);
    }

    /**
     * Returns a raw List of the group's own children. collapseAll casts each element to ChildInfo.
     */
    @Override
    protected List getChildList(int groupPosition) {
        return groups.get(groupPosition).getChildren();
    }

    @Override
    protected void onBindGroupView(ViewHolder holder, final ChildGroup childGroup, final int groupPosition, boolean isExpanded, ViewGroup parent) {

        TextView txtTitle = (TextView) holder.getView(DeviceModuleResources.IdRes2.title);
        final ImageView add_ap_img = (ImageView) holder.getView(DeviceModuleResources.IdRes2.add_ap_img);
        ImageView edit_img = (ImageView) holder.getView(DeviceModuleResources.IdRes2.edit_img);
        final LinearLayout action_container = (LinearLayout) holder.getView(DeviceModuleResources.IdRes2.action_container);
        final LinearLayout edit_container = (LinearLayout) holder.getView(DeviceModuleResources.IdRes2.edit_container);
        TextView clear_txt = (TextView) holder.getView(DeviceModuleResources.IdRes2.clear_txt);
        TextView done_txt = (TextView) holder.getView(DeviceModuleResources.IdRes2.done_txt);

        // This is the group's live list, so the edit and done handlers below change the model
        // itself, not a copy.
        final List<ChildInfo> children = getChildList(groupPosition);
        // The first child stands in for the whole group when deciding edit, add and checked state.
        // It stays null for an empty group.
        ChildInfo firstChild = null;
        if (childGroup.getChildCount() > 0) {
            firstChild = children.get(0);
        }

        final ChildInfo childInfo = firstChild;
        // Edit is greyed out when there is nothing to edit or the device is offline. Only the
        // empty case also forces the normal action row back and hides the edit bar.
        if (childInfo == null || "offline".equalsIgnoreCase(device.getStatus())) {
            edit_img.setEnabled(false);
            edit_img.setAlpha(0.5f);
            if (childInfo == null) {
                action_container.setVisibility(View.VISIBLE);
                edit_container.setVisibility(View.GONE);
            }
        } else {
            edit_img.setEnabled(true);
            edit_img.setAlpha(1f);
        }

        // In advanced mode, adding depends on the device being shared. Otherwise it depends on the
        // first child being checked. For example, in normal mode with a checked first child,
        // canAdd is true and the whole action row is hidden.
        boolean canAdd = false;
        if (DeviceAbilityChecker.isAdvancedMode()) {
            canAdd = device.isShare();
        } else {
            canAdd = childInfo != null && childInfo.isChecked();
        }
        // Cloud devices, or groups where canAdd is true, lose the action row. Otherwise, when the
        // first child is not in edit mode, the action row shows and the edit bar hides. When the
        // first child is in edit mode, both containers keep the visibility the edit tap set.
        if (DeviceUtils.isCloudDevice(device) || canAdd) {
            action_container.setVisibility(View.GONE);
        } else if (childInfo != null && !childInfo.isExpanded()) {
            action_container.setVisibility(View.VISIBLE);
            edit_container.setVisibility(View.GONE);
        }

        // Read-only devices can't clear, so the clear text is hidden for them and shown for all
        // other devices.
        if (DeviceUtils.isReadOnlyDevice(device)){
            clear_txt.setVisibility(View.GONE);
        }else {
            clear_txt.setVisibility(View.VISIBLE);
        }

        // The arrow is the hide icon while the group is expanded and the open icon while it is
        // collapsed.
        Drawable drawable = context.getResources().getDrawable(DeviceModuleResources.DrawableRes2.home_btn_hide);
        if (!isExpanded) {
            drawable = context.getResources().getDrawable(DeviceModuleResources.DrawableRes2.home_btn_open);
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        txtTitle.setCompoundDrawables(null, null, drawable, null);

        String childCount;
        // The title uses the AP count format by default and the channel format for CHANNEL groups.
        // Both are filled with the child count, so a group of 3 shows that format with 3.
        String string = context.getResources().getString(DeviceModuleResources.ResStrings.device_mid_page_aps_count);
        if (childGroup.getChildType() == DeviceMainPageHelper.ChildType.CHANNEL) {
            string = context.getResources().getString(DeviceModuleResources.ResStrings.device_mid_page_channels_count);
        }
        childCount = String.format(string, childGroup.getChildCount());
        txtTitle.setText(childCount);

        // With an empty group there is no child to pass. A placeholder ChildInfo is built instead,
        // holding the device id as channel name and the model name as serial, so the listener
        // still knows the device. The group position is reported in both cases.
        add_ap_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener == null) {
                    return;
                }
                if (childInfo == null) {
                    ChildInfo channelInfo = new ChildInfo();
                    channelInfo.setChannelName(device.getDeviceId());
                    channelInfo.setSerial(device.getDeviceModelName());
                    clickListener.onChildClick(groupPosition, channelInfo, childGroup.getChildType(), ChildClickType.ADD);
                } else {
                    clickListener.onChildClick(groupPosition, childInfo, childGroup.getChildType(), ChildClickType.ADD);
                }
            }
        });

        // Add is disabled and dimmed when the helper says the device can't take more items, or
        // when the device is offline. A disabled view receives no clicks, so the listener above
        // stays silent.
        if (!DeviceMainPageHelper.canAddDeviceItems(device) || "offline".equalsIgnoreCase(device.getStatus())) {
            add_ap_img.setEnabled(false);
            add_ap_img.setAlpha(0.5f);
        } else {
            add_ap_img.setEnabled(true);
            add_ap_img.setAlpha(1f);
        }

        // Enters edit mode. It swaps the action row for the edit bar and marks every child
        // expanded, then rebinds so each row shows its delete icon.
        edit_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action_container.setVisibility(View.GONE);
                edit_container.setVisibility(View.VISIBLE);
                for (int i = 0; i < childGroup.getChildCount(); i++) {
                    children.get(i).setExpanded(true);
                }
                notifyDataSetChanged();
            }
        });
        // Clear is group-wide: it reports position -1 and a null child, so the listener must
        // handle a null ChildInfo for CLEAR.
        clear_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener == null) {
                    return;
                }
                clickListener.onChildClick(-1, null, childGroup.getChildType(), ChildClickType.CLEAR);
            }
        });
        // Leaves edit mode. It restores the action row, clears every child's expanded flag, and
        // rebinds so rows show their state again.
        done_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action_container.setVisibility(View.VISIBLE);
                edit_container.setVisibility(View.GONE);
                for (int i = 0; i < childGroup.getChildCount(); i++) {
                    children.get(i).setExpanded(false);
                }
                notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void onBindChildView(ViewHolder holder, final ChildInfo childInfo, final int groupPosition, final int childPosition, boolean isChildExpand, ViewGroup parent) {

        View childItem = holder.getItemView();
        LinearLayout child_state_container = (LinearLayout) holder.getView(DeviceModuleResources.IdRes2.child_state_container);
        TextView child_name = (TextView) holder.getView(DeviceModuleResources.IdRes2.child_name);
        ImageView child_img = (ImageView) holder.getView(DeviceModuleResources.IdRes2.child_img);
        TextView child_offline_txt = (TextView) holder.getView(DeviceModuleResources.IdRes2.child_offline_txt);
        TextView child_state = (TextView) holder.getView(DeviceModuleResources.IdRes2.child_state);
        ImageView alarm_img = (ImageView) holder.getView(DeviceModuleResources.IdRes2.alarm_img);
        ImageView wifi_img = (ImageView) holder.getView(DeviceModuleResources.IdRes2.wifi_img);
        ImageView door_img = (ImageView) holder.getView(DeviceModuleResources.IdRes2.door_img);
        ImageView power_img = (ImageView) holder.getView(DeviceModuleResources.IdRes2.power_img);
        ImageView child_detail_img = (ImageView) holder.getView(DeviceModuleResources.IdRes2.child_detail_img);
        final ImageView child_delete_img = (ImageView) holder.getView(DeviceModuleResources.IdRes2.child_delete_img);

        // 默认显示通道信息，隐藏删除按钮
        child_state_container.setVisibility(childInfo.isExpanded() ? View.GONE : View.VISIBLE);
        child_delete_img.setVisibility(childInfo.isExpanded() ? View.VISIBLE : View.GONE);
        child_detail_img.setVisibility(childInfo.isExpanded() ? View.GONE : View.VISIBLE);
        // Hidden children are set to GONE rather than removed, so they still count toward the
        // group's child count in the title.
        childItem.setVisibility(childInfo.isVisible() ? View.VISIBLE : View.GONE);
        // 显示通道名称
        child_name.setText(childInfo.getDeviceName());

            // Row taps and delete taps report the child's index within its group, not the group
            // position, together with the child's own type.
            childItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener == null) {
                        return;
                    }
                    clickListener.onChildClick(childPosition, childInfo, childInfo.getChildType(), ChildClickType.ITEM_CLICK);
                }
            });
            child_delete_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener == null) {
                        return;
                    }
                    clickListener.onChildClick(childPosition, childInfo, childInfo.getChildType(), ChildClickType.DELETE);
                }
            });

        // Each branch below sets these: isVisible decides the alarm button, and statusText is a
        // string resource id used after the branch.
        boolean isVisible;
        int statusText;
        // For channels, the title field carries the online state. An "offline" title, ignoring
        // case, gives the offline text, and any other title gives the online text.
        if (childInfo.getChildType() == DeviceMainPageHelper.ChildType.CHANNEL) {

            child_img.setImageResource(DeviceModuleResources.DrawableRes2.nvr_icon_camera);
            door_img.setVisibility(View.GONE);

            if ("offline".equalsIgnoreCase(childInfo.getTitle())) {
                statusText = DeviceModuleResources.ResStrings.common_offline;
            } else {
                statusText = DeviceModuleResources.ResStrings.mobile_common_online;
            }

            // The channel's name is used as a device id for a cache lookup. The alarm button shows
            // when nothing is cached or the cached device uses PaaS access. Advanced mode also
            // requires the seniorConfigure function. Otherwise the button is hidden for checked
            // children.
            DHDevice channelDevice = ProviderLocator.getDeviceCacheManager().getDevice(childInfo.getChannelName());
            isVisible = channelDevice == null || DHDevice.AccessType.PaaS.name().equalsIgnoreCase(channelDevice.getAccessType());
            if (DeviceAbilityChecker.isAdvancedMode()) {
                isVisible = DeviceUtils.hasFunction(channelDevice, DHDevice.Function.seniorConfigure.name()) && isVisible;
            } else {
                isVisible = isVisible && !childInfo.isChecked();
            }
            alarm_img.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            // An offline channel gets a disabled alarm button with the grey icon. An online
            // channel gets the highlighted icon only when its port field equals the "on" reminder
            // status.
            alarm_img.setEnabled(!"offline".equalsIgnoreCase(childInfo.getTitle()));
            if ("offline".equalsIgnoreCase(childInfo.getTitle())) {
                alarm_img.setImageResource(DeviceModuleResources.DrawableRes2.middlepage_btn_alarmmassge_d);
            } else {
                alarm_img.setImageResource(DHChannel.RemindStatus.on.name().equalsIgnoreCase(childInfo.getPort())
                        ? DeviceModuleResources.DrawableRes2.middlepage_btn_alarmmassge_h : DeviceModuleResources.DrawableRes2.middlepage_btn_alarmmassge_n);
            }
            alarm_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener == null) {
                        return;
                    }
                    clickListener.onChildClick(childPosition, childInfo, childInfo.getChildType(), ChildClickType.ALARM_STATE);
                }
            });

            // The power icon and its tap handler are set only when the helper finds electricity
            // info for this device and channel. Otherwise the icon is hidden.
            if (DeviceMainPageHelper.hasElectricityInfo(device, childInfo)) {
                DeviceMainPageHelper.setElectricIcon(power_img, childInfo.getAddress(), childInfo.getLevel(), childInfo.getTitle(), 1);
                power_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener == null) {
                            return;
                        }
                        clickListener.onChildClick(childPosition, childInfo, childInfo.getChildType(), ChildClickType.POWER_STATE);
                    }
                });
            } else {
                power_img.setVisibility(View.GONE);
            }

            // Only doorbell channels get a Wi-Fi icon, built from the child's IP and model fields.
            // Other channels hide it.
            if (DeviceMainPageHelper.isDoorbellDevice(device, childInfo)) {
                DeviceMainPageHelper.setWifiIcon(wifi_img, childInfo.getIp(), childInfo.getDeviceModel(), childInfo.getTitle(), 1);
                wifi_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener == null) {
                            return;
                        }
                        clickListener.onChildClick(childPosition, childInfo, childInfo.getChildType(), ChildClickType.WIFI_STATE);
                    }
                });
            } else {
                wifi_img.setVisibility(View.GONE);
            }
        } else {

            // For APs, the icon comes from the description and the status text from the helper.
            // The alarm button is never shown here.
            child_img.setImageResource(DeviceMainPageHelper.getApIconRes(childInfo.getDescription()));

            statusText = DeviceMainPageHelper.getApStatusText(childInfo.getApInfo());
            alarm_img.setVisibility(View.GONE);
            // The door icon needs the "MGOCS" ability. When state is present, an offline AP shows
            // the disabled warning icon, an empty lock value shows the normal warning icon, and
            // otherwise it shows open or closed.
            if (childInfo.getApInfo().hasAbility("MGOCS")) {
                door_img.setVisibility(View.VISIBLE);
                if (childInfo.getApInfo().getApState() != null) {
                    if ("offline".equalsIgnoreCase(childInfo.getTitle())) {
                        door_img.setImageResource(DeviceModuleResources.DrawableRes2.middlepage_btn_door_warning_d);
                    } else {
                        if (TextUtils.isEmpty(childInfo.getApInfo().getApState().getDoorlock())) {
                            door_img.setImageResource(DeviceModuleResources.DrawableRes2.middlepage_btn_door_warning_n);
                        } else {
                            door_img.setImageResource(childInfo.getApInfo().isDoorOpen()
                                    ? DeviceModuleResources.DrawableRes2.middlepage_btn_door_open : DeviceModuleResources.DrawableRes2.middlepage_btn_door_close);
                        }
                    }
                }
            } else {
                door_img.setVisibility(View.GONE);
            }

            if (childInfo.getApInfo().hasAbility("ElecInfo")) {
                power_img.setVisibility(View.VISIBLE);
                if (childInfo.getApInfo().getApState() != null) {
                    String electric = childInfo.getApInfo().getApState().getElectric();
                    // An empty battery value becomes -1 before reaching the helper. A non-numeric
                    // value makes parseInt throw NumberFormatException, which ends this bind.
                    int level = TextUtils.isEmpty(electric) ? -1 : Integer.parseInt(electric);
                    DeviceMainPageHelper.setElectricIcon(power_img, childInfo.getAddress(), level, childInfo.getTitle(), 1);
                    power_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (clickListener == null) {
                                return;
                            }
                            clickListener.onChildClick(childPosition, childInfo, childInfo.getChildType(), ChildClickType.POWER_STATE);
                        }
                    });
                }
            } else {
                power_img.setVisibility(View.GONE);
            }

            if (childInfo.getApInfo().hasAbility("SigInfo")) {
                if (childInfo.getApInfo().getApState() != null) {
                    String sigIntensity = childInfo.getApInfo().getApState().getSigIntensity();
                    // Here the "exist" link constant is passed where the channel branch passes the
                    // IP, with the AP's signal intensity as the strength.
                    DeviceMainPageHelper.setWifiIcon(wifi_img, DHDevice.LinkEnable.exist.name(), sigIntensity, childInfo.getTitle(), 1);
                    wifi_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (clickListener == null) {
                                return;
                            }
                            clickListener.onChildClick(childPosition, childInfo, childInfo.getChildType(), ChildClickType.WIFI_STATE);
                        }
                    });
                }
            } else {
                wifi_img.setVisibility(View.GONE);
            }
        }

        // The channel branch only ever sets the offline or online text, so the disalarm color c41
        // can come only from the AP helper. Every other status is drawn in c10.
        int textColor = statusText == DeviceModuleResources.ResStrings.mobile_common_disalarm ? context.getResources().getColor(DeviceModuleResources.ColorRes.c41) : context.getResources().getColor(DeviceModuleResources.ColorRes.c10);
        child_state.setTextColor(textColor);
        child_state.setText(statusText);

        // P2P cloud devices show neither the offline label nor the status. Otherwise, if the child
        // or the whole device is offline, the name turns c42 and the offline label replaces the
        // status.
        if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(device.getAccessType()) && DeviceUtils.isCloudDevice(device)) {
            child_offline_txt.setVisibility(View.GONE);
            child_state.setVisibility(View.GONE);
        } else {
            if ("offline".equalsIgnoreCase(childInfo.getTitle()) || "offline".equalsIgnoreCase(device.getStatus())) {
                child_name.setTextColor(context.getResources().getColor(DeviceModuleResources.ColorRes.c42));
                child_offline_txt.setVisibility(View.VISIBLE);
                child_state.setVisibility(View.GONE);
            } else {
                child_name.setTextColor(context.getResources().getColor(DeviceModuleResources.ColorRes.c40));
                child_offline_txt.setVisibility(View.GONE);
                child_state.setVisibility(View.VISIBLE);
            }
        }
    }


    public void setDevice(DHDevice device) {
        this.device = device;
    }

    /**
     * Takes every group out of edit mode at once. Groups with a null or empty child list are
     * skipped. The header containers reset only on rebind, through the first-child check in
     * onBindGroupView.
     */
    public void collapseAll() {
        for (int i = 0; i < getGroupCount(); i++) {
            List children = getChildList(i);
            if (children != null && children.size() > 0) {
                for (int j = 0; j < children.size(); j++) {
                    ChildInfo childInfo = (ChildInfo) children.get(j);
                    childInfo.setExpanded(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * ADD and CLEAR come from the group header. The other types come from a child row or one of
     * its icons.
     */
    public enum ChildClickType {
        DELETE,
        CLEAR,
        ITEM_CLICK,
        ADD,
        POWER_STATE,
        WIFI_STATE,
        ALARM_STATE,
    }

    public void setClickListener(ChildClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The position is the group position for ADD, -1 for CLEAR, and the child index within its
     * group for row actions. The type is the group's type for ADD and CLEAR and the child's type
     * for everything else.
     */
    public interface ChildClickListener {

        void onChildClick(int position, ChildInfo childInfo, DeviceMainPageHelper.ChildType type, ChildClickType clickType);

    }

}
