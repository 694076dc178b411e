/*
 * Shows the SD card state of one device from the device cache. For a card that is neither empty,
 * abnormal nor recovering, it queries two size values through DeviceModel. A successful query
 * fills storageSizes, updates the status view and posts a LocalStorageEvent with the first value
 * as the total. Tapping the status view opens the detail page with those sizes. LocalStorageEvents
 * for the same device re-read the cached device and, after a recovery, query the sizes again.
 * initData uses the views set in initView, so initView has to run first, and releaseResources
 * cancels the running query.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.event.LocalStorageEvent;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.views.StorageStatusView;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceLocalStorageFragment<F extends DeviceModel> extends PopWindowFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    /**
     * Either empty or exactly the two values of the last successful query. Element 0 is the value
     * sent as sd_storage_total.
     */
    protected List<Long> storageSizes;
    protected String deviceId;
    protected CommonTitle titleBar;
    protected StorageStatusView storageStatusView;
    protected LinearLayout noStorageLayout;
    protected DHDevice device;
    /**
     * When set, an abnormal card opens the detail page at once instead of waiting for a tap.
     */
    protected boolean autoGoPage;
    protected F model;


    /**
     * Kept so that releaseResources can cancel it. Each loadStorageInfo call replaces it.
     */
    MessageCallback loadTask;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (!isViewActive()) {
            return;
        }
        if (event instanceof LocalStorageEvent) {
            LocalStorageEvent localEvent = (LocalStorageEvent) event;
            String deviceId = localEvent.getData().getString("device_id");
            // Events for another device are ignored, as is any event that arrives before initData
            // has set deviceId.
            if (this.deviceId == null || !this.deviceId.equals(deviceId)) {
                return;
            }
            // Takes the device from the cache again. If the cache no longer has it, the old device
            // stays and the view is not redrawn. Passing false keeps updateStatusView from
            // starting a query.
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.deviceId);
            if (device != null) {
                this.device = device;
                updateStatusView(false);
            }
            // After a recovery the local status becomes normal in every case. It is written to the
            // cache only when the event's flag is true, and then the sizes are queried again.
            if (LocalStorageEvent.RECOVER_SUCCESS.equalsIgnoreCase(event.getCode())) {
                this.device.setSdcardStatus(DHDevice.SdcardStatus.normal.name());
                boolean success = localEvent.getData().getBoolean(LocalStorageEvent.RECOVER_SUCCESS);
                if (success) {
                    ProviderLocator.getDeviceCacheManager().setSdcardStatus(this.deviceId, this.device.getSdcardStatus());
                }
                loadStorageInfo(this.deviceId);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sdcard_list, container, false);
        return rootView;
    }

    @Override
    protected void initView(View popView) {
        noStorageLayout = (LinearLayout) popView.findViewById(R.id.no_local_storage_ll);
        storageStatusView = (StorageStatusView) popView.findViewById(R.id.storage_status_view);
        storageStatusView.setOnClickListener(this);
        // Unchecked cast: DeviceModelImpl is used whatever F is.
        model = (F) new DeviceModelImpl();
    }

    @Override
    protected void initData() {
        storageSizes = new ArrayList<>(2);
        Bundle args = getArguments();
        if (args != null) {
            // A missing id becomes an empty string, which skips the cache lookup. device then
            // stays null, and nothing is drawn.
            deviceId = args.getString("device_id", "");
            if (!TextUtils.isEmpty(deviceId)) {
                device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            }
            if (args.containsKey("AUTO_GO_PAGE")) {
                autoGoPage = args.getBoolean("AUTO_GO_PAGE");
            }
            if (device != null) {
                updateStatusView(true);
            }
        }
    }

    /**
     * Picks one of four cases from the status, compared without regard to case. empty shows the
     * no-storage layout. abnormal and recovering show the status text. Any other value shows the
     * view and queries the sizes, on the first draw only. The view is clickable only when the
     * device isn't restricted.
     */
    private void updateStatusView(boolean isInit) {
        if (DHDevice.SdcardStatus.empty.name().equalsIgnoreCase(device.getSdcardStatus())) {
            noStorageLayout.setVisibility(View.VISIBLE);
            storageStatusView.setVisibility(View.GONE);
        } else {
            if (DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(device.getSdcardStatus())) {
                storageStatusView.setClickable(!DeviceUtils.isDeviceRestricted(device));
                noStorageLayout.setVisibility(View.GONE);
                storageStatusView.setVisibility(View.VISIBLE);
                storageStatusView.setStorageStatus(device.getSdcardStatus());
                // With autoGoPage set, an abnormal card opens the detail page as soon as the
                // status is drawn. It uses whatever sizes are held at that moment, which may be
                // zeros.
                if(autoGoPage){
                    openStorageDetail();
                }

            } else if (DHDevice.SdcardStatus.recovering.name().equalsIgnoreCase(device.getSdcardStatus())) {
                storageStatusView.setClickable(!DeviceUtils.isDeviceRestricted(device));
                noStorageLayout.setVisibility(View.GONE);
                storageStatusView.setVisibility(View.VISIBLE);
                storageStatusView.setStorageStatus(device.getSdcardStatus());
            } else {
                storageStatusView.setClickable(!DeviceUtils.isDeviceRestricted(device));
                noStorageLayout.setVisibility(View.GONE);
                storageStatusView.setVisibility(View.VISIBLE);
                if (isInit) {
                    // The query starts 100 ms later, through a Handler on the calling thread's
                    // looper, rather than inside initData.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadStorageInfo(deviceId);
                        }
                    }, 100);
                }
            }
        }
    }


    @Override
    protected View createAnchorView(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        titleBar.setNavigation(R.drawable.common_image_nav_back, 0, R.string.device_manager_local_storage);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            // Back pops this fragment when the back stack has entries, and otherwise finishes the
            // host activity.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == storageStatusView) {
            if (UiUtils.isRapidClick())
                return;
            openStorageDetail();
        }

    }

    private void openStorageDetail() {
        // Zeros are sent when no query has succeeded yet, for example {0, 0} before the first
        // reply.
        long[] storageSize = new long[2];
        if (storageSizes != null && storageSizes.size() == 2) {
            storageSize[0] = storageSizes.get(0);
            storageSize[1] = storageSizes.get(1);
        }
        DeviceNavigator.addLocalStorageFragment(this, deviceId, storageSize, autoGoPage);
    }

    private void loadStorageInfo(String deviceId) {
        // The handler is given a weak reference to the fragment rather than a strong one.
        WeakReference weakReference = new WeakReference(this);
        loadTask = new CallbackHandler(weakReference) {
            @Override
            public void onTaskStart() {
                DeviceLocalStorageFragment.this.showProgressDialog();
            }

            @Override
            protected void onTaskFinish() {
                DeviceLocalStorageFragment.this.dismissProgressDialog();
            }

            @Override
            protected void handleBusiness(Message msg) {
                // what 1 carries the List<Long> of sizes. Any other what is a failure, and only a
                // BusinessException in obj changes the view.
                if (msg.what == 1) {
                    List<Long> rentRet = (List<Long>) msg.obj;
                    onStorageInfoLoaded(rentRet);
                } else {
                    if (msg.obj instanceof BusinessException) {
                        BusinessException be = (BusinessException) msg.obj;
                        // for this error code the cached sdcard status is shown instead of a failure text
                        if (be.errorCode == 12002) {
                            storageStatusView.setStorageStatus(device.getSdcardStatus());
                        } else {
                            storageStatusView.setStorageStatus(getResources().getString(R.string.mobile_common_get_info_failed));
                        }
                    }
                }

            }
        };
        model.queryStorageSize(deviceId, loadTask);
    }

    private void onStorageInfoLoaded(List<Long> rentRet) {
        // A reply that is null, or that does not hold exactly two values, is ignored, leaving the
        // previous sizes and view as they were.
        if (rentRet != null && rentRet.size() == 2) {
            storageSizes.clear();
            storageSizes.addAll(rentRet);
            storageStatusView.setStorageStatus(device.getSdcardStatus());
            storageStatusView.updateSpace(rentRet.get(0), rentRet.get(1));
            // Posts the device id and element 0, as sd_storage_total, for other subscribers.
            LocalStorageEvent localEvent = new LocalStorageEvent(LocalStorageEvent.GET_STORAGE_UPDATE);
            Bundle bundle = new Bundle();
            bundle.putString("device_id", device.getDeviceId());
            bundle.putLong("sd_storage_total", rentRet.get(0));
            localEvent.setData(bundle);
            EventBus.getDefault().post(localEvent);
        }
    }

    @Override
    public void releaseResources() {
        // Releases the model first, then cancels the pending query, and nulls both fields.
        super.releaseResources();
        if (model != null) {
            model.release();
            model = null;
        }
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
    }
}
