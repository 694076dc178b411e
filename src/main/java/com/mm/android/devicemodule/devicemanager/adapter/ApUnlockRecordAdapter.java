/*
 * Fills each row of an unlock record list from one ApUnlockRecordInfo, showing the key holder's
 * name, a localized label for the key type and the unlock time formatted as text. The row layout
 * id is handed to the base list adapter, and convert reads the three text views through the holder
 * and sets them.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Keeps no state of its own beyond what the base adapter holds, so each row depends only on its
 * item.
 */
public class ApUnlockRecordAdapter extends BaseListAdapter<ApUnlockRecordInfo> {

    public ApUnlockRecordAdapter(List<ApUnlockRecordInfo> list, Context context) {
        super(R.layout.item_ap_unlock_record_list, list, context);
    }

    @Override
    public void convert(ViewHolder holder, ApUnlockRecordInfo item, int position, ViewGroup parent) {
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        TextView tvType = (TextView) holder.getView(R.id.tv_type);
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        // A null item returns before any text is set, so a recycled row keeps the text of the
        // record it showed before.
        if (item == null) {
            return;
        }

        tvName.setText(item.getName());
        String typeStr = "";
        // Key types other than password, card and fingerprint get an empty label, which also
        // replaces text left on a recycled row.
        if (item.getType() == DHDevice.KeyType.password) {
            typeStr = context.getString(R.string.mobile_common_password);
        } else if (item.getType() == DHDevice.KeyType.card) {
            typeStr = context.getString(R.string.device_manager_key_type_card);
        } else if (item.getType() == DHDevice.KeyType.fingerPrint) {
            typeStr = context.getString(R.string.device_manager_key_type_fingerprint);
        }
        tvType.setText(typeStr);
        // Two-digit year and 24-hour clock, formatted in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
        tvTime.setText(sdf.format(item.getUnlockTime()));
    }
}
