/*
 * Fills the weather area of the live-preview screen for one video window: the weather text, the
 * region and the temperature. updateDeviceInfo sets visibility and the enabled/dimmed look, then
 * shows cached device-extra data that depends on the cached speech state. When the window has no
 * "has_weather" flag yet and the caller allows it, a chain of three async queries runs: speech
 * state, then region, then weather. Each step updates the device cache before the views, and only
 * the next step is started on success. Each step keeps a single pending callback that a new
 * request cancels. release cancels all three callbacks and drops every reference.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.WeatherInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.playback2.MediaLivePreviewFragment;
import com.mm.android.playmodule.ui.TextCanChangedMarqueeView;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;

public class DeviceInfoUpdater {
    private MediaLivePreviewFragment fragment;
    private LCVideoView videoView;
    private LinearLayout weatherContainer;
    private TextView weatherTitle;
    private TextView temperatureText;
    private TextCanChangedMarqueeView noticeView;
    /**
     * One pending callback for each query step. Starting a step again cancels the earlier
     * callback, so only the newest reply updates the views.
     */
    private MessageCallback speechCallback;
    private MessageCallback regionCallback;
    private MessageCallback weatherCallback;

    public DeviceInfoUpdater(MediaLivePreviewFragment fragment,
                             LCVideoView videoView,
                             LinearLayout weatherContainer,
                             TextView weatherTitle,
                             TextView temperatureText,
                             TextCanChangedMarqueeView noticeView) {
        this.fragment = fragment;
        this.videoView = videoView;
        this.weatherContainer = weatherContainer;
        this.weatherTitle = weatherTitle;
        this.temperatureText = temperatureText;
        this.noticeView = noticeView;
    }

    /**
     * Does nothing if the device or the fragment is null, which includes any call after release.
     * With showWeather false, it only hides the area.
     */
    public void updateDeviceInfo(final int windowId, final DHDevice device
            , boolean showWeather, boolean canGetSpeechState) {
        if (device == null || fragment == null) {
            return;
        }
        if (!showWeather) {
            setWeatherVisible(false);
            return;
        }
        setWeatherVisible(true);
        // For an offline device, the area is shown dimmed to 0.3 alpha with placeholder text and a
        // "location unavailable" notice, and no query is started.
        if (!device.isOnline()) {
            resetWeatherViews();
            noticeView.setSecondNotice(fragment.getString(PlayModuleResources.StringRes2.play_module_dev_location_can_not_get));
            weatherContainer.setEnabled(false);
            weatherContainer.setAlpha(0.3f);
            return;
        }
        // Enabled and made opaque again because an earlier call for an offline or shared device
        // may have disabled it.
        weatherContainer.setEnabled(true);
        weatherContainer.setAlpha(1f);
        weatherTitle.setEnabled(true);
        weatherTitle.setAlpha(1f);
        // A shared device still shows data and can still start queries. Only the container and the
        // title are dimmed and disabled.
        if (device.isShare()) {
            weatherContainer.setEnabled(false);
            weatherContainer.setAlpha(0.3f);
            weatherTitle.setEnabled(false);
            weatherTitle.setAlpha(0.3f);
        }
        // Cached speech state "Open" shows the cached weather, region and temperature. "Close"
        // shows placeholders and a "speech off" notice. Any other state, or no cached extra,
        // leaves the views as they are.
        DHDeviceExtra deviceExtra = ProviderLocator.getDeviceCacheManager().getDeviceExtra(device.getDeviceId());
        if (deviceExtra != null && DHDevice.SpeechState.Open.name().equalsIgnoreCase(deviceExtra.getSpeechState())) {
            // PlayModuleUtils.isWithinDayTime picks the day or the night weather text. The same
            // choice is made when a fresh weather reply arrives.
            noticeView.setFirstNotice(PlayModuleUtils.isWithinDayTime() ? deviceExtra.getDayWeather() : deviceExtra.getNightWeather());
            noticeView.setSecondNotice(getRegionName(deviceExtra.getRegion()));
            temperatureText.setText(deviceExtra.getTemperature());
        } else if (deviceExtra != null && DHDevice.SpeechState.Close.name().equalsIgnoreCase(deviceExtra.getSpeechState())) {
            resetWeatherViews();
            noticeView.setSecondNotice(fragment.getString(PlayModuleResources.StringRes2.play_module_dev_speech_interaction_false));
        }
        // The query chain runs only when a video view exists, this window lacks the "has_weather"
        // flag, and canGetSpeechState is true. requestWeather sets that flag only after a
        // successful reply, so later calls for the same window show only cached data.
        if (videoView != null && !videoView.getBooleanWindowData(windowId, "has_weather") && canGetSpeechState) {
            requestSpeechState(windowId, device);
        }
    }

    /**
     * Joins the non-empty parts with "/" and removes a trailing slash. Examples: ("A","B","")
     * gives "A/B", ("A","","C") gives "A/C", and three empty parts give "".
     */
    private String joinAddress(String processName, String cityName,
                               String areaName) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(processName)) {
            builder.append(processName);
            builder.append("/");
        }
        if (!TextUtils.isEmpty(cityName)) {
            builder.append(cityName);
            builder.append("/");
        }
        if (!TextUtils.isEmpty(areaName)) {
            builder.append(areaName);
        }
        String address = builder.toString();
        if (address.endsWith("/")) {
            address = address.substring(0, address.length() - 1);
        }
        return address;
    }

    /**
     * Shows only the last "/" segment of the stored region, for example "A/B/C" gives "C". Because
     * split drops trailing empty strings, "A/" gives "A". An empty region shows the "location
     * null" text.
     */
    private String getRegionName(String region) {
        if (TextUtils.isEmpty(region)) {
            return fragment.getString(PlayModuleResources.StringRes2.play_module_dev_location_null);
        }
        if (!region.contains("/")) {
            return region;
        }
        String[] strings = region.split("/");
        return strings[strings.length - 1];
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden views keep their layout space. The notice
     * marquee starts when the area is shown and stops flipping when it is hidden.
     */
    public void setWeatherVisible(boolean visible) {
        if (weatherTitle != null) {
            weatherTitle.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (weatherContainer != null) {
            weatherContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (visible) {
            if (noticeView != null) {
                noticeView.startMarquee();
            }
        } else {
            if (noticeView != null) {
                noticeView.stopFlipping();
            }
        }
    }

    /**
     * Callbacks check this before touching any view, because a reply can arrive after the fragment
     * has detached or after release has set the fragment to null.
     */
    private boolean isFragmentInvalid() {
        if (fragment == null) {
            return true;
        }
        if (fragment.getActivity() == null) {
            return true;
        }
        if (!fragment.isAdded()) {
            return true;
        }
        return false;
    }

    /**
     * The window-validity check only runs when a video view is present. Without one, the query is
     * sent for any window id.
     */
    public void requestSpeechState(final int windowId, final DHDevice device) {
        if (videoView != null && !videoView.isValidWindow(windowId)) {
            return;
        }
        if (device == null) {
            return;
        }
        LogUtils.debug("test", "getSpeechRecognition: ");
        if (speechCallback != null) {
            speechCallback.cancel();
            speechCallback = null;
        }
        speechCallback = new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (isFragmentInvalid()) {
                    return;
                }
                // A reply of 0 maps to Close, 1 to Open, and any other value to Unknown. The state
                // is written to the cache before the views are updated. Close shows placeholders
                // and a "speech off" notice. Open and Unknown both go on to the region query.
                if (msg.what == 1) {
                    Integer state = (Integer) msg.obj;
                    DHDevice.SpeechState newState = DHDevice.SpeechState.Unknown;
                    switch (state) {
                        case 0:
                            newState = DHDevice.SpeechState.Close;
                            break;
                        case 1:
                            newState = DHDevice.SpeechState.Open;
                            break;
                    }
                    ProviderLocator.getDeviceCacheManager().updateSpeechState(device.getDeviceId(), newState.name());
                    if (newState == DHDevice.SpeechState.Close) {
                        resetWeatherViews();
                        noticeView.setSecondNotice(fragment.getString(PlayModuleResources.StringRes2.
                                play_module_dev_speech_interaction_false));
                    } else if (newState == DHDevice.SpeechState.Close) {
                        resetWeatherViews();
                        noticeView.setSecondNotice(fragment.getString(PlayModuleResources.StringRes2.
                                play_module_dev_location_null));
                    } else {
                        requestRegion(windowId, device);
                    }
                } else {
                    // When the query fails, the cache is set to Unknown, so a later
                    // updateDeviceInfo shows neither the Open nor the Close branch from the cache.
                    ProviderLocator.getDeviceCacheManager().updateSpeechState(device.getDeviceId(), DHDevice.SpeechState.Unknown.name());
                    resetWeatherViews();
                    noticeView.setSecondNotice(fragment.getString(PlayModuleResources.StringRes2.
                            play_module_dev_location_null));
                }
            }
        };
        ProviderLocator.getDeviceProvider().querySpeechState(device.getDeviceId(), "", speechCallback);
    }

    /**
     * Second step, reached only from a speech-state reply that was not Close. It follows the same
     * cancel-then-replace pattern for regionCallback.
     */
    private void requestRegion(final int windowId, final DHDevice device) {
        if (videoView != null && !videoView.isValidWindow(windowId)) {
            return;
        }
        if (device == null) {
            return;
        }
        if (regionCallback != null) {
            regionCallback.cancel();
            regionCallback = null;
        }
        regionCallback = new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (isFragmentInvalid()) {
                    return;
                }
                if (msg.what == 1) {
                    ArrayList<String> cityInfo = (ArrayList<String>) msg.obj;
                    // Only a reply with exactly three entries is used. They are taken in order as
                    // processName, cityName and areaName. Any other size shows the "location null"
                    // placeholders and the chain stops.
                    if (cityInfo != null && cityInfo.size() == 3) {
                        String processName = cityInfo.get(0);
                        String cityName = cityInfo.get(1);
                        String areaName = cityInfo.get(2);
                        String deviceRegion = joinAddress(processName, cityName, areaName);
                        ProviderLocator.getDeviceCacheManager().updateRegion(device.getDeviceId(), deviceRegion);
                        if (videoView != null) {
                            videoView.putWindowData(windowId, "deviceInfo", device);
                        }
                        // The region is read back from the cache just updated, so the notice shows
                        // the last segment of the joined address. For example, "X/Y/Z" shows "Z".
                        DHDeviceExtra deviceExtra = ProviderLocator.getDeviceCacheManager().getDeviceExtra(device.getDeviceId());
                        noticeView.setSecondNotice(getRegionName(deviceExtra != null ? deviceExtra.getRegion() : ""));
                        requestWeather(windowId, device);
                    } else {
                        resetWeatherViews();
                        noticeView.setSecondNotice(fragment.getString(PlayModuleResources.StringRes2.
                                play_module_dev_location_null));
                    }
                } else {
                    resetWeatherViews();
                    noticeView.setSecondNotice(fragment.getString(PlayModuleResources.StringRes2.
                            play_module_dev_location_null));
                }
            }
        };
        ProviderLocator.getDeviceProvider().queryDeviceRegion(device.getDeviceId(), "", regionCallback);
    }

    /**
     * Final step. The weather query uses the cached region that requestRegion stored just before,
     * or "" if no device extra is cached.
     */
    private void requestWeather(final int windowId, final DHDevice device) {
        if (videoView != null && !videoView.isValidWindow(windowId)) {
            return;
        }
        if (device == null) {
            return;
        }
        if (weatherCallback != null) {
            weatherCallback.cancel();
            weatherCallback = null;
        }
        weatherCallback = new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (isFragmentInvalid()) {
                    return;
                }
                if (msg.what == 1) {
                    WeatherInfo weatherInfo = (WeatherInfo) msg.obj;
                    ProviderLocator.getDeviceCacheManager().updateWeather(device.getDeviceId(), weatherInfo.getTemperature(), weatherInfo.getDayWeather(), weatherInfo.getNightWeather());
                    noticeView.setFirstNotice(PlayModuleUtils.isWithinDayTime() ? weatherInfo.getDayWeather() : weatherInfo.getNightWeather());
                    temperatureText.setText(weatherInfo.getTemperature());
                    if (videoView != null) {
                        videoView.putWindowData(windowId, "deviceInfo", device);
                        // This is the only place "has_weather" is set, and it happens only after
                        // the full chain succeeds. It stops updateDeviceInfo from querying this
                        // window again.
                        videoView.putWindowData(windowId, "has_weather", true);
                    }
                } else {
                    resetWeatherViews();
                    noticeView.setSecondNotice(fragment.getString(PlayModuleResources.StringRes2.
                            play_module_dev_location_null));
                }
            }
        };
        DHDeviceExtra deviceExtra = ProviderLocator.getDeviceCacheManager().getDeviceExtra(device.getDeviceId());
        ProviderLocator.getDeviceProvider().queryWeather(device.getDeviceId(), deviceExtra != null ? deviceExtra.getRegion() : "", weatherCallback);
    }

    /**
     * Resets only the first notice and the temperature. Each caller then sets the second notice to
     * its own message.
     */
    private void resetWeatherViews() {
        noticeView.setFirstNotice(noticeView.getResources().getString(PlayModuleResources.StringRes2.
                play_module_dev_weather_null));
        temperatureText.setText(PlayModuleResources.StringRes2.play_module_dev_temperature_null);
    }

    /**
     * Cancels all pending callbacks and sets every field to null. After this, updateDeviceInfo
     * returns at once, and any late reply is ignored through isFragmentInvalid.
     */
    public void release() {
        if (speechCallback != null) {
            speechCallback.cancel();
            speechCallback = null;
        }
        if (regionCallback != null) {
            regionCallback.cancel();
            regionCallback = null;
        }
        if (weatherCallback != null) {
            weatherCallback.cancel();
            weatherCallback = null;
        }
        if (fragment != null) {
            fragment = null;
        }
        if (videoView != null) {
            videoView = null;
        }
        if (weatherContainer != null) {
            weatherContainer = null;
        }
        if (weatherTitle != null) {
            weatherTitle = null;
        }
        if (temperatureText != null) {
            temperatureText = null;
        }
        if (noticeView != null) {
            noticeView = null;
        }
    }
}
