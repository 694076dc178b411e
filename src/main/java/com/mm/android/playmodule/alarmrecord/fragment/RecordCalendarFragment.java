/*
 * Shows a month calendar for picking a day that has recordings for one device channel, and hands
 * the picked day to a DateSelectListener. Every month change goes through updateMonth. It moves
 * the CalendarAdapter and calls loadRecordMasks, which starts up to three asynchronous day-mask
 * queries (public cloud, private cloud, local) and sets pendingQueries to 3. Each query that is
 * skipped or answered for the shown month lowers that counter. When onMaskLoaded sees it reach
 * zero, mergeMasks ORs the masks into mergedMask and the adapter marks those days. The loading
 * overlay stays visible in between, and changeMonth refuses to switch months while it is shown.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.RecordInfo.RecordEventType;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.liveplaybackmix.adapter.CalendarAdapter;
import com.mm.android.playmodule.liveplaybackmix.entity.CalendarDay;
import com.mm.android.router.ProviderLocator;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 录像日历界面
 */
public class RecordCalendarFragment extends BaseFragment implements View.OnClickListener, CalendarAdapter.OnDayClickListener {

    private final static String TAG = "f";

    private View rootView;

    private RecordEventType recordType; // 区分哪种录像的检索
    /**
     * Device serial code read from the "DEVICE_SNCODE" argument and sent with every mask query.
     */
    private String deviceSnCode;
    private String channelIndex;        // 因为是储存在设备上的录，所有需要区分哪个设备的哪个通道的录像；

    private ImageView titleBack;
    private TextView titleCenter;
    private GridView dateGrid;
    private ImageView lastMonthView;
    private ImageView nextMonthView;
    private LinearLayout loadingLayout;
    private CalendarAdapter calendarAdapter;
    private DateSelectListener listener;

    // 本地录像还是云录像的权限
    private boolean mHasLocalRecordAuthority = true;
    /**
     * Read from the arguments, defaulting to true when a key is absent; they decide which queries
     * loadRecordMasks starts and which toast onMaskLoaded shows when no day is marked.
     */
    private boolean mHasVideoRecordAuthority = true;
    private boolean mHasCloudRecordAuthority = true;

    /**
     * The bundle becomes the fragment arguments, which loadArguments and onViewCreated read by
     * key.
     */
    public static RecordCalendarFragment newInstance(Bundle bundle) {
        RecordCalendarFragment fragment = new RecordCalendarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLoadingEnabled() {
        // Asking whether loading is enabled also pops the fragment back stack as a side effect,
        // but only when the stack has at least one entry; the base class value is then returned
        // unchanged.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }

        return super.isLoadingEnabled();
    }

    /**
     * With no arguments every field keeps its current value, so the three permission flags stay
     * true.
     */
    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        recordType = (RecordEventType) arguments.getSerializable("TYPE");
        channelIndex = arguments.getString("CHANNEL_INDEX");
        deviceSnCode = arguments.getString("DEVICE_SNCODE");
        mHasLocalRecordAuthority = arguments.getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
        mHasVideoRecordAuthority = arguments.getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
        mHasCloudRecordAuthority = arguments.getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
    }

