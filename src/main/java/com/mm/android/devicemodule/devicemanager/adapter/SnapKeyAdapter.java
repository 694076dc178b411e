/*
 * Lists temporary lock keys with a name, key number, status icon and colour, and a time chosen by
 * status. getRelevantTime picks the creation time for unused keys and the usage time for used or
 * failed ones. convert parses that UTC string and shifts it to local time before display. Row
 * clicks report the bound position to the listener set through setOnItemClickListener.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SnapKeyAdapter extends BaseListAdapter<SmartLockSnapKeyInfo> {
    /**
     * Shared by all rows, giving text such as "24/03/05 14:07:09".
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
    /**
     * Stays null until setOnItemClickListener is called, and clicks are ignored while it is null.
     */
    private SnapKeyClickListener listener;

    public SnapKeyAdapter(List<SmartLockSnapKeyInfo> infos, Context context) {
        super(DeviceModuleResources.LayoutRes.item_snap_key_list, infos, context);
    }

    @Override
    public void convert(ViewHolder holder, final SmartLockSnapKeyInfo info, final int position, ViewGroup parent) {
        RelativeLayout parent_layout = holder.getView(DeviceModuleResources.IdRes2.item_rl);
        TextView name = holder.getView(DeviceModuleResources.IdRes2.snap_key_name);
        TextView time = holder.getView(DeviceModuleResources.IdRes2.snap_key_time);
        TextView number = holder.getView(DeviceModuleResources.IdRes2.snap_key_number);
        ImageView statusIcon = holder.getView(DeviceModuleResources.IdRes2.snap_key_status);
        // A null item leaves the row's views as they were from their previous binding.
        if (info == null) {
            return;
        }
        name.setText(info.getName());
        String relevantTime = getRelevantTime(info);
        // An empty string, returned for unmatched statuses, skips parsing and leaves the time text
        // unchanged.
        if (!TextUtils.isEmpty(relevantTime)) {
            Date date = DateUtils.parseDate(relevantTime, "yyyyMMdd'T'HHmmss'Z'");
            //Converting UTC time to local
            long localTime = date.getTime() + DateUtils.getTimeOffset() * 1000;
            Date localDate = new Date(localTime);

            time.setText(dateFormat.format(localDate));
        }


        // Both stay 0 when the status matches none of the three branches below.
        int iconRes = 0;
        int colorRes = 0;
        if (info.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
            iconRes = DeviceModuleResources.DrawableRes2.pic_defaultpage_temporarykey_useing;
            colorRes = DeviceModuleResources.ColorRes.c10;
        } else if (info.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
            iconRes = DeviceModuleResources.DrawableRes2.pic_defaultpage_temporarykey_used;
            colorRes = DeviceModuleResources.ColorRes.c41;
        } else if (info.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
            iconRes = DeviceModuleResources.DrawableRes2.pic_defaultpage_temporarykey_failure;
            colorRes = DeviceModuleResources.ColorRes.c42;
        }

        number.setText(info.getSnapKey());
        number.setTextColor(context.getResources().getColor(colorRes));
        statusIcon.setImageResource(iconRes);

        // position is captured as final, so each row's listener reports the index it was bound
        // with.
        parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Returns "" for a null item or an unmatched status, which convert treats as no time to show.
     */
    public String getRelevantTime(SmartLockSnapKeyInfo info) {
        String result = "";
        if (info == null) {
            return result;
        }
        if (info.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
            result = info.getCreateUtcTime();
        } else if (info.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
            result = info.getUtcTime();
        } else if (info.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
            result = info.getUtcTime();
        }
        return result;
    }

    public interface SnapKeyClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(SnapKeyClickListener listener) {
        this.listener = listener;
    }

}
