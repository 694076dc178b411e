/*
 * Adapter for ringtone rows. Each row shows a check mark on the selected ring and can be swiped to
 * delete when it is a custom ring. The selection is a ring index value compared against each
 * RingBean's getIndex, not a list position.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig.RingBean;

import java.util.List;

/**
 * 铃声列表适配器
 */
public class RingtoneListAdapter extends BaseListAdapter<RingBean> {

    /**
     * A RingBean index value; -1 matches nothing. canSelect and showDelete are fixed at
     * construction.
     */
    private int selectedIndex;
    private boolean canSelect;
    private boolean showDelete;

    public RingtoneListAdapter(int layoutRes, List<RingBean> ringstoneConfig, int selectedIndex, boolean canSelect, boolean showDelete, Context context, BaseListAdapter.LazyLoadView loadView) {
        super(layoutRes, ringstoneConfig, context, loadView);
        this.selectedIndex = selectedIndex;
        this.canSelect = canSelect;
        this.showDelete = showDelete;
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        // Swiping is allowed only for custom rings, and only when deletion is shown at all.
        RingBean ring = getData().get(position);
        // 只要自定义铃声才允许删除
        return TextUtils.equals(ring.getRingMode(), RingstoneConfig.RingType.custom.name()) && showDelete;
    }

    /**
     * 选中
     */
    public void setSelectedIndex(int index) {
        // Callers must call notifyDataSetChanged for the check mark to move.
        this.selectedIndex = index;
    }

    /**
     * 选中的铃声索引
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void convert(ViewHolder holder, RingBean ring, int position, ViewGroup viewGroup) {
        View bottomLine = holder.getView(R.id.bottom_line);
        TextView nameView = (TextView) holder.getView(R.id.ringtone_name_tv);
        ImageView selectView = (ImageView) holder.getView(R.id.ringtone_select_iv);
        int count = getCount();
        // The last row hides its divider. Example: with 4 rows, position 3 shows none.
        if (position == count - 1) {
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
        nameView.setText(ring.getName());
        // The check mark needs both a matching index and a selectable list.
        selectView.setVisibility(ring.getIndex() == selectedIndex && canSelect ? View.VISIBLE : View.GONE);
    }
}
