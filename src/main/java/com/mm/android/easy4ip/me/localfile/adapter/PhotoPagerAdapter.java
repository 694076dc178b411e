/*
 * Full-screen pager adapter that shows one zoomable photo per page from a list of paths.
 * instantiateItem inflates a PhotoView, starts the image load, and adds a double-tap handler. It
 * then registers the view with the JazzyViewPager under its position. destroyItem later uses that
 * registration to find and remove the page, and then clears the entry.
 */
package com.mm.android.easy4ip.me.localfile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.common.baseclass.PhotoLoader;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.mobilecommon.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.smartlife.R;
import com.mm.photoview.PhotoDoubleTapListener;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {
    Context context;
    JazzyViewPager viewPager;
    ArrayList<String> items;
    DisplayImageOptions options;

    public PhotoPagerAdapter(Context context, ArrayList<String> items, JazzyViewPager viewPager) {
        this.context = context;
        this.items = items;
        this.viewPager = viewPager;
        // No memory cache is set here, and each page is reset before loading.
        this.options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading().build();
    }

    @Override
    public int getCount() {
        // A null list is shown as zero pages.
        if(items != null)
            return items.size();
        else return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pager may wrap a page in an OutlineContainer, whose first child is the PhotoView
        // returned by instantiateItem.
        if (view instanceof OutlineContainer) {
            return ((OutlineContainer) view).getChildAt(0) == object;
        } else {
            return view == object;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView view = (PhotoView) LayoutInflater.from(context).inflate(R.layout.localfile_ui_photoview, container, false);

        PhotoLoader.displayImage(context, view, items.get(position), options);
        container.addView(view);
        view.setOnDoubleTapListener(
            new PhotoDoubleTapListener((PhotoViewAttacher)view.getIPhotoViewImplementation()));
        // This registration is what lets destroyItem find the page again by position.
        viewPager.setObjectForPosition(view, position);
        return view;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view to remove is looked up by position through the pager, not taken from the object
        // argument; the mapping is then cleared so the removed view is no longer held.
        container.removeView(viewPager.findViewFromObject(position));
        viewPager.setObjectForPosition(null, position);
        // Asks the VM to collect garbage after each page is removed; the call is only a request.
        System.gc();
    }
}
