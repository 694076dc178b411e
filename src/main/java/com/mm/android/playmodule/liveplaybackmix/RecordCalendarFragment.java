/*
 * A month calendar screen for picking a recording date. Arguments give the record type, device
 * serial, channel, permission flags, whether to query masks, and an optional starting calendar.
 * Each month change goes through setDate, which updates the adapter, title and next-month button
 * and then, if mask queries are on, calls loadRecords. loadRecords asks the record provider for a
 * per-day mask of cloud or device-local records; the callback drops a reply for a month no longer
 * shown, and refreshGrid marks the days. A tap on a day in the current month pops the back stack
 * and passes the date to the DateSelectListener.
 */
package com.mm.android.playmodule.liveplaybackmix;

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
import com.mm.android.mobilecommon.entity.RecordInfo.RecordType;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.liveplaybackmix.adapter.CalendarAdapter;
import com.mm.android.playmodule.liveplaybackmix.entity.CalendarDay;
import com.mm.android.router.ProviderLocator;

import java.util.Arrays;
import java.util.Calendar;

public class RecordCalendarFragment extends BaseFragment implements View.OnClickListener, CalendarAdapter.OnDayClickListener {
    private static final String TAG = RecordCalendarFragment.class.getSimpleName();

    private ImageView titleBack;
    private TextView titleCenter;
    private ImageView lastMonthButton;
    private ImageView nextMonthButton;
    private GridView gridView;

    private CalendarAdapter adapter;
    private RecordType recordType;
    private String channelIndex;
    private String deviceSnCode;
    private View view;
    private LinearLayout loadingLayout;
    /**
     * Per-day record flags for the displayed month from the last successful reply; null until one
     * arrives and reset before every new query.
     */
    private boolean[] cloudMask = null;
    private boolean[] localMask = null;
    private boolean hasLocalVideoRecordAuthority = true;
    private boolean hasVideoRecordAuthority = true;
    private boolean hasCloudRecordManageAuthority = true;
    /**
     * When false, setDate skips loadRecords, so no mask is applied and the loading overlay is
     * never shown.
     */
    private boolean needMaskQuery = true;
    private DateSelectListener listener;

