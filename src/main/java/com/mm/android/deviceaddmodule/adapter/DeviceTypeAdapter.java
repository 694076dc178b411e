/*
 * Binds each DeviceModelInfo of the list to the row layout given at construction. The model name
 * goes into the text view. The picture is loaded by Universal Image Loader with the shared
 * DeviceImageOptions. Each row gets a click handler that reports its position to the listener, if
 * one is set. updateData edits the constructor's list in place and makes no refresh call of its
 * own.
 */
package com.mm.android.deviceaddmodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of device models: picture and name; a tap reports the position to the listener.
 */
public class DeviceTypeAdapter extends BaseListAdapter<DeviceTypeInfo.DeviceModelInfo> {
    private DeviceTypeClickListener clickListener;
    /**
     * The same list object passed to super; updateData changes its contents instead of replacing
     * the reference.
     */
    private List<DeviceTypeInfo.DeviceModelInfo> models;

    public interface DeviceTypeClickListener {
        void onItemClick(int position);
    }

    public DeviceTypeAdapter(int layoutId, List<DeviceTypeInfo.DeviceModelInfo> list, Context context) {
        super(layoutId, list, context);
        models = list;
    }

    public void setClickListener(DeviceTypeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Shows another list of models in place of the current one.
     */
    public void updateData(List<DeviceTypeInfo.DeviceModelInfo> list) {
        // The identity check matters: if the caller passes this very list, clear() would empty it
        // before addAll copies from it, leaving zero rows.
        if (list != models) {
            models.clear();
            models.addAll(list);
        }
    }

    @Override
    public void convert(ViewHolder viewHolder, DeviceTypeInfo.DeviceModelInfo item, final int position, ViewGroup parent) {
        ImageView image = (ImageView) viewHolder.getView(R.id.device_type_img);
        TextView name = (TextView) viewHolder.getView(R.id.device_type_name);
        name.setText(item.getDeviceModelName());
        ImageLoader.getInstance().displayImage(item.getDeviceImageURI(), image, DeviceImageOptions.getOptions());
        // The listener is read at tap time, not at bind time, so a listener set after rows are
        // bound still works. The position is the one captured when the row was bound, and a null
        // listener makes taps do nothing.
        viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });
    }
}
