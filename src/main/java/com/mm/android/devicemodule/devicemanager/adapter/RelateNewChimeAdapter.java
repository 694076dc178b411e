/*
 * Lists chimes by bell name and lets the user toggle several of them. Selection lives in
 * selectedChimes, which is created on the first click. Each click adds or removes the tapped
 * chime, reports the whole list to the listener and rebinds the rows so the check marks match.
 * Membership uses contains and remove, so it depends on how RelateChimeInfo defines equality.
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
import com.mm.android.mobilecommon.entity.RelateChimeInfo;

import java.util.ArrayList;
import java.util.List;

public class RelateNewChimeAdapter extends BaseListAdapter<RelateChimeInfo> {

    /**
     * Null until the first click, and convert treats null as nothing selected. The listener
     * receives this same list object.
     */
    private List<RelateChimeInfo> selectedChimes;
    private ChimeSelectListener listener;
    public RelateNewChimeAdapter(int layoutId, List<RelateChimeInfo> relateChimes, Context context, ChimeSelectListener listener) {
        super(layoutId, relateChimes, context);
        // The listener must be non-null because onClick calls it without a check.
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, final RelateChimeInfo chime, final int position, ViewGroup parent) {
        final RelativeLayout parent_layout = holder.getView(DeviceModuleResources.IdRes2.common_item_rl);
        TextView name = holder.getView(DeviceModuleResources.IdRes2.common_item_name_tv);
        final ImageView imageView = holder.getView(DeviceModuleResources.IdRes2.common_item_checked_iv);
        name.setText(chime.getBellName());

        // Visibility follows the contents of selectedChimes, not the recycled ImageView's
        // selected flag.
        if (selectedChimes != null && selectedChimes.contains(chime)) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }

        parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedChimes == null) {
                    selectedChimes = new ArrayList<RelateChimeInfo>();
                }

                // Tapping a selected chime deselects it; e.g. with A and B selected, tapping B
                // leaves [A].
                if (selectedChimes.contains(chime)) {
                    imageView.setSelected(false);
                    selectedChimes.remove(chime);
                } else {
                    imageView.setSelected(true);
                    selectedChimes.add(chime);
                }
                listener.onSelectionChanged(selectedChimes);
                // Rebinds the rows so the check mark visibility catches up with selectedChimes
                // just changed.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Called after every toggle with the current selection, which can be empty.
     */
    public interface ChimeSelectListener {

        void onSelectionChanged(List<RelateChimeInfo> selectedChimes);
    }
}
