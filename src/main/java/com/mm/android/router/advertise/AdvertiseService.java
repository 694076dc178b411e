package com.mm.android.router.advertise;

import android.os.Handler;
import android.widget.ImageView;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.advertise.AdvertiseInfo;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;

import java.util.List;

/**
 * Resolved through the "/apiModule/provider/AdvertiseProvider" route. Several methods take a
 * Handler instead of returning a value.
 */
public interface AdvertiseService extends ProviderContract {
    int getAdvertiseCount();

    void clearAdvertise();

    void onAdvertiseClosed();

    void requestAdvertise(long advertiseId, String advertiseUrl, Handler proxyHandler);

    String getAdvertiseTitle();

    long getAdvertiseExpireTime();

    void refreshAdvertise(Handler proxyHandler);

    void reportAdvertiseClick(long advertiseId, String title, Handler proxyHandler);

    void showImage(ImageView imageView, String imageUrl);

    void onAdvertiseShown();

    /**
     * Both views are passed in by the caller; this contract does not create them.
     */
    void showSplashImages(final ImageView adView, final ImageView splashImageView);

    void setAdvertiseEnabled(boolean enabled, Handler proxyHandler);

    void fetchAdvertise(Handler proxyHandler);

    List<AdvertiseInfo> getAdvertiseList();

    void cancelAdvertise();

    boolean hasAdvertise();

    void saveStartUpAdvertises(List<StartUpAdvertiseInfo> advertiseInfoList);

    String getAdvertiseUrl();
}