    /**
     * Writes the same keys that loadArguments reads, so this state has the same layout as the
     * arguments bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("TYPE", recordType);
        outState.putString("DEVICE_SNCODE", deviceSnCode);
        outState.putString("CHANNEL_INDEX", channelIndex);
        outState.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", mHasLocalRecordAuthority);
        outState.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", mHasVideoRecordAuthority);
        outState.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", mHasCloudRecordAuthority);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are reread on every call, but the layout is inflated only once; later calls
        // return the cached rootView, and with no activity attached and no cached view the result
        // is null.
        loadArguments();
        if (rootView == null && getActivity() != null) {
            rootView = inflater.inflate(PlayModuleResources.LayoutRes.play_module_view_calendar_recorder, container, false);
            bindViews(rootView);
            // The background button is made visible here and closes the calendar through onClick.
            rootView.findViewById(PlayModuleResources.IdRes2.btn_bg).setVisibility(View.VISIBLE);
            dateGrid = (GridView) rootView.findViewById(PlayModuleResources.IdRes2.grid_date);
            loadingLayout = (LinearLayout) rootView.findViewById(PlayModuleResources.IdRes2.loading_layout);
        }
        return rootView;
    }

    private void bindViews(View rootView) {
        titleBack = (ImageView) rootView.findViewById(PlayModuleResources.IdRes2.title_back);
        titleCenter = (TextView) rootView.findViewById(PlayModuleResources.IdRes2.title_center);
        lastMonthView = (ImageView) rootView.findViewById(PlayModuleResources.IdRes2.iv_last_month);
        nextMonthView = (ImageView) rootView.findViewById(PlayModuleResources.IdRes2.iv_next_month);
        rootView.findViewById(PlayModuleResources.IdRes2.btn_bg).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Returning true consumes every touch on the root view, so taps on the calendar overlay
        // never reach views beneath it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Optional starting day under "calendar"; when it is null the adapter chooses its own
        // initial month.
        Calendar currentDay = (Calendar) (getArguments() == null ? null : getArguments().getSerializable("calendar"));
        calendarAdapter = new CalendarAdapter(getActivity(), currentDay);
        // The title stays disabled until a mask load starts; loadRecordMasks and onMaskLoaded
        // enable it.
        titleCenter.setEnabled(false);
        titleCenter.setText(formatTitle(calendarAdapter.getCurrentMonth()));
        setListeners();

        // Masks are only loaded here when a starting day was given; without one, no load runs
        // until the user changes month.
        if (currentDay != null) {
            updateMonth(currentDay.get(Calendar.YEAR), currentDay.get(Calendar.MONTH), 1);
        }

        dateGrid.setAdapter(calendarAdapter);
    }

    /**
     * The month is 0-based, as in Calendar.MONTH, and day is always passed as 1 by the callers
     * shown.
     */
    private void updateMonth(int year, int month, int day) {
        calendarAdapter.setDate(year, month, day);
        if (nextMonthView != null) {
            // Moving forward is allowed only while the shown month is before the current month, or
            // when the app type is 1.
            nextMonthView.setEnabled(DateUtils.isBeforeCurrentMonth(calendarAdapter.getCurrentMonth()) ||
                    ProviderLocator.getAppProvider().getAppType() == 1);
        }
        titleCenter.setText(formatTitle(calendarAdapter.getCurrentMonth()));
        loadRecordMasks();
    }

    /**
     * Dropping all masks before a new load keeps one month's results from being merged with the
     * previous month's.
     */
    private void clearMasks() {
        mergedMask = null;
        publicCloudMask = null;
        privateCloudMask = null;
        localMask = null;
    }

    private void loadRecordMasks() {
        loadingLayout.setVisibility(View.VISIBLE);
        clearMasks();
        titleCenter.setEnabled(true);

        // Three slots: one for the cloud branch and two for the device branch. For DeviceAll with
        // local permission, the cloud else-branch drops 3 to 2, then the private and local results
        // each call onMaskLoaded, and the second reaches 0. For a cloud type, the device
        // else-branch drops 3 to 2, onMaskLoaded drops it to 1, and the public cloud reply brings
        // it to 0.
        pendingQueries.set(3);

        if ((recordType == RecordEventType.CloudAll
                || recordType == RecordEventType.CloudAlarmMsg
                || recordType == RecordEventType.CloudHeaderDetect)
                && (mHasVideoRecordAuthority || mHasCloudRecordAuthority)) {
            queryPublicCloudMask(deviceSnCode, channelIndex);
        } else {
            pendingQueries.decrementAndGet();
        }

        //没有本地录像权限直接弹提示
        if (recordType == RecordEventType.DeviceAll && mHasLocalRecordAuthority) {
            queryPrivateCloudMask(deviceSnCode, channelIndex);
            queryLocalMask(deviceSnCode, channelIndex);
        } else {
            // This decrement and the onMaskLoaded call together account for both device queries.
            // If neither branch started a query, the onMaskLoaded call is the one that reaches
            // zero and shows the result at once.
            pendingQueries.decrementAndGet();
            onMaskLoaded();
        }
    }
    
    /**
     * Called once for each finished or skipped query. Only the call that brings the counter to
     * zero or below merges the masks, marks the days, picks a toast and hides the loading overlay.
     */
    private void onMaskLoaded() {
    	if(pendingQueries.decrementAndGet() <= 0) {
    		mergeMasks(publicCloudMask, privateCloudMask, localMask);
    		if (calendarAdapter != null) {
    			calendarAdapter.updateDaySelection(mergedMask);
    			// With no marked day, a missing permission for the requested kind of record gives
    			// the no-authority message. Otherwise the month simply has no records.
    			if (calendarAdapter.hasNoDaySelection()) {
    				if ((recordType == RecordEventType.CloudAll
    						|| recordType == RecordEventType.CloudAlarmMsg
    						|| recordType == RecordEventType.CloudHeaderDetect)
    						&& !mHasVideoRecordAuthority && !mHasCloudRecordAuthority) {
    					showToast(PlayModuleResources.StringRes2.common_no_authority);
    				} else if (recordType == RecordEventType.DeviceAll && !mHasLocalRecordAuthority) {
    					showToast(PlayModuleResources.StringRes2.common_no_authority);
    				} else {
    					showToast(PlayModuleResources.StringRes2.play_module_media_play_no_record_here);
    				}
    			}
    		}
    		titleCenter.setEnabled(true);
    		loadingLayout.setVisibility(View.GONE);
    	}
    }

