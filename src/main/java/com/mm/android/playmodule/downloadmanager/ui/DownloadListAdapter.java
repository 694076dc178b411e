/*
 * Binds download tasks to swipeable list rows and redraws a single row when its task changes,
 * without rebinding the whole list. bindView records which holder shows which task, tags both the
 * row and its action button with the task, then calls updateItemState. updateItemState fills in
 * the cover, time and name, then picks one of four looks from the task state. Each look sets
 * visibility on the same shared views so that a recycled row drops whatever the previous task left
 * behind. isIconStyleEnabled is checked on every draw and chooses between icon-only buttons and
 * text buttons.
 */
package com.mm.android.playmodule.downloadmanager.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.downloadmanager.facade.DownloadTaskListener;
import com.mm.android.playmodule.utils.DeviceImageDecoder;
import com.mm.android.playmodule.utils.EncryptedImageDecoder;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.mm.android.router.common.FileDecodingImageDecoder;

public class DownloadListAdapter extends SwipeItemAdapter<DownloadTask> {
    private final View.OnClickListener onButtonClickListener;
    /**
     * Maps each task to the holder that last bound it. When a row is recycled, the old task's
     * entry still points at the same holder, which is why isHolderBound also checks the row tag.
     * Entries are removed only in removeItem.
     */
    private final Map<DownloadTask, ViewHolder> holders = new HashMap<>();
    /**
     * Holds the itemUpdateListener passed to the constructor and may be null. getCount checks it
     * for null before each use.
     */
    private final DownloadTaskListener emptyStateListener;

    public DownloadListAdapter(int layoutResId, List<DownloadTask> datas, Context context, SwipeItemAdapter.ItemActionListener itemActionListener, View.OnClickListener onButtonClickListener, DownloadTaskListener itemUpdateListener) {
        super(layoutResId, datas, context, itemActionListener);
        this.onButtonClickListener = onButtonClickListener;
        this.emptyStateListener = itemUpdateListener;
    }

    /**
     * The corner radius is 0 dp when the app type is 0 and 7 dp otherwise, converted to pixels for
     * this context. The same default cover is used while loading, for an empty URI and on failure.
     * A new options object is built on every cover load.
     */
    private DisplayImageOptions buildDisplayOptions() {
        int cornerSize = ProviderLocator.getAppProvider().getAppType() == 0 ? 0 : 7;
        return new DisplayImageOptions.Builder().showImageOnLoading(PlayModuleResources.drawable.play_module_common_defaultcover_small).showImageForEmptyUri(PlayModuleResources.drawable.play_module_common_defaultcover_small).showImageOnFail(PlayModuleResources.drawable.play_module_common_defaultcover_small).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(UiUtils.dpToPx(this.context, cornerSize))).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    @Override
    public int getItemLayoutId(int index) {
        // Every row gets the same id, whatever the index.
        return PlayModuleResources.id.swipe;
    }

    @Override
    public void bindView(ViewHolder holder, DownloadTask data, int position, ViewGroup parent) {
        // Registering first keys the holder to this task before it is drawn, so that a later
        // refreshItem for this task finds it.
        this.registerHolder(holder, data);
        if (parent != null) {
            parent.setBackgroundColor(parent.getContext().getResources().getColor(PlayModuleResources.color.c43));
        }

        Button btnManager = (Button) holder.getView(PlayModuleResources.id.btn_download_manager_listitem);
        btnManager.setOnClickListener(this.onButtonClickListener);
        // The click listener is shared by all rows, so the task tag is how it tells which row's
        // button was pressed.
        btnManager.setTag(data);
        this.updateItemState(holder, data);
    }

    /**
     * A recycled holder bound to a new task gets a new map entry and a new row tag. The tag is
     * what later shows which task the holder currently displays.
     */
    private void registerHolder(ViewHolder holder, DownloadTask data) {
        View item = holder.getItemView();
        this.holders.put(data, holder);
        item.setTag(PlayModuleResources.id.download_manager_listitem_tag, data);
    }

