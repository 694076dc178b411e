/*
 * Shows favourite points as a horizontal-style RecyclerView of fixed-size thumbnail tiles with
 * names, and highlights the tile whose position matches selectedPosition. setItems copies the list
 * and, when it holds one or two entries, pads it with null placeholders up to three. Placeholders
 * bind as disabled tiles showing an empty view. Taps on real tiles are resolved through the
 * position stored in the root layout's tag and reported to the listener with the item's name.
 */
package com.mm.android.playmodule.liveplaybackmix.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.liveplaybackmix.entity.FavAdapterItemBean;
import com.mm.android.playmodule.utils.DeviceImageDecoder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import com.mm.android.router.common.FileDecodingImageDecoder;

public class FavAdapter extends RecyclerView.Adapter<FavAdapter.FavViewHolder> {

    /**
     * Built lazily on first use and then shared by every tile, since all tiles use the same black
     * cover placeholder.
     */
    private DisplayImageOptions imageOptions;

    /**
     * -1 marks no selection, because adapter positions start at 0.
     */
    private int selectedPosition = -1;
    private OnFavItemClickListener listener;

    public interface OnFavItemClickListener {
        void onItemClick(View v, String name, int position);
    }

    /**
     * This does not notify the adapter, so the highlight moves only when rows are next rebound,
     * for example after setItems or a notify call by the caller.
     */
    public synchronized void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    public void setItemClickListener(OnFavItemClickListener listener) {
        this.listener = listener;
    }

    private final List<FavAdapterItemBean> items = new ArrayList<>();

    /**
     * Pads short lists up to three entries: size 1 becomes 1 + 2 nulls, size 2 becomes 2 + 1 null,
     * and an empty list or one with three or more entries is left unchanged.
     */
    private void padItems() {
        if (items != null && items.size() > 0 && items.size() < 3) {
            items.add(null);
            if (items.size() == 2) {
                items.add(null);
            }
        }
    }

    /**
     * The argument must be non-null, because ArrayList.addAll throws on null; padding runs before
     * the notify call so the placeholder rows are counted.
     */
    public void setItems(List<FavAdapterItemBean> newItems) {
        items.clear();
        items.addAll(newItems);
        padItems();
        notifyDataSetChanged();
    }

    @Override
    public FavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFavViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final FavViewHolder holder, int position) {
        bindFavView(holder, position);
    }

    /**
     * Inflating with a null root drops the layout's root size attributes, so explicit LayoutParams
     * are set here.
     */
    public FavViewHolder createFavViewHolder(ViewGroup parent, final int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(PlayModuleResources.LayoutRes.play_module_item_fav_point_pic, null);
        final FavViewHolder viewHolder = new FavViewHolder(view);

        //写死尺寸：宽为屏幕宽度的2/5，宽高比16:9
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The tile is 2/5 of the screen width at 16:9; a 1080 px wide screen gives 432 x 243 px,
        // with integer division truncating.
        layoutParams.width = parent.getContext().getResources().getDisplayMetrics().widthPixels * 2 / 5;
        layoutParams.height = layoutParams.width * 9 / 16;
        view.setLayoutParams(layoutParams);

        // The item is resolved from the tag at click time. Placeholder tiles are also disabled in
        // bindFavView, so they do not normally reach the listener.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null == items || items.size() <= position || null == items.get((int) v.getTag())) {
                    return;
                }

                if (null != listener && null != v.getTag()) {
                    listener.onItemClick(v, items.get((int) v.getTag()).getName(), (int) v.getTag());
                }
            }
        });
        return viewHolder;
    }

    private DisplayImageOptions getDefaultImageOptions() {
        if (null == imageOptions) {
            imageOptions = new DisplayImageOptions
                    .Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(PlayModuleResources.DrawableRes2.play_module_fav_cover_black)
                    .showImageForEmptyUri(PlayModuleResources.DrawableRes2.play_module_fav_cover_black)
                    .showImageOnFail(PlayModuleResources.DrawableRes2.play_module_fav_cover_black)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return imageOptions;
    }

    /**
     * The selected state is set on every bind, so a recycled tile never keeps the previous row's
     * highlight.
     */
    public void bindFavView(FavViewHolder viewHolder, final int position) {
        if (null == items || items.size() <= position) {
            return;
        }
        if (position == selectedPosition) {
            viewHolder.rootLayout.setSelected(true);
        } else {
            viewHolder.rootLayout.setSelected(false);
        }

        if (items.get(position) == null) {
            viewHolder.nameView.setVisibility(View.GONE);
            viewHolder.thumbView.setVisibility(View.GONE);
            viewHolder.emptyView.setVisibility(View.VISIBLE);

            // The tag is set even on placeholders so that the click guard can find the null entry.
            viewHolder.rootLayout.setTag(position);
            viewHolder.rootLayout.setEnabled(false);
        } else {
            FavAdapterItemBean item = items.get(position);
            viewHolder.thumbView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.emptyView.setVisibility(View.GONE);

            viewHolder.rootLayout.setEnabled(true);
            viewHolder.rootLayout.setTag(position);

            String name = item.getName();
            viewHolder.nameView.setText(name);

            String thumbUrl = item.getPicUrl();
            // The thumbnail is loaded with the shared options and a decoder built from the item's
            // device serial code.
            FileDecodingImageDecoder.displayImage(thumbUrl,
                    viewHolder.thumbView, getDefaultImageOptions(),new DeviceImageDecoder(item.getDeviceSnCode()));
        }
    }

    static class FavViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout rootLayout;
        final ImageView thumbView;
        final TextView nameView;
        final TextView emptyView;

        public FavViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(PlayModuleResources.IdRes2.root_layout);
            nameView = (TextView) view.findViewById(PlayModuleResources.IdRes2.tv_name);
            thumbView = (ImageView) view.findViewById(PlayModuleResources.IdRes2.iv_thumb);
            emptyView = (TextView) view.findViewById(PlayModuleResources.IdRes2.tv_empty);
        }
    }
}
