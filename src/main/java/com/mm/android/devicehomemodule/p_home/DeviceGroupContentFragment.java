/*
 * Shows one device group on the home screen as a pull-to-refresh RecyclerView and forwards user
 * actions to a presenter. Lifecycle callbacks and bus events ask the presenter to refresh, load
 * more, search or reselect. The presenter answers through showDevices, which flattens the device
 * title items into listItems and hands that list to the current adapter. The adapter is either a
 * linear large-item list or a six-span small-item grid. A refresh banner above the list slides in
 * and out with paired animators; they share refreshMode so that pull-to-refresh is disabled while
 * they run and restored when they finish. Fold state for each device is kept in foldStates across
 * rebuilds.
 */
package com.mm.android.devicehomemodule.p_home;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.ScrollAwarePullToRefreshBase;
import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.devicehomemodule.R;
import com.mm.android.devicehomemodule.adpater.home.BaseHomeListExpandableItemAdapter;
import com.mm.android.devicehomemodule.adpater.home.HomeListExpandableLargeItemAdapter;
import com.mm.android.devicehomemodule.adpater.home.HomeListExpandableSmallItemAdapter;
import com.mm.android.devicehomemodule.constract.DeviceListContract;
import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.event.DeviceModeChangeEvent;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.devicehomemodule.p_home.advertise.AdvertisePlugin;
import com.mm.android.devicehomemodule.p_home.entity.ApLevelItem;
import com.mm.android.devicehomemodule.p_home.entity.ChannelLevelItem;
import com.mm.android.devicehomemodule.p_home.entity.DevicePlaceholderItem;
import com.mm.android.devicehomemodule.p_home.entity.DeviceTitleItem;
import com.mm.android.devicehomemodule.p_home.entity.EmptyItem;
import com.mm.android.devicehomemodule.p_home.entity.FooterItem;
import com.mm.android.devicehomemodule.p_home.entity.ListFooterPlaceholderItem;
import com.mm.android.devicehomemodule.p_home.entity.NbDs11Item;
import com.mm.android.devicehomemodule.p_home.entity.SmallIpcItem;
import com.mm.android.devicehomemodule.presenter.DeviceGroupContentPresenter;
import com.mm.android.devicehomemodule.views.DeviceHomeMoreDialog;
import com.mm.android.devicehomemodule.views.DeviceMoreClickListener;
import com.mm.android.devicehomemodule.views.PopWindowFactory;
import com.mm.android.devicehomemodule.views.PullToRefreshRecyclerView2;
import com.mm.android.devicehomemodule.views.SwitchListener;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The generic T is the presenter contract type; createPresenter casts a
 * DeviceGroupContentPresenter to it, so any subclass must accept that presenter type.
 */
