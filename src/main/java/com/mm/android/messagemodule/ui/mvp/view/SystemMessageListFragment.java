/*
 * Lists system messages in a pull-to-refresh list that pulls only from the end. Once the view
 * exists, the presenter is subscribed under this class's simple name. Loading the latest
 * subscribes again, and each loaded list replaces the adapter data. A tap opens the message URL
 * through the app provider with sharing enabled, or opens DetailActivity with the message itself
 * when there is no URL. Each tap is reported as a system-check event.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorreno.pulltorefreshlistview.Mode;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.SystemMessageAdapter;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmContract;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageListFragment<E extends AlarmContract.AlarmBasePresenter>
        extends BaseListFragment<E, UniSystemMessageInfo> implements AdapterView.OnItemClickListener {


    @Override
    protected void initData() {
    }

    @Override
    protected void setupView(View rootView) {
        initViews(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestData();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        initListView(rootView);
    }

    protected void initListView(View rootView) {
        // Only pulling from the end of the list is enabled here.
        refreshListView.setMode(Mode.PULL_FROM_END);
        ListView listView = refreshListView.getRefreshableView();
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(this);
        Drawable drawable = getResources().getDrawable(R.drawable.message_module_message_system_list_item_divider);
        listView.setDivider(drawable);
        listView.setDividerHeight(1);
    }

    protected void requestData() {
        // The subscription is keyed by the simple class name; releaseData removes it with the same
        // key.
        presenter.subscribeEvents(getClass().getSimpleName());
    }

    protected void releaseData() {
        presenter.unsubscribeEvents(getClass().getSimpleName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is reduced by one before the adapter is indexed.
        UniSystemMessageInfo item = adapter.getItem(position - 1);
        // A message with a non-empty URL is shown as a web page. The bundle carries the URL, the
        // message title as the page title and a share flag, and it is handed to the app provider
        // together with the current activity.
        if (item != null && !TextUtils.isEmpty(item.getURL())){
            Bundle args = new Bundle();
            args.putString("url", item.getURL());
            args.putString("WEBTITLE", item.getTitle());
            args.putBoolean("IS_SUPORT_SHARE", true);
            ProviderLocator.getAppProvider().onActivityUpdated(getActivity(), args);
        } else {
                        // Otherwise DetailActivity opens with the system-detail flag and the
                        // message under the key declared by SystemMessageDetailFragment.
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), DetailActivity.class);
                        intent.putExtra("system_message_detail", true);
                        intent.putExtra(SystemMessageDetailFragment.SYSTEM_MESSAGE_INFO_EXTRA, item);
                        startActivity(intent);
        }
        // The check event is reported after either branch.
        EventReporter.report(EventBean.EventType.msg_system_check.type, EventBean.EventType.msg_system_check.object,
                EventBean.EventType.msg_system_check.name);
    }

    @Override
    protected void loadLatest() {
        requestData();
    }

    @Override
    protected void loadMore() {
        releaseData();
    }

    @Override
    protected BaseListAdapter<UniSystemMessageInfo> createAdapter(ArrayList<UniSystemMessageInfo> data) {
        return new SystemMessageAdapter(R.layout.message_module_listitem_sys_msg, data, getActivity());
    }

    @Override
    protected void onDataLoaded(Object object) {
        // The loaded object must be a list of system messages, and it replaces the adapter's
        // current data.
        adapter.setData((List<UniSystemMessageInfo>) object);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }
}
