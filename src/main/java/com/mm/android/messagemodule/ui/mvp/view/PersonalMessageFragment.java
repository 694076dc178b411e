/*
 * Lists personal push messages in a pull-to-refresh list and shows a banner counting new ones that
 * arrive while the list is visible. Once the view exists, the presenter is subscribed under this
 * class's simple name, and a refresh subscribes again under the same key. Loaded lists replace the
 * adapter's data in onDataLoaded. A tap opens either an in-app detail screen or the message's URL
 * through the app provider, and each handled tap is reported as a person-check event.
 * handleMessage stores the first listed message's id as the saved timestamp for the user-push
 * type.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.PushMessageAdapter;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmContract;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class PersonalMessageFragment<E extends AlarmContract.AlarmBasePresenter>
        extends BaseListFragment<E, UniUserPushMessageInfo> implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Number shown in the banner. It grows by one for each new-message event and returns to zero
     * only through hideNewMessageTip.
     */
    protected int newMessageCount;
    /**
     * Banner text view that holds the formatted new-message count.
     */
    protected TextView setupView;
    protected View newMessageLayout;

    
    @Override
    protected void setupView(View rootView) {
        initViews(rootView);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Events that arrive while the fragment is hidden are dropped, so the count covers only
        // messages received while it is shown.
        if (!isVisible()){
            return;
        }
        if (event instanceof AlarmEvent && "event_message_new_personal_message".equals(event.getEventName())){
            showNewMessageTip();
        }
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        initListView(rootView);
        initNewMessageViews(rootView);
    }

    protected void initListView(View rootView) {
        // Configures the inner ListView wrapped by the pull-to-refresh view. The divider drawable
        // replaces the blank one and is drawn one pixel high.
        ListView listView = refreshListView.getRefreshableView();
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(this);
        Drawable drawable = getResources().getDrawable(R.drawable.message_module_message_system_list_item_divider);
        listView.setDivider(drawable);
        listView.setDividerHeight(1);
    }

    protected void initNewMessageViews(View rootView) {
        setupView = rootView.findViewById(R.id.unknow_message_num);
        newMessageLayout = rootView.findViewById(R.id.unknow_new_layout);
        // The banner and its dismiss control both route to onClick, which tells them apart by view
        // id.
        rootView.findViewById(R.id.dissmiss).setOnClickListener(this);
        newMessageLayout.setOnClickListener(this);
    }

    protected void requestData() {
        // The simple class name is the subscription key, so releaseData has to use the same key to
        // undo it.
        presenter.subscribeEvents(getClass().getSimpleName());
    }

    protected void releaseData() {
        presenter.unsubscribeEvents(getClass().getSimpleName());
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Nothing is saved when the adapter or its list is missing or empty.
        if (adapter == null || adapter.getData() == null || adapter.getData().size() == 0){
            return;
        }
        // The first list item's id is stored as the timestamp under the UserPushMessage type name,
        // using the application context.
        UniUserPushMessageInfo systemMessageInfo = adapter.getData().get(0);
        MessageUtils.saveTimestamp(UniMessageInfo.MsgType.UserPushMessage.name(), systemMessageInfo.getId(),
                ProviderLocator.getAppProvider().getAppContext());
    }

    protected void hideNewMessageTip() {
        setNewMessageVisibility(View.GONE);
        // The count resets even when the visibility change is skipped because the activity is
        // gone.
        newMessageCount = 0;
    }

    protected void showNewMessageTip() {
        // The count is incremented before the text is built, so the first event after a reset
        // shows 1.
        newMessageCount++;
        setNewMessageVisibility(View.VISIBLE);
    }

    protected void setNewMessageVisibility(int visibility) {
        // Both updates are skipped when the fragment has no activity or its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }
        if (setupView != null){
            setupView.setText(getString(R.string.message_message_list_newmsgandclickedupdate, newMessageCount));
        }
        if (newMessageLayout != null){
            newMessageLayout.setVisibility(visibility);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is reduced by one before indexing the adapter. A null item ends the
        // click early, so nothing is opened or reported.
        UniUserPushMessageInfo item = adapter.getItem(position - 1);
        if (item == null){
            return;
        }
        // Messages with an empty URL open DetailActivity. Others go to the app provider together
        // with their template parameters.
        if (TextUtils.isEmpty(item.getUrl())){
            openDetailPage(item);
        } else {
            ProviderLocator.getAppProvider().openMessageUrl(item.getUrl(), item.getTemplateParam());
        }
        EventReporter.report(EventBean.EventType.msg_person_check.type, EventBean.EventType.msg_person_check.object,
                EventBean.EventType.msg_person_check.name);
    }

    private void openDetailPage(UniUserPushMessageInfo item) {
        Intent intent = new Intent();

        intent.setClass(getActivity(), DetailActivity.class);
        // The boolean extra marks the detail screen as a personal message; the item itself travels
        // under the content fragment's push-info key.
        intent.putExtra("personal_message_detail", true);
        intent.putExtra(SystemMessageContentFragment.KEY_PUSH_INFO, item);
        startActivity(intent);
    }

    @Override
    protected void loadLatest() {
        // Hiding the banner first resets the count, so messages after a refresh are counted from 1
        // again.
        hideNewMessageTip();
        requestData();
    }

    @Override
    protected void loadMore() {
        releaseData();
    }

    @Override
    protected BaseListAdapter<UniUserPushMessageInfo> createAdapter(ArrayList<UniUserPushMessageInfo> data) {
        return new PushMessageAdapter(R.layout.message_module_listitem_sys_msg, data, getActivity());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.message_module_fragment_personal_message;
    }

    @Override
    protected void onDataLoaded(Object object) {
        // The loaded object must be a list of user-push messages. It replaces the adapter data
        // rather than being appended.
        adapter.setData((List<UniUserPushMessageInfo>)object);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.unknow_new_layout){
            // Tapping the banner resets the count, clears the notice through the base class and
            // reloads. loadLatest hides the banner a second time.
            hideNewMessageTip();
            clearMessageNotice();
            loadLatest();
        } else if (id == R.id.dissmiss){
            // Dismiss only hides the banner and leaves the count as it is. For example, after
            // dismissing at 3, the next event shows 4.
            newMessageLayout.setVisibility(View.GONE);
        }
    }
}
