/*
 * Exposes the startup and home advert features as an ARouter provider. Local state is delegated to
 * the StartUpAdvertiseCache singleton, and network calls run in background AsyncHandlerTasks
 * against the SaaS provider. init must run before any cache-backed method, since it sets the cache
 * field. Each network method reports to its handler as message what 1 and carries the call's
 * result as obj, except setAdvertSwitch, which sends none.
 */
package com.mm.android.startupad;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.advertise.AdvertiseInfo;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.AsyncHandlerTask;
import com.mm.android.router.ProviderLocator;
import com.mm.android.router.advertise.AdvertiseService;

import java.util.List;

@Route(path = "/apiModule/provider/AdvertiseProvider")
public class StartUpAdvertiseProxy implements AdvertiseService {

    /**
     * A shared singleton, so its state is seen by every proxy instance and outlives release.
     */
    private StartUpAdvertiseCache cache;

    @Override
    public void init(Context context) {
        cache = StartUpAdvertiseCache.getInstance(context);
    }

    /**
     * Nothing is released here; the cache keeps its lists.
     */
    @Override
    public void release() {
    }

    @Override
    public void requestAdvertise(final long advertId, final String advertUrl, final Handler handler) {
        // Runs on a background AsyncHandlerTask and reports through message what=1 with the result as
        // obj. With a null handler the request still runs but nothing is reported.
        new AsyncHandlerTask(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().requestAdvertise(advertId, advertUrl, 5000);
                if (null != handler) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void loadAdvert() {
        // This re-reads the list and clicked id from preferences.
        // Loading also resets the stored clicked id to -1.
        cache.reload();
    }

    @Override
    public void fetchAdvertise(final Handler handler) {
        // The fetched list is only handed to the handler and not stored; setAdvertiseList is what
        // persists a list.
        new AsyncHandlerTask(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                List<StartUpAdvertiseInfo> list = ProviderLocator.getSaasProvider().fetchStartUpAdvertises(15000);
                if (null != handler) {
                    handler.obtainMessage(1, list).sendToTarget();
                }
            }
        };
    }

    @Override
    public List<AdvertiseInfo> getAdvertiseList() {
        return cache.getHomeAdverts();
    }

    @Override
    public void showImage(ImageView picView, String url) {
        cache.displayHomeImage(picView,url);
    }

    @Override
    public void showAdvert(ImageView picView, ImageView logoView) {
        cache.displayImages(picView,logoView);
    }

    @Override
    public void closeAdvert() {
        // Marks the advert just shown as displayed, so the next selection moves on to the next
        // undisplayed one.
        cache.updateDisplayedFlags();
    }

    @Override
    public void onAdvertiseShown() {
        // Records the current advert's id as clicked, so after the next loadAdvert that advert is
        // chosen again while it is still in its period.
        cache.markAdvertClicked();;
    }

    @Override
    public int getCountdown() {
        return cache.getCountDown();
    }

    @Override
    public String getAdvertUrl() {
        return cache.currentAdvertUrl();
    }

    @Override
    public String getAdvertTitle() {
        return cache.currentTitle();
    }

    @Override
    public long getAdvertId() {
        return cache.currentAdvertId();
    }

    @Override
    public void setAdvertiseList(List<StartUpAdvertiseInfo> startUpAdvertiseInfos) {
        // Only persists the list. Selection keeps using the in-memory list until loadAdvert
        // reloads it.
        cache.updateAdvertList(startUpAdvertiseInfos);
    }

    @Override
    public boolean hasAdvert() {
        // True only when both the picture and the logo of the current advert are already in the
        // disk cache.
        return cache.hasCachedImages();
    }

    @Override
    public void reportEvent(final long advertId, final String advertUrl, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                // Follows the same pattern as requestAdvertise, but calls reportAdvertiseClick.
                boolean result = ProviderLocator.getSaasProvider().reportAdvertiseClick(advertId, advertUrl, 5000);
                if (null != handler) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setAdvertSwitch(final boolean enabled,final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                ProviderLocator.getSaasProvider().setAdvertiseEnabled(enabled,15000);
                if (null != handler) {
                    // Success is signalled by a message without obj; if the call throws a
                    // BusinessException, this line is never reached.
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryAdvertSwitch(final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                // The string from refreshAdvertise is passed on as obj without parsing.
                String result = ProviderLocator.getSaasProvider().refreshAdvertise(15000);
                if (null != handler) {
                    handler.obtainMessage(1,result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void clear() {
        // Empties the in-memory and stored startup lists; the home banner list saved by
        // updateAdvertList stays.
        cache.clearAdvertList();
    }
}
