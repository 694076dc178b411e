/*
 * Lists call records, with each row showing a status label and the record's local time. Answered
 * calls are coloured differently from the rest, and the last row has no divider.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class CallRecordAdapter extends BaseListAdapter<CallRecordInfo> {


    public CallRecordAdapter(List<CallRecordInfo> list, Context context) {
        super(R.layout.item_call_record_list, list, context);
    }

    @Override
    public void convert(ViewHolder holder, CallRecordInfo item, int position, ViewGroup parent) {
        TextView tvCallName = (TextView) holder.getView(R.id.call_record_name);
        TextView tvCallTime = (TextView) holder.getView(R.id.call_record_time);
        if (item == null) {
            return;
        }
        // Rows are recycled, so the divider has to be set both ways; only the final position hides
        // it.
        if (position == getCount() - 1) {
            holder.getView(R.id.divider).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.divider).setVisibility(View.VISIBLE);
        }
        tvCallName.setText(getCallStatusText(item.getStatus()));
        // The stored time is in compact form (eight date digits, a literal T, then six time
        // digits) and is reshown as yy/MM/dd HH:mm:ss.
        Date date = DateUtils.parseDate(item.getLocalTime(), "yyyyMMdd'T'HHmmss");
        long ts = date.getTime();
        tvCallTime.setText(DateUtils.getDateFormat("yy/MM/dd HH:mm:ss").format(new Date(ts)));
        // Answered calls get two distinct colours, while every other status greys both texts with
        // the same colour.
        boolean isAnswer = item.getStatus() == CallRecordInfo.CallStatus.answer;
        if (isAnswer) {
            tvCallName.setTextColor(context.getResources().getColor(R.color.c40));
            tvCallTime.setTextColor(context.getResources().getColor(R.color.c51));
        } else {
            tvCallName.setTextColor(context.getResources().getColor(R.color.c30));
            tvCallTime.setTextColor(context.getResources().getColor(R.color.c30));
        }
    }

    /**
     * Returns a string resource id for setText; only answer maps to the answer text, while call
     * and any other status map to the refuse text.
     */
    public int getCallStatusText(CallRecordInfo.CallStatus status) {
        switch (status) {
            case call:
                return R.string.device_manager_call_status_refuse;
            case answer:
                return R.string.device_manager_call_status_answer;
            default:
                return R.string.device_manager_call_status_refuse;
        }
    }
}
