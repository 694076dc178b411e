/*
 * Single-choice list of rings: each row shows a ring's name and a check mark when its checked flag
 * is set. Tapping a row makes it the checked item, redraws the list, then tells the listener which
 * ring was picked.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.RingsInfo;

import java.util.List;

public class RingsInfoAdapter extends BaseListAdapter<RingsInfo> {

    private OnRingSelectListener listener;

    public interface OnRingSelectListener {
        void onRingSelected(RingsInfo info);
    }

    public RingsInfoAdapter(int layoutId, List<RingsInfo> datas, Context context, OnRingSelectListener listener) {
        super(layoutId, datas, context);
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, final RingsInfo ringsInfo, int position, ViewGroup parent){
        RelativeLayout layout = (RelativeLayout) holder.getView(DeviceModuleResources.IdRes2.common_item_rl);
        TextView ringsName = (TextView) holder.getView(DeviceModuleResources.IdRes2.common_item_name_tv);
        ImageView checkedIv = (ImageView) holder.getView(DeviceModuleResources.IdRes2.common_item_checked_iv);
        ringsName.setText(ringsInfo.getRingsName());
        // INVISIBLE rather than GONE keeps the mark's space, so names line up across rows.
        checkedIv.setVisibility(ringsInfo.isChecked() ? View.VISIBLE : View.INVISIBLE);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<RingsInfo> list = RingsInfoAdapter.this.getData();
                // Matches by getIndex, not by object, so every item sharing the tapped index
                // becomes checked; e.g. tapping index 2 checks each item with index 2 and unchecks
                // all others.
                for(RingsInfo info : list) {
                    if(info.getIndex() == ringsInfo.getIndex()) {
                        info.setChecked(true);
                    } else {
                        info.setChecked(false);
                    }
                }
                // Redraws before calling the listener so the list already shows the new choice;
                // the listener must not be null.
                notifyDataSetChanged();
                listener.onRingSelected(ringsInfo);
            }
        });
    }
}
