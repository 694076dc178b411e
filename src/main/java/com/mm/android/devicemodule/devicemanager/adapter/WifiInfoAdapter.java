/*
 * Lists Wi-Fi networks by SSID with an icon that combines signal strength and whether the network
 * is open. Intensity falls into four buckets, and each bucket has a lock variant used for any auth
 * value other than OPEN.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;

import java.util.List;

public class WifiInfoAdapter extends BaseListAdapter<WifiInfo> {

    public WifiInfoAdapter(int itemViewResID,List<WifiInfo> mList,Context context) {
        super(itemViewResID,mList,context);

    }

    @Override
    public void convert(ViewHolder holder,final WifiInfo t, int position,ViewGroup parent) {

        TextView ssidView = (TextView) holder.getView(DeviceModuleResources.IdRes2.wifi_ssid);
        ImageView wifiImage = (ImageView) holder.getView(DeviceModuleResources.IdRes2.wifi_quality_icon);

        ssidView.setText(t.getSSID());
        // Below 2 is no signal, 2 is one bar, 3 is two bars, 4 or more is three bars; negative
        // values land in the first bucket. E.g. intensity 3 with auth "WPA2" gets the two-bar lock
        // icon.
        int level = t.getIntensity();
        if (level < 2) {
            // Called on the constant, so a null auth does not throw; equalsIgnoreCase returns
            // false and the network counts as locked.
            if ("OPEN".equalsIgnoreCase(t.getAuth())) {
                wifiImage.setImageResource(DeviceModuleResources.DrawableRes2.devicedetail_wifi_nosingal);
            } else {
                wifiImage.setImageResource(DeviceModuleResources.DrawableRes2.devicedetail_wifi_nosingal_lock);
            }
        } else if (level < 3) {
            if ("OPEN".equalsIgnoreCase(t.getAuth())) {
                wifiImage.setImageResource(DeviceModuleResources.DrawableRes2.devicedetail_wifi_1singal);
            } else {
                wifiImage.setImageResource(DeviceModuleResources.DrawableRes2.devicedetail_wifi_1singal_lock);
            }
        } else if (level < 4) {
            if ("OPEN".equalsIgnoreCase(t.getAuth())) {
                wifiImage.setImageResource(DeviceModuleResources.DrawableRes2.devicedetail_wifi_2singal);
            } else {
                wifiImage.setImageResource(DeviceModuleResources.DrawableRes2.devicedetail_wifi_2singal_lock);
            }
        } else {
            if ("OPEN".equalsIgnoreCase(t.getAuth())) {
                wifiImage.setImageResource(DeviceModuleResources.DrawableRes2.devicedetail_wifi_3singal);
            }else{
                wifiImage.setImageResource(DeviceModuleResources.DrawableRes2.devicedetail_wifi_3singal_lock);
            }
        }
    }

}
