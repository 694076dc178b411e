package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kingja.loadsir.callback.SuccessCallback;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmPeripheralMessageContract;
import com.mm.android.messagemodule.ui.mvp.presenter.AlarmPeripheralMessagePresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.loadsir.LinkageVideoEmptyCallback;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.ScrollListView;

import java.util.List;

/**
 * Shows one alarm message (normal or SOS) and the camera records linked to it. Every presenter
 * accessor is read through mPresenter, so the presenter must already hold the intent data before
 * any view setup below runs.
 */
public class AlarmPeripheralMessageActivity<T extends AlarmPeripheralMessageContract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, AdapterView.OnItemClickListener, com.mm.android.messagemodule.ui.adapter.LinkageMessageAdapter.OnLinkageItemClickListener, AlarmPeripheralMessageContract.View, CommonTitle.OnTitleClickListener {

    protected com.mm.android.messagemodule.ui.adapter.LinkageMessageAdapter adapter;
    protected LinearLayout sosTipLayout;
    protected LinearLayout normalTipLayout;
    protected TextView sosTimeText;
    protected ImageView sosImage;
    protected TextView sosTipText;
    protected TextView ignoreTv;
    protected com.mm.android.mobilecommon.widget.ScrollListView linkageCameraList;

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_activity_msg_alarm_peripheral);
    }

    @Override
    protected void initView() {
        setupViews();
    }

    @Override
    public void initPresenter() {
        mPresenter = new AlarmPeripheralMessagePresenter<>(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the linked list on every create. Results come back via showLinkageMessages or
        // showEmptyView, which need loadService and linkageCameraList to exist already.
        refreshData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must come before initData: the presenter reads getIntent(), and without setIntent it
        // would still see the intent that started the activity.
        setIntent(intent);
        initData();
        // Rebuilds title, tip and list from the new message and registers a new LoadSir wrapper
        // around content_layout.
        setupViews();
        refreshData();
    }

    protected LinearLayout contentLayout;
    protected com.kingja.loadsir.core.LoadService loadService;

    private void initLoadSir() {
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        loadService = new com.kingja.loadsir.core.LoadSir.Builder()
                .addCallback(new com.mm.android.mobilecommon.loadsir.LinkageVideoEmptyCallback())
                .setDefaultCallback(SuccessCallback.class)
                .build()
                .register(contentLayout, new com.kingja.loadsir.callback.Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {

                    }
                }, new com.kingja.loadsir.core.Convertor<List<UniLinkageMessageInfo>>() {
                    // A null or empty list shows the empty-linkage page and anything else shows
                    // the content. showEmptyView passes null to reach the empty page.
                    @Override
                    public Class<? extends com.kingja.loadsir.callback.Callback> map(List<UniLinkageMessageInfo> arrayList) {
                        if (arrayList == null || arrayList.isEmpty()) {
                            return com.mm.android.mobilecommon.loadsir.LinkageVideoEmptyCallback.class;
                        } else {
                            return SuccessCallback.class;
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        ((AlarmPeripheralMessageContract.Presenter) mPresenter).dispatchIntentData(getIntent());
    }

    protected void setupViews() {
        initTitle();
        initMessageTip();
        initLoadSir();
        initLinkageList();
    }

    protected void initTitle() {
        CommonTitle title = findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.message_alarm_linkage_camera);
        title.setOnTitleClickListener(this);
        title.setTitleTextCenter(((AlarmPeripheralMessageContract.Presenter) mPresenter).getDeviceName());
    }

    /**
     * The SOS views are looked up only for SOS messages. For any other message they stay null, or
     * keep the values from an earlier message.
     */
    protected void initMessageTip() {
        normalTipLayout = findViewById(R.id.message_tip_normal);
        TextView meaasgeTitletv = (TextView) findViewById(R.id.message_title_tv);
        TextView messageTimetv = (TextView) findViewById(R.id.message_time_tv);
        ignoreTv = (TextView) findViewById(R.id.ignore_tv);
        meaasgeTitletv.setText(((AlarmPeripheralMessageContract.Presenter) mPresenter).getMessageTitle());
        messageTimetv.setText(((AlarmPeripheralMessageContract.Presenter) mPresenter).getMessageTime());
        ignoreTv.setOnClickListener(this);
        if (((AlarmPeripheralMessageContract.Presenter) mPresenter).isSosMessage()) {
            sosTipLayout = findViewById(R.id.message_tip_sos);
            sosImage = findViewById(R.id.sos_iv);
            sosTimeText = findViewById(R.id.sos_time);
            sosTipText = findViewById(R.id.sos_tip);
            sosTimeText.setText(((AlarmPeripheralMessageContract.Presenter) mPresenter).getMessageTime());
            // An SOS that is already dealt with shows its result now. Otherwise checkSosState is
            // expected to report back through showSosResult.
            if (((AlarmPeripheralMessageContract.Presenter) mPresenter).isSosDealt()) {
                showSosResult(true);
            } else {
                ((AlarmPeripheralMessageContract.Presenter) mPresenter).checkSosState();
            }
        }
    }

    /**
     * Uses sosImage, sosTipText and sosTipLayout without null checks, so call it only after
     * initMessageTip has run for an SOS message.
     */
    @Override
    public void showSosResult(boolean success) {
        sosImage.setBackgroundResource(success ? R.drawable.message_module_sos_state_success : R.drawable.message_module_sos_state_overtime);
        sosTipText.setText(success ? String.format(getString(R.string.message_module_deal_done), ((AlarmPeripheralMessageContract.Presenter) mPresenter).getDeviceName()) : String.format(getString(R.string.message_module_deal_over_time), ((AlarmPeripheralMessageContract.Presenter) mPresenter).getDeviceName()));
        // Exactly one tip layout is visible: the SOS one for SOS messages, the normal one for
        // others.
        normalTipLayout.setVisibility(((AlarmPeripheralMessageContract.Presenter) mPresenter).isSosMessage() ? View.GONE : View.VISIBLE);
        sosTipLayout.setVisibility(((AlarmPeripheralMessageContract.Presenter) mPresenter).isSosMessage() ? View.VISIBLE : View.GONE);
    }

    protected void initLinkageList() {
        linkageCameraList = findViewById(R.id.linkage_camera_list);
        linkageCameraList.setOnItemClickListener(this);
        ((ScrollView) findViewById(R.id.linkage_scrollview)).smoothScrollTo(0, 0);
    }

    protected void goBack() {
        finish();
    }

    protected void refreshData() {
        ((AlarmPeripheralMessageContract.Presenter) mPresenter).loadLinkageMessages();
    }


    /**
     * Position 0 is the back button set up in initTitle. Other positions are ignored.
     */
    @Override
    public void onCommonTitleClick(int i) {
        switch (i) {
            case 0:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ignore_tv) {
            ((AlarmPeripheralMessageContract.Presenter) mPresenter).ignoreMessage();
        }
    }

    /**
     * adapter is assigned only in showLinkageMessages, so a click before the first result would
     * throw.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        List<UniLinkageMessageInfo> infos = adapter.getData();
        ((AlarmPeripheralMessageContract.Presenter) mPresenter).openLinkageMessages(infos, i);
    }

    @Override
    public void onLinkageItemClick(int position) {
        UniLinkageMessageInfo info = adapter.getItem(position);
        ((AlarmPeripheralMessageContract.Presenter) mPresenter).handleLinkageItem(info);
    }

    /**
     * ignoreTv is assigned in initMessageTip, so calls that come before view setup are dropped.
     */
    @Override
    public void showIgnoreButton(boolean isShow) {
        if (ignoreTv != null)
            ignoreTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLinkageMessages(List<UniLinkageMessageInfo> infos) {
        // Switches between the empty page and the content before binding, so an empty list shows
        // the empty page over the rebuilt list.
        loadService.showWithConvertor(infos);
        // A new adapter is created for each result instead of updating the old one's data.
        adapter = new com.mm.android.messagemodule.ui.adapter.LinkageMessageAdapter(R.layout.message_module_listitem_alarm_peripheral_msg, infos, this, this);
        linkageCameraList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyView() {
        loadService.showWithConvertor(null);
    }

    @Override
    protected void onResume() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
