/*
 * Lets the user reorder devices by dragging rows of a DragSortListView and then save. initViews
 * sets up the title bar and the drag controller, then asks the presenter to load devices, which
 * come back through showDevices. Each drop is forwarded to the presenter as a from/to pair.
 * setRefreshing toggles the save button, and pressing save calls reload on the presenter and
 * closes the page.
 */
package com.mm.android.devicemodule.devicemainpage.p_dragsort;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemainpage.adapter.DeviceSortAdapter;
import com.mm.android.devicemodule.devicemainpage.contract.DeviceSortContract;
import com.mm.android.devicemodule.devicemainpage.presenter.DeviceSortPresenterImpl;
import com.mm.android.mobilecommon.base.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

@Route(path = "/DHDeviceModule/activity/DeviceSortActivity")
public class DeviceSortActivity<T extends DeviceSortContract.DeviceSortPresenter> extends BaseMvpActivity<T> implements
        DeviceSortContract.DeviceSortView, CommonTitle.OnTitleClickListener, DragSortListView.DropListener {

    protected DragSortListView listView;
    protected DeviceSortAdapter adapter;
    protected CommonTitle titleBar;

    @Override
    protected void initLayout() {
        setContentView(DeviceModuleResources.LayoutRes.activity_device_sort);
    }

    @Override
    protected void initViews() {
        titleBar = (CommonTitle) findViewById(DeviceModuleResources.IdRes2.common_title);
        // The title starts with a back icon, the disabled save icon and the sort title text.
        titleBar.initView(DeviceModuleResources.DrawableRes2.common_image_nav_back, DeviceModuleResources.DrawableRes2.mobile_common_nav_icon_save_disable, DeviceModuleResources.ResStrings.device_sort);
        titleBar.setOnTitleClickListener(this);
        // This must follow the titleBar assignment because setRefreshing writes to it; passing
        // false starts the page with save disabled.
        setRefreshing(false);
        listView = (DragSortListView) findViewById(DeviceModuleResources.IdRes2.device_list);
        DragSortListView dragSortListView = listView;
        DragSortController floatViewManager = createFloatViewManager();
        // The controller is also the list's touch listener; drags are detected from touch events,
        // so without it rows could not be picked up.
        dragSortListView.setFloatViewManager(floatViewManager);
        dragSortListView.setOnTouchListener(floatViewManager);
        // Devices are requested only after the list and its listeners exist, so an immediate
        // answer through showDevices finds listView ready.
        dragSortListView.setDropListener(this);
        ((DeviceSortContract.DeviceSortPresenter) presenter).loadDevices();
    }

    private DragSortController createFloatViewManager() {
        DragSortController dragSortController = new DragSortController(listView);
        // Only a touch on the drag_img view inside a row starts a drag.
        dragSortController.setDragHandleId(DeviceModuleResources.IdRes2.drag_img);
        dragSortController.setBackgroundColor(getResources().getColor(DeviceModuleResources.ColorRes.c43));
        return dragSortController;
    }

    protected void initAdapter() {
        adapter = new DeviceSortAdapter(this);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = (T) new DeviceSortPresenterImpl<>(this);
    }

    @Override
    protected void loadIntent() {
        ((DeviceSortContract.DeviceSortPresenter) presenter).dispatchIntentData(getIntent());
    }

    @Override
    public void showDevices(List<DHDevice> mDevices) {
        // The adapter is built and attached on the first call; later calls reuse it and only
        // refresh its data.
        if (adapter == null) {
            initAdapter();
            adapter.setData(mDevices);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(mDevices);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // true shows the active save icon and enables the save button; false shows the disabled
        // icon and disables the button.
        titleBar.setIconRight(refreshing ? DeviceModuleResources.DrawableRes2.mobile_common_nav_icon_save : DeviceModuleResources.DrawableRes2.mobile_common_nav_icon_save_disable);
        titleBar.setTitleEnabled(refreshing, 2);
    }

    @Override
    public void onTitleClick(int id) {
        // Id 0 is back and id 2 is save. Any other id is ignored.
        if (id != CommonTitle.ID_LEFT) {
            if (id == CommonTitle.ID_RIGHT) {
                ((DeviceSortContract.DeviceSortPresenter) presenter).reload();
                // reload is called before finish, while the activity is still alive.
                finish();
            }
        } else finish();
    }
    /**
     * Positions are passed unchanged; dragging the fourth row to the top calls selectRange(3, 0).
     */
    @Override
    public void drop(int from, int to) {
        ((DeviceSortContract.DeviceSortPresenter) presenter).selectRange(from, to);
    }
}
