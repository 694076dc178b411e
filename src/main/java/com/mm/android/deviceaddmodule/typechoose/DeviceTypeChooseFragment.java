/*
 * Shows a grid of device models for the user to pick from. On first inflation it binds the grid,
 * creates a DeviceTypePresenter and asks it to load models; results come back through
 * showDeviceTypes, which fills the grid. Tapping a model passes its name to the presenter's
 * queryDeviceModels. goBack and setLoading are the DeviceTypeView callbacks that lead into
 * DeviceAddNavigator. The root view is cached as in the connection choice screen, and the
 * presenter's cache is cleared on every onCreateView and in onDestroy.
 */
package com.mm.android.deviceaddmodule.typechoose;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.pulltorefreshlistview.Mode;
import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.adapter.DeviceTypeAdapter;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.contract.ModelContract;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.presenter.DeviceTypePresenter;
import com.mm.android.playmodule.alarmrecord.ui.PullToRefreshStickyListHeadersGridView;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.sticky.stickygridheaders.StickyGridHeadersGridView;

import java.util.List;

public class DeviceTypeChooseFragment extends BaseDeviceAddFragment
        implements DeviceTypeAdapter.DeviceTypeClickListener, ModelContract.DeviceTypeView {

    PullToRefreshStickyListHeadersGridView typeGrid;
    StickyGridHeadersGridView gridView;
    protected DeviceTypeAdapter adapter;
    ModelContract.DeviceTypeCallback presenter;
    View rootView;

    @Override
    protected void bindViews(View view) {
        typeGrid = (PullToRefreshStickyListHeadersGridView) view.findViewById(DeviceAddResources.Id.device_type_listview);
        // The adapter goes on the grid inside the pull-to-refresh wrapper, and pulling is switched
        // off with Mode.DISABLED.
        gridView = (StickyGridHeadersGridView) typeGrid.getRefreshableView();
        typeGrid.setMode(Mode.DISABLED);

        gridView.setStretchMode(1);
        float density = getResources().getDisplayMetrics().density;

        // Splits the screen width into four columns: on a 1080-pixel-wide display each column is
        // 270 pixels, and integer division drops any remainder.
        int columnWidth = getResources().getDisplayMetrics().widthPixels / 4;
        gridView.setColumnWidth(columnWidth);

    }

    public static DeviceTypeChooseFragment newInstance() {
        DeviceTypeChooseFragment fragment = new DeviceTypeChooseFragment();

        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        firstLoad = false;
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(DeviceAddResources.Layout2.fragment_type_choose, container, false);
            bindViews(rootView);
            loadData();
        }
        // Runs on every onCreateView, so on the first one it comes right after loadDeviceModels
        // has been started.
        if (presenter != null) {
            presenter.clearCache();
        }
        return rootView;
    }

    @Override
    protected void loadData() {
        // A new presenter is made on each call, but onCreateView calls this only on first
        // inflation.
        presenter = new DeviceTypePresenter(this);
        presenter.loadDeviceModels();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.clearCache();
    }

    /**
     * 列出设备的类型
     *
     * @param modelInfos
     */
    @Override
    public void showDeviceTypes(List<DeviceTypeInfo.DeviceModelInfo> modelInfos) {
        // The first result creates the adapter and registers this fragment as its click listener.
        // Later results reuse that adapter and only swap its data, so the listener is set once.
        if (adapter == null) {
            adapter = new DeviceTypeAdapter(DeviceAddResources.Layout2.list_item_add_device_type_choose, modelInfos, getActivity());
            gridView.setAdapter(adapter);
            adapter.setClickListener(this);
        } else {
            adapter.updateData(modelInfos);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设备类型 列表点击事件
     *
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        // 快速点击屏蔽
        if (UiUtils.isRapidClick()) {
            return;
        }
        // position indexes the adapter's current data, which is the list last passed to
        // showDeviceTypes.
        DeviceTypeInfo.DeviceModelInfo model = adapter.getItem(position);
        presenter.queryDeviceModels(model.getDeviceModelName());
    }

    @Override
    public void goBack() {
        DeviceAddNavigator.navigateTo(this);
    }

    @Override
    public void setLoading(boolean loading) {
        // The model is set: the power page follows. goBack uses the one-argument overload.
        DeviceAddNavigator.navigateTo(this, loading);
    }
}
