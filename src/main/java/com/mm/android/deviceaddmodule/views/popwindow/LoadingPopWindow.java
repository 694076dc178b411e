package com.mm.android.deviceaddmodule.views.popwindow;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * The add flow's global loading view, below the title. It keeps the touches from the page under
 * it until it is dismissed.
 */
public class LoadingPopWindow extends BasePopWindow {

    LoadingPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setFocusable(false);
        setOutsideTouchable(false);
    }

    /**
     * Starts the spinner of the loading layout, when it has one.
     */
    @Override
    public void initContent(Activity context) {
        View content = getContentView();
        if (content instanceof ImageView) {
            startAnimation(((ImageView) content).getDrawable());
        } else if (content instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) content;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof ImageView) {
                    startAnimation(((ImageView) group.getChildAt(i)).getDrawable());
                }
            }
        }
    }

    private void startAnimation(Drawable drawable) {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
