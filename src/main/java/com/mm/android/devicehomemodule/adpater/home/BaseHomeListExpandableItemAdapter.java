/*
 * Shared base for the home device list adapters: it holds the click listener that subclasses hand
 * to their item views and offers two refresh calls. clearCache resolves a cover image key through
 * the ApKeyManager from ProviderLocator, drops that key from the ImageLoader memory and disk
 * caches, and rebinds every row. updateDoorLockState stores a lock state in the device cache
 * manager and rebinds every row so the views read the new state.
 */
package com.mm.android.devicehomemodule.adpater.home;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.views.DeviceMoreClickListener;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.router.ProviderLocator;
import com.mm.android.device.manage.ApKeyManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

public abstract class BaseHomeListExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private static final String TAG = "BaseHomeListExpandableItemAdapter";

    protected DeviceMoreClickListener listener;
    private ApKeyManager cacheKeyHelper;

    public BaseHomeListExpandableItemAdapter(List<MultiItemEntity> data) {
        super(data);
        // clearCache checks this for null before asking it for a key.
        cacheKeyHelper = ProviderLocator.getDHDeviceCustomProvider();
    }

    public void setListener(DeviceMoreClickListener listener) {
        this.listener = listener;
    }

    public void clearCache(String deviceId, String channelId) {
        String apKey = "";
        if (null != cacheKeyHelper) {
            apKey = cacheKeyHelper.getCoverPath(deviceId, channelId);
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        MemoryCacheUtils.removeFromCache(apKey, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(apKey, imageLoader.getDiskCache());
        // A full rebind makes rows showing that cover load it again instead of reading the removed
        // cache entries.
        notifyDataSetChanged();
    }

    public void updateDoorLockState(final String deviceId, DHDoorLockState doorLockState) {
        ProviderLocator.getDeviceCacheManager().updateDoorLockState(deviceId, doorLockState);
        notifyDataSetChanged();
    }
}