    public static RecordCalendarFragment newInstance(Bundle args) {
        RecordCalendarFragment fragment = new RecordCalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // 日期选择回调
    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    // 从返回栈中移除自身
    @Override
    public boolean isLoadingEnabled() {
        // The pop runs on every call, before the base class's value is returned unchanged.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        return super.isLoadingEnabled();
    }

    /**
     * Missing keys fall back to true for the mask-query and permission flags, and to null for the
     * type, channel and serial.
     */
    private void readArguments() {
        final Bundle args = getArguments();
        if (args != null) {
            needMaskQuery = args.getBoolean("NEED_MASK_QUERY", true);
            recordType = (RecordType) args.getSerializable("TYPE");
            channelIndex = args.getString("CHANNEL_INDEX");
            deviceSnCode = args.getString("DEVICE_SNCODE");
            hasLocalVideoRecordAuthority = args.getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
            hasVideoRecordAuthority = args.getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
            hasCloudRecordManageAuthority = args.getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys and values that readArguments reads from the arguments.
        outState.putSerializable("TYPE", recordType);
        outState.putString("DEVICE_SNCODE", deviceSnCode);
        outState.putString("CHANNEL_INDEX", channelIndex);
        outState.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", hasLocalVideoRecordAuthority);
        outState.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", hasVideoRecordAuthority);
        outState.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", hasCloudRecordManageAuthority);
        outState.putBoolean("NEED_MASK_QUERY", needMaskQuery);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();

        // The inflated view is kept in a field, so a later onCreateView returns the same view with
        // its bound widgets instead of inflating again.
        if (view == null && getActivity() != null) {
            view = inflater.inflate(R.layout.play_module_view_calendar_recorder, container, false);
            bindViews(view);
            gridView = (GridView) view.findViewById(R.id.grid_date);
            loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        }
        return view;
    }

    private void bindViews(View view) {
        titleBack = (ImageView) view.findViewById(R.id.title_back);
        titleCenter = (TextView) view.findViewById(R.id.title_center);
        lastMonthButton = (ImageView) view.findViewById(R.id.iv_last_month);
        nextMonthButton = (ImageView) view.findViewById(R.id.iv_next_month);
        view.findViewById(R.id.btn_bg).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 拦截点击，避免点穿
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        Calendar oldCalendar = null;
        if (getArguments() != null) {
            // The optional "calendar" argument is passed to the adapter as it is, null included.
            oldCalendar = (Calendar) getArguments().getSerializable("calendar");
        }
        adapter = new CalendarAdapter(getActivity(), oldCalendar);
        // The title stays disabled until loadRecords or refreshGrid enables it.
        titleCenter.setEnabled(false);
        titleCenter.setText(formatTitle(adapter.getCurrentMonth()));
        bindListeners();
        // Only a supplied calendar triggers setDate, and so a mask query, at creation; without
        // one, no query runs until the month changes.
        if (oldCalendar != null) {
            // The day is forced to 1, and the month stays zero-based as Calendar gives it; only
            // the year and month of the saved calendar matter.
            setDate(oldCalendar.get(Calendar.YEAR), oldCalendar.get(Calendar.MONTH), 1);
        }
        gridView.setAdapter(adapter);
    }

    private void setDate(int year, int month, int day) {
        adapter.setDate(year, month, day);
        if (nextMonthButton != null) {
            nextMonthButton
                    .setEnabled(ProviderLocator.getAppProvider().getAppType() == 1 || DateUtils.isMonthLimit(adapter.getCurrentMonth()));
        }
        titleCenter.setText(formatTitle(adapter.getCurrentMonth()));
        // 获取MASK
        if (needMaskQuery) {
            loadRecords();
        }
    }

    private void clearMasks() {
        cloudMask = null;
        localMask = null;
    }

    // 获取当前月的MASK，拿到MASK再刷新日历
    private void loadRecords() {
        // The visible overlay also acts as a lock: changeMonth refuses to act until refreshGrid
        // hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        clearMasks();
        titleCenter.setEnabled(true);
        // Cloud records need either of two permissions and local records need one. Any other type,
        // or a failed check, skips the query and goes straight to refreshGrid with both masks
        // cleared.
        if (recordType == RecordType.PublicCloud && (hasVideoRecordAuthority || hasCloudRecordManageAuthority)) {
            queryCloudMask(deviceSnCode, channelIndex);
        } else if (recordType == RecordType.DeviceLocal && hasLocalVideoRecordAuthority) {
            queryLocalMask(deviceSnCode, channelIndex);
        } else {
            refreshGrid();
        }
    }

    private void refreshGrid() {
        if (adapter != null) {
            // Every type other than DeviceLocal reads cloudMask. If no day ends up selected, the
            // toast says no authority when this type's permission check failed, and otherwise no
            // record.
            adapter.updateDaySelection(recordType != RecordType.DeviceLocal ? cloudMask : localMask);
            if (adapter.hasNoDaySelection()) {
                if (recordType == RecordType.PublicCloud && !hasVideoRecordAuthority && !hasCloudRecordManageAuthority) {
                    showToast(R.string.common_no_authority);
                } else if (recordType == RecordType.DeviceLocal && !hasLocalVideoRecordAuthority) {
                    showToast(R.string.common_no_authority);
                } else {
                    showToast(R.string.play_module_media_play_no_record_here);
                }
            }
        }
        // Every path ends here, re-enabling the title and hiding the overlay, which unlocks month
        // changes.
        titleCenter.setEnabled(true);
        loadingLayout.setVisibility(View.GONE);
    }

    private void queryCloudMask(String deviceSnCode, String channelIndex) {
        int year = adapter.getCurrentMonth().get(Calendar.YEAR);
        // Calendar months are zero-based, so adding 1 gives the 1 to 12 value the provider
        // receives; MONTH 2 is sent as 3.
        int month = adapter.getCurrentMonth().get(Calendar.MONTH) + 1;
        LogUtils.debug(TAG, "deviceSnCode:" + deviceSnCode + "channelIndex:" + channelIndex + ", year:" + year + ", month:" + month);
        ProviderLocator.getRecordProvider().queryPublicCloudRecordMask(deviceSnCode, channelIndex, year, month,
                recordType == RecordType.PublicCloud ? RecordEventType.CloudAlarmMsg : RecordEventType.DeviceAll,
                new MaskQueryCallback(deviceSnCode, channelIndex, year, month) {
                    @Override
                    public void handleMessage(Message msg) {
                        // A reply after the fragment has left its activity is only logged; the
                        // grid and overlay are not touched.
                        if (getActivity() == null) {
                            LogUtils.error(TAG, "getRecordPublicCloudMask Activity detached");
                            return;
                        }
                        int newYear = adapter.getCurrentMonth().get(Calendar.YEAR);
                        int newMonth = adapter.getCurrentMonth().get(Calendar.MONTH) + 1;
                        LogUtils.debug(TAG, "getRecordPublicCloudMask year:" + year + ",old month:" + month + ", new year:" + newYear
                                + ", new month:" + newMonth);
                        if (year == newYear && month == newMonth) { // 防止选择的月份变化导致刷新问题
                            // Code 1 carries the mask in obj. Any other code leaves the mask null
                            // and only logs arg1, so the grid still refreshes, just without marks.
                            if (msg.what == 1) {
                                boolean[] mask = (boolean[]) msg.obj;
                                LogUtils.debug(TAG, "getRecordPublicCloudMask get mark: " + (mask == null ? null : Arrays.toString(mask)));
                                cloudMask = mask;
                            } else {
                                LogUtils.debug(TAG, "getRecordPublicCloudMask: msg.arg1:" + msg.arg1);
                            }
                            refreshGrid();
                        }
                    }
                });
    }

    private void queryLocalMask(String deviceSnCode, String channelIndex) {
        int year = adapter.getCurrentMonth().get(Calendar.YEAR);
        int month = adapter.getCurrentMonth().get(Calendar.MONTH) + 1;
        LogUtils.debug(TAG, "deviceSnCode:" + deviceSnCode + "channelIndex:" + channelIndex + ", year:" + year + ", month:" + month);
        // Unlike the cloud query, no event type is passed.
        ProviderLocator.getRecordProvider().queryLocalRecordMask(deviceSnCode, channelIndex, year, month,
                new MaskQueryCallback(deviceSnCode, channelIndex, year, month) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (getActivity() == null) {
                            LogUtils.error(TAG, "getRecordLocalMask Activity detached");
                            return;
                        }
                        int newYear = adapter.getCurrentMonth().get(Calendar.YEAR);
                        int newMonth = adapter.getCurrentMonth().get(Calendar.MONTH) + 1;
                        LogUtils.debug(TAG, "getRecordLocalMask old year:" + year + ",old month:" + month + ", new year:" + newYear
                                + ", new month:" + newMonth);
                        // A reply for a month other than the one displayed is ignored entirely,
                        // refreshGrid included.
                        if (year == newYear && month == newMonth) {
                            if (msg.what == 1) {
                                boolean[] mark = (boolean[]) msg.obj;
                                LogUtils.debug(TAG, "getRecordLocalMask get mark: " + (mark == null ? null : Arrays.toString(mark)));
                                localMask = mark;
                            } else {
                                LogUtils.debug(TAG, "getRecordLocalMask: msg.arg1:" + msg.arg1);
                            }
                            refreshGrid();
                        }
                    }
                });
    }