    /**
     * Per-source day masks filled by the query callbacks, plus their OR in mergedMask; each stays
     * null until its source answers with what == 1.
     */
    private boolean[] mergedMask = null;
    private boolean[] publicCloudMask = null;
    private boolean[] privateCloudMask = null;
    private boolean[] localMask = null;
    /**
     * Number of mask results still awaited for the current load; loadRecordMasks,
     * queryPrivateCloudMask and onMaskLoaded all change it.
     */
    private final AtomicInteger pendingQueries = new AtomicInteger(0);

    /**
     * Holds the device, channel, year and 1-based month that a query was made for, so the handler
     * can compare them with the month on screen when the answer arrives.
     */
    private static abstract class MaskQueryCallback extends MessageCallback {
    	final String deviceSnCode;
    	final String channelIndex;
    	final int year;
    	final int month;

        public MaskQueryCallback(String deviceSnCode, String channelIndex, int year, int month) {
        	this.deviceSnCode = deviceSnCode;
        	this.channelIndex = channelIndex;
        	this.year = year;
        	this.month = month;
		}
    }

    /**
     * 查询公有云录像标记
     */
    private void queryPublicCloudMask(String deviceSnCode, final String channelIndex) {
        int year = calendarAdapter.getCurrentMonth().get(Calendar.YEAR);
        // The month is sent 1-based: a Calendar.MONTH of 0 is sent as 1.
        final int month = 1 + calendarAdapter.getCurrentMonth().get(Calendar.MONTH);
        LogUtils.debug(TAG, "deviceSnCode:" + deviceSnCode + "channelIndex:" + channelIndex + ", year:" + year + ", month:" + month);
        ProviderLocator.getRecordProvider().queryPublicCloudRecordMask(deviceSnCode, channelIndex, year, month, recordType, new MaskQueryCallback(deviceSnCode, channelIndex, year, month) {
            @Override
            public void handleResult(Message msg) {
                // A reply that arrives after the fragment has left its activity is dropped without
                // touching the masks or the counter.
                if (getActivity() == null){
                    LogUtils.e(TAG, "getRecordPublicCloudMask Activity detached");
                    return;
                }
                int newYear = calendarAdapter.getCurrentMonth().get(Calendar.YEAR);
                int newMonth = calendarAdapter.getCurrentMonth().get(Calendar.MONTH) + 1;
                LogUtils.debug(TAG, "getRecordPublicCloudMask year:" + year + ",old month:" + month + ", new year:"  + newYear + ", new month:"  + newMonth);
                // A reply for a month other than the one now shown returns here without calling
                // onMaskLoaded, so it changes neither the masks nor the counter.
                if (year != newYear || month != newMonth) {
                    return;
                }

                // A what of 1 carries the mask in obj. Any other value leaves the mask null, but
                // the query still counts as finished below.
                if (msg.what == 1) {
                    boolean[] publicCloudMask = (boolean[]) msg.obj;
                    LogUtils.debug(TAG, "getRecordPublicCloudMask get mark: " + (publicCloudMask == null ? null : Arrays.toString(publicCloudMask)));
                    RecordCalendarFragment.this.publicCloudMask = publicCloudMask;
                } else {
                    LogUtils.debug(TAG, "getRecordPublicCloudMask: msg.arg1:" + msg.arg1);
                }
                RecordCalendarFragment.this.onMaskLoaded();
            }
        });
    }

