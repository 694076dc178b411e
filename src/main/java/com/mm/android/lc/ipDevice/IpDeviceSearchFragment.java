/*
 * Finds devices on the local network and lists them, so a click can open login or initialization,
 * or, in reset mode, start a password reset. Message 2 on the handler runs searchRunnable on a
 * worker thread, which restarts the SDK search about every five seconds. The SDK callback merges
 * results by serial number into searchResults and posts message 1 to redraw the list. A one-second
 * countdown of 60 steps ends this loop, stops the search and shows the restart button.
 * searchResults is shared by the SDK callback, the handler and UI events and is locked on its own
 * monitor, while searchLock orders the starts and stops of the search handle.
 */
package com.mm.android.lc.ipDevice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.CB_fSearchDevicesCBEx;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.DEVICE_NET_INFO_EX2;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_STARTSERACH_DEVICE;
import com.company.NetSDK.NET_OUT_DESCRIPTION_FOR_RESET_PWD;
import com.company.NetSDK.NET_OUT_STARTSERACH_DEVICE;
import com.mm.android.lc.ipDevice.play.FragmentLifecycleListener;
import com.mm.android.lc.ipDevice.reset.ResetPwdModelImpl;
import com.mm.android.lc.ipDevice.reset.ResetPwdNavigator;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.thread.ThreadUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class IpDeviceSearchFragment extends BaseMvpFragment {
    private ListView listView;
    private BaseListAdapter<DEVICE_NET_INFO_EX> deviceAdapter;
    private CommonTitle titleBar;
    /**
     * Handle of the running SDK search, 0 when none; volatile because searchRunnable and
     * stopSearch write it on worker threads and it is read again after the lock is released.
     */
    private volatile long searchHandle;
    /**
     * Held around every stop-and-start and every stop of searchHandle, so a new round and
     * stopSearch cannot interleave on the handle.
     */
    private Object searchLock = new Object();
    private FragmentLifecycleListener listener;
    /**
     * Devices found so far, at most one entry per trimmed serial number; the callback, the
     * refresh, the restart button and onDetach lock on the list itself.
     */
    private ArrayList<DEVICE_NET_INFO_EX> searchResults = new ArrayList<>();
    /**
     * False unless the arguments set LCConfiguration.IS_RESET_DEVICE_PWD; it switches the title,
     * tips, which rows are enabled and what a click does.
     */
    private boolean resetMode;
     /**
      * Holds the handler built by the latest startPwdReset call.
      */
     MessageCallback pwdResetCallback;

    /**
     * Receives each SDK search result and keeps only IPv4 entries. A serial already in the list
     * only updates that entry: a new IP also copies the init status, and an unchanged IP with a
     * new init status copies just the status. Either change posts a refresh, while an identical
     * entry is only logged. An unseen serial appends the SDK's own info object. Serials and IPs
     * are compared after trim, which also drops NUL characters, so zero-padded byte arrays compare
     * by their text.
     */
    private CB_fSearchDevicesCBEx searchCallback = new CB_fSearchDevicesCBEx() {
        @Override
        public void invoke(long lSearchHandle, DEVICE_NET_INFO_EX2 deviceNetInfoEx2) {
            if (deviceNetInfoEx2 == null || deviceNetInfoEx2.stuDevInfo == null) return;
            String deviceName = new String(deviceNetInfoEx2.stuDevInfo.szSerialNo).trim();
            LogUtils.log("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "invoke ", deviceName);
            if (deviceNetInfoEx2.stuDevInfo.iIPVersion == 4) {
                boolean isExist = false;
                if (deviceNetInfoEx2.stuDevInfo == null)
                    return;
                // The lock makes the scan and the append atomic against the handler copying the
                // list and the restart button clearing it.
                synchronized (searchResults) {
                for (DEVICE_NET_INFO_EX deviceNetInfoEx : searchResults) {
                    // Serials are unique in the list, so every branch below breaks after the first
                    // match.
                    if (TextUtils.equals(new String(deviceNetInfoEx.szSerialNo).trim(), new String(deviceNetInfoEx2.stuDevInfo.szSerialNo).trim())) {
                        isExist = true;
                        if (!TextUtils.equals(new String(deviceNetInfoEx.szIP).trim(), new String(deviceNetInfoEx2.stuDevInfo.szIP).trim())) {
                            LogUtils.log("cacheLog netsdk exist ip changed", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "invoke ", new String(deviceNetInfoEx.szIP).trim());
                            deviceNetInfoEx.szIP = deviceNetInfoEx2.stuDevInfo.szIP;
                            deviceNetInfoEx.byInitStatus = deviceNetInfoEx2.stuDevInfo.byInitStatus;
                            handler.sendEmptyMessage(1);
                            break;
                        } else if(deviceNetInfoEx.byInitStatus!= deviceNetInfoEx2.stuDevInfo.byInitStatus){
                            deviceNetInfoEx.byInitStatus = deviceNetInfoEx2.stuDevInfo.byInitStatus;
                            handler.sendEmptyMessage(1);
                            break;
                        }else {
                            LogUtils.log("cacheLog netsdk exist", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "invoke ", deviceName);
                            break;
                        }

                    }
                }
                // A device seen for the first time is added to the list
                if (!isExist) {
                    LogUtils.log("cacheLog netsdk not exist", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "invoke ", deviceName);
                    searchResults.add(deviceNetInfoEx2.stuDevInfo);
                    handler.sendEmptyMessage(1);
                }
                }
            }
        }
    };
    /**
     * One round of the search loop, run on a worker by message 2. With no network it only
     * schedules the next round. Otherwise it stops any previous search, starts a new one with
     * searchCallback and schedules the next round even if the start failed, so a failed start is
     * retried about five seconds later.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.log("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "run ");
            if (isDestroyView) {
                LogUtils.log("cacheLog netsdk error", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "runnable isDestoryView ");
                return;
            }
            if (!NetworkUtils.isNetworkConnected(ProviderLocator.getAppProvider().getAppContext())) {
                scheduleSearch();
                return;
            }
            synchronized (searchLock) {
                // Checked again under the lock because onDestroyView may have run stopSearch since
                // the first check; without it a new search could start after the view is gone.
                if (isDestroyView) {
                    return;
                }
                // Only one search runs at a time: the previous handle is stopped before a new one
                // replaces it.
                if (searchHandle != 0) {
                    INetSDK.StopSearchDevices(searchHandle);
                    searchHandle = 0;
                }

                NET_IN_STARTSERACH_DEVICE searchParam = new NET_IN_STARTSERACH_DEVICE();
                searchParam.cbSearchDevices = searchCallback;
                NET_OUT_STARTSERACH_DEVICE searchOutParam = new NET_OUT_STARTSERACH_DEVICE();
                searchHandle = INetSDK.StartSearchDevicesEx(searchParam, searchOutParam);
            }
            if (searchHandle == 0) {
                // Clearing the sign bit gives a non-negative number for the log; for example
                // 0x80000017 is logged as 23.
                int error = INetSDK.GetLastError() & 0x7fffffff;
                LogUtils.log("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "search error ", error);
            }
            scheduleSearch();
        }
    };

    LinearLayout emptyTipsLayout;
    TextView searchCountText;
    ImageView searchIcon;
    Button restartButton;

    /**
     * Seconds left in the current search window; starts at 60 and is set back to 60 by the restart
     * button.
     */
    int countdown = 60;
    /**
     * Ticks once a second through searchCountText.postDelayed. Starting from 60, the text counts
     * from 59 down to 1, and the 60th tick, at countdown 0, ends the window. It drops pending
     * handler messages so no further round or refresh runs, stops the search, and shows the
     * restart button and the done state.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDestroyView) {
                LogUtils.log("cacheLog netsdk error", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "runnable isDestoryView ");
                return;
            }
            countdown--;
            if (countdown > 0) {
                searchCountText.setText(getString(R.string.p2p_play_search_counting_text, countdown));
                searchCountText.postDelayed(this, 1000);
            } else {
                handler.removeCallbacksAndMessages(null);
                stopSearch();
                searchCountText.removeCallbacks(this);
                restartButton.setVisibility(View.VISIBLE);
                searchCountText.setText(getString(R.string.p2p_play_search_done));
                searchIcon.setImageResource(R.drawable.ip_device_common_icon_searched);
                // With no results the list and empty tip are reset here, because no refresh
                // message can arrive once the handler was cleared.
                if (searchResults == null || searchResults.size() == 0) {
                    deviceAdapter.clearData();
                    deviceAdapter.notifyDataSetChanged();
                    emptyTipsLayout.setVisibility(View.VISIBLE);
                    boolean useCommonPic = ProviderLocator.getAppProvider().getAppType() == 1;
                    ((ImageView) emptyTipsLayout.findViewById(R.id.iv_null_image))
                            .setImageResource(useCommonPic ? R.drawable.common_pic_nodevice : R.drawable.ip_device_pic_nodevice);
                    ((TextView) emptyTipsLayout.findViewById(R.id.tv_null_tips)).setText(R.string.p2p_play_text_null_device);

                } else {
                    emptyTipsLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    // The two high bits of the init status hold the password reset capability
    boolean supportsPwdReset(DEVICE_NET_INFO_EX deviceInfo){
        // Shift binds tighter than &, so this is (status >> 6) & 3, and the mask also removes sign
        // extension. For example, status 0x82 (-126 as a byte) gives -2 & 3 = 2, true; 0xC2 gives
        // -1 & 3 = 3, false.
        return (deviceInfo.byInitStatus>> 6 & 3) == 2;
    }

    // The lowest bit of the init status marks a device that is not initialized
    boolean isNotInitialized(DEVICE_NET_INFO_EX deviceInfo){
        // toBits puts bit 7 first, so the last element is bit 0; for example status 0x81 gives
        // [1,0,0,0,0,0,0,1] and returns true.
        byte[] initFlag = toBits(deviceInfo.byInitStatus);
        return initFlag[initFlag.length - 1] == 1;
    }

    /**
     * Splits a byte into eight 0/1 values, most significant bit first. The loop fills from index 7
     * down with the lowest bit and shifts right each time; sign extension from the arithmetic
     * shift never matters because only eight bits are read.
     */
    byte[] toBits(byte byteValue) {
        byte[] result = new byte[8];
        for (int i = result.length - 1; i >= 0; i--) {
            result[i] = (byte) (byteValue & 0x1);
            byteValue = (byte) (byteValue >> 1);
        }
        return result;
    }

    private void scheduleSearch() {
        // The next round comes after 5000 to 5099 ms, since (int) (Math.random() * 100) is 0 to
        // 99. Calls from a worker thread are queued to the handler's own thread as message 2.
        handler.sendEmptyMessageDelayed(2, (int) (Math.random() * 100) + 5000);
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) && getActivity() != null) {
            if (!NetworkUtils.isNetworkConnected(ProviderLocator.getAppProvider().getAppContext())) {
                int resourceId = resetMode ? R.string.device_pwd_reset_wifi_disconnect_tips : R.string.local_preview_network_disconnect_tip;
                toast(resourceId);
            }
        }
    }

    @Override
    protected IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        return intentFilter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener != null)
            listener.onFragmentAttached(getClass().getSimpleName());
    }

    @Override
    protected void initViews(View rootView) {

        listView = (ListView) rootView.findViewById(R.id.list_view);

        // Starts empty; message 1 later clears it and refills it from searchResults.
        deviceAdapter = new BaseListAdapter<DEVICE_NET_INFO_EX>(
                R.layout.ip_device_search_list_item, new ArrayList<DEVICE_NET_INFO_EX>(), getContext().getApplicationContext()) {

            @Override
            public boolean isEnabled(int position) {
                DEVICE_NET_INFO_EX deviceInfo = getItem(position);
                boolean initFailed = isNotInitialized(deviceInfo);
                boolean passwordResetSupport = supportsPwdReset(deviceInfo);
                return !resetMode || (!initFailed && passwordResetSupport);
            }

            @Override
            public void convert(ViewHolder holder, DEVICE_NET_INFO_EX item, int position, ViewGroup parent) {
                ImageView rightArrow = (ImageView) holder.getView(R.id.iv_right_arrow);
                TextView disableTips = (TextView) holder.getView(R.id.tv_enable_false_tips);
                TextView deviceIp = (TextView) holder.getView(R.id.tv_device_ip);
                TextView snCodeText = (TextView) holder.getView(R.id.tv_sn_code);
                TextView deviceTypeText = (TextView) holder.getView(R.id.tv_device_type);
                deviceIp.setText(new String(item.szIP).trim());
                String serialNo = new String(item.szSerialNo).trim();
                snCodeText.setText(SecureStringUtils.maskString(TextUtils.isEmpty(serialNo) ? "--" : serialNo));
                String detailType = new String(item.szDetailType).trim();
                deviceTypeText.setText(TextUtils.isEmpty(detailType) ? "--" : detailType);
                boolean notInit = isNotInitialized(item);
                boolean supportsPasswordReset = supportsPwdReset(item);
                if (resetMode && (notInit || !supportsPasswordReset)) {
                    UiUtils.setViewsEnabled(false, holder.getConvertView());
                    rightArrow.setVisibility(View.GONE);
                    disableTips.setVisibility(View.VISIBLE);
                    disableTips.setText(notInit ? R.string.device_pwd_reset_not_init : R.string.device_pwd_reset_not_support_reset);
                } else {
                    UiUtils.setViewsEnabled(true, holder.getConvertView());
                    rightArrow.setVisibility(View.VISIBLE);
                    disableTips.setVisibility(View.GONE);
                }
            }
        };
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fast double clicks are dropped so only one fragment is pushed.
                if (UiUtils.isFastDoubleClick()) {
                    return;
                }
                DEVICE_NET_INFO_EX deviceInfo = deviceAdapter.getItem(position);
                // Default port when the device reports none
                if (deviceInfo.nPort == 0) {
                    deviceInfo.nPort = 37777;
                }
                if (resetMode) {
                    startPwdReset(deviceInfo);
                } else {
                    // A device recorded in connectedDevices by onMessageEvent goes straight to
                    // login even if the search still reports it as not initialized; any other
                    // device that is not initialized opens the init screen first.
                    if (isNotInitialized(deviceInfo) && !hasConnectedDevice(deviceInfo)) {
                        IpDeviceInitFragment initPop = IpDeviceInitFragment.newInstance(deviceInfo);
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(
                                        R.anim.mobile_common_slide_in_right,
                                        R.anim.mobile_common_slide_out_left,
                                        R.anim.mobile_common_slide_left_back_in,
                                        R.anim.mobile_common_slide_right_back_out)
                                .add(R.id.content, initPop, IpDeviceInitFragment.class.getSimpleName())
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    } else {
                        // The login screen starts with an empty password byte array rather than
                        // whatever the shared object held.
                        deviceInfo.szPassWord = "".getBytes();
                        IPDeviceLoginFragment fragment = IPDeviceLoginFragment.newInstance(deviceInfo);
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(
                                        R.anim.mobile_common_slide_in_right,
                                        R.anim.mobile_common_slide_out_left,
                                        R.anim.mobile_common_slide_left_back_in,
                                        R.anim.mobile_common_slide_right_back_out)
                                .add(R.id.content, fragment, IPDeviceLoginFragment.class.getSimpleName())
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    }
                }
            }
        });
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                if (id == CommonTitle.ID_LEFT) {
                    onBackPressed();
                }
            }
        });
        emptyTipsLayout = (LinearLayout) rootView.findViewById(R.id.ll_null_tips);
        searchIcon = (ImageView) rootView.findViewById(R.id.iv_search_time_count);
        searchCountText = (TextView) rootView.findViewById(R.id.tv_time_count_text);
        restartButton = (Button) rootView.findViewById(R.id.btn_restart);
        // Shows 60 until the first tick one second later.
        searchCountText.setText(getString(R.string.p2p_play_search_counting_text, countdown));
        searchIcon.setImageResource(R.drawable.ip_device_common_icon_searching);
        searchCountText.postDelayed(countdownRunnable, 1000);
        // The empty tip stays until a refresh message finds results.
        emptyTipsLayout.setVisibility(View.VISIBLE);
        boolean useCommonPic = ProviderLocator.getAppProvider().getAppType() == 1;
        ((ImageView) emptyTipsLayout.findViewById(R.id.iv_null_image))
                .setImageResource(useCommonPic ? R.drawable.common_pic_nodevice : R.drawable.ip_device_pic_nodevice);
        ((TextView) emptyTipsLayout.findViewById(R.id.tv_null_tips)).setText(R.string.p2p_play_text_null_device);

        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh 60-second window: connected devices and results are forgotten,
                // the loop restarts, and the adapter is emptied so rows from the last window
                // disappear at once.
                if (UiUtils.isFastDoubleClick()) {
                    return;
                }
                connectedDevices.clear();
                startSearch();
                restartButton.setVisibility(View.GONE);
                countdown = 60;
                searchCountText.setText(getString(R.string.p2p_play_search_counting_text, countdown));
                searchIcon.setImageResource(R.drawable.ip_device_common_icon_searching);
                searchCountText.postDelayed(countdownRunnable, 1000);
                emptyTipsLayout.setVisibility(View.VISIBLE);
                synchronized (searchResults) {
                    searchResults.clear();
                }
                deviceAdapter.clearData();
                deviceAdapter.notifyDataSetChanged();
            }

        });
        restartButton.setVisibility(View.GONE);
        startSearch();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // An AlarmEvent whose code is IPDeviceLoginFragment's simple name carries a device. If its
        // serial is not yet recorded, the matching search entry gets the event's IP and is added
        // to connectedDevices, which makes later clicks skip the init screen. A login screen for
        // the event's device is pushed in either case.
        if (event instanceof AlarmEvent) {
            if (event.getCode().equals(IPDeviceLoginFragment.class.getSimpleName())) {
                DEVICE_NET_INFO_EX deviceInfo_net = (DEVICE_NET_INFO_EX) ((AlarmEvent) event).getData();
                if (!hasConnectedDevice(deviceInfo_net)) {
                    // Iterating a copy keeps the lock short while still giving a consistent view
                    // of the list.
                    ArrayList<DEVICE_NET_INFO_EX> results = new ArrayList<>();
                    synchronized (searchResults) {
                        results.addAll(searchResults);
                    }
                    for (DEVICE_NET_INFO_EX device : results) {
                        if(TextUtils.equals(new String(device.szSerialNo).trim(), new String(deviceInfo_net.szSerialNo).trim())){
                            if (!TextUtils.equals(new String(device.szIP).trim(), new String(deviceInfo_net.szIP).trim())) {
                                device.szIP = deviceInfo_net.szIP;
                                LogUtils.log("cacheLog netsdk exist ip changed", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "invoke ", new String(device.szIP).trim());
                            }
                            connectedDevices.add(device);
                            break;
                        }
                    }
                }
                IPDeviceLoginFragment ipDeviceAddDeviceFragment = IPDeviceLoginFragment.newInstance(deviceInfo_net);
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.mobile_common_slide_in_right,
                                R.anim.mobile_common_slide_out_left,
                                R.anim.mobile_common_slide_left_back_in,
                                R.anim.mobile_common_slide_right_back_out)
                        .add(R.id.content, ipDeviceAddDeviceFragment, IPDeviceLoginFragment.class.getSimpleName())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        } else if (event instanceof AlarmEvent) {
            if (event.getCode().equals("IP_DEVICE_WIFI_DISCONNECTED")) {
                // Not handled here
            }
        }
    }

    /**
     * Devices recorded through login events in this window; cleared by the restart button and by
     * onDetach.
     */
    private ArrayList<DEVICE_NET_INFO_EX> connectedDevices = new ArrayList<>();

    /**
     * True when any entry shares the trimmed serial. Every entry is visited, not just the first
     * match, and each match takes the given device's IP when it differs, so the check also keeps
     * stored IPs current.
     */
    private boolean hasConnectedDevice(DEVICE_NET_INFO_EX deviceInfo_net) {
        boolean result = false;
        for (DEVICE_NET_INFO_EX device_net : connectedDevices) {
            if (TextUtils.equals(new String(device_net.szSerialNo).trim(), new String(deviceInfo_net.szSerialNo).trim())) {
                result = true;
                if (!TextUtils.equals(new String(device_net.szIP).trim(), new String(deviceInfo_net.szIP).trim())) {
                    device_net.szIP = deviceInfo_net.szIP;
                    LogUtils.log("cacheLog netsdk exist ip changed", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "invoke ", new String(device_net.szIP).trim());
                }
            }
        }
        return result;
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(LCConfiguration.IS_RESET_DEVICE_PWD))
            resetMode = getArguments().getBoolean(LCConfiguration.IS_RESET_DEVICE_PWD);
        titleBar.initView(R.drawable.mobile_common_title_back, 0,
                resetMode ? R.string.mobile_common_reset_device_pwd : R.string.mobile_common_lan_preview);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ip_device_search_layout, container, false);
    }

    /**
     * The listener lives only in the field, not in args, so a fragment recreated by the system
     * from its arguments has a null listener; the null checks in onCreate and onBackPressed allow
     * for that.
     */
    public static IpDeviceSearchFragment newInstance(Bundle args, FragmentLifecycleListener listener) {
        IpDeviceSearchFragment fragment = new IpDeviceSearchFragment();
        if (args == null)
            args = new Bundle();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        if (listener != null)
            listener.onFragmentDetached(getClass().getSimpleName());
        return true;
    }

    private void startSearch() {
        // Runs the first round at once through the handler; later rounds come from scheduleSearch.
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onDestroyView() {
        // Stops the search and drops queued rounds and refreshes, so nothing more runs against the
        // destroyed views.
        super.onDestroyView();
        stopSearch();
        handler.removeCallbacksAndMessages(null);
    }

    private void stopSearch() {
        // Runs on a worker under searchLock, so it cannot interleave with a round that is stopping
        // and starting the handle.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (searchLock) {
                    if (searchHandle != 0) {
                        INetSDK.StopSearchDevices(searchHandle);
                        searchHandle = 0;
                    }
                }
            }
        });
    }

    @Override
    public void onDetach() {
        // Clears both lists so a fragment attached again starts with no results.
        super.onDetach();
        connectedDevices.clear();
        synchronized (searchResults) {
            searchResults.clear();
        }
    }


    private void startPwdReset(DEVICE_NET_INFO_EX deviceInfo) {
        // The MAC and init status are read before the asynchronous query, so the callback uses the
        // values from the time of the click.
        final String deviceMac = new String(deviceInfo.szMac).trim();
        final byte initStatus = deviceInfo.byInitStatus;

        // Holds the fragment weakly and shows a progress dialog while the query runs. A message
        // with what 1 carries the reset description and leads to the matching reset page. Any
        // other message must carry a non-null Integer error code in obj, since it is unboxed for
        // handleResetError.
        pwdResetCallback = new CallbackHandler(new WeakReference<>(this)) {
            @Override
            public void onStart() {
                IpDeviceSearchFragment.this.showProgressDialog();
            }

            @Override
            protected void onFinish() {
                IpDeviceSearchFragment.this.dismissProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (msg == null) return;
                if (msg.what == 1) {
                    NET_OUT_DESCRIPTION_FOR_RESET_PWD resetPwdInfo = (NET_OUT_DESCRIPTION_FOR_RESET_PWD) msg.obj;
                    ResetPwdNavigator.navigateByResetInfo(
                            IpDeviceSearchFragment.this,
                            deviceMac, initStatus, deviceInfo.byPwdResetWay, resetPwdInfo, false
                    );
                } else {
                    handleResetError((Integer) msg.obj);
                }
            }
        };
        new ResetPwdModelImpl().queryDescription(deviceMac, initStatus, pwdResetCallback);
    }

    private void handleResetError(int errorCode) {
        // Only codes 1104 to 1106 have their own tip page; every other code, including unknown
        // ones, gets the generic network toast.
        switch (errorCode) {
            // Reset errors that have their own tip page
            case 1104:
            case 1105:
            case 1106:
                ResetPwdNavigator.showTipPage(IpDeviceSearchFragment.this, errorCode);
                break;
            default:
                toast(R.string.mobile_common_bec_common_network_unusual);
                break;
        }
    }

    /**
     * Message 1 redraws the list from searchResults on the UI thread, and message 2 runs one
     * search round on a worker. Messages that arrive after the view is destroyed are only logged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isDestroyView) {
                switch (msg.what) {
                    case 1:
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (deviceAdapter == null) {
                                    return;
                                }
                                if (searchResults != null && searchResults.size() > 0) {
                                    emptyTipsLayout.setVisibility(View.GONE);
                                } else {
                                    emptyTipsLayout.setVisibility(View.VISIBLE);
                                }
                                // Clearing and refilling the adapter under the list lock gives it
                                // the whole current list rather than a partial update.
                                deviceAdapter.clearData();
                                synchronized (searchResults) {
                                    deviceAdapter.addData(searchResults);
                                }
                                deviceAdapter.notifyDataSetChanged();
                            }
                        });

                        break;
                    case 2:
                        ThreadUtils.execute(searchRunnable);
                        break;
                }
            } else {
                LogUtils.log("cacheLog netsdk error", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "runnable isDestoryView ");
            }
        }
    };
}
