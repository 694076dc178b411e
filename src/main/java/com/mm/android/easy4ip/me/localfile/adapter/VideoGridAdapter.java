/*
 * Video cells for the date-grouped file grid, sized and checked like the photo cells. Each cell
 * also has a title showing the clip's time. The title is derived by FileTimeUtils from the item
 * path. The thumbnail is loaded from the file path, with a default background if loading fails.
 */
package com.mm.android.easy4ip.me.localfile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.logic.support.FileTimeUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.smartlife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

public class VideoGridAdapter extends FileGridAdapter {
    Context context;
    DisplayImageOptions thumbOptions;
    DisplayImageOptions freshOptions;

    class ViewHolder {
        ImageView imageView;
        ImageView checkView;
        TextView titleView;
        String path;
    }

    public VideoGridAdapter(Context context, ArrayList<String> files, ArrayList<String> filteredFiles) {
        super(context, files, filteredFiles);
        this.context = context;

        // showImageOnFail draws default_bg when the file cannot be decoded.
        this.thumbOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_bg).cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565).build();
        this.freshOptions = new DisplayImageOptions.Builder().cloneFrom(thumbOptions).resetViewBeforeLoading().build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.localfile_video_item, parent, false);

            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.checkView = (ImageView) convertView.findViewById(R.id.check);
            holder.titleView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        float pxPerDp = context.getResources().getDisplayMetrics().density;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // As with photos, the cell is a third of the width less 12dp, at a 3:2 ratio.
        int videoSize = (int) ((screenWidth - pxPerDp * 12) / 3);

        ViewGroup.LayoutParams imageViewParams = convertView.getLayoutParams();
        imageViewParams.width = videoSize;
        imageViewParams.height = videoSize * 2 / 3;
        convertView.setLayoutParams(imageViewParams);

        if (isEditMode()) {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.checkView.setSelected(isSelected(position));
            // The title's selected state follows the check; outside edit mode it is cleared so a
            // recycled cell does not keep it.
            holder.titleView.setSelected(isSelected(position));
            holder.checkView.setImageResource(isSelected(position) ? R.drawable.common_body_check_n : R.drawable.transparent);
        } else {
            holder.checkView.setVisibility(View.GONE);
            holder.titleView.setSelected(false);
        }

        // When this returns null, the title is left blank.
        String filePath = FileTimeUtils.getFileTime(getItemPath(position));
        LogUtils.debug("file_time", filePath);
        // Cleared first so a recycled cell never shows the previous clip's title when no new one
        // is found.
        holder.titleView.setText("");
        if (filePath != null) {
            // A returned value containing ".jpg" is treated as a file name, and
            // getTimeFromFileName extracts the time text from it.
            if (filePath.contains(".jpg")) {
                String videoTime = FileTimeUtils.getTimeFromFileName(filePath);
                holder.titleView.setText(videoTime);
            } else {
                // "date time": show only the time part
                String[] timeArr = filePath.split(" ");
                // A value with no space leaves the title blank.
                if (timeArr != null && timeArr.length > 1) {
                    // "A B" shows "B"; with more than one space, only the second token is shown.
                    holder.titleView.setText(timeArr[1]);
                }
            }
        }

        // Compared before holder.path is overwritten, so a cell rebound to a different file uses
        // freshOptions.
        boolean isImageChanged = !getItemPath(position).equals(holder.path);
        holder.path = getItemPath(position);
        try { ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(holder.path), holder.imageView, isImageChanged ? freshOptions : thumbOptions); }
        catch (OutOfMemoryError error) {
            // An out-of-memory error while decoding is only logged, and the cell is returned
            // without the new image.
            Log.e("localfile", "OutOfMemoryError");
        }

        return convertView;
    }
}
