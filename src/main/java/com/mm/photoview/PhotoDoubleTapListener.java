package com.mm.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Double-tap handler for a PhotoViewAttacher. Every callback is a no-op when no view is attached.
 */
public class PhotoDoubleTapListener
        implements GestureDetector.OnDoubleTapListener
{
    private PhotoViewAttacher photoView;

    public PhotoDoubleTapListener(PhotoViewAttacher paramPhotoView2)
    {
        setPhotoView(paramPhotoView2);
    }

    public void setPhotoView(PhotoViewAttacher paramPhotoView2)
    {
        this.photoView = paramPhotoView2;
    }

    /**
     * A tap inside the displayed image reports image-relative coordinates and returns true.
     * Otherwise it falls back to a view tap in pixels and returns false.
     */
    public boolean onSingleTapConfirmed(MotionEvent paramMotionEvent)
    {
        if (this.photoView == null)
            return false;
        PhotoViewAttacher localPhotoView = this.photoView;
        ImageView localImageView = this.photoView.getImageView();
        float f1;
        if (localPhotoView.getOnPhotoTapListener() != null)
        {
            RectF localRectF = localPhotoView.getDisplayRect();
            if (localRectF != null)
            {
                f1 = paramMotionEvent.getX();
                float f2 = paramMotionEvent.getY();
                if (localRectF.contains(f1, f2))
                {
                    // Tap position relative to the displayed image, in the range 0..1
                    f1 = (f1 - localRectF.left) / localRectF.width();
                    // Example: rect left 100, width 200, tap x 150 gives 0.25.
                    f2 = (f2 - localRectF.top) / localRectF.height();
                    localPhotoView.getOnPhotoTapListener().onPhotoTap(localImageView, f1, f2);
                    return true;
                }
            }
        }
        if (localPhotoView.getOnViewTapListener() != null)
            localPhotoView.getOnViewTapListener().onViewTap(localImageView, paramMotionEvent.getX(), paramMotionEvent.getY());
        return false;
    }

    /**
     * Cycles the zoom around the tap point. Below medium goes to medium, medium up to maximum goes
     * to maximum, and anything else returns to minimum. The event is always consumed.
     */
    public boolean onDoubleTap(MotionEvent paramMotionEvent)
    {
        if (this.photoView == null)
            return false;
        try
        {
            float f1 = this.photoView.getScale();
            float f2 = paramMotionEvent.getX();
            float f3 = paramMotionEvent.getY();
            if (f1 < this.photoView.getMediumScale())
            {
                this.photoView.setScale(this.photoView.getMediumScale(), f2, f3, true);
            }
            else if ((f1 >= this.photoView.getMediumScale()) && (f1 < this.photoView.getMaximumScale()))
            {
                this.photoView.setScale(this.photoView.getMaximumScale(), f2, f3, true);
            }
            else
            {
                this.photoView.setScale(this.photoView.getMinimumScale(), f2, f3, true);
            }
        }
        catch (ArrayIndexOutOfBoundsException localArrayIndexOutOfBoundsException)
        {
        }
        return true;
    }

    public boolean onDoubleTapEvent(MotionEvent paramMotionEvent)
    {
        return false;
    }
}
