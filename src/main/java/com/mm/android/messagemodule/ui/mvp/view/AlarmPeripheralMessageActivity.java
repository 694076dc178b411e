/*
 * Displays one alarm message and the camera records linked to it, driven entirely by a
 * LinkageContract presenter. Setup reads the parsed intent through the presenter to fill the title
 * and tip area, then asks the presenter to load the linked records. Results return through
 * showLinkageList or showEmptyView, which switch a LoadSir wrapper between the list and an empty
 * view. For an SOS message, the dealt or overtime state arrives through setRefreshing. A new
 * intent reruns parsing, view setup and loading on the same instance.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.kingja.loadsir.callback.SuccessCallback;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.contract.LinkageContract;
import com.mm.android.messagemodule.ui.mvp.presenter.LinkageMessagePresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.loadsir.LinkageVideoEmptyCallback;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.ScrollListView;

import java.util.List;

/**
 * Shows one alarm message (normal or SOS) and the camera records linked to it. Every presenter
 * accessor is read through presenter, so the presenter must already hold the intent data before
 * any view setup below runs.
 */
@Route(path = "/MessageModule/activity/AlarmPeripheralMessageActivity")
public class AlarmPeripheralMessageActivity<T extends LinkageContract.LinkagePresenter> extends BaseMvpActivity<T> implements View.OnClickListener, AdapterView.OnItemClickListener, com.mm.android.messagemodule.ui.adapter.LinkageMessageAdapter.OnItemClickListener, LinkageContract.LinkageView, CommonTitle.OnTitleClickListener {

    /**
     * Built anew on each showLinkageList call, and null until the first list arrives.
     */
    protected com.mm.android.messagemodule.ui.adapter.LinkageMessageAdapter adapter;
    /**
     * The four SOS fields below are assigned only when the presenter reports isValid;
     * setRefreshing reads sosImage, sosTipText and sosTipLayout, so it relies on that branch
     * having run.
     */
    protected LinearLayout sosTipLayout;
    protected LinearLayout normalTipLayout;
    protected TextView sosTimeText;
    protected ImageView sosImage;
    protected TextView sosTipText;
    /**
     * Kept in a field because showLoading toggles it later; its click goes to onClick.
     */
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
        // The cast to T is unchecked under erasure; the presenter gets this activity as its view
        // for the show callbacks.
        presenter = (T) new LinkageMessagePresenter<>(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the linked list on every create. Results come back via showLinkageList or
        // showEmptyView, which need loadService and linkageCameraList to exist already.
        refreshData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so initData parses the new intent instead of the one the
        // activity was started with.
        setIntent(intent);
        initData();
        // Rebuilds title, tip and list from the new message and reuses the LoadSir wrapper
        // around content_layout.
        setupViews();
        refreshData();
    }

    protected LinearLayout contentLayout;
    protected com.kingja.loadsir.core.LoadService loadService;

    private void initLoadSir() {
        // Returns early after the first call, so contentLayout and loadService keep their first
        // values for the life of the activity.
        if (loadService != null) {
            return;
        }
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        // With SuccessCallback as the default, content_layout itself is shown right after
        // registering, before any result arrives.
        loadService = new com.kingja.loadsir.core.LoadSir.Builder()
                .addCallback(new com.mm.android.mobilecommon.loadsir.LinkageVideoEmptyCallback())
                .setDefaultCallback(SuccessCallback.class)
                .build()
                .register(contentLayout, new com.kingja.loadsir.callback.Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {

                    }
                }, new com.kingja.loadsir.core.Convertor<List<UniLinkageMessageInfo>>() {
                    @Override
                    public Class<? extends com.kingja.loadsir.callback.Callback> map(List<UniLinkageMessageInfo> arrayList) {
                        // Maps the argument of showWithConvertor: null (from showEmptyView) or an
                        // empty list shows LinkageVideoEmptyCallback, while a list with one or
                        // more entries shows the content.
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
        ((LinkageContract.LinkagePresenter) presenter).parseIntent(getIntent());
    }

    protected void setupViews() {
        // initTitle and initMessageTip read presenter data, and initLoadSir must run before any
        // showLinkageList result, since that call goes through loadService.
        initTitle();
        initMessageTip();
        initLoadSir();
        initLinkageList();
    }

    protected void initTitle() {
        CommonTitle title = findViewById(R.id.title);
        // The centre text from this resource is overwritten two lines below by the alarm name from
        // the presenter.
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.message_alarm_linkage_camera);
        title.setOnTitleClickListener(this);
        title.setTitleTextCenter(((LinkageContract.LinkagePresenter) presenter).getAlarmName());
    }

    protected void initMessageTip() {
        normalTipLayout = findViewById(R.id.message_tip_normal);
        TextView meaasgeTitletv = (TextView) findViewById(R.id.message_title_tv);
        TextView messageTimetv = (TextView) findViewById(R.id.message_time_tv);
        ignoreTv = (TextView) findViewById(R.id.ignore_tv);
        meaasgeTitletv.setText(((LinkageContract.LinkagePresenter) presenter).getTitle());
        messageTimetv.setText(((LinkageContract.LinkagePresenter) presenter).getTime());
        ignoreTv.setOnClickListener(this);
        // isValid selects the SOS layout; sosTimeText shows the same time as the normal tip.
        if (((LinkageContract.LinkagePresenter) presenter).isValid()) {
            sosTipLayout = findViewById(R.id.message_tip_sos);
            sosImage = findViewById(R.id.sos_iv);
            sosTimeText = findViewById(R.id.sos_time);
            sosTipText = findViewById(R.id.sos_tip);
            sosTimeText.setText(((LinkageContract.LinkagePresenter) presenter).getTime());
            // An SOS that is already dealt with shows its result now. Otherwise queryHistory is
            // expected to report back through setRefreshing.
            if (((LinkageContract.LinkagePresenter) presenter).isDealt()) {
                setRefreshing(true);
            } else {
                ((LinkageContract.LinkagePresenter) presenter).queryHistory();
            }
        } else {
            // For a non-SOS message, the normal tip is shown and the SOS layout is hidden without
            // keeping a reference to it.
            normalTipLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.message_tip_sos).setVisibility(View.GONE);
        }
    }