    private ViewHolder getHolder(DownloadTask data) {
        return this.holders.get(data);
    }

    public void removeItem(DownloadTask item) {
        if (this.holders.containsKey(item)) {
            this.holders.remove(item);
        }

        // The row leaves the backing list and the adapter is notified, so getCount runs again and
        // the empty-state listener can report true once the last task is gone.
        this.getItems().remove(item);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The listener fires on every getCount call, not only when emptiness changes, so it can
        // receive the same value many times in a row.
        if (this.getItems().isEmpty()) {
            if (this.emptyStateListener != null) {
                this.emptyStateListener.onEmptyStateChanged(true);
            }
        } else if (this.emptyStateListener != null) {
            this.emptyStateListener.onEmptyStateChanged(false);
        }

        return super.getCount();
    }

    /**
     * Only a row whose holder still shows this task is redrawn. Otherwise nothing happens here,
     * and the next bindView for the task draws its current state.
     */
    public void refreshItem(DownloadTask item) {
        if (this.isHolderBound(item)) {
            ViewHolder holder = this.getHolder(item);
            this.updateItemState(holder, item);
        }
    }

    // States: 0 downloading, 1 finished, 2 waiting, 3 failed (error 11 means a key error)
    private void updateItemState(ViewHolder holder, DownloadTask data) {
        // The text and cover are bound before the state look is chosen. A state outside 0 to 3
        // changes only the text and cover, leaving visibility as the recycled row had it.
        int state = data.getState();
        this.bindItemInfo(holder, data);
        if (state == 0) {
            this.showDownloadingState(holder, data);
        } else if (state == 3) {
            // Order matters for a failed task with error 11. showFailedState draws the plain
            // failure look first, and showLockedState then overrides it: in icon style it swaps
            // the warning icon for a lock, and in text style it re-shows the key-error text that
            // showFailedState just hid.
            this.showFailedState(holder);
            if (data.getErrorCode() == 11) {
                this.showLockedState(holder);
            }
        } else if (state == 1) {
            this.showOpenState(holder);
        } else if (state == 2) {
            this.showWaitingState(holder);
        }
    }

    private void showDownloadingState(ViewHolder holder, DownloadTask data) {
        View xferMode = holder.getView(PlayModuleResources.id.iv_xfermode_download_manager);
        Button btnManager = (Button) holder.getView(PlayModuleResources.id.btn_download_manager_listitem);
        if (ProviderLocator.getFuncControlProvider().isIconStyleEnabled()) {
            btnManager.setBackgroundResource(PlayModuleResources.drawable.play_module_download_list_cancel);
            ((ImageView) holder.getView(PlayModuleResources.id.iv_download_manager_state)).setVisibility(View.GONE);
        } else {
            // The text button shows black "cancel" text here, while the open and retry looks use
            // white text.
            btnManager.setTextColor(Color.parseColor("#000000"));
            btnManager.setText(this.context.getResources().getString(PlayModuleResources.string.common_cancel));
            btnManager.setBackgroundResource(PlayModuleResources.drawable.play_module_download_manager_btn_cancel_selector);
        }

        TextView tvState = (TextView) holder.getView(PlayModuleResources.id.tv_download_manager_state);
        // The result is the same as always hiding this view. The check only skips a call when the
        // view is already gone.
        if (tvState.getVisibility() == View.VISIBLE) {
            tvState.setVisibility(View.GONE);
        }

        if (xferMode.getVisibility() == View.VISIBLE) {
            xferMode.setVisibility(View.GONE);
        }

        ProgressBar progressBar = (ProgressBar) holder.getView(PlayModuleResources.id.pbr_downloadmanager);
        progressBar.setVisibility(View.VISIBLE);
        // Progress is scaled by 100 and truncated, so 0.425 becomes 42 and 0.999 becomes 99.
        progressBar.setProgress((int) (data.getProgress() * 100.0F));
        ((TextView) holder.getView(PlayModuleResources.id.tv_download_manager_key_error)).setVisibility(View.GONE);
    }