    private void bindListeners() {
        // Registers this fragment as the adapter's day-click listener, which routes taps to
        // onDayClick.
        adapter.setRecordAdapter(this);
        titleBack.setOnClickListener(this);
        lastMonthButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);
        titleCenter.setOnClickListener(this);
    }

    @Override
    public void onDayClick(int position) {
        // Empty cells and days outside the displayed month are ignored. A valid day pops the
        // fragment first and then informs the listener.
        final Object item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        Calendar calendar = ((CalendarDay) item).getCalendar();
        if (calendar == null || !adapter.isInCurrentMonth(calendar)) {
            return;
        }
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        if (listener != null) {
            listener.onDateSelected(calendar);
        }
    }

    /**
     * Builds the year, the localized year suffix and the 1-based month; Calendar.MONTH 11 is
     * appended as 12. It returns empty when the fragment is not added, because getString needs an
     * attached context.
     */
    private StringBuffer formatTitle(Calendar calendar) {
        if (!isAdded()) {
            return new StringBuffer().append("");
        }
        return new StringBuffer().append(calendar.get(Calendar.YEAR))
                .append(getString(R.string.play_module_string_piece_year)).append(calendar.get(Calendar.MONTH) + 1);
    }

    @Override
    public void showToast(int resId) {
        // Suppressed while the fragment is detached or hidden, so a late query reply cannot show a
        // toast over another screen.
        if (!isAdded() || !isVisible()) {
            return;
        }
        super.showToast(resId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back arrow and the background both close the calendar by popping the back stack.
        if (id == R.id.title_back || id == R.id.btn_bg) {
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        } else if (id == R.id.iv_last_month) {
            changeMonth(-1);
        } else if (id == R.id.iv_next_month) {
            changeMonth(1);
        } else if (id == R.id.title_center) {
        }
    }

    /**
     * Off is -1 or 1. It is added to a clone so the adapter's own calendar is not changed before
     * setDate; Calendar.add rolls MONTH 0 minus one back to 11 of the previous year.
     */
    private void changeMonth(int off) {
        if (!isAdded() || !isVisible() || getActivity() == null) {
            return;
        }
        // A visible overlay means a mask query is still pending.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (UiUtils.isRapidClick()) {
            return;
        }

        if (adapter != null) {
            Calendar newCalc = (Calendar) adapter.getCurrentMonth().clone();
            newCalc.add(Calendar.MONTH, off);
            setDate(newCalc.get(Calendar.YEAR), newCalc.get(Calendar.MONTH), 1);
        }
    }


    /**
     * Carries the request parameters into each reply handler, where year and month are compared
     * with the displayed month.
     */
    private abstract static class MaskQueryCallback extends MessageCallback {
        final String deviceSnCode;
        final String channelIndex;
        final int year;
        final int month;

        public MaskQueryCallback(String deviceSnCode, String channelIndex, int year, int month) {
            super();
            this.deviceSnCode = deviceSnCode;
            this.channelIndex = channelIndex;
            this.year = year;
            this.month = month;
        }
    }

    /**
     * Receives the tapped day's Calendar after the fragment has popped itself off the back stack.
     */
    public interface DateSelectListener {
        void onDateSelected(Calendar date);
    }
}
