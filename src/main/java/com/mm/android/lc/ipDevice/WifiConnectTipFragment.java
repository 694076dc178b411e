/*
 * Shows a tip asking the user to connect to Wi-Fi, or to reset the device password when the
 * arguments ask for it, with a button that opens the Wi-Fi settings. When a DownloadSettings event
 * reports a WIFI connection while the fragment is attached or visible, the host activity is
 * finished.
 */
package com.mm.android.lc.ipDevice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.eventbus.event.DownloadSettings;
import com.mm.android.mobilecommon.utils.MarketUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiConnectTipFragment extends BaseFragment {
    private TextView connectButton;
    private boolean resetPwdTip;
    boolean connectClicked = false;

    public static WifiConnectTipFragment newInstance(Bundle args){
        WifiConnectTipFragment fragment = new WifiConnectTipFragment();
        // A null bundle is replaced by an empty one, so readArguments always has a bundle and
        // resetPwdTip stays false.
        if(args == null){
            args = new Bundle();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so resetPwdTip is known when initViews picks the tip text.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_connect_tip_tools, container, false);
        initViews(view);
        return view;
    }

    protected void initViews(View view) {
        connectButton = (TextView)view.findViewById(R.id.tv_goto_connect);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectClicked = true;
                MarketUtils.openWifiSettings(getActivity());
            }
        });

        ((TextView)view.findViewById(R.id.tv_image_show_tip)).setText(this.resetPwdTip ? R.string.ip_device_tools_wifi_check_reset_dev_pwd :
                R.string.ip_device_tools_wifi_check_connect_wifi);
    }


    protected void readArguments() {
        Bundle bundle = getArguments();
        if ((bundle != null) && (bundle.containsKey(LCConfiguration.IS_RESET_DEVICE_PWD))) {
            this.resetPwdTip = bundle.getBoolean(LCConfiguration.IS_RESET_DEVICE_PWD);
        }
    }

    /**
     * True only while the fragment has an activity and is added.
     */
    private boolean isActive() {
        if (getActivity() == null) {
            return false;
        }
        return isAdded();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(DownloadSettings settings) {
        if (isActive() || isVisible()) {
            // Needs connected true and a network type exactly equal to WIFI; TextUtils.equals also
            // copes with null. Finishing closes the whole host activity, not just this fragment.
            if(settings.connected == true && TextUtils.equals(settings.networkType, "WIFI")){
                getActivity().finish();
            }
            return;
        }
    }

}
