/*
 * Shows APs in an expandable list: each group header shows the group name, and each child row
 * shows one AP as a titled switch. getChildList reads a group's children from its ApGroup, and
 * onBindChildView sets the switch from the AP's enable state. A tap flips the switch on screen and
 * sends the child index and new state to the listener given to setListener.
 */
package com.mm.android.devicemodule.devicemainpage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ApGroup;
import com.mm.android.mobilecommon.base.adapter.BaseExpandAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.widget.CommonItem;

import java.util.List;

public class ApSwitchAdapter extends BaseExpandAdapter<ApGroup, DHAp> {

    /**
     * May be null. Until a listener is set, taps on a switch change nothing, not even the switch's
     * own state.
     */
    private ApSwitchListener listener;

    public ApSwitchAdapter(Context context, int groupItemLayout, int childItemLayout) {
        super(context, groupItemLayout, childItemLayout);
    }

    public void setListener(ApSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<DHAp> getChildList(int groupPosition) {
        // Children come straight from the group model, so the list shown is the ApGroup's own list
        // and changes to it show on the next rebind.
        return groups.get(groupPosition).getApList();
    }

    @Override
    protected void onBindGroupView(ViewHolder holder, ApGroup item, int groupPosition, boolean isExpanded, ViewGroup parent) {
        TextView group_name = (TextView) holder.getView(DeviceModuleResources.IdRes2.group_name);
        group_name.setText(item.getName());
    }

    @Override
    protected void onBindChildView(ViewHolder holder, final DHAp item, final int groupPosition, final int childPosition, boolean isChildExpand, ViewGroup parent) {
        final CommonItem switchItem = (CommonItem) holder.getView(DeviceModuleResources.IdRes2.mode_ap_switch);
        // APs with the "OnlyArmed" ability get no switch, and their switch state is left unset.
        boolean visible = !item.hasAbility("OnlyArmed");
        switchItem.setTitle(item.getApName());
        switchItem.setLoadingVisible(false);
        switchItem.setSubVisible(false);

        if (visible) {
            // The switch is on only when the AP's enable value matches "on" ignoring case; null or
            // any other value shows it off.
            switchItem.setSwitchSelected(DHAp.ApEnable.on.name().equalsIgnoreCase(item.getApEnable()));
        }

        switchItem.setBottomLineVisible(!isChildExpand);
        switchItem.setOnSwitchClickListener(new CommonItem.OnSwitchClickListener() {
            @Override
            public void onCommonSwitchClick(View v) {
                if (listener != null) {
                    // The new state is the inverse of what the switch shows now, so the view is
                    // flipped before the listener hears of it.
                    boolean isOn = !switchItem.isSwitchSelected();
                    switchItem.setSwitchSelected(isOn);
                    // Only the child index is reported: only the first group, the APs that are not
                    // "OnlyArmed", has switches.
                    listener.onSwitchClick(childPosition, isOn);
                }
            }
        });
        // Set after the listener and the loading state, which both show the switch again.
        switchItem.setSwitchVisible(visible);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows can't be selected, so the switch listener is the only tap path for a row.
        return false;
    }

    public interface ApSwitchListener {

        void onSwitchClick(int position, boolean isChecked);

    }

}
