/*
 * Shows the user's devices in a pull-to-refresh expandable list, with a search box that filters
 * them and a title bar with back, add-device and sort buttons. The presenter created in
 * createPresenter loads the data and calls back showDevices, showLoading, dismissLoading and
 * showMessage. The fragment keeps the latest full list in devices and the current filter output in
 * searchResults. The searching flag is true while the search box has focus, and it decides whether
 * new data refills the adapter directly or is filtered again by the typed query. Bus events
 * refresh one device or reload all of them. The fragment registers with DeviceListActivity for
 * touches so that any move or lift hides the keyboard, which means it must be hosted by that
 * activity.
 */
package com.mm.android.devicemodule.devicemanager.p_devicelist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshExpandableListView;
import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemanager.adapter.DeviceGroupAdapter;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.contract.DeviceListContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceListPresenter;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.CustomSearchView;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment<T extends DeviceListContract.DeviceListPresenter> extends PopWindowFragment<T>
        implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, PullToRefreshBase.OnRefreshListener2<ExpandableListView>
        , DeviceGroupAdapter.FoldClickListener, DeviceListContract.DeviceListView,
        DeviceListActivity.TouchListener, CommonTitle.OnTitleClickListener,
        CustomSearchView.OnTextChangedListener, CustomSearchView.OnSearchFocusChangeListener {

    protected CommonTitle titleBar;
    protected CustomSearchView searchView;
    protected PullToRefreshExpandableListView refreshList;
    protected ExpandableListView expandableList;
    protected DeviceGroupAdapter adapter;

    protected DeviceListContract.DeviceListPresenter presenter;

    protected TextView noDeviceView;
    protected TextView noDeviceFindView;
    protected TextView shopView;
    protected List<DHDevice> devices;
    protected List<DHDevice> searchResults;
    protected Handler handler;
    /**
     * Set only by onSearchFocusChange. It is read by showDevices, showList and onMessageEvent to
     * choose between full-list and search behaviour.
     */
    boolean searching = false;
    /**
     * Lets onResume skip the first resume, because initData has already started a load at that
     * point.
     */
    private boolean firstResume = true;
    PermissionHelper permissionHelper;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DeviceEvent) {
            String action = event.getCode();
            if (DeviceEvent.DEVICE_CHANGED.equals(action)) {
                if (!searching) {
                    DeviceEvent deviceEvent = (DeviceEvent) event;
                    Bundle bundle = deviceEvent.getBundle();
                    // Reads the changed device's id from the event bundle under the "device_id"
                    // key.
                    String deviceId = bundle.getString("device_id");
                    presenter.refreshDevice(deviceId);
                }
            } else if (DeviceEvent.DEVICE_LIST_CHANGED.equals(action)) {
                presenter.reloadDevices();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(DeviceModuleResources.LayoutRes.fragment_device_list, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        initSearch(rootView);
        initList(rootView);
    }

    @Override
    protected View createAnchorView(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(DeviceModuleResources.IdRes2.device_list_title);
        titleBar.initView(DeviceModuleResources.DrawableRes2.mobile_common_title_back, DeviceModuleResources.DrawableRes2.common_nav_add_n,
                DeviceModuleResources.ResStrings.user_account_my_device);
        titleBar.setIconRight2(DeviceModuleResources.DrawableRes2.common_sort_selector);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    private void initSearch(View rootView) {
        searchView = (CustomSearchView) rootView.findViewById(DeviceModuleResources.IdRes2.device_list_search_view);
        searchView.setSearchTextHint(DeviceModuleResources.ResStrings.device_manager_search_device);
        searchView.setOnTextChangedListener(this);
        searchView.setOnSearchFocusChangeListener(this);
    }

    private void initList(View rootView) {
        refreshList = (PullToRefreshExpandableListView) rootView.findViewById(DeviceModuleResources.IdRes2.device_list_refresh_list);
        // BOTH enables pull-down, which reloads through loadDevices, and pull-up, which pages
        // through loadMore. onSearchFocusChange switches this to DISABLED while the search box has
        // focus.
        refreshList.setMode(Mode.BOTH);
        refreshList.setOnRefreshListener(this);
        // The first flag selects the top loading layout and the second the bottom one. The
        // no-argument call sets the refreshing label on both.
        refreshList.getLoadingLayoutProxy(true, false)
                .setPullLabel(getString(DeviceModuleResources.ResStrings.mobile_common_pull_down_to_refresh));
        refreshList.getLoadingLayoutProxy()
                .setRefreshingLabel(getString(DeviceModuleResources.ResStrings.mobile_common_data_loading));
        refreshList.getLoadingLayoutProxy(true, false)
                .setReleaseLabel(getString(DeviceModuleResources.ResStrings.mobile_common_release_to_refresh));
        refreshList.getLoadingLayoutProxy(false, true)
                .setPullLabel(getString(DeviceModuleResources.ResStrings.mobile_common_release_to_load));
        refreshList.getLoadingLayoutProxy(false, true)
                .setReleaseLabel(getString(DeviceModuleResources.ResStrings.mobile_common_release_to_load));
        expandableList = refreshList.getRefreshableView();
        expandableList.setOnGroupClickListener(this);
        expandableList.setOnChildClickListener(this);
        // Removes the default group arrow. Groups fold only through the adapter's fold control via
        // onFoldClick, because onGroupClick consumes group taps.
        expandableList.setGroupIndicator(null);
        ((DeviceListActivity) getActivity()).addTouchListener(this);
        noDeviceView = (TextView) rootView.findViewById(DeviceModuleResources.IdRes2.device_list_no_device);
        noDeviceFindView = (TextView) rootView.findViewById(DeviceModuleResources.IdRes2.device_list_no_device_find);
        shopView = (TextView) rootView.findViewById(DeviceModuleResources.IdRes2.tv_shop);
        shopView.setOnClickListener(this);
        // The shop link is shown only outside advanced mode. When it is visible it is brought in
        // front so it draws above the list it overlaps.
        shopView.setVisibility(DeviceAbilityChecker.isAdvancedMode() ? View.GONE : View.VISIBLE);
        if (shopView.getVisibility() == View.VISIBLE) {
            shopView.bringToFront();
        }

    }

    @Override
    public void createPresenter() {
        presenter = new DeviceListPresenter(this);
    }

    @Override
    protected void initData() {
        devices = new ArrayList<>();
        searchResults = new ArrayList<>();
        handler = new Handler();
        permissionHelper = new PermissionHelper(this);
        presenter.loadDevices();
    }

    @Override
    public void onTitleClick(int id) {
        switch (id) {
            // Id 3 is the same button that updateSortIcon enables and disables.
            case CommonTitle.ID_LEFT:
                getActivity().finish();
                break;
            case CommonTitle.ID_RIGHT:
                // the account has to be bound before a device can be added
                if (ProviderLocator.getAccountProvider().needBindAccount()) {
                    // An app type of 1 leads to email binding, and any other type leads to WeChat
                    // binding.
                    if (ProviderLocator.getAppProvider().getAppType() == 1) {
                        showBindEmailDialog();
                    } else {
                        showBindWeixinDialog();
                    }
                } else {
                    // The add-device screen is opened, and the add statistic sent, only from the
                    // granted callback, so nothing is navigated if the camera permission is
                    // refused.
                    permissionHelper.requestPermissions(new String[]{"android.permission.CAMERA"}, new PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            ProviderLocator.getStatisticsProvider().onEvent("J01_device_add", "J01_device_add");
                            ARouter.getInstance()
                                    .build("/DeviceAddModule/activity/DeviceAddActivity")
                                    .navigation();
                        }
                    });
                }
                // Reported on every tap of the right button, whether the user was sent to binding,
                // the permission prompt or the add screen.
                EventReporter.report(EventBean.EventType.ad_device_add.type, EventBean.EventType.ad_device_add.object, EventBean.EventType.ad_device_add.name);
                break;
            case CommonTitle.ID_RIGHT_2:
                // Sorting opens only when the presenter reports SORT_ENABLE. The presenter's
                // device list is passed as a serializable ArrayList, and
                // DeviceMainPageHelper.fullBatteryLevel is the request code for the result. Any
                // other state shows a tip instead.
                if (DeviceMainPageHelper.ListSortState.SORT_ENABLE.equals(presenter.getSortState())) {
                    ARouter.getInstance()
                            .build("/DHDeviceModule/activity/DeviceSortActivity")
                            .withSerializable("device_list_param", (ArrayList) presenter.getDevices())
                            .navigation(getActivity(), DeviceMainPageHelper.fullBatteryLevel);
                } else {
                    showTip(DeviceModuleResources.ResStrings.device_sort_disable_tip);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The adapter is created lazily on the first delivery of data. While searching, the raw list
     * is not shown and the typed text is filtered again instead. The devices field is replaced
     * after the view update, so onSearchFocusChange can restore the latest full list when the
     * search ends.
     */
    public void showDevices(List<DHDevice> deviceList) {
        if (adapter == null) {
            adapter = new DeviceGroupAdapter(getActivity(),
                    DeviceModuleResources.LayoutRes.device_list_group_item,
                    DeviceModuleResources.LayoutRes.device_list_child_item);
            expandableList.setAdapter(adapter);
            adapter.setListener(this);
        }
        if (searching == false) {
            refreshAdapter(deviceList);
        } else {
            filterDevices(searchView.getEditText().getText().toString());
        }
        devices = deviceList;
    }

    /**
     * A non-empty list leads to showList and an empty one to showEmpty. Only searching decides
     * whether groups are expanded.
     */
    private void refreshAdapter(List<DHDevice> searchResult) {
        adapter.setData(searchResult);
        adapter.notifyDataSetChanged();
        if (searchResult.size() > 0) {
            showList();
        } else {
            showEmpty();
        }
    }

    private void showList() {
        refreshList.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        noDeviceView.setVisibility(View.GONE);
        shopView.setVisibility(View.GONE);
        noDeviceFindView.setVisibility(View.GONE);
        int count = adapter.getGroupCount();
        // During a search each group is expanded or collapsed according to adapter.canFold, so
        // matches are shown with their children. Outside a search the user's expansion state is
        // left untouched.
        if (this.searching == true) {
            for (int i = 0; i < count; i++) {
                if (adapter.canFold(i, adapter.getGroup(i))) {
                    expandableList.expandGroup(i);
                } else {
                    expandableList.collapseGroup(i);
                }
            }
        }
    }

    /**
     * The list stays visible even when empty so that pull-down can still reload. The no-device
     * text appears, and the shop link appears unless advanced mode is on.
     */
    private void showEmpty() {
        refreshList.setVisibility(View.VISIBLE);
        noDeviceView.setVisibility(View.VISIBLE);
        shopView.setVisibility(DeviceAbilityChecker.isAdvancedMode() ? View.GONE : View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        noDeviceFindView.setVisibility(View.GONE);
    }

    /**
     * Used when the search box gains focus or the query is empty, so the list, empty text and
     * no-result text all stay hidden until the user types. The search view itself stays visible.
     */
    private void hideList() {
        refreshList.setVisibility(View.GONE);
        noDeviceView.setVisibility(View.GONE);
        shopView.setVisibility(View.GONE);
        noDeviceFindView.setVisibility(View.GONE);
    }

    /**
     * Shown when a non-empty query matches nothing. Only the no-result text is visible.
     */
    private void showNoResult() {
        refreshList.setVisibility(View.GONE);
        noDeviceView.setVisibility(View.GONE);
        shopView.setVisibility(View.GONE);
        noDeviceFindView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int group, int child, long id) {
        ProviderLocator.getStatisticsProvider().onEvent("E07_device_manage_enter_device_deviceDetail", "E07_device_manage_enter_device_deviceDetail");
        DataInfo dataInfo = adapter.getChild(group, child);
        presenter.enterDetail(dataInfo);
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int group, long id) {
        ProviderLocator.getStatisticsProvider().onEvent("E07_device_manage_enter_device_deviceDetail", "E07_device_manage_enter_device_deviceDetail");
        DHDevice device = adapter.getGroup(group);
        presenter.enterDeviceDetail(device);
        return true;
    }

    @Override
    public void onFoldClick(int position, boolean folded) {
        if (folded) {
            expandableList.collapseGroup(position);
        } else {
            expandableList.expandGroup(position);
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Called by the activity before the view tree sees the event. A press alone does nothing,
        // while a move or lift hides the keyboard, so scrolling or tapping anywhere dismisses it
        // from the search box.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

                break;
        }
    }

    @Override
    public void onSearchFocusChange(View view, boolean hasFocus) {
        titleBar.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        refreshList.setMode(hasFocus ? Mode.DISABLED : Mode.BOTH);
        if (hasFocus) {
            searching = true;
            hideList();
        } else {
            searching = false;
            refreshAdapter(devices);
        }
    }

    @Override
    public void onTextChanged(View view, CharSequence s) {
        // Runs on each text change. An empty query hides the list rather than showing every
        // device.
        filterDevices(s.toString());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        presenter.loadDevices();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        presenter.loadMore(false);
    }

    @Override
    public void showMessage(int resId) {
        showTip(resId);
    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void showLoading() {

        if (refreshList.isRefreshing()) {
            dismissLoading();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList.setRefreshing(true);
            }
        }, 500);
    }

    @Override
    public void dismissLoading() {
        // The 200 ms delay lets a completion queued by showLoading run before its delayed restart.
        // The null check guards the posted runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshList != null) {
                    refreshList.onRefreshComplete();
                }
            }
        }, 200);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume) {
            presenter.reloadDevices();
        }
        firstResume = false;
    }

    @Override
    public void showDevices(List<DHDevice> deviceList, DeviceMainPageHelper.ListSortState state) {
        showDevices(deviceList);
        updateSortIcon(state);

    }

    protected void updateSortIcon(DeviceMainPageHelper.ListSortState state) {
        // SORT_HIDE removes the sort button, while ENABLE and DISABLE both show it and differ only
        // in whether it is enabled. onTitleClick repeats the state check before navigating.
        switch (state) {
            case SORT_HIDE:
                titleBar.setVisibleRight2(View.GONE);
                break;
            case SORT_ENABLE:
                titleBar.setVisibleRight2(View.VISIBLE);
                titleBar.setButtonEnabled(true, 3);
                break;
            case SORT_DISABLE:
                titleBar.setVisibleRight2(View.VISIBLE);
                titleBar.setButtonEnabled(false, 3);
                break;
            default:
        }
    }


    private void showBindWeixinDialog() {
        // The cancel button has no listener and only closes the dialog. Bind starts WeChat binding
        // with request code 3000.
        MessageDialog addDevDialog;
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitleRes(DeviceModuleResources.ResStrings.device_login_weixin_add_device_content)
                .setLeftButtonRes(DeviceModuleResources.ResStrings.common_cancel, null)
                .setRightButtonRes(DeviceModuleResources.ResStrings.user_account_info_bind, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog messageDialog, int which, boolean isChecked) {
                        ProviderLocator.getAccountProvider().goBindWeixin(getActivity(), 3000);
                    }
                });
        addDevDialog = builder.build();
        addDevDialog.show(getFragmentManager(), addDevDialog.getClass().getName());
    }

    private void showBindEmailDialog() {
        // Same dialog as the WeChat one, but bind starts email binding with request code 3001.
        MessageDialog addDevDialog;
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitleRes(DeviceModuleResources.ResStrings.mobile_common_need_bind_email)
                .setLeftButtonRes(DeviceModuleResources.ResStrings.common_cancel, null)
                .setRightButtonRes(DeviceModuleResources.ResStrings.user_account_info_bind, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog messageDialog, int which, boolean isChecked) {
                        ProviderLocator.getAccountProvider().goBindEmail(getActivity(), 3001);
                    }
                });
        addDevDialog = builder.build();
        addDevDialog.show(getFragmentManager(), addDevDialog.getClass().getName());
    }

    private void filterDevices(String filter) {
        // An empty filter hides the list. Otherwise the old results are cleared and replaced by
        // the presenter's matches, and a null or empty result shows the no-result text. For
        // example, if "cam" matches two devices, refreshAdapter shows them with groups expanded
        // per canFold.
        if (TextUtils.isEmpty(filter)) {
            hideList();
            return;
        }
        if (searchResults != null) {
            searchResults.clear();
        }

        searchResults = presenter.searchDevices(filter);
        if (searchResults != null && searchResults.size() != 0) {
            refreshAdapter(searchResults);
        } else {
            showNoResult();
        }
    }

    @Override
    public void onClick(View v) {
        if (DeviceModuleResources.IdRes2.tv_shop == v.getId()) {
            openShop();
        }
    }

    private void openShop() {
        ProviderLocator.getAppProvider().openShop(getActivity());
    }
}