    /**
     * Draws the finished look: no progress bar, no state text and no overlay, with the button set
     * to open.
     */
    private void showOpenState(ViewHolder holder) {
        ProgressBar progressBar = (ProgressBar) holder.getView(PlayModuleResources.id.pbr_downloadmanager);
        Button btnManager = (Button) holder.getView(PlayModuleResources.id.btn_download_manager_listitem);
        TextView tvState = (TextView) holder.getView(PlayModuleResources.id.tv_download_manager_state);
        View xferMode = holder.getView(PlayModuleResources.id.iv_xfermode_download_manager);
        tvState.setVisibility(View.GONE);
        if (ProviderLocator.getFuncControlProvider().isIconStyleEnabled()) {
            btnManager.setBackgroundResource(PlayModuleResources.drawable.play_module_download_list_open);
            ((ImageView) holder.getView(PlayModuleResources.id.iv_download_manager_state)).setVisibility(View.GONE);
        } else {
            btnManager.setText(this.context.getString(PlayModuleResources.string.common_open));
            btnManager.setTextColor(Color.parseColor("#ffffff"));
            btnManager.setBackgroundResource(PlayModuleResources.drawable.play_module_download_manager_btn_open_selector);
        }

        // The progress is reset before hiding the bar, so a recycled row that later downloads does
        // not briefly show a stale value.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        xferMode.setVisibility(View.GONE);
        ((TextView) holder.getView(PlayModuleResources.id.tv_download_manager_key_error)).setVisibility(View.GONE);
    }

    private void showFailedState(ViewHolder holder) {
        ProgressBar progressBar = (ProgressBar) holder.getView(PlayModuleResources.id.pbr_downloadmanager);
        Button btnManager = (Button) holder.getView(PlayModuleResources.id.btn_download_manager_listitem);
        TextView tvState = (TextView) holder.getView(PlayModuleResources.id.tv_download_manager_state);
        View xfermode = holder.getView(PlayModuleResources.id.iv_xfermode_download_manager);
        // The overlay is shown for failed and waiting tasks and hidden for downloading and
        // finished ones.
        xfermode.setVisibility(View.VISIBLE);
        if (ProviderLocator.getFuncControlProvider().isIconStyleEnabled()) {
            tvState.setVisibility(View.GONE);
            ImageView ivState = (ImageView) holder.getView(PlayModuleResources.id.iv_download_manager_state);
            ivState.setImageResource(PlayModuleResources.drawable.play_module_download_list_warning);
            ivState.setVisibility(View.VISIBLE);
            btnManager.setBackgroundResource(PlayModuleResources.drawable.play_module_download_list_refresh);
        } else {
            tvState.setVisibility(View.VISIBLE);
            tvState.setText(this.context.getResources().getString(PlayModuleResources.string.mobile_common_download_manager_download_failure));
            btnManager.setText(this.context.getResources().getString(PlayModuleResources.string.common_retry));
            btnManager.setTextColor(Color.parseColor("#ffffff"));
            btnManager.setBackgroundResource(PlayModuleResources.drawable.play_module_download_manager_btn_retry_cancel);
        }

        progressBar.setVisibility(View.GONE);
        // The bar is zeroed and hidden, so a retry starts its progress from 0.
        progressBar.setProgress(0);
        ((TextView) holder.getView(PlayModuleResources.id.tv_download_manager_key_error)).setVisibility(View.GONE);
    }