public class DeviceGroupContentFragment<T extends DeviceListContract.DeviceListPresenter> extends BaseMvpFragment<T>
        implements View.OnClickListener, ScrollAwarePullToRefreshBase.OnRefreshListener2<RecyclerView>,
        DeviceListContract.DeviceListView, DeviceMoreClickListener, SwitchListener {

    protected PullToRefreshRecyclerView2 pullRefreshList;
    protected RecyclerView recyclerView;
    protected LinearLayout tipContainer;
    protected TextView deviceTipText;
    protected View footerView;
    protected View endTipView;
    protected TextView sortButton;
    protected TextView refreshTip;
    protected TextView shopView;
    /**
     * Rebuilt on every initAdapter call, so holders of an older adapter lose their header, footer
     * and listener.
     */
    protected BaseHomeListExpandableItemAdapter adapter;
    protected PermissionHelper eventRegistrar;
    private View lcFamilyContainer;
    private ViewGroup refreshLayout;
    private Handler handler;

    // menu的展示形式
    PopWindowFactory popWindowFactory;
    BasePopupWindow popWindow;
    /**
     * Scroll flags are cached here as well as pushed to the list, so onSwitchOn/onSwitchOff calls
     * that arrive before initRefreshList are still applied once the list exists.
     */
    private boolean canScrollTop;
    private boolean canScrollBottom;
    /**
     * Pull mode that showDevices decided on. The banner animators force DISABLED while running and
     * put this value back in onAnimationEnd, so showDevices only sets it directly when no animator
     * is running.
     */
    private Mode refreshMode = Mode.DISABLED;
    /**
     * Lets onResume skip clearSelection on the first resume after creation and run it on every
     * later one.
     */
    private boolean firstResume = true;
    /**
     * Same list instance is passed to both adapter constructors and refilled in place by
     * buildListItems, then handed to replaceData.
     */
    private ArrayList<MultiItemEntity> listItems = new ArrayList<>();
    /**
     * Keyed by device id; a missing entry counts as folded (true), both in buildListItems and in
     * the CHILD_UNFOLD toggle.
     */
    private Map<String, Boolean> foldStates = new HashMap<>();
    /**
     * Only created in initData when the presenter reports the group id as selected; every use
     * checks it for null.
     */
    private AdvertisePlugin advHelper;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    /**
     * Measured once, when hideAnimator is first built. showTipLayout can only run after the banner
     * has been made INVISIBLE, which happens only in hideAnimator's callbacks, so this height is
     * set before it is used.
     */
    private int refreshLayoutHeight;


    /**
     * Stores the group id under "group_id"; initData reads it back with
     * DeviceLoginHelper.INVALID_ID as the default.
     */
    public static DeviceGroupContentFragment newInstance(long groupId) {
        DeviceGroupContentFragment fragment = new DeviceGroupContentFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("group_id", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DeviceModeChangeEvent) {
            String type = event.getCode();
            if (DeviceModeChangeEvent.ACTION.equals(type)) {
                DeviceModeChangeEvent devEvent = (DeviceModeChangeEvent) event;
                // Rebuilds layout manager and adapter for the new mode, then clearSelection so the
                // presenter can repopulate the new adapter.
                initAdapter(devEvent.getBundle().getInt(DeviceHomeHelper.devListModeKey));
                presenter.clearSelection();
            }
        } else if (event instanceof DeviceEvent) {
            String type = event.getCode();
            if (DeviceEvent.CHANNEL_CHANGED_ACTION.equals(type)) {
                Bundle bundle = ((DeviceEvent) event).getBundle();
                String deviceId = bundle.getString("device_id");
                String channelId = bundle.getString("channel_id");
                if (adapter != null) {
                    adapter.clearCache(deviceId, channelId);
                }
            } else if (DeviceEvent.LOAD_MORE_ACTION.equals(type)) {
                presenter.loadMore();
            } else if (DeviceEvent.SEARCH_DEVICE_ACTION.equals(type)) {
                Bundle bundle = ((DeviceEvent) event).getBundle();
                String deviceId = bundle.getString("device_id");
                presenter.setSearchKey(deviceId);
            } else if (DeviceEvent.REFRESH_DEVICE_LIST_ACTION.equals(type)) {
                presenter.refreshDevices();

            } else if (DeviceEvent.SHOW_REFRESH_TIP_ACTION.equals(type)) {
                showTipLayout();
            } else if ("update_lock_state".equalsIgnoreCase(event.getCode())) {
                Bundle bundle = ((DeviceEvent) event).getBundle();
                String deviceId = bundle.getString("did");
                String state = bundle.getString("state");
                String objectType = bundle.getString("objectType");
                DHDoorLockState lockState = new DHDoorLockState();
                lockState.state = state;
                lockState.objectType = objectType;
                if (adapter != null) {
                    adapter.updateDoorLockState(deviceId, lockState);
                }
            } else if (DeviceEvent.ADV_UPDATE_ACTION.equalsIgnoreCase(event.getCode())) {
                if (advHelper != null) {
                    LogUtils.debug("updateHomePageAdvList", "ADV_UPDATE_ACTION");
                    // Adds the ad only if the adapter has no header yet, so repeated ADV_UPDATE
                    // events do not stack headers.
                    if (advHelper.showAdvertise() && adapter.getHeaderLayoutCount() == 0) {
                        setHeaderAdView(advHelper.getAdvertiseView());
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler is bound to the main looper here, so the delayed refresh completion in
        // showLoading runs on the UI thread.
        handler = new Handler();
        popWindowFactory = new PopWindowFactory();
        eventRegistrar = new PermissionHelper(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_group_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first device load starts as soon as the view exists; its result arrives later
        // through showDevices.
        presenter.refreshDevices();
    }

    /**
     * Slides the refresh banner down from -refreshLayoutHeight to 0 and starts a device refresh,
     * but only when the banner is not already visible, so repeated SHOW_REFRESH_TIP events do not
     * restart it.
     */
    private void showTipLayout() {
        if (refreshLayout.getVisibility() != View.VISIBLE) {
            presenter.refreshDevices();

            // Made visible before the animation starts so the banner is drawn while it slides in
            // from above.
            refreshLayout.setVisibility(View.VISIBLE);
            // The animator and its listeners are built once and reused; only the float range is
            // reset before each start.
            if (showAnimator == null) {
                showAnimator = new ValueAnimator();
                showAnimator.setDuration(300);
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float y = (Float) animation.getAnimatedValue();
                        refreshLayout.setY(y);
                        LogUtils.debug("DeviceGroupContentFragment", "onAnimationUpdate:" + y);
                        // Keeps the list directly under the banner: at y = -height the list sits
                        // at 0, and at y = 0 it sits at height.
                        pullRefreshList.setY(refreshLayoutHeight + y);
                    }
                });
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    LogUtils.debug("DeviceGroupContentFragment", "show onAnimationStart");
                    // Pull-to-refresh is disabled while the list is moving, so a drag during the
                    // slide cannot start a refresh.
                    pullRefreshList.setMode(Mode.DISABLED);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    LogUtils.debug("DeviceGroupContentFragment", "show onAnimationEnd:" + String.valueOf(refreshMode));
                    pullRefreshList.setMode(refreshMode);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            }
            // Range is set on every start because refreshLayoutHeight is read at this point, not
            // when the animator was built.
            showAnimator.setFloatValues(-refreshLayoutHeight, 0);
            showAnimator.start();
        }

    }

    /**
     * Slides the banner up out of view. isShown also requires every ancestor to be visible, so
     * nothing happens while the fragment is hidden; onHiddenChanged posts this call for when it is
     * shown again.
     */
    private void hideTipLayout() {
        if (refreshLayout.getVisibility() == View.VISIBLE && refreshLayout.isShown()) {

            if (hideAnimator == null) {
                // The banner is measured by hand because it may not have been laid out yet, and
                // getMeasuredHeight would then be 0.
                measureView(refreshLayout);
                refreshLayoutHeight = refreshLayout.getMeasuredHeight();
                hideAnimator = new ValueAnimator();
                hideAnimator.setDuration(300);
                hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float y = (Float) animation.getAnimatedValue();
                        refreshLayout.setY(y);
                        LogUtils.debug("DeviceGroupContentFragment", "onAnimationUpdate:" + y + "  " + presenter.getSelectedId());
                        pullRefreshList.setY(refreshLayoutHeight + y);
                    }
                });

            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    LogUtils.debug("DeviceGroupContentFragment", "hide onAnimationStart");
                    pullRefreshList.setMode(Mode.DISABLED);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the slide the banner is made INVISIBLE rather than GONE and parked at
                    // -height, which is the start position showTipLayout animates from.
                    refreshLayout.setVisibility(View.INVISIBLE);
                    refreshLayout.setY(-refreshLayoutHeight);
                    LogUtils.debug("DeviceGroupContentFragment", "hide onAnimationEnd:" + String.valueOf(refreshMode));
                    pullRefreshList.setMode(refreshMode);
                    LogUtils.debug("DeviceGroupContentFragment", "onAnimationEnd:" + refreshLayoutHeight + "  " + presenter.getSelectedId());

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // ValueAnimator also calls onAnimationEnd after a cancel, so the pull mode is
                    // still restored on that path.
                    refreshLayout.setY(-refreshLayoutHeight);
                    refreshLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            }
            hideAnimator.setFloatValues(0, -refreshLayoutHeight);
            hideAnimator.start();
        }
    }

    /**
     * Measures a view with no parent constraint. Width comes from getChildMeasureSpec against an
     * UNSPECIFIED parent of size 0. Height is EXACTLY when the layout params give a positive pixel
     * height and UNSPECIFIED otherwise. For example, a 48px layout height measures as 48, while
     * WRAP_CONTENT measures the content's natural height.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        // Views that have not been attached may have no params; MATCH_PARENT by WRAP_CONTENT is
        // assumed then.
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Despite its name this ends a load. It hides the banner at once, then 200 ms later stops the
     * pull spinner and hides the small refresh tip. stopRefreshing also uses it to end a pull that
     * is in progress.
     */
    @Override
    public void showLoading() {
        hideTipLayout();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Null only when the list has not been bound by initRefreshList yet.
                if (pullRefreshList != null) {
                    pullRefreshList.onRefreshComplete();
                    setRefreshTip(false);
                }
            }
        }, 200);
    }


    @Override
    public void onSwitchOn(boolean canScrollTop) {
        this.canScrollTop = canScrollTop;
        if (pullRefreshList != null) {
            pullRefreshList.setCanScrollTop(canScrollTop);
        }
    }

    @Override
    public void onSwitchOff(boolean canScrollBottom) {
        this.canScrollBottom = canScrollBottom;
        if (pullRefreshList != null) {
            pullRefreshList.setCanScrollBottom(canScrollBottom);
        }

    }

    @Override
    protected void initViews(View view) {
        initRefreshList(view);
        initTipViews(view);
    }

    protected void initRefreshList(View view) {
        pullRefreshList = (PullToRefreshRecyclerView2) view.findViewById(R.id.device_list);
        pullRefreshList.setOnRefreshListener(this);
        // (true, false) addresses the top loading layout used for pull-down refresh; (false, true)
        // below addresses the bottom layout used for pull-up loading.
        pullRefreshList.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.mobile_common_pull_down_to_refresh));
        pullRefreshList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.mobile_common_data_loading));
        pullRefreshList.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.mobile_common_release_to_refresh));
        pullRefreshList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.mobile_common_release_to_load));
        pullRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.mobile_common_release_to_load));
        pullRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.mobile_common_data_loading_more));
        pullRefreshList.setCanScrollBottom(canScrollBottom);
        pullRefreshList.setCanScrollTop(canScrollTop);


        recyclerView = pullRefreshList.getRefreshableView();
        // 15dp horizontal padding with clipToPadding off lets items scroll through the padding.
        // setHeaderAdView undoes this padding for the full-width ad header.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(UiUtils.dipToPx(getActivity(), 15), 0, UiUtils.dipToPx(getActivity(), 15), 0);

        refreshTip = (TextView) view.findViewById(R.id.refresh_tip);
        refreshLayout = (ViewGroup) view.findViewById(R.id.refresh_Layout);
        // Starts visible so that the first hideTipLayout, from showLoading or onHiddenChanged, has
        // something to slide away; showTipLayout only acts once it has become INVISIBLE.
        refreshLayout.setVisibility(View.VISIBLE);
    }

    protected void initTipViews(View view) {
        tipContainer = (LinearLayout) view.findViewById(R.id.device_tip_container);
        deviceTipText = (TextView) view.findViewById(R.id.device_tip_txt);
        shopView = (TextView) view.findViewById(R.id.tv_shop);
        shopView.setOnClickListener(this);
        // The shop entry is never shown when Paas mode is enabled; when shown it is brought to the
        // front so that sibling views do not cover it.
        shopView.setVisibility(DeviceLoginHelper.isPaasEnabled() ? View.GONE : View.VISIBLE);
        if (shopView.getVisibility() == View.VISIBLE) {
            shopView.bringToFront();
        }
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        deviceTipText.setText(visible ? R.string.device_list_no_device_tip : R.string.home_group_create_selected_channels_none);
        if (!visible) {
            shopView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh adapter and layout manager over listItems. A value equal to LARGE_DEVICE's
     * type gives a vertical linear list; any other value gives a six-column grid. The new adapter
     * then gets this fragment as listener, the ad header if any, a new footer, is bound to the
     * RecyclerView and has every group expanded.
     */
    protected void initAdapter(int deviceMode) {
        RecyclerView.LayoutManager layoutManager = null;
        if (DeviceMode.LARGE_DEVICE.getDeviceModeType() == deviceMode) {
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            adapter = new HomeListExpandableLargeItemAdapter(listItems);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            // Six spans let rows hold one full-width cell (6), two half cells (3) or three third
            // cells (2).
            layoutManager = new GridLayoutManager(getActivity(), 6, LinearLayoutManager.VERTICAL, false);
            adapter = new HomeListExpandableSmallItemAdapter(listItems);
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Span by view type. Titles and unknown types take the full row, camera,
                    // channel, NbDs11 and device/channel placeholders take half, and AP cells and
                    // AP placeholders take a third. buildListItems pads the list to match these
                    // widths.
                    int type = adapter.getItemViewType(position);
                    if (type == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_DEVICE_TITLE.ordinal()) {
                        return 6;
                    } else if (type == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_SMALL_IPC.ordinal()) {
                        return 3;
                    } else if (type == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_CHANNEL.ordinal()) {
                        return 3;
                    } else if (type == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_AP.ordinal()) {
                        return 2;
                    } else if (type == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_CHANNEL_PLACEHOLDER.ordinal()) {
                        return 3;
                    } else if (type == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_AP_PLACEHOLDER.ordinal()) {
                        return 2;
                    } else if (type == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_NB_DS11.ordinal()) {
                        return 3;
                    } else if (type == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_DEVICE_PLACEHOLDER.ordinal()) {
                        return 3;
                    } else {
                        return 6;
                    }
                }
            });
            recyclerView.setLayoutManager(layoutManager);
        }
        adapter.setListener(this);
        // The ad plugin must exist before this point for the header to be attached now; initData
        // therefore creates it before its own initAdapter call.
        if (advHelper != null) {
            setHeaderAdView(advHelper.getAdvertiseView());
        }
        addFooter(deviceMode);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        // Expanding is what places each title's sub items in the visible list; showDevices repeats
        // it after every replaceData.
        adapter.expandAll();

    }

    /**
     * Replaces any existing header with the given view and stretches it to the full screen width,
     * shifted left by the RecyclerView's 15dp padding. On a 1080px wide screen at density 3 the
     * header is 1080px wide and moved 45px left, so it spans edge to edge. A null view leaves the
     * current header as is.
     */
    private void setHeaderAdView(View header) {
        if (header != null) {
            adapter.removeAllHeaderView();
            adapter.setHeaderView(header);
            LinearLayout headerLayout = adapter.getHeaderLayout();
            if (null != headerLayout) {
                ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                headerLayout.setTranslationX(-UiUtils.dipToPx(getActivity(), 15));
                headerLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Inflates a footer matching the mode with an end-of-list tip and a sort button, plus plugin
     * and sensor links that are hidden in Paas mode. A new footer view is made per call, one for
     * each new adapter.
     */
    private void addFooter(int deviceMode) {
        int layoutId = DeviceMode.LARGE_DEVICE.getDeviceModeType() == deviceMode ? R.layout.list_footer_large_item : R.layout.list_footer_small_item;
        footerView = getActivity().getLayoutInflater().inflate(layoutId, null);

        endTipView = footerView.findViewById(R.id.end_tip);
        sortButton = (TextView) footerView.findViewById(R.id.sort_btn);
        sortButton.setOnClickListener(this);

        lcFamilyContainer = footerView.findViewById(R.id.lc_family_container);
        if (!DeviceLoginHelper.isPaasEnabled()) {
            View deviceHomePluginText = lcFamilyContainer.findViewById(R.id.tv_home_plugin);
            deviceHomePluginText.setOnClickListener(this);
            View deviceHomeSensorText = lcFamilyContainer.findViewById(R.id.tv_home_sensor);
            deviceHomeSensorText.setOnClickListener(this);
        } else {
            lcFamilyContainer.setVisibility(View.GONE);
        }
        adapter.addFooterView(footerView);
    }

    @Override
    public void createPresenter() {
        // The cast to T is unchecked; it only holds when T is DeviceGroupContentPresenter or one
        // of its supertypes.
        presenter = (T) new DeviceGroupContentPresenter<>(this);
    }

    /**
     * Runs with the views already bound, since initAdapter needs recyclerView from
     * initRefreshList. It reads the group id from the arguments, sets up the ad plugin for a
     * selected group, builds the adapter and then selects the group in the presenter.
     */
    @Override
    protected void initData() {
        long id = getArguments().getLong("group_id", DeviceLoginHelper.INVALID_ID);
        if (presenter.isDeviceSelected(id)) {
            // The ad's close click hides the plugin and removes the header from the adapter; the
            // notify call redraws the list without it.
            advHelper = new AdvertisePlugin(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (advHelper != null) {
                        advHelper.hide();
                    }
                    if (adapter != null) {
                        adapter.removeAllHeaderView();
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        // The presenter's device count is passed as the mode value here, so LARGE_DEVICE's type
        // picks the linear list and any other value picks the grid.
        initAdapter(presenter.getDeviceCount());
        presenter.selectChannel(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("28140", "onResume ; " + firstResume);
        // Every resume but the first clears the presenter's selection; the first is skipped
        // because onViewCreated and initData have just started loading.
        if (!firstResume) {
            presenter.clearSelection();
        }
        firstResume = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends a pull refresh that is still running when the view goes away, through the delayed
        // completion in showLoading.
        stopRefreshing();
    }

    @Override
    public void stopRefreshing() {
        // Only an active pull is completed; otherwise the banner and tip are left as they are.
        if (pullRefreshList != null && pullRefreshList.isRefreshing()) {
            showLoading();
        }
        if (adapter != null) {
        }
    }

    @Override
    public void onPullDownToRefresh(ScrollAwarePullToRefreshBase<RecyclerView> refreshView) {
        // A pull-down reloads both the devices and the ad content.
        presenter.refreshDevices();
        if (advHelper != null) {
            advHelper.refresh();
        }
    }

    @Override
    public void onPullUpToRefresh(ScrollAwarePullToRefreshBase<RecyclerView> refreshView) {
        // Here only edit mode is left; presenter.loadMore is called from onMessageEvent on
        // LOAD_MORE_ACTION.
        presenter.setEditMode(false);//加载更多时退出编辑模式
    }

    /**
     * Rebuilds listItems from the presenter's page and applies it. An empty result on a first page
     * (append false) shows the empty tip, and the shop entry only when Paas is off and hasShop is
     * true. Empty results allow only pull-down; non-empty ones allow pulling both ways. Sort,
     * footer and end-tip state are then updated.
     */
    @Override
    public void showDevices(List<DeviceTitleItem> devices, boolean append, boolean hasShop, DeviceHomeHelper.ListSortState sortState, boolean hasNextPage) {
        buildListItems(devices);
        if (devices == null || devices.size() == 0) {
            if (!append) {
                tipContainer.setVisibility(View.VISIBLE);
                shopView.setVisibility(DeviceLoginHelper.isPaasEnabled() || !hasShop ? View.GONE : View.VISIBLE);
                lcFamilyContainer.setVisibility(View.GONE);
            }

            if (adapter != null) {
                adapter.replaceData(listItems);
            }
            // refreshMode is always recorded so that a running banner animation restores the right
            // mode in onAnimationEnd; the mode is applied now only when no animation holds it at
            // DISABLED.
            refreshMode = Mode.PULL_FROM_START;
            if (!isAnimating()) {
                pullRefreshList.setMode(Mode.PULL_FROM_START);
                LogUtils.debug("DeviceGroupContentFragment", "showDeviceData PULL_FROM_START");
            }
        } else {
            pullRefreshList.setVisibility(View.VISIBLE);
            refreshMode = Mode.BOTH;
            if (!isAnimating()) {
                pullRefreshList.setMode(Mode.BOTH);
                LogUtils.debug("DeviceGroupContentFragment", "showDeviceData BOTH");
            }
            tipContainer.setVisibility(View.GONE);
            shopView.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.replaceData(listItems);
            }
        }
        // Expands all groups after replaceData so the sub items added by buildListItems are shown.
        adapter.expandAll();
        updateSortState(sortState, append, hasShop, hasNextPage);
    }

    /**
     * True while either banner animator runs; during that time the animators own the pull mode.
     */
    private boolean isAnimating() {

        if (hideAnimator != null && hideAnimator.isRunning()) {
            return true;
        } else if (showAnimator != null && showAnimator.isRunning()) {
            return true;
        }

        return false;
    }

    /**
     * Flattens the title items into listItems for the current adapter. In the large list each
     * title keeps its children as sub items, which expandAll unfolds. In the grid, multi-channel
     * and gateway devices become titles with children, while other devices become single
     * half-width cells. Each device gets a FooterItem sub item.
     */
    private void buildListItems(List<DeviceTitleItem> group) {
        listItems.clear();
        if (adapter instanceof HomeListExpandableLargeItemAdapter) {
            for (DeviceTitleItem items : group) {
                DHDevice device = items.getDevice();

                // A device with no stored fold state starts folded.
                boolean folded = true;
                if (device != null && foldStates.get(device.getDeviceId()) != null) {
                    folded = foldStates.get(device.getDeviceId());
                }

                items.setFolded(folded);

                // a folded device lists only its leading child items
                List<MultiItemEntity> channels = DeviceHomeHelper.buildChannelItems(items);
                for (int i = 0; i < channels.size(); i++) {
                    // Folded devices keep only index 0: with four channels, one is added folded
                    // and all four unfolded. APs below follow the same rule.
                    if (!folded || i <= 0) {
                        items.addSubItem(channels.get(i));
                    }
                }
                // In edit mode, a multi-channel device with no channels gets an EmptyItem. This
                // happens when Paas is enabled, or when it is not and the device is not shared.
                if (DeviceUtils.isMultiChannelDevice(device)
                        && channels.isEmpty() && presenter.isEditMode()
                        && (DeviceLoginHelper.isPaasEnabled() || !DeviceLoginHelper.isPaasEnabled() && !device.isShare())) {
                    EmptyItem emptyItem = new EmptyItem();
                    emptyItem.setDevice(device);
                    items.addSubItem(emptyItem);
                }
                List<MultiItemEntity> aps = DeviceHomeHelper.buildApItems(items);
                for (int i = 0; i < aps.size(); i++) {
                    if (!folded || i <= 0) {
                        items.addSubItem(aps.get(i));
                    }
                }

                // Gateway and Ax devices without APs get the same EmptyItem in edit mode when not
                // shared.
                if ((DeviceLoginHelper.isGatewayDevice(device) || DeviceLoginHelper.isAxDevice(device)) && aps.isEmpty() && !device.isShare() && presenter.isEditMode()) {
                    EmptyItem emptyItem = new EmptyItem();
                    emptyItem.setDevice(device);
                    items.addSubItem(emptyItem);
                }

                // For an Ax device with neither channels nor APs, both checks above may each have
                // added an EmptyItem; with two or more sub items the last one is removed, so one
                // of them is dropped.
                if (DeviceLoginHelper.isAxDevice(device) && channels.isEmpty() && aps.isEmpty() && !device.isShare() && presenter.isEditMode()) {
                    List<MultiItemEntity> footers = items.getSubItems();
                    if (footers != null && footers.size() >= 2) {
                        items.removeSubItem(footers.size() - 1);
                    }
                }
                if (DeviceUtils.isNbDevice(device) || DeviceUtils.isDs11Device(device)) {
                    NbDs11Item nbItem = new NbDs11Item();
                    nbItem.setDevice(device);
                    nbItem.setAlarmMessageMap(items.getAlarmMessageMap());
                    items.addSubItem(nbItem);
                }
                // Every device group in the large list ends with a FooterItem sub item.
                FooterItem footerItem = new FooterItem();
                items.addSubItem(footerItem);
                listItems.add(items);
            }
        } else {
            // Counts the half-width cells emitted at top level, so the code can tell whether the
            // current grid row has an open half.
            int count = 0;
            for (DeviceTitleItem parent : group) {
                DHDevice device = parent.getDevice();
                if (DeviceUtils.isMultiChannelDevice(device) || DeviceLoginHelper.isGatewayDevice(device)) {

                    boolean folded = true;
                    if (device != null && foldStates.get(device.getDeviceId()) != null) {
                        folded = foldStates.get(device.getDeviceId());
                    }

                    parent.setFolded(folded);

                    // In the grid APs come before channels, the opposite of the large list. Folded
                    // shows indices 0 to 2, three AP cells of span 2, which fill exactly one
                    // six-span row.
                    List<MultiItemEntity> aps = DeviceHomeHelper.buildPaddedApItems(parent);
                    for (int i = 0; i < aps.size(); i++) {
                        if (!folded || i <= 2) {
                            parent.addSubItem(aps.get(i));
                        }
                    }

                    if ((DeviceLoginHelper.isGatewayDevice(device) || DeviceLoginHelper.isAxDevice(device)) && aps.isEmpty() && !device.isShare() && presenter.isEditMode()) {
                        EmptyItem emptyItem = new EmptyItem();
                        emptyItem.setDevice(device);
                        parent.addSubItem(emptyItem);
                    }

                    List<MultiItemEntity> channels = DeviceHomeHelper.buildPaddedChannelItems(parent);
                    for (int i = 0; i < channels.size(); i++) {
                        // Folded shows indices 0 and 1: two channel cells of span 3 make one full
                        // row.
                        if (!folded || i <= 1) {
                            parent.addSubItem(channels.get(i));
                        }
                    }

                    if (DeviceUtils.isMultiChannelDevice(device) && channels.isEmpty() && presenter.isEditMode()
                            && (DeviceLoginHelper.isPaasEnabled() || !DeviceLoginHelper.isPaasEnabled() && !device.isShare())) {
                        EmptyItem emptyItem = new EmptyItem();
                        emptyItem.setDevice(device);
                        parent.addSubItem(emptyItem);
                    }


                    if (DeviceLoginHelper.isAxDevice(device) && channels.isEmpty() && aps.isEmpty() && !device.isShare() && presenter.isEditMode()) {
                        List<MultiItemEntity> footers = parent.getSubItems();
                        if (footers != null && footers.size() >= 2) {
                            parent.removeSubItem(footers.size() - 1);
                        }
                    }

                    // A shared gateway that has channels but no APs is shown as a single camera
                    // cell built from cached channel "0" instead of a title with children, and it
                    // counts as one half cell.
                    if (device.isShare() && DeviceLoginHelper.isGatewayDeviceWithChannels(device) && aps.size() == 0) {
                        SmallIpcItem smallipcItem = new SmallIpcItem();
                        smallipcItem.setDevice(parent.getDevice());
                        smallipcItem.setChannel(ProviderLocator.getDeviceCacheManager().getChannel(device.getDeviceId(), String.valueOf(0)));
                        FooterItem footerItem = new FooterItem();
                        parent.addSubItem(footerItem);
                        listItems.add(smallipcItem);
                        count++;
                    } else {
                        // keep full-width device titles starting on a new grid row
                        if (count % 2 != 0) {
                            listItems.add(new DevicePlaceholderItem());
                            count++;
                        }
                        FooterItem footerItem = new FooterItem();
                        parent.addSubItem(footerItem);
                        listItems.add(parent);
                    }
                } else if (DeviceUtils.isNbDevice(device) || DeviceUtils.isDs11Device(device)) {
                    // NbDs11 devices become one half-width cell each, counted the same way as
                    // camera cells.
                    count++;
                    NbDs11Item nbItem = new NbDs11Item();
                    nbItem.setDevice(device);
                    nbItem.setAlarmMessageMap(parent.getAlarmMessageMap());
                    FooterItem footerItem = new FooterItem();
                    parent.addSubItem(footerItem);
                    listItems.add(nbItem);
                } else {

                    count++;
                    SmallIpcItem smallipcItem = new SmallIpcItem();
                    smallipcItem.setDevice(parent.getDevice());
                    smallipcItem.setChannel(ProviderLocator.getDeviceCacheManager().getChannel(device.getDeviceId(), String.valueOf(0)));
                    FooterItem footerItem = new FooterItem();
                    parent.addSubItem(footerItem);
                    listItems.add(smallipcItem);
                }
            }
            // The list always ends with a placeholder item, so the grid gets a final full-width
            // row before the adapter's footer.
            listItems.add(new ListFooterPlaceholderItem());
        }
    }

    /**
     * Updates the footer. The plugin/sensor links are shown only for an appended page when hasShop
     * is true. The end tip's visibility follows hasNextPage, and the sort button is hidden, shown
     * at full opacity when sorting is enabled, or shown at half opacity when disabled.
     */
    @SuppressLint("NewApi")
    protected void updateSortState(DeviceHomeHelper.ListSortState sortState, boolean append, boolean hasShop, boolean hasNextPage) {
        if (append && hasShop) {
            lcFamilyContainer.setVisibility(View.VISIBLE);
        } else {
            lcFamilyContainer.setVisibility(View.GONE);
        }

        boolean last = hasNextPage;
        if (last) {
            endTipView.setVisibility(View.VISIBLE);
        } else {
            endTipView.setVisibility(View.GONE);
        }

        // SORT_DISABLE keeps the button visible at half opacity; onClick then shows a toast
        // instead of opening the sort screen.
        switch (sortState) {
            case SORT_HIDE:
                sortButton.setVisibility(View.GONE);
                break;
            case SORT_ENABLE:
                sortButton.setVisibility(View.VISIBLE);
                sortButton.setAlpha(1F);
                break;
            case SORT_DISABLE:
                sortButton.setVisibility(View.VISIBLE);
                sortButton.setAlpha(0.5F);
                break;
        }
    }


    @Override
    public void hideLoading() {
        // Redraws every item, so cached holder states in the adapter are rebound.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Slides the small refresh tip down when showing and up when hiding, and does nothing when it
     * is already in that state. After a change it passes the same flag twice to
     * presenter.applyFilter. Only GONE and VISIBLE are compared, so an INVISIBLE tip is left as is
     * either way.
     */
    public void setRefreshTip(boolean visible) {

        if (visible) {
            if (refreshTip.getVisibility() != View.GONE) {
                return;
            }
        } else {
            if (refreshTip.getVisibility() != View.VISIBLE) {
                return;
            }
        }
        TranslateAnimation animation = visible ? DeviceHomeHelper.createSlideDownAnimation() : DeviceHomeHelper.createSlideUpAnimation();
        refreshTip.setAnimation(animation);
        refreshTip.setVisibility(visible ? View.VISIBLE : View.GONE);

        presenter.applyFilter(visible, visible);
    }

    @Override
    public void onHiddenChanged(boolean layout) {
        super.onHiddenChanged(layout);
        LogUtils.debug("DeviceGroupContentFragment", "onHiddenChanged:" + layout + "  " + presenter.getSelectedId() + "   " + pullRefreshList.isShown());
        if (!layout) {
            if (presenter != null) {
                presenter.clearSelection();
                if (advHelper != null) {
                    advHelper.refresh();
                }
            }

            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    hideTipLayout();
                }
            });
        }
    }

    @Override
    public void setDeviceMode(DeviceMode dev, boolean setCameraMode) {

    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the footer links, the sort button and the shop entry by view id.
        int id = v.getId();
        if (R.id.tv_home_plugin == id) {
            ProviderLocator.getDHDeviceCustomProvider().openHomePlugin();
        } else if (R.id.tv_home_sensor == id) {
            ProviderLocator.getDHDeviceCustomProvider().openHomeSensor();
        } else if (R.id.sort_btn == id) {
            if (DeviceHomeHelper.ListSortState.SORT_ENABLE.equals(presenter.getSortState())) {
                // Opens the sort screen with the presenter's device list and group id. It uses
                // DeviceHomeHelper.defaultLimit as the request code, and the click is reported as
                // a ranking event.
                ARouter.getInstance().build("/DHDeviceModule/activity/DeviceSortActivity").withSerializable("device_list_param", (ArrayList) presenter.getDevices()).withLong("group_id", presenter.getSelectedId()).navigation(getActivity(), DeviceHomeHelper.defaultLimit);
                EventReporter.report(EventBean.EventType.lpm_rank.type, EventBean.EventType.lpm_rank.object, EventBean.EventType.lpm_rank.name);
            } else {
                showToastById(R.string.device_sort_disable_tip);
            }
        } else if (R.id.tv_shop == id) {
            openShop();
        }

    }

    private void openShop() {
        ProviderLocator.getAppProvider().openShop(getActivity());
    }

    /**
     * Resolves the clicked item into a device, and where possible a channel or AP, then runs the
     * action for the click type. Each action checks for the objects it needs and does nothing if
     * they are missing. Channel and AP items only carry the child, so their device is looked up in
     * the device cache by its id.
     */
    @Override
    public void onSettingClick(int position, DeviceHomeHelper.ClickType type) {
        MultiItemEntity entiry = adapter.getItem(position);
        DHAp dev = null;
        DHDevice device = null;
        DHChannel channel = null;
        if (entiry instanceof DeviceTitleItem) {
            device = ((DeviceTitleItem) entiry).getDevice();
            // For a title item the channel comes from the presenter; it may be null, which PREVIEW
            // then treats as nothing to play.
            channel = presenter.getChannel(device);
        } else if (entiry instanceof SmallIpcItem) {
            channel = ((SmallIpcItem) entiry).getChannel();
            device = ((SmallIpcItem) entiry).getDevice();
        } else if (entiry instanceof NbDs11Item) {
            device = ((NbDs11Item) entiry).getDevice();
        } else if (entiry instanceof ChannelLevelItem) {
            channel = ((ChannelLevelItem) entiry).getChannel();
            device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        } else if (entiry instanceof ApLevelItem) {
            dev = ((ApLevelItem) entiry).getAp();
            device = ProviderLocator.getDeviceCacheManager().getDevice(dev.getDeviceId());
        } else if (entiry instanceof EmptyItem) {
            device = ((EmptyItem) entiry).getDevice();
        }

        switch (type) {
            case PREVIEW:
                if (device != null && channel != null) {
                    DeviceHomeHelper.openMediaPlayer(device, channel.getChannelIdInterValue(), false);
                }
                break;
            case MORE_OPTIONS:
                if (device != null) {
                    showMoreOptions(position, device, channel, presenter.getDeviceCount());
                }
                break;
            case PLAY_ALL:
                if (device != null) {
                    // Channel -1 asks the media player for every channel of the device.
                    DeviceHomeHelper.openMediaPlayer(device, -1, false);
                }
                break;
            case MID_DETAIL:
                if (device != null) {
                    ARouter.getInstance().build("/DHDeviceModule/activity/DeviceDetailActivity").withString("device_id", device.getDeviceId()).navigation();
                }
                break;
            case DEV_SETTINGS:
                if (device != null) {
                    // Device settings open on the device's first channel, or "-1" when it has no
                    // channels.
                    String channelId = device.getChannels() != null && device.getChannels().size() > 0 ? device.getChannels().get(0).getChannelId() : "-1";
                    DeviceHomeHelper.openDeviceSettings(getActivity(), device.getDeviceId(), channelId, DeviceHomeHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SETTING);
                }
                break;
            case AP_SETTINGS:
                // AP settings also use the device found from the AP's device id, together with the
                // AP id as the child id.
                if (dev != null) {
                    String channelId = dev.getApId();
                    DeviceHomeHelper.openDeviceSettings(getActivity(), device.getDeviceId(), channelId, DeviceHomeHelper.ChildType.AP, Constants.DeviceSettingType.DEV_SETTING);
                }
                break;
            case HELP:
                ProviderLocator.getDHDeviceCustomProvider().openHelp(getActivity());
                break;
            case WIFI_STATE:
                if (device != null) {
                    // Devices with the "SIMCA" ability get a popup that matches their network
                    // access type: LAN, Wifi or SIMCard, compared case-insensitively. Any other
                    // type shows no popup. Devices without that ability always get the WIFI popup.
                    if (device.hasAbility("SIMCA")) {
                        if (DHDevice.NetworkAccessType.LAN.name().equalsIgnoreCase(device.getNetworkAccessType())) {
                            popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.LAN, device, channel, null);
                        } else if (DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(device.getNetworkAccessType())) {
                            popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.WIFI, device, channel, null);
                        } else if (DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(device.getNetworkAccessType())) {
                            popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.SIMCARD, device, channel, null);
                        }
                    } else {
                        popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.WIFI, device, channel, null);
                    }
                }
                break;
            case POWER_STATE:
                if (device != null) {
                    // Only the power and lock popups are kept in popWindow; the others are created
                    // and not stored.
                    popWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.POWER, device, channel, null);
                }
                break;
            case SIGNAL:
                if (device != null) {
                    popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.SIGNAL, device, null, null);
                }
                break;
            case LOCK_STATE:
                if (device != null) {
                    popWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.LOCK, device, channel, null);
                }
                break;
            case CLOUD_STATE:
                if (device != null) {
                    String channelId = channel == null ? "-1" : channel.getChannelId();
                    DeviceHomeHelper.openDeviceSettings(getActivity(), device.getDeviceId(), channelId, DeviceHomeHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_CLOUD_STORAGE);
                }
                break;
            case CHILD_UNFOLD:
                if (device != null) {

                    // Toggles the stored fold flag; an absent entry counts as folded, so the first
                    // click unfolds. clearSelection follows, and buildListItems reads the new flag
                    // on the next showDevices.
                    boolean isChildFolded = foldStates.get(device.getDeviceId()) == null ? true : foldStates.get(device.getDeviceId());
                    isChildFolded = !isChildFolded;
                    foldStates.put(device.getDeviceId(), isChildFolded);
                    presenter.clearSelection();
                }
                break;
            case SD_STATE:
                if (device != null) {
                    EventReporter.reportEvent(EventBean.EventType.sd_card1.type);
                    EventReporter.report(EventBean.EventType.home_more_sd.type, EventBean.EventType.home_more_sd.object, EventBean.EventType.home_more_sd.name);
                    // SD card settings, like cloud and upgrade, fall back to channel "-1" when the
                    // item has no channel.
                    String channelId = channel == null ? "-1" : channel.getChannelId();
                    DeviceHomeHelper.openDeviceSettings(getActivity(), device.getDeviceId(), channelId, DeviceHomeHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SDCARD);
                }
                break;
            case UPGRADE_STATE:
                if (device != null) {
                    EventReporter.report(EventBean.EventType.home_more_update.type, EventBean.EventType.home_more_update.object, EventBean.EventType.home_more_update.name);
                    String channelId = channel == null ? "-1" : channel.getChannelId();
                    DeviceHomeHelper.openDeviceSettings(getActivity(), device.getDeviceId(), channelId, DeviceHomeHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_CLOUD_UPGRADE);
                }
                break;
            case CANCEL_ALARM:
                if (device != null) {
                    presenter.removeDevice(device);
                }
        }
    }

    /**
     * Opens the more-options dialog for one item. The list position is passed as the dialog's
     * mode, and this fragment receives the dialog's clicks through onSettingClick.
     */
    private void showMoreOptions(int position, DHDevice deviceInfo, DHChannel channel, int deviceCount) {
        DeviceHomeMoreDialog moreDialog = DeviceHomeMoreDialog.newInstance(deviceInfo, channel, deviceCount);
        moreDialog.setMode(position);
        moreDialog.setListener(DeviceGroupContentFragment.this);
        moreDialog.setCancelable(true);
        moreDialog.show(getFragmentManager(), moreDialog.getClass().getName());
    }

    @Override
    public void onChannelClick(String devId, String channelId, boolean isAdded, DeviceHomeHelper.ClickType type) {
        switch (type) {
            case CAMERA_ACTION:
                presenter.addDevice(devId, channelId, isAdded);
                break;
        }
    }
}
