/*
 * Photo cells for the date-grouped file grid. Each cell is sized to a third of the screen width
 * less 12dp, with a 3:2 aspect ratio. In edit mode the cell shows a check mark. The photo is
 * loaded from the local file through Universal Image Loader.
 */
package com.mm.android.easy4ip.me.localfile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.android.smartlife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

public class PhotoGridAdapter extends FileGridAdapter {
    Context context;
    DisplayImageOptions thumbOptions;
    /**
     * Same as thumbOptions plus resetViewBeforeLoading; used when a recycled cell now shows a
     * different file, so the old picture is cleared instead of lingering while the new one loads.
     */
    DisplayImageOptions freshOptions;

    class ViewHolder {
        ImageView imageView;
        ImageView checkView;
        /**
         * Last path loaded into this cell, compared on rebind to choose between the two option
         * sets.
         */
        String path;
    }

    public PhotoGridAdapter(Context context, ArrayList<String> files, ArrayList<String> filteredFiles) {
        super(context, files, filteredFiles);
        this.context = context;

        this.thumbOptions = new DisplayImageOptions.Builder().cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565).build();
        this.freshOptions = new DisplayImageOptions.Builder().cloneFrom(thumbOptions).resetViewBeforeLoading().build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.localfile_photo_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.photo_image);
            holder.checkView = (ImageView) convertView.findViewById(R.id.photo_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        float pxPerDp = context.getResources().getDisplayMetrics().density;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080px-wide screen at density 3 gives (1080 - 36) / 3 = 348px wide, and
        // the next lines make it 348 * 2 / 3 = 232px high.
        int photoSize = (int) ((screenWidth - pxPerDp * 12) / 3);

        // Inflating with the parent and attachToRoot false gives the view layout params from the
        // parent, so this is non-null on first use.
        ViewGroup.LayoutParams imageViewParams = convertView.getLayoutParams();
        imageViewParams.width = photoSize;
        imageViewParams.height = photoSize * 2 / 3;
        convertView.setLayoutParams(imageViewParams);

        if (isEditMode()) {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.checkView.setSelected(isSelected(position));
            // An unchecked cell gets the transparent drawable, so only checked cells show a mark.
            holder.checkView.setImageResource(isSelected(position) ? R.drawable.common_body_check_n : R.drawable.transparent);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        boolean isImageChanged = !getItemPath(position).equals(holder.path);
        holder.path = getItemPath(position);
        try { ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(holder.path), holder.imageView, isImageChanged ? freshOptions : thumbOptions); }
        catch (OutOfMemoryError error) { Log.e("localfile", "OutOfMemoryError"); }

        return convertView;
    }
}
