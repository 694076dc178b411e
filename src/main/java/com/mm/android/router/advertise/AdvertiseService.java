/*
 * Declares what the advertise provider must do: load, show into ImageViews, close, query and set
 * the advert switch, report events, and hold the advert list. Several calls take a caller's
 * Handler instead of returning a value.
 */
package com.mm.android.router.advertise;

import android.os.Handler;
import android.widget.ImageView;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.advertise.AdvertiseInfo;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;

import java.util.List;

public interface AdvertiseService extends ProviderContract {
    int getCountdown();

    void loadAdvert();

    void closeAdvert();

    void requestAdvertise(long advertiseId, String advertiseUrl, Handler proxyHandler);

    String getAdvertTitle();

    long getAdvertId();

    void queryAdvertSwitch(Handler proxyHandler);

    void reportEvent(long advertiseId, String title, Handler proxyHandler);

    void showImage(ImageView imageView, String imageUrl);

    void onAdvertiseShown();

    void showAdvert(final ImageView adView, final ImageView splashImageView);

    void setAdvertSwitch(boolean enabled, Handler proxyHandler);

    void fetchAdvertise(Handler proxyHandler);

    List<AdvertiseInfo> getAdvertiseList();

    void clear();

    boolean hasAdvert();

    /**
     * The list set here is typed StartUpAdvertiseInfo, while getAdvertiseList returns
     * AdvertiseInfo.
     */
    void setAdvertiseList(List<StartUpAdvertiseInfo> advertiseInfoList);

    String getAdvertUrl();
}
