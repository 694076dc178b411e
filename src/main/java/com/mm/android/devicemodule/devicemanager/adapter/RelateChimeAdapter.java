/*
 * Lists chimes related to a device by bell name, each with a cancel control that hands that row's
 * RelateChimeInfo to the listener. Removing the row is left to the listener.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;

import java.util.List;

public class RelateChimeAdapter extends BaseListAdapter<RelateChimeInfo> {

    private OnChimeCancelListener listener;

    public interface OnChimeCancelListener {
        void onCancel(RelateChimeInfo info);
    }

    public RelateChimeAdapter(int itemViewResId, List<RelateChimeInfo> datas, Context context, OnChimeCancelListener listener) {
        super(itemViewResId, datas, context);
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder,final RelateChimeInfo info,final int position, ViewGroup parent) {
        TextView nameView = (TextView) holder.getView(DeviceModuleResources.IdRes2.chime_item_name);
        TextView closeView = (TextView) holder.getView(DeviceModuleResources.IdRes2.chime_item_cancel);
        nameView.setText(info.getBellName());
        // Set again on each bind so a recycled view reports the item it now shows; the listener is
        // not null-checked, so one must be supplied.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel(info);
            }
        });
    }
}
