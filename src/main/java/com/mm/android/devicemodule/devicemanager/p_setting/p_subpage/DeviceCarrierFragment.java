/*
 * Shows a device's cellular signal strength and links to its carrier settings and contact phone
 * pages. newInstance stores the device and an optional, already known signal text in the
 * arguments. initData reads both and either shows that text directly or, when it is empty, shows a
 * spinner and asks the device provider for the signal. The reply callback turns the reported type
 * and intensity into a readable label, and taps on the two entries open their activities with the
 * same device.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources.DrawableRes2;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.devicemodule.DeviceModuleResources.LayoutRes;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

public class DeviceCarrierFragment extends BaseMvpFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    protected CommonTitle title;
    private ProgressBar signalLoadingView;
    private TextView signalStrengthView;
    private TextView carrierSettingsView;
    private TextView contactPhonesView;

    private DHDevice device;

    /**
     * These argument keys must match the ones initData reads. Passing an empty or null signalText
     * makes the fragment fetch the signal itself.
     */
    public static DeviceCarrierFragment newInstance(DHDevice device, String signalText){
        DeviceCarrierFragment fragment = new DeviceCarrierFragment();
        Bundle args = new Bundle();
        args.putSerializable("DHDEVICE_INFO", device);
        args.putString("CARRIER_SIGNAL_VALUE", signalText);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_device_carrier, container, false);
    }

    @Override
    protected void initView(View view) {
        title = (CommonTitle)view.findViewById(IdRes2.title);
        title.initView(DrawableRes2.common_image_nav_back, 0, ResStrings.device_manager_carrier);

        signalLoadingView = (ProgressBar)view.findViewById(IdRes2.signal_loading_pb);
        signalStrengthView = (TextView)view.findViewById(IdRes2.signal_strength_status);
        carrierSettingsView = (TextView)view.findViewById(IdRes2.carrier_settings);
        contactPhonesView = (TextView)view.findViewById(IdRes2.contact_phones);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Without arguments initData returns before wiring any listener, so the title and the
        // entries stay unresponsive.
        if(bundle == null){
            return;
        }
        this.device = (DHDevice)bundle.getSerializable("DHDEVICE_INFO");

        String signalText = getArguments().getString("CARRIER_SIGNAL_VALUE", "");
        // The spinner is visible only while a fetch is pending. A supplied text skips the request
        // entirely.
        signalLoadingView.setVisibility(TextUtils.isEmpty(signalText)? View.VISIBLE : View.GONE);
        if(TextUtils.isEmpty(signalText)){
            loadSignal();
        }else{
            signalStrengthView.setText(signalText);
        }
        title.setOnTitleClickListener(this);
        carrierSettingsView.setOnClickListener(this);
        contactPhonesView.setOnClickListener(this);
    }

    private void loadSignal(){
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onResult(Message msg) {
                // The reply can arrive after the fragment is detached. getString and the view
                // updates need an attached fragment, so such replies are dropped.
                if(!isAdded() || getActivity() == null){
                    return;
                }
                signalLoadingView.setVisibility(View.GONE);
                // The load-failed text is the default, shown for a null signal and for any
                // intensity outside 0 to 5. A reply whose what is not 1 only hides the spinner and
                // leaves the text view unchanged.
                String text = getString(ResStrings.device_manager_load_failed);
                if(msg.what == 1){
                    DHNetworkSignal networkSignal = (DHNetworkSignal) msg.obj;
                    if(networkSignal == null){
                        signalStrengthView.setText(text);
                        return;
                    }
                    // A NOSIM type takes precedence over any intensity value.
                    if(DHDevice.SignalType.NOSIM.name().equals(networkSignal.getType())){
                        text = getString(ResStrings.device_netaccess_no_simcard_tip);
                        signalStrengthView.setText(text);
                        return;
                    }
                    String intesity = networkSignal.getIntensity();
                    int signalStrengthValue = 0;
                    // An empty intensity counts as 0, which gives the no-signal label.
                    if(!TextUtils.isEmpty(intesity)){
                        signalStrengthValue = Integer.parseInt(intesity);
                    }
                    // Intensity maps to labels as 0 none, 1 weak, 2–3 normal and 4–5 strong. For
                    // example, "3" shows normal, while "7" keeps the load-failed text.
                    switch (signalStrengthValue){
                        case 0:
                            text = getString(ResStrings.mobile_common_no_signal);
                            break;
                        case 1:
                            text = getString(ResStrings.mobile_common_weak);
                            break;
                        case 2:
                        case 3:
                            text = getString(ResStrings.mobile_common_normal);
                            break;
                        case 4:
                        case 5:
                            text = getString(ResStrings.mobile_common_strong);
                            break;
                        default:
                            break;
                    }
                    signalStrengthView.setText(text);
                }
            }
        };
        // This uses the device read in initData, whose id identifies the target of the request.
        ProviderLocator.getDHDeviceCustomProvider().getNetworkSignal(device.getDeviceId(), "", callback);
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only the back item is handled, and it hands off to the activity's own back handling.
        if(id == CommonTitle.ID_LEFT){
            if(getActivity() != null){
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes2.carrier_settings) {
            DeviceCarrierSettingActivity.start(getActivity(), device);

        } else if (i == IdRes2.contact_phones) {
            ContactPhoneActivity.start(getActivity(), device);

        }
    }
}
