/*
 * Binds IApSnapKeyItem rows that show a snap key, its time text, a title icon and a status icon,
 * and lets each item override the text colour and title icon by resource id. Because rows are
 * recycled, the layout's own colours and drawable are captured the first time each view is bound.
 * They are restored whenever an item supplies id 0.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.List;

public class ApSnapKeyAdapter extends BaseListAdapter<IApSnapKeyItem> {

    public ApSnapKeyAdapter(List<IApSnapKeyItem> list, Context context) {
        super(R.layout.item_ap_snap_key_list, list, context);
    }

    @Override
    public void convert(ViewHolder holder, IApSnapKeyItem item, int position, ViewGroup parent) {
        TextView tvSnapKey = (TextView) holder.getView(R.id.tv_snapkey);
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        ImageView ivTitle = (ImageView) holder.getView(R.id.iv_title);
        ImageView ivStatus = (ImageView) holder.getView(R.id.iv_status);
        // A null item leaves the recycled row showing whatever the previous item bound.
        if (item == null) {
            return;
        }

        tvSnapKey.setText(item.getSnapKey());
        tvTime.setText(item.getTimeStr(false));
        // These reads must run before any setTextColor or setImage call below, so that on the
        // first bind they record the untouched layout values. For example, a row first shown with
        // colour id 0 and then reused for a red item still restores the layout colour for the next
        // id-0 item.
        ColorStateList snapKeyDefault = (ColorStateList) layoutDefault(tvSnapKey, tvSnapKey.getTextColors());
        ColorStateList timeDefault = (ColorStateList) layoutDefault(tvTime, tvTime.getTextColors());
        Drawable titleDefault = (Drawable) layoutDefault(ivTitle, ivTitle.getDrawable());
        // A colour id of 0 means use the layout's colour; passing 0 to getColor would throw.
        if (item.getStringColorId() != 0) {
            tvSnapKey.setTextColor(context.getResources().getColor(item.getStringColorId()));
            tvTime.setTextColor(context.getResources().getColor(item.getStringColorId()));
        } else {
            tvSnapKey.setTextColor(snapKeyDefault);
            tvTime.setTextColor(timeDefault);
        }
        if (item.getTitleResId() != 0) {
            ivTitle.setImageResource(item.getTitleResId());
        } else {
            ivTitle.setImageDrawable(titleDefault);
        }
        ivStatus.setImageResource(item.getStatusImgId());
    }

    /**
     * Returns the value saved under the view's own id as a keyed tag, storing current there on the
     * first call; later calls ignore current. Wrapping the value in an array keeps a saved null
     * distinct from nothing saved yet.
     */
    private static Object layoutDefault(View view, Object current) {
        Object[] saved = (Object[]) view.getTag(view.getId());
        if (saved == null) {
            saved = new Object[]{current};
            view.setTag(view.getId(), saved);
        }
        return saved[0];
    }
}
