/*
 * Offers free cloud storage after a device is added, showing the package length the presenter
 * passes to setCloudInfo. Activate is handed to a FreeCloudPresenter, which later calls
 * openDevicePreview; Later and openDevicePreview both post the finish event and go to the home
 * page. Back is swallowed, so these two buttons are the only way off the screen.
 */
package com.mm.android.deviceaddmodule.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.contract.RenameContract;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.presenter.FreeCloudPresenter;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.router.ProviderLocator;

import org.greenrobot.eventbus.EventBus;

public class FreeCloudStorageFragment extends BaseDeviceAddFragment implements View.OnClickListener, RenameContract.View2 {

    TextView cloudStorageContent;
    TextView freeCloudPackage;
    TextView serviceTimeText;
    TextView activateButton;
    TextView laterButton;

    /**
     * Created in initPresenter with this fragment as its view; only activate is called on it from
     * here.
     */
    FreeCloudPresenter presenter;

    public static FreeCloudStorageFragment newInstance() {

        Bundle args = new Bundle();

        FreeCloudStorageFragment fragment = new FreeCloudStorageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_free_cloud_storage, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.FREE_CLOUD_STORAGE);
    }

    @Override
    protected void initViews(View view) {
        cloudStorageContent = (TextView) view.findViewById(R.id.cloud_storage_content_tv);
        freeCloudPackage = (TextView) view.findViewById(R.id.free_cloud_package);
        serviceTimeText = (TextView) view.findViewById(R.id.service_time);
        activateButton = (TextView) view.findViewById(R.id.tv_activated);
        laterButton = (TextView) view.findViewById(R.id.tv_later);
        activateButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new FreeCloudPresenter(this);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true with no action, so Back is reported as handled and the user stays on this
        // screen.
        return true;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_activated) {
            presenter.activate();

        } else if (i == R.id.tv_later) {
            // The finish event is posted only while the fragment is attached, but the home page is
            // opened either way.
            if (getActivity() != null) {
                EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.EVENT_FINISH));
            }
            ProviderLocator.getAppProvider().goToHomePage(getActivity(), null);
        }
    }

    @Override
    public void setCloudInfo(String timeCount, String timeUnitCount) {
        // A timeUnitCount of "-1" selects the permanent-free texts; any other value is read as a
        // day count.
        if ("-1".equals(timeUnitCount)){
            //永久免费云服务
            cloudStorageContent.setText(String.format(getString(R.string.add_device_get_permanent_free_cloud_package), timeCount));
            freeCloudPackage.setText(String.format(getString(R.string.add_device_days_remaining), timeCount));
            serviceTimeText.setText(getString(R.string.add_device_service_time_permanent_free));
        } else {
            // Whole months by integer division, e.g. "90" gives 3 and "45" gives 1.
            int month = Integer.valueOf(timeUnitCount)/30;
            cloudStorageContent.setText(String.format(getString(R.string.add_device_get_free_cloud_package), timeCount, month+""));
            freeCloudPackage.setText(String.format(getString(R.string.add_device_days_remaining), timeCount));
            serviceTimeText.setText(String.format(getString(R.string.add_device_service_time), timeUnitCount));
        }
    }

    @Override
    public void openDevicePreview(String snCode, String channel) {
        // Ends the add flow and goes home first, then opens cloud storage for the device from that
        // context.
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.EVENT_FINISH));
        if (getActivity() != null) {
            getActivity().finish();
        }
        ProviderLocator.getAppProvider().goToHomePage(getActivity(), null);

        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE", snCode);
        // Falls back to channel 0 when the text is not an integer, e.g. "2" gives 2 and "ch2"
        // gives 0 with an error logged.
        try {
            bundle.putInt("CHANNEL_INDEX", Integer.valueOf(channel));
        } catch (NumberFormatException e) {
            bundle.putInt("CHANNEL_INDEX", 0);
            LogUtils.error("channelIndexerror", "channel_Index_error");
        }
        ProviderLocator.getAppProvider().openCloudStorage(getActivity(), bundle);
    }
}
