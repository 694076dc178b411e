/*
 * Binds each scanned Wi-Fi network to a row that shows its SSID, a lock icon for secured networks
 * and a signal icon chosen from its quality value.
 */
package com.mm.android.olddevicemodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.entity.WlanInfo;

import java.util.List;

public class WlanAdapter extends BaseListAdapter<WlanInfo> {

    public WlanAdapter(int layoutId, List<WlanInfo> listDatas, Context context) {
        super(layoutId, listDatas, context);
    }

    @Override
    public void convert(ViewHolder viewHolder, WlanInfo wlanInfo, int position, ViewGroup parent) {
        TextView ssid = (TextView) viewHolder.getView(R2.IdRes2.wlan_name);
        ImageView signal = (ImageView) viewHolder.getView(R2.IdRes2.wlan_len);
        ImageView encrypt = (ImageView) viewHolder.getView(R2.IdRes2.wlan_mode);

        ssid.setText(wlanInfo.getWlanSSID());
        int intensity = wlanInfo.getWlanQuality();

        // The lock is hidden only when both auth mode and encryption algorithm are 0; INVISIBLE
        // keeps its space so the rows line up.
        if (wlanInfo.getWlanAuthMode() == 0 && wlanInfo.getWlanEncrAlgr() == 0) {
            encrypt.setVisibility(View.INVISIBLE);
        } else {
            encrypt.setVisibility(View.VISIBLE);
        }

        // Quality below 35 gets the weakest icon, 35 to 74 the middle one and 75 or more the full
        // one; e.g. 50 shows the middle icon.
        if (intensity < 35) {
            signal.setImageResource(R2.DrawableRes2.device_body_wifi_list_wifi2_n);
        } else if (intensity < 75) {
            signal.setImageResource(R2.DrawableRes2.device_body_wifi_list_wifi1_n);
        } else {
            signal.setImageResource(R2.DrawableRes2.device_body_wifi_list_wifi_n);
        }
    }
}
