/*
 * Binds each ring entry's name into the row's tv_name view; a null item leaves the recycled row's
 * text unchanged.
 */
package com.mm.android.playmodule.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.playmodule.PlayModuleResources;

import java.util.List;

public class RingtoneAdapter extends BaseListAdapter<RingstoneConfig.RingBean> {

    public RingtoneAdapter(int resource, List<RingstoneConfig.RingBean> data, Context context) {
        super(resource, data, context);
    }

    @Override
    public void convert(ViewHolder helper, RingstoneConfig.RingBean item, int pos, ViewGroup parent) {
        TextView tv_name = (TextView) helper.getView(PlayModuleResources.IdRes.tv_name);
        if(item != null) {
            tv_name.setText(item.getName());
        }
        
    }
}
