/*
 * Keeps the startup advert list and the home banner list in preferences and picks which startup
 * advert to show. It loads that advert's picture and logo through Universal Image Loader's memory
 * and disk caches. reload must run before selection gives results, since it fills the in-memory
 * advertList and clickedAdvertId that selectAdvert reads; each current accessor calls selectAdvert
 * afresh. updateAdvertList writes new lists to preferences and preloads their images but leaves
 * the in-memory list alone, while updateDisplayedFlags changes only in-memory flags. The clicked
 * id is stored by markAdvertClicked and reset to -1 as soon as reload reads it.
 */
package com.mm.android.startupad;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mm.android.module.R;
import com.mm.android.mobilecommon.entity.advertise.AdvertiseInfo;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StartUpAdvertiseCache {

    /**
     * Tag passed to LogUtils for every log line of this class.
     */
    public static final String TAG = "b";

    /**
     * Three option sets that differ only in the drawable shown on failure or for an empty URI:
     * splash picture, logo and home banner.
     */
    private DisplayImageOptions splashOptions;
    private DisplayImageOptions logoOptions;
    private DisplayImageOptions homeOptions;
    private Context context;
    /**
     * volatile lets the double-checked lazy creation in getInstance publish a fully built object.
     */
    private static volatile StartUpAdvertiseCache instance;
    private List<StartUpAdvertiseInfo> advertList;
    /**
     * Id of the advert clicked before the last reload, or -1; selectAdvert prefers it.
     */
    private long clickedAdvertId;
    private String defaultTitle;

    public static StartUpAdvertiseCache getInstance(Context context) {
        if (instance == null) {
            // Double-checked locking on ImageLoader.class; only the Context of the first call is
            // kept, and later arguments are ignored.
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new StartUpAdvertiseCache(context);
                }
            }
        }
        return instance;
    }

    private StartUpAdvertiseCache(Context context) {
        splashOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.splash_width_bottom)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .showImageForEmptyUri(R.drawable.splash_width_bottom)
                .build();
        logoOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.icon)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .showImageForEmptyUri(R.drawable.icon)
                .build();
        homeOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.home_ad_default)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .showImageForEmptyUri(R.drawable.home_ad_default)
                .build();
        this.context = context;
    }

    public void reload(){
        // Order matters: loadClickedId also resets the stored id to -1, so a click is honoured for
        // one reload only, and preloadImages needs the freshly loaded list.
        advertList = loadAdvertList();
        clickedAdvertId = loadClickedId();
        preloadImages();
    }

    //判断图片是否已经缓存了
    private boolean isImageCached(String picUrl) {
        try {
            DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
            if (diskCache != null) {
                // Looks up the file the disk cache keeps for this URL; any exception from the
                // loader counts as not cached.
                File diskFile = diskCache.get(picUrl);
                if (diskFile != null && diskFile.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    //是否有缓存的图片
    public boolean hasCachedImages() {
        // True only when both the picture and the logo of the current advert are on disk.
        return isImageCached(currentPicUrl())
                && (isImageCached(currentLogoUrl()));
    }

    //记录用户点击了广告
    public void markAdvertClicked(){
        // Stores the id of the advert selected now; with no advert this stores -1.
        saveClickedId(currentAdvertId());
    }

    //加载点击广告id
    private long loadClickedId() {
        long id = PreferenceHelper.getInstance(context).getLong("STARTUP_ADVERTISE_CLICK_ID");
        LogUtils.log(TAG, "get ID : " + id);
        // Clearing right after reading means a second reload without a new click sees -1.
        saveClickedId(-1);// 加载id后清除
        return id;
    }

    //保存点击广告id
    private void saveClickedId(long id) {
        PreferenceHelper.getInstance(context).putLong("STARTUP_ADVERTISE_CLICK_ID", id);
        LogUtils.log(TAG, "save ID : " + id);
    }

    //预加载广告和logo
    public void preloadImages() {
        // Empty URLs, as returned when no advert is selected, are skipped; loadImage with a null
        // listener only fills the caches.
        if (!TextUtils.isEmpty(currentPicUrl()) && !isImageCached(currentPicUrl()))
            ImageLoader.getInstance().loadImage(currentPicUrl(), splashOptions, null);
        if (!TextUtils.isEmpty(currentLogoUrl()) && !isImageCached(currentLogoUrl()))
            ImageLoader.getInstance().loadImage(currentLogoUrl(), logoOptions, null);
    }

    // 显示闪屏图片和logo
    public void displayImages(ImageView ivPic, ImageView ivLogo) {
        String picUrl = currentPicUrl();
        String logoUrl = currentLogoUrl();
        // Images still missing are requested first, then displayImage shows each URL, falling back
        // to its option set's drawable.
        if (!hasCachedImages()) {
            preloadImages(); // 遗漏的图片补充缓存
        }
        ImageLoader.getInstance().displayImage(picUrl, ivPic, splashOptions);
        ImageLoader.getInstance().displayImage(logoUrl, ivLogo, logoOptions);
    }

    //标记当前的广告为已经显示过了
    public void updateDisplayedFlags(){
        long currentAdvertId = currentAdvertId();
        // Only the in-memory list changes; the flags reach preferences only when a later
        // updateAdvertList copies them onto a saved list.
        if (advertList == null) {
           return;
        }

        // resetMask stays true only if, after the current advert is marked, every non-null entry
        // is displayed; then all flags go back to false and the rotation restarts. With A
        // displayed and B current, B is marked, none is left undisplayed, and both are reset.
        boolean resetMask = true;
        for (StartUpAdvertiseInfo info : advertList) {
            if (info != null && info.getAdvertId() == currentAdvertId) {
                info.setDisplayed(true);
            }
            if(info != null && !info.isDisplayed()){
                resetMask = false;
            }
        }

        //所有的广告都显示了,那么重置为false,从头开始显示
        if(resetMask){
            for (StartUpAdvertiseInfo info : advertList) {
                if(info != null){
                    info.setDisplayed(false);
                }
            }
        }
    }


    //当前的图片地址和logo地址
    private String currentPicUrl() {
        StartUpAdvertiseInfo selectedAdvert = selectAdvert();
        return selectedAdvert!=null ? selectedAdvert.getAdvertPicUrl() : "";
    }

    private String currentLogoUrl() {
        StartUpAdvertiseInfo selectedAdvert = selectAdvert();
        return selectedAdvert!=null ? selectedAdvert.getLogoPicUrl() : "";
    }


    //若点击广告则优先显示点击的广告,若上次广告都显示过了则从头选择,若是上次没有显示则直接显示.
    private StartUpAdvertiseInfo selectAdvert() {
        // The order of choice is a clicked advert still in its valid period, then the first
        // undisplayed advert in its period, then the first entry whatever its state. For [A
        // displayed, B, C] with no click this returns B; when every entry is displayed or out of
        // period it returns A.
        if (advertList == null || advertList.isEmpty()) {
            return null;
        }

        StartUpAdvertiseInfo selectedInfo = null;
        if (clickedAdvertId != -1) {
            for (StartUpAdvertiseInfo info : advertList) {
                if (info != null && info.getAdvertId() == clickedAdvertId && isInValidPeriod(info)) {
                    selectedInfo = info;
                    break;
                }
            }
            LogUtils.log(TAG, "用户点击过广告 : " + clickedAdvertId + " " + selectedInfo);
        }
        if (null == selectedInfo) {
            for (StartUpAdvertiseInfo info : advertList) {
                if (info != null && !info.isDisplayed() && isInValidPeriod(info)) {
                    selectedInfo = info;
                    break;
                }
            }
            LogUtils.log(TAG, "未展示过的第一条广告 : " + selectedInfo);
        }
        if (null == selectedInfo) {//全部展示过
            selectedInfo = advertList.get(0);
            LogUtils.log(TAG, "全部展示过,找第一条 : " + selectedInfo);
        }
        return selectedInfo;
    }

    //当前广告的倒计时
    public int getCountDown() {
        StartUpAdvertiseInfo info = selectAdvert();
        if(null != info){
            return info.getCountDown();
        }
        // With no advert the countdown falls back to 5.
        return 5;
    }

    //判断广告是否在有效期内
    public boolean isInValidPeriod(StartUpAdvertiseInfo info) {
        // Both bounds are exclusive and in Unix seconds, so an advert whose start time equals now
        // is not yet valid.
        long now = toUnixSeconds(new Date());
        return now > info.getStartTime() && now < info.getEndTime();
    }

    public static long toUnixSeconds(Date date) {
        if (date == null) {
            return 0;
        }
        // Integer division drops the milliseconds, so 1500 ms gives 1; a null date gives 0.
        return Long.valueOf(String.valueOf(date.getTime() / 1000));
    }

    public String currentAdvertUrl() {
        StartUpAdvertiseInfo selectedInfo = selectAdvert();
        return selectedInfo!=null ? selectedInfo.getAdvertUrl() : "";
    }

    public long currentAdvertId() {
        StartUpAdvertiseInfo selectedInfo = selectAdvert();
        return selectedInfo!=null ? selectedInfo.getAdvertId() : -1;
    }

    public String currentTitle() {
        StartUpAdvertiseInfo selectedInfo = selectAdvert();
        return selectedInfo!=null ? selectedInfo.getTitle() : defaultTitle;
    }

    private List<StartUpAdvertiseInfo> loadAdvertList() {
        // Reads the list that saveAdvertList stores under STARTUP_ADVERTISE_LIST.
        List<StartUpAdvertiseInfo> list = PreferenceHelper.getInstance(context).getList("STARTUP_ADVERTISE_LIST", new ArrayList<StartUpAdvertiseInfo>());
        LogUtils.log(TAG, "get List : " + list);
        return list;
    }

    //更新广告列表,当前的显示状态,完全以最新的为准,只要这条广告id在过去和现在都存在,则继承这条广告的显示状态
    public void updateAdvertList(List<StartUpAdvertiseInfo> list) {
        // The copy is a new list, but its entries are the caller's objects. An entry whose id
        // matches an old one has its displayed flag overwritten from it, while new ids keep the
        // flag they came with. A null list throws here.
        List<StartUpAdvertiseInfo> newAdverts = new ArrayList<StartUpAdvertiseInfo>(list);
        if (advertList != null) {
            for (StartUpAdvertiseInfo newAdvert : newAdverts) {
                for (StartUpAdvertiseInfo oldAdvert : advertList) {
                    if (newAdvert != null && oldAdvert != null && newAdvert.getAdvertId() == oldAdvert.getAdvertId()) {
                        newAdvert.setDisplayed(oldAdvert.isDisplayed());
                        break;
                    }
                }
            }
        }
        saveAdvertList(newAdverts);
        // Every picture and logo of the new list is preloaded, not only the current advert's.
        preloadAdvertImages(newAdverts);
        // the same adverts make the home banner's list, read by getHomeAdverts
        List<AdvertiseInfo> homeAdverts = new ArrayList<AdvertiseInfo>();
        // Null entries are skipped; each banner entry keeps the advert's id, picture URL and
        // target URL.
        for (StartUpAdvertiseInfo info : newAdverts) {
            if (info != null) {
                homeAdverts.add(new AdvertiseInfo(info.getAdvertId(), info.getAdvertPicUrl(), info.getAdvertUrl()));
            }
        }
        PreferenceHelper.getInstance(context).putList("HOME_LIST_ADVERTISE_LIST", homeAdverts);
    }

    private void saveAdvertList(List<StartUpAdvertiseInfo> list) {
        PreferenceHelper.getInstance(context).putList("STARTUP_ADVERTISE_LIST", list);
        LogUtils.log(TAG, "save List : " + list);
    }

    public void clearAdvertList() {
        if(advertList != null){
            advertList.clear();
        }
        // The in-memory list is emptied and null is stored under the key, so selectAdvert returns
        // null and each accessor gives its fallback.
        PreferenceHelper.getInstance(context).putList("STARTUP_ADVERTISE_LIST",(List<StartUpAdvertiseInfo>)null);
        LogUtils.log(TAG, "clear");
    }

    private void preloadAdvertImages(List<StartUpAdvertiseInfo> list) {
        for (StartUpAdvertiseInfo info : list) {
            if (info != null && !TextUtils.isEmpty(info.getAdvertPicUrl()) && !isImageCached(info.getAdvertPicUrl()))
                ImageLoader.getInstance().loadImage(info.getAdvertPicUrl(), splashOptions, null);
            if (info != null && !TextUtils.isEmpty(info.getLogoPicUrl()) && !isImageCached(info.getLogoPicUrl()))
                ImageLoader.getInstance().loadImage(info.getLogoPicUrl(), logoOptions, null);
        }
    }

    public List<AdvertiseInfo> getHomeAdverts() {
        // Returns the banner list that updateAdvertList writes.
        return PreferenceHelper.getInstance(context).getList("HOME_LIST_ADVERTISE_LIST", new ArrayList<AdvertiseInfo>());
    }

    public void displayHomeImage(ImageView ivPic, String advertPicUrl) {
        // homeOptions makes a failed or empty URL show the home default drawable.
        ImageLoader.getInstance().displayImage(advertPicUrl, ivPic, homeOptions);
    }
}
