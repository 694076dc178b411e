/*
 * Shows one day of video records for a device channel in a four-column grid and lets the user page
 * through them, filter by event type, play, share, download and delete them. A day's query runs as
 * a chain of steps: public cloud first, then private cloud, then the device itself. A later step
 * starts when an earlier one is skipped for lack of mode, type or authority, or ends without
 * records. All steps share one startTime/endTime window and one queryHandler, and each step
 * cancels the previous handler before replacing it. Replies arrive as messages whose what field
 * picks batch or failure handling; the refreshing flag makes the first reply of a refresh clear
 * old records, and paging moves the window past the last record received. Subclasses supply the
 * layout, the adapter, the event-type data, the loading indicator and record clearing.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.mm.android.playmodule.downloadmanager.facade.RecordDownloadManager;
import com.mm.android.router.ProviderLocator;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.dialog.CommonData;
import com.mm.android.mobilecommon.dialog.GridSelectDialog;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParams;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.DownloadSettings;
import com.mm.android.mobilecommon.eventbus.event.RecordDownloadEvent;
import com.mm.android.mobilecommon.eventbus.event.RemoveCloudCacheEvent;
import com.mm.android.mobilecommon.utils.CalendarUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.MediaPlayActivity;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.PlayModuleResources.AnimRes;
import com.mm.android.playmodule.PlayModuleResources.IdRes2;
import com.mm.android.playmodule.PlayModuleResources.LayoutRes;
import com.mm.android.playmodule.PlayModuleResources.StringRes2;
import com.mm.android.playmodule.alarmrecord.event.RecordEvent;
import com.mm.android.playmodule.alarmrecord.adapter.AdapterRecordDataInfo;
import com.mm.android.playmodule.alarmrecord.adapter.RecordAdapterListener;
import com.mm.android.playmodule.alarmrecord.adapter.VideoRecordAdapter;
import com.mm.android.playmodule.alarmrecord.ui.PullToRefreshStickyListHeadersGridView;
import com.mm.android.playmodule.utils.RecordFileNames;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base fragment for the record list page, covering public cloud, private cloud and local device records.
 */
public abstract class AbstractRecordFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView>, RecordAdapterListener {

    /* ==============Properties==================*/
    protected ArrayList<CommonData> eventTypeData;
    /**
     * Shows the "all event types" label when the CloudAll entry is chosen; it is blanked when
     * icons in filterIconParent stand for the chosen types instead.
     */
    protected TextView filterText;
    private View rootView;
    private TextView emptyText;
    private LinearLayout emptyLayout;
    private GridView gridView;
    ProgressBar progressBar;
    private ImageView lastDayButton, nextDayButton;
    private TextView chooseDateText;
    /**
     * Pull-to-refresh wrapper around the grid: pulling down calls onPullDownToRefresh and pulling
     * up calls onPullUpToRefresh. Its own refreshing state decides, in requeryCloud and
     * requeryDevice, whether the progress bar shows and old records are dropped at once.
     */
    PullToRefreshStickyListHeadersGridView refreshView;
    protected ViewGroup dateChooseLayout;
    LinearLayout dateTitleLayout, socialShareLayout, downloadLayout, deleteLayout, bottomBarLayout;


    /**
     * Read from the arguments; names the device in every query, in the cache lookups, in the share
     * file name and in downloads and deletes.
     */
    String deviceSnCode;
    VideoRecordAdapter recordAdapter;
    /**
     * Kept as a string and parsed with Integer.valueOf each time a query is built, so a
     * non-numeric value throws NumberFormatException at that point.
     */
    String channelIndex;
    String channelUuid;
    protected DHDevice device;
    protected DHChannel channel;
    /**
     * Current query window in milliseconds. computeDayRange sets it to the whole selected day,
     * then paging narrows it: updateEndTime for the public cloud and updateStartTime for the
     * private cloud and the device.
     */
    private long startTime;
    private long endTime;
    /**
     * A single callback shared by all three query steps. Each step cancels the old one before
     * making a new one, so a reply to an abandoned query hits the isCancelled check and is
     * dropped.
     */
    private MessageCallback queryHandler;
    /**
     * Reply callback for the latest delete request; a new delete cancels the previous callback,
     * and onDestroy cancels it too.
     */
    private MessageCallback deleteHandler;

    /**
     * The one confirmation dialog kept by this fragment; each dialog method calls dismissDialog
     * before building a new one, so at most one is tracked.
     */
    private MessageDialog confirmDialog;
    /**
     * The first entry of eventTypes. The private cloud and device steps run only when it is
     * DeviceAll, and its description is the keyword sent with every query.
     */
    RecordInfo.RecordEventType eventType;
    /**
     * Every type chosen in the filter dialog, in selection order; only public cloud queries send
     * the whole list. loadArguments replaces it with a new empty list.
     */
    List<RecordInfo.RecordEventType> eventTypes;
    /**
     * Only PublicCloud lets the public cloud step run. It also sets IS_DEFAULT_SHOW_CLOUD in
     * finishWithResult and decides whether a tapped record gets eventType set on it.
     */
    RecordInfo.RecordType recordType;
    boolean fromShare = false;

    /**
     * The three authority flags default to allowed and are replaced from the arguments. They gate
     * the query steps, pick the no-authority empty state and enable download and delete.
     */
    private boolean hasLocalAuthority = true;
    boolean hasVideoAuthority = true;
    boolean hasCloudAuthority = true;
    boolean cloudNotOpen = false;
    TextView queryButton;
    protected ViewGroup filterParent;
    protected RelativeLayout filterIconParent;
    /**
     * Uses the runtime class name, so log lines name the concrete subclass.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * The selected day. selectDate replaces it, computeDayRange reads it, and it is handed to
     * playback, to the calendar screen and to the activity result.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Snapshot of the adapter's selection, taken by share, download and delete. The delete dialogs
     * read this field when a button is pressed, so a newer snapshot replaces what they act on.
     */
    private ArrayList<RecordInfo> selectedRecords = null;
    /**
     * True from the start of a refresh until hideRefreshing. While it is true, each step's first
     * reply clears that source's records before adding the new batch.
     */
    private boolean refreshing;
    /**
     * Set when a day query starts; cleared only by handleQueryEnd once public cloud records are
     * final. In the public cloud stage, loadMoreRecords asks for another page only while it is
     * true.
     */
    private boolean queryPending;

    /**
     * Day stamp taken when the fragment object is built and updated after each day-change refresh
     * in onResume.
     */
    private int versionStamp;

    {
        // Runs as the object is created, so the first onResume on the same day sees equal stamps
        // and does not query twice.
        versionStamp = DateUtils.getDayStamp();
    }


    /* ==============Life Cycle==================*/

