/*
 * Shows each DHDevice as a row of list_item_gateway with its name. An offline device is drawn at
 * half opacity, and the check mark appears only on the row whose position equals selectedPosition.
 * Callers read and set the selection by position.
 */
package com.mm.android.deviceaddmodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

/**
 * The gateways an accessory can join; offline ones are dimmed and at most one is selected.
 */
public class GatewayAdapter extends BaseListAdapter<DHDevice> {
    /**
     * -1 means no row is selected, since no position equals it. Setting it redraws nothing here,
     * so the mark moves only when rows are bound again.
     */
    private int selectedPosition = -1;

    public GatewayAdapter(List<DHDevice> list, Context context) {
        super(R.layout.list_item_gateway, list, context);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void convert(ViewHolder viewHolder, DHDevice item, int position, ViewGroup parent) {
        TextView name = (TextView) viewHolder.getView(R.id.gateway_name);
        ImageView select = (ImageView) viewHolder.getView(R.id.gateway_select);
        name.setText(item.getName());
        viewHolder.getItemView().setAlpha(item.isOnline() ? 1.0f : 0.5f);
        // INVISIBLE rather than GONE keeps the mark's space, so rows keep the same layout whether
        // selected or not.
        select.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
    }
}