    /**
     * 查询私有云录像标记
     */
    private void queryPrivateCloudMask(String deviceSnCode, final String channelIndex) {

    	// When private cloud records are switched off, the query counts as finished at once, so
    	// the counter still goes down by one.
    	if(ProviderLocator.getFuncControlProvider().isPrivateCloudRecordDisabled()) {
    		onMaskLoaded();
    		return;
    	}

        int year = calendarAdapter.getCurrentMonth().get(Calendar.YEAR);
        final int month = 1 + calendarAdapter.getCurrentMonth().get(Calendar.MONTH);
        LogUtils.debug(TAG, "deviceSnCode:" + deviceSnCode + ", year:" + year + ", month:" + month);
        // Unlike the other two queries, this one is keyed only by device, year and month;
        // channelIndex is kept in the callback but not sent.
        ProviderLocator.getRecordProvider().queryPrivateCloudRecordMask(deviceSnCode, year, month, new MaskQueryCallback(deviceSnCode, channelIndex, year, month) {
            @Override
            public void handleResult(Message msg) {
                if (getActivity() == null){
                    LogUtils.e(TAG, "queryPrivateCloudMask Activity detached");
                    return;
                }
                int newYear = calendarAdapter.getCurrentMonth().get(Calendar.YEAR);
                int newMonth = calendarAdapter.getCurrentMonth().get(Calendar.MONTH) + 1;
                LogUtils.debug(TAG, "getRecordPrivateCloudMask old year:" + year + ",old month:" + month + ", new year:"  + newYear + ", new month:"  + newMonth);
                if (year != newYear || month != newMonth) {
                    return;
                }

                if (msg.what == 1) {
                    boolean[] cloudMask = (boolean[]) msg.obj;
                    LogUtils.debug(TAG, "getRecordPrivateCloudMask clound get mark: " + (cloudMask == null ? null : Arrays.toString(cloudMask)));
                    RecordCalendarFragment.this.privateCloudMask = cloudMask;
                } else {
                    LogUtils.debug(TAG, "getRecordPrivateCloudMask: msg.arg1:" + msg.arg1);
                }
                RecordCalendarFragment.this.onMaskLoaded();
            }
        });
    }


    /**
     * 查询本地录像标记
     */
    private void queryLocalMask(String deviceSnCode, final String channelIndex) {
        int year = calendarAdapter.getCurrentMonth().get(Calendar.YEAR);
        final int month = 1 + calendarAdapter.getCurrentMonth().get(Calendar.MONTH);
        LogUtils.debug(TAG, "deviceSnCode:" + deviceSnCode + "channelIndex:"+channelIndex+", year:" + year + ", month:" + month);
        // Same stale-month and success rules as the public cloud handler; its result fills
        // localMask.
        ProviderLocator.getRecordProvider().queryLocalRecordMask(deviceSnCode, channelIndex, year, month, new MaskQueryCallback(deviceSnCode, channelIndex, year, month) {
            @Override
            public void handleResult(Message msg) {
                if (getActivity() == null) {
                    LogUtils.e(TAG, "getRecordLocalMask Activity detached");
                    return;
                }
                int newYear = calendarAdapter.getCurrentMonth().get(Calendar.YEAR);
                int newMonth = calendarAdapter.getCurrentMonth().get(Calendar.MONTH) + 1;
                LogUtils.debug(TAG, "getRecordLocalMask old year:" + year + ",old month:" + month + ", new year:"  + newYear + ", new month:"  + newMonth);
                if (year != newYear || month != newMonth) {
                    return;
                }

                if (msg.what == 1) {
                    boolean[] localMask = (boolean[]) msg.obj;
                    LogUtils.debug(TAG, "getRecordLocalMask get mark: " + (localMask == null ? null : Arrays.toString(localMask)));
                    RecordCalendarFragment.this.localMask = localMask;
                } else {
                    LogUtils.debug(TAG, "getRecordLocalMask: msg.arg1:" + msg.arg1);
                }
                RecordCalendarFragment.this.onMaskLoaded();
            }
        });
    }

    private void setListeners() {
        // The adapter reports day taps back through onDayClick, and all header controls go to
        // onClick.
        calendarAdapter.setRecordAdapter(this);
        titleBack.setOnClickListener(this);
        lastMonthView.setOnClickListener(this);
        nextMonthView.setOnClickListener(this);
        titleCenter.setOnClickListener(this);
    }

    @Override
    public void onDayClick(int position) {
        // Empty grid cells and days outside the shown month are ignored. Otherwise the calendar is
        // closed by popping the back stack before the day goes to the listener.
        Object calendarDayObj = calendarAdapter.getItem(position);
        if (calendarDayObj == null) {
            return;
        }

        CalendarDay calendarDay = (CalendarDay) calendarDayObj;
        final Calendar selectedDate = calendarDay.getCalendar();
        if (selectedDate == null || !calendarAdapter.isInCurrentMonth(selectedDate)) {
            return;
        }

        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        
        if(listener != null) {
        	listener.onDateSelected(selectedDate);
        }
    }

