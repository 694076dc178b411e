/*
 * Shows system messages as a title and a time formatted as yy/MM/dd HH:mm:ss. Swiping is disabled
 * for every row, even though a swipe container id is supplied.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleR;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.util.List;

public class SystemMessageAdapter extends BaseListAdapter<UniSystemMessageInfo> {

    public SystemMessageAdapter(int layoutId, List<UniSystemMessageInfo> list, Context context) {
        super(layoutId, list, context);
    }

    @Override
    public int getSwipeLayoutId(int i) {
        return MessageModuleR.IdRes2.swipe;
    }

    @Override
    public void bindView(ViewHolder holder, UniSystemMessageInfo object, int position, ViewGroup parent) {
        // The title and content come from getItem(position), while the time comes from the object
        // argument.
        UniSystemMessageInfo info = getItem(position);
        TextView tv_title = (TextView) holder.getView(MessageModuleR.IdRes2.system_msg_title_tv);
        TextView tv_time = (TextView) holder.getView(MessageModuleR.IdRes2.system_msg_time_tv);
        String title = info.getTitle();
        // An empty or null title falls back to the message content, so a row without a title still
        // shows text.
        tv_title.setText(TextUtils.isEmpty(title) ? info.getContent() : title);
        tv_time.setText(DateUtils.formatTime(object.getTime(), "yy/MM/dd HH:mm:ss"));

    }

    @Override
    public boolean isSwipeEnabled(int i) {
        // Returns false for every position.
        return false;
    }
}
