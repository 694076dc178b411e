package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.contract.DeviceBaseInfoContract;
import com.mm.android.mobilecommon.entity.device.DHChannel;

/**
 * The info page of one channel: the device info page for the channel's device and channel ids.
 */
public class ChannelInfoFragment<T extends DeviceBaseInfoContract.Presenter> extends DeviceBaseInfoFragment<T> {

    public static ChannelInfoFragment newInstance(DHChannel channel) {
        ChannelInfoFragment fragment = new ChannelInfoFragment();
        Bundle args = new Bundle();
        args.putString("device_id", channel.getDeviceId());
        args.putString("channel_id", channel.getChannelId());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The page reads its ids from the host activity's intent, so the channel's ids are put there.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() != null && getArguments() != null) {
            getActivity().getIntent().putExtras(getArguments());
        }
    }
}