    @Override
    public void onResume() {
        super.onResume();
        // A page left open across a day change reloads on resume, and the new stamp is stored. A
        // resume on the same day keeps the records on screen.
        if (versionStamp != DateUtils.getDayStamp()) {
            refreshRecords(true);
            versionStamp = DateUtils.getDayStamp();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both handlers makes replies that arrive after destruction return early
        // instead of touching views.
        cancelQueries();
        dismissDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs on every view creation, even when the cached rootView is returned below. This
        // rebuilds eventTypes and calls initData each time.
        loadArguments();

        // The inflated view is cached in rootView. Later calls return it without binding views or
        // querying again, and nothing is built while no activity is attached.
        if (rootView == null && getActivity() != null) {

            rootView = createContentView(inflater, container);

            /* initializes views*/
            queryButton = (TextView) rootView.findViewById(IdRes2.human_record_query_btn);
            progressBar = (ProgressBar) rootView.findViewById(IdRes2.pro_loading);
            emptyText = (TextView) rootView.findViewById(IdRes2.video_null);
            emptyLayout = (LinearLayout) rootView.findViewById(IdRes2.ll_video_null);
            refreshView = (PullToRefreshStickyListHeadersGridView) rootView.findViewById(IdRes2.pull_to_refresh_record_grid_view);
            // Replaces the layout id with one generated at runtime, so several copies of this
            // layout on screen do not share an id.
            refreshView.setId(View.generateViewId());
            refreshView.setVisibility(View.VISIBLE);

            refreshView.setOnRefreshListener(this);
            gridView = refreshView.getRefreshableView();
            // Four columns, no cache color hint and a transparent selector, so a tapped cell draws
            // no highlight; the 3dp column spacing is converted to pixels for this screen.
            gridView.setNumColumns(4);
            gridView.setCacheColorHint(0);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setHorizontalSpacing(UiUtils.dipToPx(getActivity(), 3.0f));

            lastDayButton = (ImageView) rootView.findViewById(IdRes2.tv_last_day);
            nextDayButton = (ImageView) rootView.findViewById(IdRes2.tv_next_day);
            chooseDateText = (TextView) rootView.findViewById(IdRes2.tv_choose_date);
            dateChooseLayout = (ViewGroup) rootView.findViewById(IdRes2.ll_choose_date);
            dateTitleLayout = (LinearLayout) rootView.findViewById(IdRes2.rll_date_select_title);
            socialShareLayout = (LinearLayout) rootView.findViewById(IdRes2.ll_video_record_social_share);
            downloadLayout = (LinearLayout) rootView.findViewById(IdRes2.ll_video_record_down_load);
            deleteLayout = (LinearLayout) rootView.findViewById(IdRes2.ll_video_record_delete);
            bottomBarLayout = (LinearLayout) rootView.findViewById(IdRes2.ll_video_record_bottom_bar);
            filterParent = (ViewGroup) rootView.findViewById(IdRes2.ll_filter_parent);

            filterIconParent = (RelativeLayout) rootView.findViewById(IdRes2.filter_icon_parent);
            filterText = (TextView) rootView.findViewById(IdRes2.tv_filter);
            // Starts in the "all" state; updateFilterIcons changes it after each filter choice.
            filterText.setText(StringRes2.play_module_event_type_all);

            // The subclass creates the adapter. bindAdapter must run before records arrive, or
            // this fragment misses the selection-count and all-empty callbacks that drive the
            // bottom bar and the empty view.
            recordAdapter = createAdapter();
            bindAdapter();
            gridView.setAdapter(recordAdapter);

            bindClickListeners();
            // Starts the first query chain for the day held in calendar.
            selectDate(this.calendar);
        }

        return rootView;
    }

    /**
     * Opens a grid dialog over eventTypeData. On selection it stores the dialog's full list back,
     * so the next dialog starts from it; then it redraws the filter icons, rebuilds eventTypes
     * from the selected keys and queries the day again with the pull header.
     */
    protected void showEventTypeDialog() {

        GridSelectDialog dialog = GridSelectDialog.newInstance(getString(StringRes2.play_module_event_type),
                eventTypeData);
        dialog.setSelectListener(new GridSelectDialog.SelectListener() {
            @Override
            public void onSelected(ArrayList<CommonData> alldata, ArrayList<CommonData> selecteddata) {
                String eventTypeNames = "";
                Iterator<CommonData> iterator = selecteddata.iterator();
                while (iterator.hasNext()) {
                    CommonData data = iterator.next();
                    eventTypeNames += data.getKey() + ",";
                }
                eventTypeData = alldata;
                updateFilterIcons(selecteddata);
                eventTypes.clear();
                for(CommonData data : selecteddata){
                    // Each selected item's key is cast to RecordEventType, so eventTypeData must
                    // carry those keys or a ClassCastException follows.
                    eventTypes.add((RecordInfo.RecordEventType) data.getKey());
                }
                // Only the first selected type becomes eventType. An empty selection would make
                // get(0) throw here, as it would in updateFilterIcons.
                eventType = eventTypes.get(0);
                refreshRecords(true);
            }
        });
        dialog.setOutsideCancelable(true);
        dialog.setCancelable(true);
        dialog.show(getActivity().getSupportFragmentManager(), "GridDialog");
    }

    protected abstract VideoRecordAdapter createAdapter();

    /**
     * If the first selected item is the CloudAll "all" entry, only the text label shows. Otherwise
     * the text is cleared and one icon per selected type is stacked, each 20dp further right:
     * three types sit at 0, 20 and 40dp, so icons wider than 20dp overlap.
     */
    private void updateFilterIcons(ArrayList<CommonData> selecteddata) {
        filterIconParent.removeAllViews();
        if (selecteddata.get(0).isAllItem(RecordInfo.RecordEventType.CloudAll.name())) {
            filterText.setText(StringRes2.play_module_event_type_all);
        } else {
            filterText.setText("");
            for (int i = 0; i < selecteddata.size(); i ++) {
                ImageView rl = new ImageView(getActivity());
                rl.setImageResource(selecteddata.get(i).getDrawableResId());
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                rp.setMargins(0 + i * UiUtils.dipToPx(getActivity(), 20.0f), 0, 0, 0);
                filterIconParent.addView(rl,rp);
            }
        }
    }

    protected abstract void initData();

    protected abstract void clearRecords();

    /**
     * Restarts the day's chain at the public cloud. With performQuery true it shows the pull
     * header and hides the progress bar; with false it does the reverse, as for the cache-removal
     * event. Pending queries are cancelled and the window is reset to the whole day, which drops
     * paging offsets from the earlier load.
     */
    void refreshRecords(boolean performQuery) {

        if (checkEmptyAdapter()) {
            return;
        }

        refreshView.setRefreshing(performQuery);

        progressBar.setVisibility(performQuery ? View.GONE : View.VISIBLE);

        cancelQueries();

        if (calendar != null) {
            computeDayRange(calendar);
        }

        recordAdapter.setHasMore(true);
        // Set before the query, so the first reply of each step clears what was shown rather than
        // appending to it.
        refreshing = true;
        setLoadingVisible(false);
        // Marks the public cloud stage as still open to more pages until handleQueryEnd closes it.
        queryPending = true;

        queryPublicCloud(startTime, endTime, deviceSnCode, channelIndex, eventType);
    }

    /**
     * Posts a RecordEvent with the enable_title_tap id and no payload on the default EventBus.
     */
    void postTitleEvent() {
        EventBus.getDefault().post(new RecordEvent(IdRes2.enable_title_tap, null));
    }

    /**
     * Queries the public cloud when the page is in public cloud mode and the user has video or
     * cloud authority. Otherwise the chain moves straight to the private cloud step.
     */
    private void queryPublicCloud(final long startTime, final long endTime, final String deviceSnCode, final String chnIdx, final RecordInfo.RecordEventType lastEventType) {

        cancelHandler(queryHandler);
        if (RecordInfo.RecordType.PublicCloud == recordType
                && (hasVideoAuthority || hasCloudAuthority)) {

            queryHandler = new MessageCallback() {
                @Override
                public void onHandleMessage(Message msg) {
                    /*result may be null , if the fragment has destroyed*/
                    if (!isFragmentReady() || isCancelled()) return;


                    // On the first reply of a refresh, the records shown before are cleared. Later
                    // pages append instead.
                    if (refreshView != null && refreshing && recordAdapter != null && recordAdapter.hasPublicCloudRecords()) {
                        recordAdapter.clearPublicCloudRecords();
                    }

                    // Cases 1 and 3 carry a page of records in obj; case 2 is a failure whose code
                    // is in arg1.
                    switch (msg.what) {
                        case 1:
                        case 3:

                            List<RecordInfo> list = (List<RecordInfo>) msg.obj;
                            if (list != null && !list.isEmpty()) {//add records to adapter

                                recordAdapter.addRecords(list, AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord);
                                // The grid scrolls one pixel down and one back, so its position
                                // ends where it started.
                                gridView.smoothScrollBy(1, 10);
                                gridView.smoothScrollBy(-1, 10);
                                // A page shorter than the public cloud page size is the last one.
                                // For example, with a page size of 20, a reply of 20 records moves
                                // endTime back and waits for a pull-up, while a reply of 7 ends
                                // the stage through handleQueryEnd.
                                if (list.size() != ProviderLocator.getRecordProvider().getPublicCloudPageSize()) {
                                    handleQueryEnd();
                                } else {
                                    hideRefreshing();
                                    // The next page's window ends just before the oldest start in
                                    // this page; see updateEndTime.
                                    updateEndTime(list);
                                    setLoadingVisible(true);
                                }
                            } else {
                                handleQueryEnd();
                            }

                            // Checked after every batch. When nothing was loaded, handleQueryEnd
                            // has already started the private cloud step by this point.
                            if (recordAdapter.isDataEmpty()) {
                                recordAdapter.showEmpty();
                                emptyText.setText(StringRes2.play_module_media_play_no_record_here);
                            }

                            break;

                        case 2:
                            hideRefreshing();
                            // A failure keeps any records already shown and does not move on to
                            // the private cloud step. The empty view appears only when nothing was
                            // loaded, and the branches below pick its text and image by arg1.
                            if (recordAdapter != null && recordAdapter.isDataEmpty()) {
                                recordAdapter.showEmpty();
                            }else {
                                //如果有了记录，去掉加载圈
                                setLoadingVisible(true);
                            }

                            //network exception
                            if (12 == msg.arg1) {
                                emptyText.setText(PlayModuleResources.StringRes2.mobile_common_bec_common_network_unusual);
                                emptyText.setCompoundDrawablesWithIntrinsicBounds(0, PlayModuleResources.DrawableRes2.mobile_common_common_pic_nointernet, 0, 0);
                            } else if (11 == msg.arg1) {//timeout
                                emptyText.setText(PlayModuleResources.StringRes2.mobile_common_bec_common_timeout);
                                emptyText.setCompoundDrawablesWithIntrinsicBounds(0, PlayModuleResources.DrawableRes2.mobile_common_common_pic_nointernet, 0, 0);
                            } else if (4 == msg.arg1) {//unauthorized
                                emptyText.setText(StringRes2.common_no_authority);
                                emptyText.setCompoundDrawablesWithIntrinsicBounds(0, PlayModuleResources.DrawableRes2.play_module_common_pic_noauth, 0, 0);
                            } else {//unknown error
                                emptyText.setText(StringRes2.common_query_failed);
                                emptyText.setCompoundDrawablesWithIntrinsicBounds(0, PlayModuleResources.DrawableRes2.mobile_common_common_pic_novideotape, 0, 0);
                            }
                            LogUtils.debug(tag, "querypublicEXCEPT" + recordAdapter.getPublicCloudCount());
                            break;
                    }
                }
            };

            // The window is sent whole, with record id -1 and record type 30. The first type's
            // description goes in as both scope and keyword, and the descriptions of all chosen
            // types are listed.
            RecordQueryParams query = new RecordQueryParams();
            //device info
            query.setDeviceSnCode(deviceSnCode);

            query.setChannelNo(Integer.valueOf(chnIdx));
            //search range
            query.setStartTime(startTime);
            query.setEndTime(endTime);
            query.setRecordId(-1L);
            query.setRecordType(30);
            query.setQueryScope(lastEventType.getDescription());
            query.setKeyword(lastEventType.getDescription());
            query.setEventTypes(getEventTypeDescriptions());


            ProviderLocator.getRecordProvider().queryPublicCloudRecords(query, queryHandler);

        } else {

            // Not in public cloud mode, or without video or cloud authority: the private cloud
            // step starts at once.
            requeryCloud();
        }


    }

    /**
     * Maps each chosen type to its description in selection order; an empty eventTypes gives an
     * empty list.
     */
    private List<String> getEventTypeDescriptions() {
        List<String> result = new ArrayList<>();
        for(RecordInfo.RecordEventType type : eventTypes){
            result.add(type.getDescription());
        }
        return result;
    }

    /**
     * Called when the public cloud has no more pages. With nothing loaded, the chain goes on to
     * the private cloud. Otherwise the public cloud results are final: queryPending and hasMore
     * are cleared, so a pull-up only shows the no-more label.
     */
    private void handleQueryEnd() {
        if (recordAdapter.isDataEmpty()) {
            requeryCloud();
        } else {
            queryPending = false;
            recordAdapter.setHasMore(false);
            //end refreshing
            hideRefreshing();
            setLoadingVisible(true);
        }
    }

    /**
     * Starts the private cloud step. Outside a pull-to-refresh it shows the progress bar and drops
     * private cloud records at once; during one, old records stay until a reply arrives. The
     * window is reset to the whole day, so public cloud paging offsets do not carry over.
     */
    private void requeryCloud() {
        if (checkEmptyAdapter()) {
            return;
        }

        if (refreshView != null && !refreshView.isRefreshing()) {
            showProgressBar();

            if (recordAdapter != null)
                recordAdapter.clearPrivateCloudRecords();
        }

        if (calendar != null)
            computeDayRange(calendar);

        if (recordAdapter != null)
            recordAdapter.setHasMore(true);

        queryPrivateCloud(startTime, endTime, deviceSnCode, channelIndex, eventType);

    }

    /**
     * Starts the device step the same way as requeryCloud, clearing device records instead. It
     * leaves hasMore as it is.
     */
    private void requeryDevice() {
        if (checkEmptyAdapter()) {
            return;
        }

        if (refreshView != null && !refreshView.isRefreshing()) {
            showProgressBar();
            if (recordAdapter != null)
                recordAdapter.clearLocalRecords();
        }

        if (calendar != null)
            computeDayRange(calendar);

        queryLocal(startTime, endTime, deviceSnCode, channelIndex, eventType);

    }

    /**
     * Runs only when the function-control provider enables private cloud, the first event type is
     * DeviceAll and the user has local authority. Otherwise the device step runs.
     */
    private void queryPrivateCloud(long startTime, long endTime, String deviceSnCode, String chnIdx, RecordInfo.RecordEventType lastEventType) {

        cancelHandler(queryHandler);

        if (ProviderLocator.getFuncControlProvider().isPrivateCloudEnabled() && eventType == RecordInfo.RecordEventType.DeviceAll && hasLocalAuthority) {

            queryHandler = new MessageCallback() {
                @Override
                public void onHandleMessage(Message msg) {
                    /*result may be null , if the fragment has destroyed*/
                    if (!isFragmentReady() || isCancelled()) return;

                    if (refreshView != null && refreshing && recordAdapter.hasPrivateCloudRecords()) {
                        recordAdapter.clearPrivateCloudRecords();
                    }
                    switch (msg.what) {
                        case 1:
                        case 3:
                            List<RecordInfo> list = (List<RecordInfo>) msg.obj;
                            if (list != null && !list.isEmpty()) {

                                recordAdapter.addRecords(list, AdapterRecordDataInfo.AdapterRecordDataType.PrivateCloudRecord);
                                gridView.smoothScrollBy(1, 10);
                                gridView.smoothScrollBy(-1, 10);

                                // A short page ends paging for this source. A full page moves
                                // startTime past its last record, so the next pull-up continues
                                // after it.
                                if (list.size() != ProviderLocator.getRecordProvider().getPageSize()) {
                                    recordAdapter.setHasMore(false);
                                    hideRefreshing();
                                } else {
                                    updateStartTime(list);
                                    hideRefreshing();
                                }
                            } else {
                                // An empty page goes on to the device while the adapter still
                                // reports the public cloud stage; in any other stage, paging ends.
                                if (!recordAdapter.isPublicCloudStage()) {
                                    recordAdapter.setHasMore(false);
                                    hideRefreshing();
                                } else {
                                    requeryDevice();
                                }
                            }

                            LogUtils.debug(tag, "queryprivateBATCH" + recordAdapter.getPrivateCloudCount());
                            break;

                        case 2:
                            // When private cloud records already exist, the failure is not
                            // reported and the device step runs. Otherwise the refresh ends and a
                            // toast, rather than the empty view, names the failure chosen by arg1.
                            if (recordAdapter != null && recordAdapter.hasPrivateCloudRecords()) {
                                requeryDevice();
                            } else {
                                //end refreshing
                                hideRefreshing();
                                //network exception

                                if (12 == msg.arg1) {
                                    showToast(PlayModuleResources.StringRes2.mobile_common_bec_common_network_unusual);
                                } else if (4 == msg.arg1) {
                                    showToast(StringRes2.common_no_authority);
                                } else if (11 == msg.arg1) {//timeout
                                    showToast(PlayModuleResources.StringRes2.mobile_common_bec_common_timeout);
                                } else if (14700 == msg.arg1) {
                                    showToast(PlayModuleResources.StringRes2.mobile_common_bec_no_such_medium_error);
                                } else if (3009 == msg.arg1) {
                                    showToast(PlayModuleResources.StringRes2.mobile_common_bec_device_offline);
                                } else {//unknown error
                                    showToast(StringRes2.common_query_failed);
                                }
                            }
                            LogUtils.debug(tag, "queryprivateEXCEPT" + recordAdapter.getPrivateCloudCount());
                            break;

                    }

                }
            };

            //building query params
            RecordQueryParams query = new RecordQueryParams();
            query.setDeviceSnCode(deviceSnCode);
            query.setChannelNo(Integer.valueOf(chnIdx));

            //search range
            query.setStartTime(startTime);
            query.setEndTime(endTime);
            // Unlike the public cloud query, only the first type's description is sent, as the
            // keyword.
            query.setKeyword(lastEventType.getDescription());

            ProviderLocator.getRecordProvider().queryPrivateCloudRecords(query, queryHandler);

        } else {
            requeryDevice();
        }

    }

    /**
     * Last step: queries the device when the first event type is DeviceAll and the user has local
     * authority. Otherwise no request is sent, and the code after the return picks the empty
     * state.
     */
    private void queryLocal(final long startTime, final long endTime, String deviceSnCode, String chnIdx, final RecordInfo.RecordEventType lastEventType) {

        cancelHandler(queryHandler);

        if (eventType == RecordInfo.RecordEventType.DeviceAll && hasLocalAuthority) {

            queryHandler = new MessageCallback() {
                @Override
                public void onHandleMessage(Message msg) {
                    /*result may be null , if the fragment has destroyed*/
                    if (!isFragmentReady() || isCancelled()) return;

                    if (refreshView != null && refreshing && recordAdapter != null && recordAdapter.hasLocalRecords()) {
                        recordAdapter.clearLocalRecords();
                    }
                    boolean needRequeryTypeAll = false;
                    switch (msg.what) {
                        case 1:
                        case 3:

                            List<RecordInfo> list = (List<RecordInfo>) msg.obj;
                            if (list != null && !list.isEmpty()) {


                                // Read before addRecords, so it reflects the stage the reply
                                // arrived in; at the end it decides whether the next page is
                                // requested at once.
                                needRequeryTypeAll = recordAdapter.isPublicCloudStage();

                                recordAdapter.addRecords(list, AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord);
                                gridView.smoothScrollBy(1, 10);
                                gridView.smoothScrollBy(-1, 10);


                                if (list.size() != ProviderLocator.getRecordProvider().getPageSize()) {
                                    recordAdapter.setHasMore(false);//if list is not full , no more data from server
                                } else {
                                    updateStartTime(list);
                                }
                            } else {

                                // An empty page ends paging only outside the public cloud stage.
                                if(!recordAdapter.isPublicCloudStage()) {
                                    recordAdapter.setHasMore(false);
                                }
                            }

                            // With no records from any source while still in the public cloud
                            // stage, the empty view says there are no records.
                            if(recordAdapter.isPublicCloudStage() && recordAdapter.isDataEmpty()){
                                recordAdapter.showEmpty();
                                emptyText.setText(StringRes2.play_module_media_play_no_record_here);
                            }

                            LogUtils.debug(tag, "queryLocalBATCH" + recordAdapter.getLocalCount());
                            hideRefreshing();

                            break;

                        case 2:
                            //network exception
                            hideRefreshing();
                            // Failures change the empty view only in the public cloud stage; in
                            // other stages the refresh just ends.
                            if(recordAdapter.isPublicCloudStage()){
                                if(recordAdapter.isDataEmpty()){
                                    recordAdapter.showEmpty();
                                }

                                if (12 == msg.arg1) {
                                    emptyText.setText(PlayModuleResources.StringRes2.mobile_common_bec_common_network_unusual);
                                    emptyText.setCompoundDrawablesWithIntrinsicBounds(0, PlayModuleResources.DrawableRes2.mobile_common_common_pic_nointernet, 0, 0);
                                } else if (11 == msg.arg1) {//timeout
                                    emptyText.setText(PlayModuleResources.StringRes2.mobile_common_bec_common_timeout);
                                    emptyText.setCompoundDrawablesWithIntrinsicBounds(0, PlayModuleResources.DrawableRes2.mobile_common_common_pic_nointernet, 0, 0);
                                } else if (4 == msg.arg1) {//unauthorized
                                    emptyText.setText(StringRes2.common_no_authority);
                                    emptyText.setCompoundDrawablesWithIntrinsicBounds(0, PlayModuleResources.DrawableRes2.play_module_common_pic_noauth, 0, 0);
                                }else if (14700 == msg.arg1) {
                                    emptyText.setText(PlayModuleResources.StringRes2.mobile_common_bec_no_such_medium_error);
                                    emptyText.setCompoundDrawablesWithIntrinsicBounds(0, PlayModuleResources.DrawableRes2.play_module_devicemanage_icon_notfcard, 0, 0);
                                }else if (3009 == msg.arg1) {
                                    emptyText.setText(PlayModuleResources.StringRes2.mobile_common_bec_device_offline);
                                    emptyText.setCompoundDrawablesWithIntrinsicBounds(0, PlayModuleResources.DrawableRes2.play_module_devicemanage_icon_notfcard, 0, 0);
                                } else {//an SDK error, such as the device refusing its login
                                    emptyText.setText(ProviderLocator.getAppProvider().getErrorTip(msg.arg1));
                                }
                            }
                            LogUtils.debug(tag, "query_local_EXCEPT" + recordAdapter.getLocalCount());
                            break;

                    }

                    // After a non-empty batch received in the public cloud stage, app type 1 asks
                    // for the next page without waiting for a pull-up.
                    if (needRequeryTypeAll && ProviderLocator.getAppProvider().getAppType() == 1) {
                        loadMoreRecords();
                    }
                }
            };

            //building query params
            RecordQueryParams query = new RecordQueryParams();
            query.setDeviceSnCode(deviceSnCode);
            // The device query names the device by file name and the day by end time to last
            // modified; its start time carries the login handle.
            query.setFileName(deviceSnCode);
            query.setChannelNo(Integer.valueOf(chnIdx));

            query.setEndTime(startTime);
            query.setLastModified(endTime);
            query.setRecordType(30);
            query.setPageSize(30);
            query.setKeyword(lastEventType.getDescription());


            ProviderLocator.getRecordProvider().queryLocalRecords(query, queryHandler);
            // The return keeps the empty-state code below for the case where no device query was
            // sent.
            return;
        }

        // The default empty state is "no records". It becomes the no-authority state for a cloud
        // type without video or cloud authority, or for DeviceAll without local authority; other
        // types keep the default.
        int emptyTextRes = StringRes2.play_module_media_play_no_record_here;
        int emptyIconRes = PlayModuleResources.DrawableRes2.mobile_common_common_pic_novideotape;

        if (eventType == RecordInfo.RecordEventType.CloudAll || eventType == RecordInfo.RecordEventType.CloudAlarmMsg
                || eventType == RecordInfo.RecordEventType.CloudHeaderDetect) {
            if (!(hasVideoAuthority || hasCloudAuthority)) {
                emptyTextRes = StringRes2.common_no_authority;
                emptyIconRes = PlayModuleResources.DrawableRes2.play_module_common_pic_noauth;
            }
        } else if (eventType == RecordInfo.RecordEventType.DeviceAll) {
            if (!hasLocalAuthority) {
                emptyTextRes = StringRes2.common_no_authority;
                emptyIconRes = PlayModuleResources.DrawableRes2.play_module_common_pic_noauth;
            }
        }

        // Shown only while the adapter is empty and still in the public cloud stage; the refresh
        // ends in every case.
        if(recordAdapter.isPublicCloudStage()){
            if(recordAdapter.isDataEmpty()){
                recordAdapter.showEmpty();
                emptyText.setText(emptyTextRes);
                emptyText.setCompoundDrawablesWithIntrinsicBounds(0, emptyIconRes, 0, 0);
            }
        }

        LogUtils.debug(tag, "queryLocalBATCH" + recordAdapter.getLocalCount());
        hideRefreshing();
    }

    /**
     * Ends a refresh: clearing refreshing makes later replies append, the pull header collapses
     * and the progress bar hides.
     */
    private void hideRefreshing() {
        refreshing = false;
        refreshView.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
    }

    protected abstract void setLoadingVisible(boolean visible);

    /**
     * Showing the empty view also hides the progress bar; hiding the empty view leaves the
     * progress bar as it is.
     */
    void showEmptyLayout(boolean visible) {

        if (visible) {

            emptyText.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

        } else {

            emptyText.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the delete callback and the query callback; each is skipped if it is still null.
     */
    private void cancelQueries() {
        cancelHandler(deleteHandler);
        cancelHandler(queryHandler);
    }

    /**
     * Only a dialog that is showing is dismissed and forgotten. Allowing state loss lets this run
     * after onSaveInstanceState, for example from onDestroy.
     */
    private void dismissDialog() {
        if (confirmDialog != null && confirmDialog.isVisible()) {
            confirmDialog.dismissAllowingStateLoss();
            confirmDialog = null;
        }
    }

    /**
     * Null-safe; a cancelled callback returns early from its own isCancelled check when a reply
     * arrives.
     */
    private void cancelHandler(MessageCallback handler) {
        if (handler != null) {
            handler.cancel();
        }
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }


    /**
     * True when there is no adapter or no activity, so the caller must not start a query. Any
     * adapter present is cleared and the no-record text is set first.
     */
    private boolean checkEmptyAdapter() {
        if (recordAdapter == null || getActivity() == null) {
            if (recordAdapter != null) {
                recordAdapter.clearAll();
            }

            emptyText.setText(StringRes2.play_module_media_play_no_record_here);
            return true;
        }
        return false;
    }

    /**
     * Each reply callback checks this first, so replies after detach or before the adapter exists
     * change nothing.
     */
    private boolean isFragmentReady() {

        return getActivity() != null && isAdded() && recordAdapter != null;
    }

    /**
     * Gets the selected date, creating it when missing
     */
    Calendar getCalendar() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        return calendar;
    }

    /**
     * Compares year, month and day of month with the selected calendar and ignores the time of
     * day, so 08:00 and 23:00 on the same day match. The field calendar must not be null here.
     */
    boolean isSameDay(Calendar chooseDate) {

        Calendar lastDate = calendar;

        return lastDate.get(Calendar.YEAR) == chooseDate.get(Calendar.YEAR)
                && (lastDate.get(Calendar.MONTH) + 1) == (chooseDate.get(Calendar.MONTH) + 1)
                && lastDate.get(Calendar.DAY_OF_MONTH) == chooseDate.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * get days' start and end from the given date
     */
    private void computeDayRange(Calendar calendar) {
        // Works on a clone, so the selected calendar keeps its time of day. A selection at
        // 14:35:10.500 gives startTime 00:00:00.000 and endTime 23:59:59.000 of that day, so the
        // last 999 ms lie outside the window.
        Calendar mCalendar = (Calendar) calendar.clone();

        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        this.startTime = mCalendar.getTimeInMillis();

        mCalendar.set(Calendar.HOUR_OF_DAY, 23);
        mCalendar.set(Calendar.MINUTE, 59);
        mCalendar.set(Calendar.SECOND, 59);
        mCalendar.set(Calendar.MILLISECOND, 0);
        this.endTime = mCalendar.getTimeInMillis();
    }


    /**
     * Format the given date.
     */
    private String formatDate(Calendar calendar) {
        // A new formatter is built on each call. It uses a four-digit year and a two-digit month
        // and day in the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return formatter.format(calendar.getTime());
    }


    /**
     * Buttons and bars go to this fragment's onClick, and grid taps go to itemClickListener. The
     * date title is also made clickable.
     */
    private void bindClickListeners() {

        queryButton.setOnClickListener(this);

        dateTitleLayout.setClickable(true);
        dateTitleLayout.setOnClickListener(this);

        gridView.setOnItemClickListener(itemClickListener);

        lastDayButton.setOnClickListener(this);

        nextDayButton.setOnClickListener(this);

        chooseDateText.setOnClickListener(this);

        socialShareLayout.setOnClickListener(this);

        downloadLayout.setOnClickListener(this);

        deleteLayout.setOnClickListener(this);

        filterParent.setOnClickListener(this);
    }

    /**
     * False when there is no adapter; otherwise it follows the adapter's edit mode.
     */
    boolean isAllSelectionMode() {
        return recordAdapter != null && recordAdapter.isEditMode();
    }

    /**
     * True when the adapter has items and not all of them are selected; the adapter must not be
     * null.
     */
    boolean hasShownRecords(VideoRecordAdapter videoRecordAdapter) {
        return !videoRecordAdapter.isEmpty() && !videoRecordAdapter.isAllSelected();
    }

    /**
     * In edit mode a tap changes the selection; otherwise it opens playback of the tapped record.
     * A position with no record does nothing.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            if (recordAdapter.isEditMode()) {

                // Only public cloud cells can be selected; in edit mode, taps on private cloud or
                // device cells are ignored.
                if (recordAdapter.getItemViewType(position) == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord.ordinal()) {
                    recordAdapter.toggleSelected(position);
                }
            } else {

                RecordInfo mediaPlayBackRecordItem = recordAdapter.getRecord(position);

                if (mediaPlayBackRecordItem == null) return;

                gridView.setTag(IdRes2.play_module_file_selected_item, mediaPlayBackRecordItem.getUuid());

                LogUtils.debug(tag, mediaPlayBackRecordItem.getUuid());

                // Records other than public cloud ones get the current filter type set on them
                // before playback.
                if (recordType != RecordInfo.RecordType.PublicCloud) {
                    mediaPlayBackRecordItem.setEventType(eventType);
                }

                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_RECORD_PLAY_BACK", true);
                bundle.putSerializable("MediaPlayBackRecordItem", mediaPlayBackRecordItem);
                bundle.putSerializable("REMOVE_PUBLIC_RECORD_CALENDAR", calendar);
                bundle.putString("CHANNEL_UUID", channelUuid);

                Intent intent = new Intent(getActivity(), MediaPlayActivity.class);
                intent.putExtras(bundle);
                // Request code 17. The bundle carries the record, the selected day and the channel
                // uuid.
                startActivityForResult(intent, 17);
            }


        }
    };

    /**
     * Null-safe wrapper used after a download starts.
     */
    void setAdapterLoading(boolean loading) {
        if(recordAdapter != null)
            recordAdapter.setLoading(loading);
    }

    private void bindAdapter() {

        if (recordAdapter != null) {
            recordAdapter.setAdapterListener(this);
        }
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * Returns RESULT_OK to the caller using the arguments bundle itself, extended in place with
     * whether cloud was shown and the selected day. It does nothing without an activity.
     */
    void finishWithResult() {
        if (getActivity() != null) {
            Intent result = new Intent();
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean("IS_DEFAULT_SHOW_CLOUD", recordType == RecordInfo.RecordType.PublicCloud);
            bundle.putSerializable("calendar", getCalendar());
            result.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().finish();
        }
    }

    /**
     * Resets eventTypes, then reads ids and flags from the arguments. Missing authority flags
     * default to allowed, and cloud_storage_not_open defaults to false. Device and channel come
     * from the cache by serial and index, and initData runs last so subclasses can use these
     * fields. Without arguments it returns before initData.
     */
    void loadArguments() {

        eventTypes = new ArrayList<>();

        Bundle bundle = getArguments();

        if (bundle == null) {
            return;
        }

        channelUuid = bundle.getString("CHANNEL_UUID");
        channelIndex = bundle.getString("CHANNEL_INDEX");
        deviceSnCode = bundle.getString("DEVICE_SNCODE");
        fromShare = bundle.getBoolean("issharefrom", false);
        hasLocalAuthority = getArguments().getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
        hasVideoAuthority = getArguments().getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
        hasCloudAuthority = getArguments().getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
        cloudNotOpen = getArguments().getBoolean("cloud_storage_not_open", false);

        device = ProviderLocator.getDeviceCacheManager().getDevice(deviceSnCode);
        channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceSnCode, channelIndex);

        initData();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveArguments(outState);
    }


    /**
     * Writes the same keys that loadArguments reads, so the values can come back as arguments.
     */
    void saveArguments(Bundle outState) {

        outState.putString("DEVICE_SNCODE", deviceSnCode);
        outState.putString("CHANNEL_INDEX", channelIndex);
        outState.putString("CHANNEL_UUID", channelUuid);
        outState.putBoolean("issharefrom", fromShare);
        outState.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", hasLocalAuthority);
        outState.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", hasVideoAuthority);
        outState.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", hasCloudAuthority);
        outState.putBoolean("cloud_storage_not_open", cloudNotOpen);

    }

    @Override
    public void onSelectedCountChanged(int state) {
        // Share is enabled only for state 1. Download and delete are enabled for any nonzero
        // state, and only with cloud management authority.
        UiUtils.setViewsEnabledAnimated(state == 1, socialShareLayout);
        UiUtils.setViewsEnabledAnimated(state != 0 && hasCloudAuthority, downloadLayout, deleteLayout);
    }

    @Override
    public void onPublicRecordsEmpty(boolean load) {

    }

    @Override
    public void onAllSelectedChanged(boolean refreshing) {

    }

    @Override
    public void onSelectionModeChanged(boolean editing) {

    }

    @Override
    public void onAllRecordsEmpty(boolean empty) {
        // The adapter's all-empty callback drives the empty view directly.
        showEmptyLayout(empty);
    }

    /* ==============PullToRefreshListener==================*/
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        refreshing = true;
        refreshRecords(true);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // A pull-up asks for the next page of whichever source is being paged.
        loadMoreRecords();
    }

    /**
     * The next window starts one second after the last record's end. A last record ending at
     * 10:15:00.000 gives startTime 10:15:01.000. The list must not be empty.
     */
    private void updateStartTime(List<RecordInfo> list) {
        startTime = list.get(list.size() - 1).getEndTime() + 1000;
    }

    /**
     * The next public cloud window ends one second before the last record's start. A last record
     * starting at 09:00:00.000 gives endTime 08:59:59.000, so the next page covers earlier times
     * only.
     */
    private void updateEndTime(List<RecordInfo> list) {
        endTime = list.get(list.size() - 1).getStartTime() - 1000;
    }



    /**
     * Shows calendar dialog
     */
    void showCalendarDialog() {
        // Ignored on rapid repeat taps, without an activity, or without arguments, because the
        // calendar's parameters are written into this fragment's own arguments bundle and passed
        // to the calendar fragment.
        if (UiUtils.isRapidClick())
            return;
        if (getActivity() == null)
            return;

        if (getArguments() == null)
            return;

        RecordCalendarFragment calendarFragment = (RecordCalendarFragment) getChildFragmentManager().findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
        Bundle arguments = getArguments();
        arguments.putSerializable("calendar", getCalendar());
        arguments.putSerializable("TYPE", eventType);
        arguments.putString("DEVICE_SNCODE", deviceSnCode);
        arguments.putString("CHANNEL_INDEX", channelIndex);
        arguments.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", hasLocalAuthority);
        arguments.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", hasVideoAuthority);
        arguments.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", hasCloudAuthority);
        // A calendar fragment found by its tag is shown again rather than adding a second one. A
        // new one is added over root_layout with popup animations and put on the back stack, so
        // Back closes it.
        if (calendarFragment == null) {
            calendarFragment = RecordCalendarFragment.newInstance(arguments);
            getChildFragmentManager().beginTransaction().setCustomAnimations(AnimRes.play_module_popup_window_enter, AnimRes.play_module_popup_window_exit)
                    .add(IdRes2.root_layout, calendarFragment, RecordCalendarFragment.class.getSimpleName())
                    .addToBackStack(null).commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().show(calendarFragment).commitAllowingStateLoss();
        }
        // The listener is set on every opening, so a reused fragment also reports here. A chosen
        // day logs a statistics event and then goes through selectDate.
        calendarFragment.setListener(new RecordCalendarFragment.DateSelectListener() {
            @Override
            public void onDateSelected(Calendar calendar) {

                ProviderLocator.getStatisticsProvider().onEvent("C01_playBack_clickCalendar_queryRecord",
                        "C01_playBack_clickCalendar_queryRecord");

                selectDate(calendar);
            }
        });
    }

    /**
     * Switches to a day: it clears all records, shows the progress bar, resets the window and
     * paging, cancels pending queries and starts the chain at the public cloud. It returns without
     * change when there is no adapter or activity, or when the calendar is null.
     */
    void selectDate(Calendar calendar){

        if(checkEmptyAdapter() || calendar == null)
            return;

        // Stored by reference, so later changes to the caller's object change the selection.
        this.calendar = calendar;
        LogUtils.debug(tag, "" + "Calendar" + calendar.get(Calendar.DATE));

        // The next-day button is enabled only before today or for app type 1.
        UiUtils.setViewsEnabledAnimated(DateUtils.isBeforeToday(calendar) || ProviderLocator.getAppProvider().getAppType() == 1, nextDayButton);

        String title = formatDate(calendar);

        chooseDateText.setText(title);

        if (recordAdapter != null) {
            recordAdapter.clearAll();
        }

        progressBar.setVisibility(View.VISIBLE);

        if (this.calendar != null) {
            computeDayRange(this.calendar);
        }

        showEmptyLayout(false);

        recordAdapter.setHasMore(true);

        cancelQueries();

        setLoadingVisible(false);
        queryPending = true;

        //start query public cloud
        queryPublicCloud(startTime, endTime, deviceSnCode, channelIndex, eventType);

    }

    /**
     * Continues paging the current source. Without the fragment added, without network, or with
     * nothing more to load, the pull-up ends at once.
     */
    private void loadMoreRecords() {
        if (!isAdded()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {//check network status
            refreshView.onRefreshComplete();
            return;
        }
        if (recordAdapter != null && !recordAdapter.hasMore()) {
            // Shows the no-more label for this completion, then restores the normal pull label for
            // the next pull.
            refreshView.getLoadingLayoutProxy(false, true).setPullLabel(getString(StringRes2.play_module_record_query_alarm_record_no_more));
            refreshView.onRefreshComplete();
            refreshView.getLoadingLayoutProxy(false, true).setPullLabel(getString(StringRes2.pull_to_refresh_from_bottom_pull_label));
            return;
        }

        // The running query is cancelled before the next page is requested.
        cancelHandler(queryHandler);

        //decide which query to continue
        if(recordAdapter != null && recordAdapter.isPublicCloudStage()) {


            // Once handleQueryEnd has closed the public cloud stage, a pull-up only shows the
            // no-more label.
            if(!queryPending){
                refreshView.getLoadingLayoutProxy(false, true).setPullLabel(getString(StringRes2.play_module_record_query_alarm_record_no_more));
                refreshView.onRefreshComplete();
                refreshView.getLoadingLayoutProxy(false, true).setPullLabel(getString(StringRes2.pull_to_refresh_from_bottom_pull_label));
                return;
            }

            setLoadingVisible(false);
            queryPublicCloud(startTime, endTime, deviceSnCode, channelIndex, eventType);

        } else if(recordAdapter != null && recordAdapter.hasLocalRecords() && !recordAdapter.hasPrivateCloudRecords()){
            // Device paging continues only when device records exist without private cloud ones,
            // and private cloud paging only in the reverse case. With both kinds or neither, no
            // query is sent and the pull-up is not completed here.
            queryLocal(startTime, endTime, deviceSnCode, channelIndex, eventType);

        }else if(recordAdapter != null && recordAdapter.hasPrivateCloudRecords() && !recordAdapter.hasLocalRecords()){
            queryPrivateCloud(startTime, endTime, deviceSnCode, channelIndex, eventType);

        }
    }

    /**
     * Toasts appear only while the fragment is added and visible, so late replies stay silent.
     */
    @Override
    public void showToast(int msg) {
        if (isAdded() && isVisible()) {
            super.showToast(msg);
        }
    }

    /**
     * Shares one already-downloaded record through the system share sheet. Any other selection
     * count, a record still downloading, or a missing local file stops it, the last two with a
     * toast.
     */
    void shareRecord() {
        if (!isAdded()) {
            return;
        }

        String title = getString(StringRes2.common_share);

        // 查询选中的是否存在
        selectedRecords = getSelectedRecords();
        if (selectedRecords == null || selectedRecords.size() != 1)
            return;

        RecordInfo recordInfo = selectedRecords.get(0);

        DownloadTask downloadTask = RecordDownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).getTask(recordInfo);
        if (downloadTask != null) {
            showToast(StringRes2.play_module_downloading_record);
            return;
        }

        LogUtils.debug(tag, "filePath" + recordInfo.getId());

        // 判断是否下载
        ArrayList<String> fileNames = RecordFileNames.listRecordDescriptions(ProviderLocator.getAppProvider().getRecordDirectory(), ".mp4");
        // The expected file is named from the record's serial, "T" for CloudHeaderRecord or "C"
        // otherwise, and its start time. The first generated path gives the description looked up
        // among the .mp4 files in the record directory.
        String[] paths = RecordFileNames.createDownloadPaths(recordInfo.getDeviceSnCode(),
                RecordInfo.RecordEventType.CloudHeaderRecord == recordInfo.getEventType() ? "T" : "C",
                recordInfo.getStartTime());
        String fileName = RecordFileNames.getDescriptionFromPath(paths[0]);
        // When the file list is null the check is skipped and sharing goes on.
        if (fileNames != null && !fileNames.contains(fileName)) {
            showToast(StringRes2.play_record_share_download_first);
            return;
        }

        LogUtils.debug(tag, "filePath paths[0] == " + paths[0]);
        String filePath = RecordFileNames.findRecordFile(fileName);

        LogUtils.debug(tag, "filePath" + filePath);

        // 分享到系统
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(getActivity(), new File (filePath)));
        intent.setType("video/*");
        startActivityForResult(Intent.createChooser(intent, title), 113);
    }

    /**
     * Downloads the selected records labelled with the device name, or with the serial when the
     * name is empty. It then shows the started toast and turns off adapter loading; with nothing
     * selected it does nothing.
     */
    private void startDownload() {
        selectedRecords = getSelectedRecords();
        if (selectedRecords == null || selectedRecords.size() == 0)
            return;
        String deviceName = ProviderLocator.getDeviceProvider().getDeviceName(deviceSnCode);
        String name = TextUtils.isEmpty(deviceName) ? deviceSnCode : deviceName;
        ProviderLocator.getCloudRecordProvider().downloadRecords(getSelectedRecords(), deviceSnCode, name);
        showDownloadStart();
    }

    /**
     * Without network a toast is shown. On Wi-Fi the download starts at once; on other networks it
     * may need confirmation first.
     */
    void onDownloadClick() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showToast(PlayModuleResources.StringRes2.mobile_common_bec_common_network_unusual);
        } else if (NetworkUtils.isWifi(getActivity())) {
            startDownload();
        } else {
            confirmMobileDownload();
        }
    }

    private void confirmMobileDownload() {
        // While the static tip flag is set, a mobile-data download waits for the dialog; once it
        // is cleared, downloads start directly.
        if (DownloadSettings.showMobileNetworkTip)
            showMobileDialog(PlayModuleResources.StringRes2.mobile_common_download_manager_use_mobile_msg);
        else {
            startDownload();
        }
    }
    private void showMobileDialog(int resId) {
        dismissDialog();
        // Cancel does nothing. Continue clears DownloadSettings.showMobileNetworkTip, so later
        // downloads in this process skip the dialog, and then starts this download.
        confirmDialog = new MessageDialog.MessageDialogBuilder(getActivity()).
                setTitleRes(PlayModuleResources.StringRes2.mobile_common_media_play_mobile_network_tip_title)
                .setMessageRes(resId).setLeftButtonRes(StringRes2.common_cancel, null).
                        setRightButtonRes(StringRes2.common_download_continue, new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                                // 继续下载
                                DownloadSettings.showMobileNetworkTip = false;
                                startDownload();
                            }
                        }).build();
        confirmDialog.show(getFragmentManager(), null);
    }

    /**
     * Handle download started
     */
    private void showDownloadStart() {

        showToast(StringRes2.common_download_start_check_in_download_list);

        setAdapterLoading(false);
    }

    /**
     * One selected record with a download task opens the single-task dialog. Several records with
     * any task open the dialog that warns about downloading files. Otherwise the plain
     * confirmation is shown, and an empty selection does nothing.
     */
    void onDeleteClick() {
        selectedRecords = getSelectedRecords();

        if (selectedRecords == null || selectedRecords.size() == 0)
            return;

        if (selectedRecords.size() == 1) {
            List<DownloadTask> tasks = ProviderLocator.getCloudRecordProvider().getDownloadTasks(selectedRecords);
            if (tasks == null || tasks.size() == 0) {
                showDeleteDialog(selectedRecords);
            } else {
                showDeleteSingleDialog(tasks.get(0));
            }
        } else {
            List<DownloadTask> tasksDeleting = ProviderLocator.getCloudRecordProvider().getDownloadTasks(selectedRecords);
            if (tasksDeleting == null || tasksDeleting.size() == 0) {
                showDeleteDialog(selectedRecords);
            } else {
                showDeleteDownloadingDialog(selectedRecords);
            }
        }
    }

    /**
     * Cancel does nothing; delete removes all given records, including those still downloading.
     */
    private void showDeleteDownloadingDialog(final List<RecordInfo> records) {
        if (!isAdded()) {
            return;
        }

        dismissDialog();
        confirmDialog = new MessageDialog.MessageDialogBuilder(getActivity()).setTitleRes(PlayModuleResources.StringRes2.common_hint)
                .setMessage((CharSequence) getResources().getString(StringRes2.common_download_is_delete_downloading_files))
                .setLeftButtonRes(PlayModuleResources.StringRes2.common_cancel, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog arg0, int which, boolean isChecked) {

                    }
                })
                .setRightButtonRes(PlayModuleResources.StringRes2.common_delete, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog arg0, int which, boolean isChecked) {
                        //delete record
                        deleteRecords(records);
                    }
                }).build();
        confirmDialog.show(getFragmentManager(), null);
    }

    /**
     * Shows the delete confirmation dialog
     */
    private void showDeleteDialog(final ArrayList<RecordInfo> records) {
        dismissDialog();
        confirmDialog = new MessageDialog
                .MessageDialogBuilder(getActivity()).setTitleRes(PlayModuleResources.StringRes2.play_module_alarm_video_records_delete_tip)
                .setRightButtonRes(PlayModuleResources.StringRes2.common_delete, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {

                        // When the whole list is selected and more than one record was chosen, the
                        // whole day is removed in one deleteDayRecords call instead of by record.
                        if (recordAdapter != null && recordAdapter.isAllSelected() && records.size() != 1) {
                            //delete records all with title
                            deleteRecordsByDay();
                        } else {
                            deleteRecords(records);
                        }
                    }
                }).setLeftButtonRes(PlayModuleResources.StringRes2.common_cancel, null).build();
        confirmDialog.show(getFragmentManager(), null);
    }

    /**
     * Titled with the task name. The left button deletes the selected records except the one tied
     * to this task, when any remain; the right button deletes all of them.
     */
    private void showDeleteSingleDialog(final DownloadTask task) {
        if (!isAdded()) {
            return;
        }
        dismissDialog();
        confirmDialog = new MessageDialog.MessageDialogBuilder(getActivity()).setTitle(task.getName())
                .setMessage((CharSequence) getResources().getString(StringRes2.play_module_alarm_video_record_delete_msg))
                .setLeftButtonRes(PlayModuleResources.StringRes2.common_cancel, new MessageDialog.ButtonClickListener() {

                    @Override
                    public void onButtonClick(MessageDialog arg0, int which, boolean isChecked) {
                        List<RecordInfo> records = removeRecordFromList(task, selectedRecords);
                        if (records.size() >= 1)
                            deleteRecords(records);
                    }
                })
                .setRightButtonRes(PlayModuleResources.StringRes2.common_delete, new MessageDialog.ButtonClickListener() {

                    @Override
                    public void onButtonClick(MessageDialog arg0, int which, boolean isChecked) {
                        //delete record
                        deleteRecords(selectedRecords);
                    }
                }).build();
        confirmDialog.show(getFragmentManager(), null);
    }

    /**
     * Removes from the given list, in place, the last record whose id matches the task's record
     * id, and returns the same list. Called with selectedRecords, so that field shrinks too.
     */
    private List<RecordInfo> removeRecordFromList(DownloadTask task, List<RecordInfo> records) {
        RecordInfo result = new RecordInfo();
        for (RecordInfo temp : records) {
            if (task.getRecordId() == temp.getId()) {
                result = temp;
            }
        }
        records.remove(result);
        return records;
    }

    /**
     * Deletes every record of the selected day for this channel and event type, from getDayStart
     * to getDayEnd, with a progress dialog until the reply. On success, a copy of the selected day
     * is stored in CalendarUtils.
     */
    private void deleteRecordsByDay() {
        cancelHandler(deleteHandler);
        deleteHandler = new MessageCallback() {
            @Override
            public void onHandleMessage(Message message) {
                /*result may be null , if the fragment has destroyed*/
                if (!isFragmentReady() || isCancelled()) return;

                dismissProgress();
                // Reply 1 carries a Boolean result in obj. Any other reply turns arg1 into a
                // message through BecErrorMessages.
                if (message.what == 1) {
                    boolean isDeleted = (Boolean) message.obj;
                    if (isDeleted) {
                        CalendarUtils.setRemovedRecordDate(calendar == null
                                ? Calendar.getInstance() : (Calendar) calendar.clone());
                        showToast(getResources().getString(StringRes2.common_delete_success));
                    } else {
                        showToast(StringRes2.device_setting_delete_failed);
                    }
                } else {
                    String errorString = BecErrorMessages.getErrorMessage(message.arg1, getActivity());
                    showToast(errorString);
                }
            }
        };

        showProgress(LayoutRes.play_module_common_progressdialog_layout);
        ProviderLocator.getRecordProvider().deleteDayRecords(deviceSnCode, channelIndex, eventType, getDayStart(), getDayEnd(), deleteHandler);
    }

    /**
     * Gets days start
     *
     * @return day begin
     */
    private long getDayStart() {
        // Same start-of-day rule as computeDayRange, applied to a copy and returned without
        // touching the window fields.
        Calendar dayCalendar = (Calendar) getCalendar().clone();
        dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        dayCalendar.set(Calendar.MINUTE, 0);
        dayCalendar.set(Calendar.SECOND, 0);
        dayCalendar.set(Calendar.MILLISECOND, 0);
        return dayCalendar.getTimeInMillis();
    }

    /**
     * End of the selected day at 23:59:59.000, computed on a copy.
     */
    private long getDayEnd() {
        Calendar dayCalendar = (Calendar) getCalendar().clone();
        dayCalendar.set(Calendar.HOUR_OF_DAY, 23);
        dayCalendar.set(Calendar.MINUTE, 59);
        dayCalendar.set(Calendar.SECOND, 59);
        dayCalendar.set(Calendar.MILLISECOND, 0);
        return dayCalendar.getTimeInMillis();
    }

    /**
     * Deletes the given records
     */
    private void deleteRecords(List<RecordInfo> records) {
        List<Long> ids = new ArrayList<>();
        for (RecordInfo record : records) {
            ids.add(record.getId());
        }

        // Replaces any pending delete, so only the reply to the latest request is handled.
        cancelHandler(deleteHandler);
        deleteHandler = new MessageCallback() {

            @Override
            public void onHandleMessage(Message msg) {
                /*result may be null , if the fragment has destroyed*/
                if (!isFragmentReady() || isCancelled()) return;

                dismissProgress();

                // Same reply rules as the day delete; on success the selected calendar object
                // itself is stored in CalendarUtils.
                if (msg.what == 1) {
                    boolean isDeleted = (Boolean) msg.obj;

                    if (isDeleted) {
                        LogUtils.debug(tag, "deleteCloudRecordBatch" + "isDeleted");
                        showToast(getResources().getString(StringRes2.common_delete_success));
                        CalendarUtils.setRemovedRecordDate(calendar == null
                                ? Calendar.getInstance() : calendar);
                    } else {
                        showToast(StringRes2.device_setting_delete_failed);
                    }


                } else {
                    String errorString = BecErrorMessages.getErrorMessage(msg.arg1, getActivity());
                    showToast(errorString);
                }

            }

        };
        showProgress(LayoutRes.play_module_common_progressdialog_layout);
        ProviderLocator.getRecordProvider().deleteRecords(records, deviceSnCode, channelIndex, eventType, deleteHandler);
    }

    /**
     * Always returns a new list, which is empty when nothing is selected or there is no adapter,
     * never null.
     */
    private ArrayList<RecordInfo> getSelectedRecords() {
        ArrayList<RecordInfo> records = new ArrayList<>();
        if (recordAdapter != null && recordAdapter.hasSelected()) {
            records.addAll(recordAdapter.getSelectedItems());
        }
        return records;
    }

    /**
     * Delivered on the main thread; reloads the day with the progress bar rather than the pull
     * header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveCloudRecordCache(RemoveCloudCacheEvent event) {
        refreshRecords(false);
    }

    /**
     * Delivered on a background thread, so adapter work is posted to the UI thread. The event is
     * dropped when no activity is attached.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRecordDownloadState(final RecordDownloadEvent event) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DownloadTask task = event.getTask();
                    if (isFragmentReady() && recordAdapter != null) {
                        recordAdapter.updateDownloadState(task.getRecordId());
                        recordAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventOnUI(RecordEvent event) {

    }

}