    private void showLockedState(ViewHolder holder) {
        // This only adjusts a row already drawn by showFailedState. In icon style it changes the
        // icon image but not its visibility, relying on the failed look having already made the
        // icon visible.
        if (ProviderLocator.getFuncControlProvider().isIconStyleEnabled()) {
            ((TextView) holder.getView(PlayModuleResources.id.tv_download_manager_state)).setVisibility(View.GONE);
            ImageView imageView = (ImageView) holder.getView(PlayModuleResources.id.iv_download_manager_state);
            imageView.setImageResource(PlayModuleResources.drawable.play_module_icon_lock_small);
        } else {
            ((TextView) holder.getView(PlayModuleResources.id.tv_download_manager_key_error)).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Unlike the failed look, a waiting task keeps the progress bar visible at 0, and its button
     * offers cancel, as while downloading.
     */
    private void showWaitingState(ViewHolder holder) {
        View xferMode = holder.getView(PlayModuleResources.id.iv_xfermode_download_manager);
        TextView tvState = (TextView) holder.getView(PlayModuleResources.id.tv_download_manager_state);
        Button btnManager = (Button) holder.getView(PlayModuleResources.id.btn_download_manager_listitem);
        xferMode.setVisibility(View.VISIBLE);
        if (ProviderLocator.getFuncControlProvider().isIconStyleEnabled()) {
            tvState.setVisibility(View.GONE);
            ImageView ivState = (ImageView) holder.getView(PlayModuleResources.id.iv_download_manager_state);
            ivState.setImageResource(PlayModuleResources.drawable.play_module_download_list_waiting);
            ivState.setVisibility(View.VISIBLE);
            btnManager.setBackgroundResource(PlayModuleResources.drawable.play_module_download_list_cancel);
        } else {
            btnManager.setTextColor(Color.parseColor("#000000"));
            btnManager.setText(this.context.getResources().getString(PlayModuleResources.string.common_cancel));
            btnManager.setBackgroundResource(PlayModuleResources.drawable.play_module_download_manager_btn_cancel_selector);
            tvState.setVisibility(View.VISIBLE);
            tvState.setText(this.context.getResources().getString(PlayModuleResources.string.mobile_common_download_manager_wait_download));
        }

        ProgressBar progressBar = (ProgressBar) holder.getView(PlayModuleResources.id.pbr_downloadmanager);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        ((TextView) holder.getView(PlayModuleResources.id.tv_download_manager_key_error)).setVisibility(View.GONE);
    }

    private void bindItemInfo(ViewHolder holder, DownloadTask data) {
        ImageView ivCover = (ImageView) holder.getView(PlayModuleResources.id.img_download_manager);
        // A failed task with error 11 gets a fixed cover instead of a network load.
        if (data.getState() == 3 && data.getErrorCode() == 11) {
            // Cancelling matters because the view may be recycled. A pending load started for an
            // earlier task could otherwise finish later and overwrite the fixed cover.
            ImageLoader.getInstance().cancelDisplayTask(ivCover);
            ivCover.setImageResource(PlayModuleResources.drawable.play_module_common_cover_locked_small);
            if (ProviderLocator.getFuncControlProvider().isIconStyleEnabled()) {
                // In icon style the locked cover is replaced at once by the default cover; the
                // lock is shown by the state icon instead.
                ivCover.setImageResource(PlayModuleResources.drawable.play_module_common_defaultcover_small);
            }
        } else {
            // The cover is decoded through a decoder built from the task's device id and image
            // key, with the rounded options above.
            FileDecodingImageDecoder.displayImage(data.getCoverUrl(), ivCover, this.buildDisplayOptions(), new DeviceImageDecoder(EncryptedImageDecoder.identity(data.getDeviceId()), data.getImageKey()));
        }

        TextView tvTime = (TextView) holder.getView(PlayModuleResources.id.tv_downloadmanager_tm);
        TextView tvName = (TextView) holder.getView(PlayModuleResources.id.tv_downloadmanager_record_name);
        tvTime.setText(data.getTimeText());
        tvName.setText(data.getRecordName());
    }

    private boolean isHolderBound(DownloadTask data) {
        ViewHolder holder = this.getHolder(data);
        // This returns false when no holder is recorded, or when the holder has since been rebound
        // to a different task, so a stale holder is never redrawn with the wrong task's state.
        return holder != null && holder.getItemView().getTag(PlayModuleResources.id.download_manager_listitem_tag).equals(data);
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        // Swiping is allowed on every row.
        return true;
    }
}
