/*
 * Lists the doorbells linked to a chime as plain strings, or shows an empty-state panel when there
 * are none. initPresenter creates a RelateDoorbellPresenter, and initData gives it the launching
 * Intent. initView fills in the empty-state text and image and attaches an empty adapter.
 * loadDelayed then asks the presenter for doorbells 100 ms later, skipping the call if the
 * activity is already destroyed. The answer arrives in showDoorbells, which switches between the
 * list and the empty panel.
 */
package com.mm.android.devicemodule.devicemanager.p_doorbell;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources.DrawableRes;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes;
import com.mm.android.devicemodule.DeviceModuleResources.LayoutRes;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.adapter.StringItemAdapter;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.contract.ChimeListContract;
import com.mm.android.devicemodule.devicemanager.presenter.RelateDoorbellPresenter;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class RelateDoorbellActivity<T extends ChimeListContract.ChimeListPresenter> extends ConfirmExitActivity<T> implements ChimeListContract.ChimeListView, CommonTitle.OnTitleClickListener {

    RelativeLayout noDataLayout;
    ListView dataList;
    StringItemAdapter doorbellAdapter;

    /**
     * Assigned only by loadDelayed, which creates a new Handler on each call.
     */
    Handler handler;

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.common_list_view);
    }

    @Override
    protected View createAnchorView() {
        CommonTitle title = (CommonTitle)findViewById(IdRes.title);
        title.init(DrawableRes.mobile_common_title_back, 0, ResStrings.device_manager_relate_doorbell);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    protected void initView() {
        super.initView();
        noDataLayout = (RelativeLayout) findViewById(IdRes.no_data_rl);
        ((TextView)findViewById(IdRes.no_data_tv)).setText(getString(ResStrings.device_manager_no_relate_doorbell));
        ((ImageView)findViewById(IdRes.no_data_iv)).setImageResource(DrawableRes.mobile_common_common_pic_fail);
        dataList = (ListView) findViewById(IdRes.data_list_lv);
        doorbellAdapter = new StringItemAdapter(LayoutRes.adapter_single_text_item, new ArrayList<String>(), this);
        dataList.setAdapter(doorbellAdapter);

        loadDelayed();
    }

    private void loadDelayed() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Keeps the presenter from being called if the screen closed during the 100 ms
                // delay.
                if(!isActivityDestroyed()) {
                    ((ChimeListContract.ChimeListPresenter)presenter).loadDoorbells();
                }
            }
        }, 100);
    }

    @Override
    public void initPresenter() {
        // Unchecked cast of the concrete presenter to T.
        presenter = (T) new RelateDoorbellPresenter<>(this);
    }

    @Override
    protected void initData() {
        ((ChimeListContract.ChimeListPresenter)presenter).dispatchIntentData(getIntent());
    }

    @Override
    public void onCommonTitleClick(int id) {
        // 0: left (back) title button
        if(id == CommonTitle.ID_LEFT) {
            finish();
        }
    }

    @Override
    public void showDoorbells(List<String> infos) {
        // A non-empty list hides the empty panel and replaces the adapter data. An empty list only
        // shows the panel, leaving the adapter's old rows in place but hidden.
        if(infos.size() > 0) {
            setEmptyVisible(false);
            if(doorbellAdapter != null) {
                doorbellAdapter.refreshData(infos);
                doorbellAdapter.notifyDataSetChanged();
            }
        }else {
            setEmptyVisible(true);
        }
    }

    /**
     * Keeps the two views exclusive: exactly one is VISIBLE and the other GONE.
     */
    private void setEmptyVisible(boolean visible) {
        noDataLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        dataList.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
