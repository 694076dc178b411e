/*
 * Shows a device's alkaline and lithium battery percentages. The channel arrives in the arguments
 * under DHCHANNEL_INFO. onCreateView keeps the inflated root, which initViews and createAnchorView
 * then read, and initData posts a first load 100 ms later. Each load hides both rows and the
 * reload button, asks the device model for electric info, and loadCallback either fills and shows
 * the two rows or shows only the reload button with an error toast. Tapping reload repeats the
 * same load.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * @Description:电量查看页面
 */
public class ElectricBatteryFragment extends PopWindowFragment implements CommonTitle.OnTitleClickListener {
    /**
     * Required. Every load sends its device id, and onCreate finishes the host activity when it is
     * absent.
     */
    private DHChannel channel;
    private CommonItem alkalineItem;
    private CommonItem lithiumItem;
    private DeviceModel model;
    /**
     * Last successful result from loadCallback. Only updateBatteryLevels reads it.
     */
    private DeviceEletricInfo electricInfo;
    private TextView reloadButton;

    private View rootView;

    public static ElectricBatteryFragment newInstance(DHChannel channel) {
        ElectricBatteryFragment fragment = new ElectricBatteryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Acts on the model's reply only while the fragment is attached. what == 1 means success with
     * a DeviceEletricInfo in obj. Any other value means failure, and arg1 carries the error code
     * that is mapped to a message string.
     */
    private MessageCallback loadCallback = new MessageCallback() {
        @Override
        public void handleBusiness(Message message) {
            if (isAdded() && getActivity() != null) {
                dismissProgressDialog();
                if (message.what == 1) {
                    electricInfo = (DeviceEletricInfo) message.obj;
                    updateBatteryLevels();
                    setLoadingState(false);
                } else {
                    setLoadingState(true);
                    showToast(BecErrorMessages.getErrorStringId(message.arg1));
                }
            }
        }
    };

    @Override
    protected void initViews(View view) {
        // Reads rootView rather than the parameter, so it relies on onCreateView having already
        // stored it.
        alkalineItem = rootView.findViewById(R.id.alk_electric);
        alkalineItem.setTitle(R.string.device_manager_alkaline_battery);
        alkalineItem.setSubVisible(false);
        alkalineItem.setBottomLineVisible(false);
        lithiumItem = rootView.findViewById(R.id.lit_electric);
        lithiumItem.setTitle(R.string.device_manager_lithium_battery);
        lithiumItem.setSubVisible(false);
        lithiumItem.setBottomLineVisible(false);
        reloadButton = rootView.findViewById(R.id.reload_btn);

        // All three start hidden, so nothing is visible before the first reply arrives.
        lithiumItem.setVisibility(View.GONE);
        alkalineItem.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUnsavedDialog();
            }
        });
    }

    @Override
    protected void initData() {
        // The first load waits 100 ms and is skipped if isViewActive reports false by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isViewActive()) {
                    showUnsavedDialog();
                }
            }
        }, 100L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("DHCHANNEL_INFO")) {
                channel = (DHChannel) bundle.getSerializable("DHCHANNEL_INFO");
            }
        }
        if (channel == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        // Created even when channel is missing and the activity is being finished.
        model = new DeviceModelImpl();
    }

    @Override
    protected View createAnchorView(View view) {
        CommonTitle title = rootView.findViewById(R.id.device_electric_title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.mobile_common_electric);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_electric, container, false);
        return rootView;
    }

    /**
     * Starts one load. It shows progress and hides the results so old values are not shown while
     * waiting, then requests by device id. The reply goes to loadCallback.
     */
    private void showUnsavedDialog() {
        showProgressDialog();
        hideBatteryViews();
        model.getElectricInfo(channel.getDeviceId(), loadCallback);
    }

    /**
     * Each value is parsed separately, and a parse failure (including a null string) becomes 0.
     * Negative numbers print as 0%. For example, "87" shows 87%, "-1" shows 0% and "abc" shows 0%.
     */
    private void updateBatteryLevels() {
        int alk;
        try {
            alk = Integer.valueOf(electricInfo.getAlkElec());
        } catch (NumberFormatException e) {
            alk = 0;
            e.printStackTrace();
        }
        if (alk >= 0) {
            alkalineItem.setName(alk + "%");
        } else {
            alkalineItem.setName("0%");
        }
        int lit;
        try {
            lit = Integer.valueOf(electricInfo.getLitElec());
        } catch (NumberFormatException e) {
            lit = 0;
            e.printStackTrace();
        }
        if (lit >= 0) {
            lithiumItem.setName(lit + "%");
        } else {
            lithiumItem.setName("0%");
        }
    }

    @Override
    public void onTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void hideBatteryViews() {
        lithiumItem.setVisibility(View.GONE);
        alkalineItem.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
    }

    /**
     * true means the load failed, so the rows are hidden and reload is shown. false is the
     * reverse.
     */
    private void setLoadingState(boolean isError) {
        if (isError) {
            lithiumItem.setVisibility(View.GONE);
            alkalineItem.setVisibility(View.GONE);
            reloadButton.setVisibility(View.VISIBLE);
        } else {
            lithiumItem.setVisibility(View.VISIBLE);
            alkalineItem.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.GONE);
        }
    }

}
