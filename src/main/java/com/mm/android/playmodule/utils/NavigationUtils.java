/*
 * Opens app pages for weather settings, speech interaction, video messages and device sharing by
 * packing arguments into a Bundle and handing it to the app provider from ProviderLocator. The
 * methods keep no state and don't depend on each other. The receiving pages read the same string
 * keys, so a renamed key must change on both sides.
 */
package com.mm.android.playmodule.utils;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mm.android.router.ProviderLocator;

public class NavigationUtils {

    public static void openWeatherSetting(Activity activity, String deviceId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putInt("request_code", requestCode);
        bundle.putBoolean("IS_WEATHER_SETTING", true);
        ProviderLocator.getAppProvider().goWeatherSetting(activity, bundle);
    }

    public static void openSpeechInteraction(FragmentActivity activity, String deviceId, int enable, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putInt("SPEECH_INTERACTION_ENABLE", enable);
        bundle.putInt("request_code", requestCode);
        ProviderLocator.getAppProvider().goSpeechInteractionSetting(activity, bundle);
    }

    public static void openVideoMessage(String deviceSN,String channelIndex){
        Bundle args = new Bundle();
        args.putBoolean("video_message", true);
        args.putString("DEVICE_SNCODE", deviceSN);
        args.putString("CHANNEL_INDEX", channelIndex);
        // Unlike the other methods, no activity is passed here.
        ProviderLocator.getAppProvider().goVideoMessage(args);
    }

    public static void openDeviceShare(FragmentActivity activity, String deviceId, int toSharePage, int requestCode) {
        // The statistics event is sent before the Bundle is built and the page is opened.
        ProviderLocator.getStatisticsProvider().onEvent("A13_realPlay_device_share", "A13_realPlay_device_share");
        Bundle bundle = new Bundle();
        bundle.putInt("request_code", requestCode);
        bundle.putString("device_id", deviceId);
        // The share-page number travels as a string under the channel_id key, so 2 becomes "2".
        bundle.putString("channel_id", String.valueOf(toSharePage));
        ProviderLocator.getAppProvider().goDeviceShare(activity, bundle);
    }
}
