/*
 * Shows door-lock unlock records in a RecyclerView, each row with a name, a key type text and
 * icon, and a time. The adapter holds one list reference, and setRecords, addRecords and
 * clearRecords change that list in place. None of them calls a notify method, so rows change only
 * on a later refresh. onBindViewHolder maps each record's type through getKeyTextRes and
 * getKeyIconRes and reformats its local time string.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 智能门锁开锁记录展示适配器
 */
public class DoorLockUnlockRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UnlockRecordInfo> records;
    /**
     * Output pattern shared by all rows, with a two-digit year, e.g. "24/03/05 14:07:09".
     */
    private final SimpleDateFormat dateFormat;
    private Context context;

    public DoorLockUnlockRecordAdapter(Context context, List<UnlockRecordInfo> records) {
        this.context = context;
        this.records = records;
        dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (context != null) {
            // attachToRoot is false because the parent is passed only for layout params;
            // RecyclerView attaches the view itself.
            final View itemView = LayoutInflater.from(context).inflate(DeviceModuleResources.LayoutRes.item_unlock_record_list, parent, false);
            return new UnlockRecordViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UnlockRecordViewHolder viewHolder = (UnlockRecordViewHolder) holder;
        // Skips a position past the list end, which can occur after the list was cleared without a
        // notify; the row then keeps its earlier contents.
        if (records.size() <= position) {
            return;
        }
        // Only the first row gets a 10dp top margin. Other rows reset it to 0 because holders are
        // reused and would otherwise keep the margin.
        if (position == 0) {
            UiUtils.setMargins(viewHolder.layout, 0, UiUtils.dipToPx(context, 10.0F), 0, 0);
        } else {
            UiUtils.setMargins(viewHolder.layout, 0, 0, 0, 0);
        }
        UnlockRecordInfo record = records.get(position);
        viewHolder.nameView.setText(record.getName());
        viewHolder.typeView.setText(getKeyTextRes(record.getType()));
        viewHolder.typeView.setCompoundDrawablesWithIntrinsicBounds(getKeyIconRes(record.getType()), 0, 0, 0);

        // The local time string, e.g. "20240305T140709", is parsed and reprinted as "24/03/05
        // 14:07:09" with no offset added.
        Date date = DateUtils.parseDate(record.getLocalTime(), "yyyyMMdd'T'HHmmss");
        long localTime = date.getTime();
        Date localDate = new Date(localTime);
        viewHolder.timeView.setText(dateFormat.format(localDate));
    }

    static class UnlockRecordViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        TextView nameView;
        TextView typeView;
        TextView timeView;

        public UnlockRecordViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            layout = itemView.findViewById(DeviceModuleResources.IdRes2.parent_layout);
            nameView = itemView.findViewById(DeviceModuleResources.IdRes2.unlock_record_name);
            typeView = itemView.findViewById(DeviceModuleResources.IdRes2.unlock_record_type);
            timeView = itemView.findViewById(DeviceModuleResources.IdRes2.unlock_record_time);
        }
    }

    /**
     * Snap keys reuse the card icon, and any other type falls back to the password icon.
     */
    public int getKeyIconRes(UnlockRecordInfo.KeyType type) {
        switch (type) {
            case card:
                return DeviceModuleResources.DrawableRes2.key_icon_card;
            case snapkey:
                return DeviceModuleResources.DrawableRes2.key_icon_card;
            case password:
                return DeviceModuleResources.DrawableRes2.key_icon_password;
            case fingerPrint:
                return DeviceModuleResources.DrawableRes2.key_icon_fingerprint;
            case face:
                return DeviceModuleResources.DrawableRes2.key_icon_face;
            default:
                return DeviceModuleResources.DrawableRes2.key_icon_password;
        }
    }

    /**
     * Each listed type has its own text, and any other type falls back to the card text.
     */
    public int getKeyTextRes(UnlockRecordInfo.KeyType type) {
        switch (type) {
            case card:
                return DeviceModuleResources.ResStrings.device_manager_key_type_card;
            case snapkey:
                return DeviceModuleResources.ResStrings.device_manager_snap_key;
            case password:
                return DeviceModuleResources.ResStrings.mobile_common_password;
            case fingerPrint:
                return DeviceModuleResources.ResStrings.device_manager_key_type_fingerprint;
            case face:
                return DeviceModuleResources.ResStrings.device_manager_key_type_face;
            default:
                return DeviceModuleResources.ResStrings.device_manager_key_type_card;
        }
    }

    /**
     * The list is the one given to the constructor, so clearing it also empties the caller's list.
     */
    public void clearRecords() {
        this.records.clear();
    }

    public void setRecords(List<UnlockRecordInfo> records) {
        // The identity check matters: if the adapter's own list were passed in, clearing first
        // would empty it before addAll copied from it.
        if (records != this.records) {
            clearRecords();
            addRecords(records);
        }
    }

    public void addRecords(List<UnlockRecordInfo> records) {
        this.records.addAll(records);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