    /**
     * Builds the year, the year text resource and a two-digit month, so a month index of 2 gives
     * "03". When the fragment is not added the title is empty, because getString needs an attached
     * context.
     */
    private StringBuffer formatTitle(Calendar calendar) {
        if (!this.isAdded()) {
            return new StringBuffer().append("");
        }
        return new StringBuffer().append(calendar.get(Calendar.YEAR))
                .append(getString(PlayModuleResources.StringRes2.play_module_string_piece_year))
                .append(String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1));
    }

    /**
     * The result has the length of the longest input, and each source is ORed in, so a day is
     * marked when any source has a record. Example: public [true,false], private null and local
     * [false,false,true] give length 3 and [true,false,true]. When every input is null or empty,
     * mergedMask stays null.
     */
    private void mergeMasks(boolean[] publicCloudMask, boolean[] privateCloudMask,
                            boolean[] localMask) {
        LogUtils.debug(TAG, "getRecordPublicCloudMasks clound get mark: " + (publicCloudMask == null ? null : Arrays.toString(publicCloudMask)));
        LogUtils.debug(TAG, "getRecordPrivateCloudMasks clound get mark: " + (privateCloudMask == null ? null : Arrays.toString(privateCloudMask)));
        LogUtils.debug(TAG, "getRecordlocalMarks clound get mark: " + (localMask == null ? null : Arrays.toString(localMask)));
        int length1 = (publicCloudMask == null ? 0 : publicCloudMask.length);
        int length2 = (privateCloudMask == null ? 0 : privateCloudMask.length);
        int length3 = (localMask == null ? 0 : localMask.length);

        int maxLen = (length1>length2 ? length1 : length2);
        maxLen = maxLen>length3 ? maxLen : length3;

        if (maxLen == 0) {
            mergedMask = null;
            return;
        }

        if (mergedMask != null) {
            mergedMask = null;
        }

        mergedMask = new boolean[maxLen];

        // 合并采用"或"的关系,即公有云月历，私有云月历，本地下载月历都渲染在1个月历上
        if (publicCloudMask != null) {
            // The copy fills only the prefix; slots past the public mask's length start false and
            // can be set by the later sources.
            System.arraycopy(publicCloudMask, 0, mergedMask, 0, publicCloudMask.length);
        }
        if (privateCloudMask != null) {
            for (int i=0; i<privateCloudMask.length; ++i) {
                if (!mergedMask[i] && privateCloudMask[i]) {
                    mergedMask[i] = true;
                }
            }
        }
        if (localMask != null) {
            for (int i=0; i<localMask.length; ++i) {
                if (!mergedMask[i] && localMask[i]) {
                    mergedMask[i] = true;
                }
            }
        }
    }

    @Override
    public void showToast(int strResId) {
        // Toasts are dropped while the fragment is detached or hidden.
        if (!isAdded() || !isVisible()) {
            return;
        }
        super.showToast(strResId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and the background button both close the calendar by popping the back stack; a
        // title_center click does nothing.
        if (id == PlayModuleResources.IdRes2.title_back || id == PlayModuleResources.IdRes2.btn_bg) {
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        } else if (id == PlayModuleResources.IdRes2.iv_last_month) {
            changeMonth(-1);
        } else if (id == PlayModuleResources.IdRes2.iv_next_month) {
            changeMonth(1);
        } else if (id == PlayModuleResources.IdRes2.title_center) {
        }
    }

    private void changeMonth(int delta) {
        // Ignored while detached, hidden or loading, and on rapid repeat clicks, so only one mask
        // load runs at a time.
        if (!isAdded() || !isVisible() || getActivity() == null) {
            return;
        }
        if (loadingLayout.getVisibility() == View.VISIBLE) { // 查询结果还没返回时，不能切换月份
            return;
        }

        if (UiUtils.isRapidClick()) {
            return;
        }
        if (calendarAdapter != null) {
            // Works on a clone so the adapter's own calendar is not changed. Calendar.add carries
            // across years, so January minus one gives December of the previous year, which is
            // then shown from day 1.
            Calendar c = (Calendar) calendarAdapter.getCurrentMonth().clone();
            c.add(Calendar.MONTH, delta);
            updateMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
        }
    }

    /**
     * Receives the day chosen in the calendar, after the back stack has already been popped.
     */
    public interface DateSelectListener {
        void onDateSelected(Calendar calendar);
    }
}