    @Override
    public void setRefreshing(boolean success) {
        // Example: success true sets the success image and formats message_module_deal_done with
        // the alarm name; false uses the overtime image and message_module_deal_over_time. The
        // visibility lines below follow isValid, not success.
        sosImage.setBackgroundResource(success ? R.drawable.message_module_sos_state_success : R.drawable.message_module_sos_state_overtime);
        sosTipText.setText(success ? String.format(getString(R.string.message_module_deal_done), ((LinkageContract.LinkagePresenter) presenter).getAlarmName()) : String.format(getString(R.string.message_module_deal_over_time), ((LinkageContract.LinkagePresenter) presenter).getAlarmName()));
        normalTipLayout.setVisibility(((LinkageContract.LinkagePresenter) presenter).isValid() ? View.GONE : View.VISIBLE);
        sosTipLayout.setVisibility(((LinkageContract.LinkagePresenter) presenter).isValid() ? View.VISIBLE : View.GONE);
    }

    protected void initLinkageList() {
        // Scrolling to (0, 0) puts the surrounding scroll view at the top, so a message opened
        // through onNewIntent also starts there.
        linkageCameraList = findViewById(R.id.linkage_camera_list);
        linkageCameraList.setOnItemClickListener(this);
        ((ScrollView) findViewById(R.id.linkage_scrollview)).smoothScrollTo(0, 0);
    }

    protected void goBack() {
        finish();
    }

    protected void refreshData() {
        ((LinkageContract.LinkagePresenter) presenter).loadDevice();
    }


    /**
     * Id 0 is the back button set up in initTitle. Other ids are ignored.
     */
    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the ignore text is wired to this listener; it calls turnOffAudio on the presenter.
        if (view.getId() == R.id.ignore_tv) {
            ((LinkageContract.LinkagePresenter) presenter).turnOffAudio();
        }
    }

    /**
     * adapter is assigned only in showLinkageList, so a click before the first result would
     * throw.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The whole list goes to dealWithSOS along with the row index, leaving the presenter to
        // pick the record.
        List<UniLinkageMessageInfo> infos = adapter.getData();
        ((LinkageContract.LinkagePresenter) presenter).dealWithSOS(infos, i);
    }

    @Override
    public void onLivePreviewClick(int position) {
        // position indexes the adapter's current data, which is the list last passed to
        // showLinkageList.
        UniLinkageMessageInfo info = adapter.getItem(position);
        ((LinkageContract.LinkagePresenter) presenter).playVideo(info);
    }

    @Override
    public void showLoading(boolean isShow) {
        // The null check covers calls made before initMessageTip assigns ignoreTv; the ignore text
        // is visible only while loading is true.
        if (ignoreTv != null)
            ignoreTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLinkageList(List<UniLinkageMessageInfo> infos) {
        // The convertor picks the view first: an empty infos shows the empty callback, yet the
        // adapter below is still built over it.
        loadService.showWithConvertor(infos);
        // A fresh adapter for each result, with this activity as both the row click and the
        // live-preview listener.
        adapter = new com.mm.android.messagemodule.ui.adapter.LinkageMessageAdapter(R.layout.message_module_listitem_alarm_peripheral_msg, infos, this, this);
        linkageCameraList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyView() {
        // Passing null makes the convertor choose LinkageVideoEmptyCallback; adapter keeps any
        // earlier list.
        loadService.showWithConvertor(null);
    }

    @Override
    protected void onResume() {
        // Redraws rows when the screen comes back to the front, but only once a list has been
        // loaded.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
