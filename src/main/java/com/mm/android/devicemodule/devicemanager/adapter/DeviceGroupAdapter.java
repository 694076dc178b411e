/*
 * Drives an expandable device list in which each DHDevice is a group and its channels and access
 * points are the children. getChildList assembles a group's children from the device type. canFold
 * uses the resulting child count to decide whether a group shows a fold toggle or a plain arrow.
 * The two convert methods bind icons, names and a single status badge chosen by priority. Fold
 * state reaches a registered FoldClickListener either from a toggle click or, for groups that
 * cannot fold, directly during binding.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.mobilecommon.base.adapter.BaseExpandAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHFitting;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class DeviceGroupAdapter extends BaseExpandAdapter<DHDevice, DataInfo> {

    /**
     * This listener is optional; with none set, toggle clicks do nothing and non-foldable groups
     * report nothing.
     */
    private FoldClickListener listener;

    public DeviceGroupAdapter(Context context, int groupLayoutId, int childLayoutId) {
        super(context, groupLayoutId, childLayoutId);
    }

    public void setListener(FoldClickListener foldClickListener) {
        listener = foldClickListener;
    }

    public interface FoldClickListener {
        /**
         * selected carries the expansion state the group row was bound with; non-foldable groups
         * pass true.
         */
        void onFoldClick(int groupPosition, boolean selected);
    }

    /**
     * Decides from the child count and the device type. For example, a plain camera with one
     * channel gives num 1, is neither NVR nor gateway, and returns false, while any device with
     * two or more children returns true. A shared-in device with no children cannot fold even if
     * it is an NVR or gateway.
     */
    public boolean canFold(int grounpPositon, final DHDevice d) {
        if (d == null) {
            return false;
        }
        if (DeviceUtils.isSharedIn(d)) {
            if (getChildrenCount(grounpPositon) == 0) {
                return false;
            }
        }
        int num = getChildrenCount(grounpPositon);
        if (num > 1) {
            return true;
        }
        if (DeviceUtils.isNvr(d)) {
            return true;
        }
        if (DeviceAbilityChecker.isGatewayDevice(d)) {
            return true;
        }
        return false;
    }

    /**
     * 组下拉列表内容
     */
    @Override
    protected List getChildList(int grounpPositon) {
        // Only NVR and AX devices contribute channels, and only gateway and AX devices contribute
        // access points, so an AX device lists its channels first and then its APs. For example,
        // two channels and three APs give five children, with the APs at positions 2 to 4. Other
        // devices get an empty list, and a null group gives null.
        DHDevice device = getGroup(grounpPositon);
        if (device instanceof DHDevice) {
            List lstRet = new ArrayList();
            //添加通道列表
            if (DeviceUtils.isNvr(device) || DeviceAbilityChecker.isAXDevice(device)) {
                List<DHChannel> lstChannels = device.getChannels();
                if (lstChannels != null && !lstChannels.isEmpty()) {
                    lstRet.addAll(lstChannels);
                }
            }

            if (DeviceAbilityChecker.isGatewayDevice(device) || DeviceAbilityChecker.isAXDevice(device)) {
                List<DHAp> lstAps = device.getAps();
                if (lstAps != null && !lstAps.isEmpty()) {
                    lstRet.addAll(lstAps);
                }
            }

            return lstRet;
        } else {
            return null;
        }
    }

    @Override
    protected void convertGroup(ViewHolder holder, DHDevice groupItem, int groupPosition, boolean isExpanded, ViewGroup parent) {
        ImageView ivImg = (ImageView) holder.getView(R.id.device_manager_group_image);
        TextView tvName = (TextView) holder.getView(R.id.device_manager_group_textview);
        View vertical_line = holder.getView(R.id.group_vertical_line);
        ImageView img_status = (ImageView) holder.getView(R.id.group_status);
        ImageView img_sub = (ImageView) holder.getView(R.id.img_sub);
        final DHDevice d = groupItem;
        if (d == null) {
            return;
        }
        // The IPC icon is the fallback. IHG devices get the box icon, NVRs the NVR icon, ARC
        // devices without channels the gateway icon, and any other device reporting zero channels
        // the NVR icon.
        Integer drawableId = R.drawable.devicemanage_icon_ipc;
        String strTxt = d.getName();
        if (DHDevice.DeviceCatalog.IHG.name().equals(d.getCatalog())) {
            drawableId = R.drawable.devicemange_icon_box;
        } else {

            if (DeviceUtils.isNvr(d)) {
                drawableId = R.drawable.devicemanage_icon_nvr;
            } else {
                if (DHDevice.DeviceCatalog.ARC.name().equalsIgnoreCase(d.getCatalog()) && d.getChannelNum() == 0) {
                    drawableId = R.drawable.devicemanage_icon_gateway;
                } else if (d.getChannelNum() == 0) {
                    drawableId = R.drawable.devicemanage_icon_nvr;
                }
            }
        }
        ivImg.setImageResource(drawableId);
        tvName.setText(strTxt);

        // Only one badge is shown, and the first match wins. The order is: offline; then an
        // abnormal SD card on a non-shared-in device with LocalStorage; then an available upgrade
        // on a non-shared-in device; then shared in; then shared to others. Otherwise the badge is
        // hidden.
        if ("offline".equalsIgnoreCase(d.getStatus())) {
            img_status.setVisibility(View.VISIBLE);
            img_status.setImageResource(R.drawable.devicemanage_icon_offline);
        } else if (d.hasAbility("LocalStorage")
                && DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(d.getSdcardStatus())
                && !DeviceUtils.isSharedIn(d)) {
            img_status.setVisibility(View.VISIBLE);
            img_status.setImageResource(R.drawable.devicemanage_icon_memorycardabnormal);
        } else if (d.isCanBeUpgrade() && !DeviceUtils.isSharedIn(d)) {
            img_status.setVisibility(View.VISIBLE);
            img_status.setImageResource(R.drawable.devicemanage_icon_upgradeing);
        } else if (DeviceUtils.isSharedIn(d)) {
            img_status.setVisibility(View.VISIBLE);
            img_status.setImageResource(R.drawable.devicemanage_icon_share_in);
        } else if (isSharedToOthers(d)) {
            img_status.setVisibility(View.VISIBLE);
            img_status.setImageResource(R.drawable.devicemanage_icon_share);
        } else {
            img_status.setVisibility(View.GONE);
        }
        // Foldable groups show a selector whose selected state mirrors expansion, and the click
        // handler reports the isExpanded value captured at bind time.
        if (canFold(groupPosition, d)) {
            img_sub.setImageResource(R.drawable.common_list_fold_selector);
            img_sub.setSelected(isExpanded);

            img_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        img_sub.setSelected(isExpanded);
                        listener.onFoldClick(groupPosition, isExpanded);
                    }
                }
            });
        } else {
            img_sub.setImageResource(R.drawable.device_manager_icon_nextarrow);
            img_sub.setOnClickListener(null);
            // Non-foldable groups notify the listener on every bind and report themselves as
            // selected.
            if (listener != null) {
                listener.onFoldClick(groupPosition, true);
            }
        }
    }

    /**
     * An explicit share-to-others value decides when present. Otherwise multi-channel devices
     * count as not shared, and other devices take the flag of their first channel, giving false
     * for a missing or empty channel list.
     */
    public static boolean isSharedToOthers(DHDevice dhDevice) {
        if (dhDevice == null) {
            return false;
        }
        if (!TextUtils.isEmpty(dhDevice.getShareToOthers())) {
            return DHDevice.ShareToOthersState.shareToOthers.name().equalsIgnoreCase(dhDevice.getShareToOthers());
        } else {
            if (DeviceAbilityChecker.isMultiChannelDevice(dhDevice)) {
                return false;
            }
            List<DHChannel> channels = dhDevice.getChannels();
            return channels != null && !channels.isEmpty()
                    && channels.get(0) != null && channels.get(0).hasSharedToOthers();
        }
    }

    /**
     * 组下面的item
     */
    @Override
    protected void convertChild(ViewHolder holder, DataInfo t, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
        ImageView ivImg = (ImageView) holder.getView(R.id.child_img);
        TextView tvName = (TextView) holder.getView(R.id.device_manager_child_tv);
        ImageView img_status = (ImageView) holder.getView(R.id.child_status);
        View endline = holder.getView(R.id.endline);
        // The child is fetched again by position rather than taken from t, and each child type has
        // its own name, icon and badge rules.
        DataInfo dp = getChild(groupPosition, childPosition);
        if (dp instanceof DHChannel) {
            DHChannel channel = (DHChannel) dp;
            // The owning device is looked up in the device cache so that a channel also shows the
            // shared-in badge when its device is shared in.
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
            if (channel == null) {
                return;
            }
            tvName.setText(channel.getChannelName() == null ? "" : channel.getChannelName());
            ivImg.setImageResource(R.drawable.devicemanage_icon_channel);
            // Channel badge priority is: offline; then an upgrade on a non-shared channel; then
            // shared in, by channel or device; then shared to others.
            if (DHChannel.ChannelState.offline.name().equals(channel.getStatus())) {
                img_status.setVisibility(View.VISIBLE);
                img_status.setImageResource(R.drawable.devicemanage_icon_offline);
            } else if (channel.isCanBeUpgrade() && !channel.isShared()) {
                img_status.setVisibility(View.VISIBLE);
                img_status.setImageResource(R.drawable.devicemanage_icon_upgradeing);
            } else if (channel.isShared() || DeviceUtils.isSharedIn(device)) {
                img_status.setVisibility(View.VISIBLE);
                img_status.setImageResource(R.drawable.devicemanage_icon_share_in);
            } else if (channel.hasSharedToOthers()) {
                img_status.setVisibility(View.VISIBLE);
                img_status.setImageResource(R.drawable.devicemanage_icon_share);
            } else {
                img_status.setVisibility(View.GONE);
            }
        } else if (dp instanceof DHAp) {
            DHAp ap = (DHAp) dp;
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(ap.getDeviceId());
            if (ap == null) {
                return;
            }
            tvName.setText(ap.getApName() == null ? "" : ap.getApName());
            // An AP shows offline when either it or its parent device is offline. The remaining
            // order matches channels, except that the parent's sharing is not consulted.
            if (DHAp.ApStatus.offline.name().equals(ap.getApStatus()) || "offline".equals(device.getStatus())) {
                img_status.setVisibility(View.VISIBLE);
                img_status.setImageResource(R.drawable.devicemanage_icon_offline);
            } else if (ap.isCanBeUpgrade() && !ap.isShared()) {
                img_status.setVisibility(View.VISIBLE);
                img_status.setImageResource(R.drawable.devicemanage_icon_upgradeing);
            } else if (ap.isShared()) {
                img_status.setVisibility(View.VISIBLE);
                img_status.setImageResource(R.drawable.devicemanage_icon_share_in);
            } else if (ap.hasSharedToOthers()) {
                img_status.setVisibility(View.VISIBLE);
                img_status.setImageResource(R.drawable.devicemanage_icon_share);
            } else {
                img_status.setVisibility(View.GONE);
            }
            ivImg.setImageResource(R.drawable.common_icon_generalparts);
        } else if (dp instanceof DHFitting) {
            DHFitting fitting = (DHFitting) dp;
            if (fitting == null) {
                return;
            }
            tvName.setText(fitting.getName() == null ? "" : fitting.getName());
            // A fitting shows the offline badge only when its line state equals "offline", and
            // each of the three listed types sets the detector icon.
            if ("offline".equals(fitting.getLineState())) {
                img_status.setVisibility(View.VISIBLE);
                img_status.setImageResource(R.drawable.devicemanage_icon_offline);
            } else {
                img_status.setVisibility(View.GONE);
            }
            if (DHDevice.DeviceType.INFRARED_SENSOR.name().equals(fitting.getType())) {
                ivImg.setImageResource(R.drawable.devicemanage_icon_gateway_waterdetector);
            }
            if (DHDevice.DeviceType.MOVE_SENSOR.name().equals(fitting.getType())) {
                ivImg.setImageResource(R.drawable.devicemanage_icon_gateway_waterdetector);
            }
            if (DHDevice.DeviceType.JACK.name().equals(fitting.getType())) {
                ivImg.setImageResource(R.drawable.devicemanage_icon_gateway_waterdetector);
            }
        }
    }

}
