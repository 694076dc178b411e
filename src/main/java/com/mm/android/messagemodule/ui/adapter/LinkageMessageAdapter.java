/*
 * Binds rows of linkage messages, each with a title, a picture decoded through
 * FileDecodingImageDecoder, a play icon and a live preview link. Clicks on the link go to the
 * OnItemClickListener with the row position, and the caller decides what to do. The adapter keeps
 * its own reference to the list it hands to the base class and reads rows from it by position.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleR;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import com.mm.android.router.common.FileDecodingImageDecoder;

public class LinkageMessageAdapter extends BaseListAdapter<UniLinkageMessageInfo> {

    /**
     * The same list passed to the base adapter. bindView indexes it directly, so it must stay in
     * step with what the base adapter shows.
     */
    private List<UniLinkageMessageInfo> messages;
    /**
     * The big locked cover stands in while loading, for an empty URI and on failure.
     */
    private DisplayImageOptions displayOptions;
    private OnItemClickListener listener;

    public LinkageMessageAdapter(int layoutId, List<UniLinkageMessageInfo> messages, Context context, OnItemClickListener listener) {
        super(layoutId, messages, context);
        this.messages = messages;
        displayOptions = createDisplayOptions();
        this.listener = listener;
    }

    private DisplayImageOptions createDisplayOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(MessageModuleR.drawable.message_module_common_cover_locked_big)
                .showImageForEmptyUri(MessageModuleR.drawable.message_module_common_cover_locked_big)
                .showImageOnFail(MessageModuleR.drawable.message_module_common_cover_locked_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).build();
        return options;
    }

    @Override
    public void bindView(ViewHolder holder, UniLinkageMessageInfo object, final int i, ViewGroup parent) {
        UniLinkageMessageInfo msg = messages.get(i);
        final ImageView mPlayIcon = (ImageView) holder.getView(MessageModuleR.IdRes2.play_icon);
        ImageView mImageIv = (ImageView) holder.getView(MessageModuleR.IdRes2.alarm_record_image);
        TextView mTitleTv = (TextView) holder.getView(MessageModuleR.IdRes2.title_tv);
        TextView mLiveTv = (TextView) holder.getView(MessageModuleR.IdRes2.livepreview_tv);

        mTitleTv.setText(msg.getName());

        // The first entry of picurlArray is used when that list is non-empty; otherwise the
        // thumbnail URL is used, which may itself be empty.
        String url = (msg.getPicurlArray()!=null&&!msg.getPicurlArray().isEmpty())?msg.getPicurlArray().get(0):msg.getThumbUrl();

        if (!TextUtils.isEmpty(url)) {

            // The decoder key is the device's stored password, or the device id when no password
            // is stored.
            String deviceSnCode = ProviderLocator.getDeviceProvider().getDevicePassword(msg.getDeviceId());
            if(TextUtils.isEmpty(deviceSnCode)){
                deviceSnCode = msg.getDeviceId();
            }
            FileDecodingImageDecoder.displayImage(url, mImageIv, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Only a completed load changes the play icon: it becomes visible for app type
                    // 1 and gone otherwise.
                    mPlayIcon.setVisibility((ProviderLocator.getAppProvider().getAppType() == 1)?View.VISIBLE:View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            }, ProviderLocator.getDecodeProvider().getDecoder(deviceSnCode, msg.getDeviceId()));
        } else {
            // Cancelling any pending load for this recycled view keeps an earlier row's picture
            // from being drawn over the locked cover.
            ImageLoader.getInstance().cancelDisplayTask(mImageIv);
            mImageIv.setImageResource(MessageModuleR.drawable.message_module_common_cover_locked_big);
            mPlayIcon.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind so that it captures this row's position.
        mLiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLivePreviewClick(i);
                }
            }
        });

    }

    /**
     * Callback for the live preview link; it receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onLivePreviewClick(int position);
    }
}
