/*
 * Shows user push messages as a title and a time formatted as yy/MM/dd HH:mm:ss, both read
 * directly from the bound object. The row layout has a swipe container, but swiping is turned off
 * for every row.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleR;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.util.List;

public class PushMessageAdapter extends BaseListAdapter<UniUserPushMessageInfo> {

    public PushMessageAdapter(int layoutId, List<UniUserPushMessageInfo> list, Context context) {
        super(layoutId, list, context);
    }

    @Override
    public int getSwipeLayoutId(int i) {
        // Names the swipe container in the row layout, which isSwipeEnabled keeps disabled.
        return MessageModuleR.IdRes2.swipe;
    }

    @Override
    public void bindView(ViewHolder holder, UniUserPushMessageInfo object, int position, ViewGroup parent) {
        TextView tv_title = (TextView) holder.getView(MessageModuleR.IdRes2.system_msg_title_tv);
        TextView tv_time = (TextView) holder.getView(MessageModuleR.IdRes2.system_msg_time_tv);

        tv_title.setText(object.getTitle());
        tv_time.setText(DateUtils.formatTime(object.getTime(), "yy/MM/dd HH:mm:ss"));
    }

    @Override
    public boolean isSwipeEnabled(int i) {
        // No row can be swiped, whatever its position.
        return false;
    }
}
