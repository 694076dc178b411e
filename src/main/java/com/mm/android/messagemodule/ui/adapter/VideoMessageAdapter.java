/*
 * Binds video message rows with a channel name, a time and a picture decoded through
 * FileDecodingImageDecoder. All rows share one decoder key, deviceSnCode, which
 * refreshDeviceSnCode derives from the first item, so it must run after the list changes and
 * before rows are bound. Each image view remembers, in two keyed tags, the URL and the key of its
 * last load. bindView starts a new load only when either of them differs.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleR;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;
import com.mm.android.router.common.FileDecodingImageDecoder;

public class VideoMessageAdapter extends BaseListAdapter<VideoMessageInfo> {

    private DisplayImageOptions displayOptions;
    /**
     * Decoder key shared by every row; it stays null until refreshDeviceSnCode runs, and is null
     * whenever the list is empty.
     */
    private String deviceSnCode;

    /**
     * View tag keys that hold the URL and the decoder key of the last load started on an image
     * view.
     */
    private final int imageUrlTagKey = MessageModuleR.IdRes2.message_module_image_url;
    private final int passwordTagKey = MessageModuleR.IdRes2.message_module_password;

    public VideoMessageAdapter(int layoutId, List<VideoMessageInfo> list, Context context, LazyLoadView lazyLoadView) {
        super(layoutId, list, context, lazyLoadView);
        // Assigns the base adapter's list field, which refreshDeviceSnCode reads.
        this.list = list;
        displayOptions = createDisplayOptions();
    }

    @Override
    public int getSwipeLayoutId(int i) {
        return MessageModuleR.IdRes2.swipe;
    }

    private DisplayImageOptions createDisplayOptions() {
        // Images are scaled to fill the target view exactly, with the small locked cover shown
        // while loading, for an empty URI and on failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(MessageModuleR.drawable.message_module_common_cover_locked_small)
                .showImageForEmptyUri(MessageModuleR.drawable.message_module_common_cover_locked_small)
                .showImageOnFail(MessageModuleR.drawable.message_module_common_cover_locked_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

        return options;
    }

    @Override
    public boolean isSwipeEnabled(int i) {
        return true;
    }


    @Override
    public void bindView(ViewHolder holder, VideoMessageInfo object, int position, ViewGroup parent) {
        VideoMessageInfo info = getItem(position);
        ImageView imageView = (ImageView) holder.getView(MessageModuleR.IdRes2.icon_badge_view);
        TextView title = (TextView) holder.getView(MessageModuleR.IdRes2.video_msg_title_tv);
        TextView time = (TextView) holder.getView(MessageModuleR.IdRes2.video_msg_time_tv);

        title.setText(info.mChannelName);
        time.setText(DateUtils.formatTime(object.getTime(), "yy/MM/dd HH:mm:ss"));

        imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        String imageUrl = info.getPicUrl();
        // An empty URL leaves the image view as it is. Otherwise a rebind with the same URL and
        // key skips the reload, so a row scrolled back into view keeps the picture it already
        // loaded.
        if (!TextUtils.isEmpty(imageUrl) && (isImageUrlChanged(imageView, imageUrl) || isPasswordTagChanged(imageView, deviceSnCode))) {
            imageView.setTag(imageUrlTagKey, imageUrl);
            imageView.setTag(passwordTagKey, deviceSnCode);
            // The decoder gets the shared key together with this item's own device code.
            FileDecodingImageDecoder.displayImage(imageUrl, imageView, displayOptions, ProviderLocator.getDecodeProvider().getDecoder(deviceSnCode, info.getDeviceSnCode()));
        }
    }

    /**
     * The key is the first item's stored password or, when none is stored, that item's device
     * code; an empty or null list sets it to null.
     */
    public void refreshDeviceSnCode() {
        if (list == null || list.size() == 0) {
            deviceSnCode = null;
        } else {
            deviceSnCode = resolveDeviceName(list.get(0).getDeviceSnCode());
        }
    }

    private boolean isImageUrlChanged(ImageView imageView, String imageUrl) {
        // A missing tag counts as a change, so a fresh view always starts a load.
        return imageView.getTag(imageUrlTagKey) == null || !imageUrl.equals(imageView.getTag(imageUrlTagKey));
    }

    private boolean isPasswordTagChanged(ImageView imageView, String deviceSnCode) {
        return imageView.getTag(passwordTagKey) == null || !deviceSnCode.equals(imageView.getTag(passwordTagKey));
    }

    /**
     * Returns the provider's stored password for the code, or the code itself when that password
     * is empty.
     */
    private String resolveDeviceName(String _deivceSnCode) {
        String rn = ProviderLocator.getDeviceProvider().getDevicePassword(_deivceSnCode);
        return !TextUtils.isEmpty(rn) ? rn : _deivceSnCode;
    }
}
