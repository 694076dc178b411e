/*
 * An ImageView that starts and stops its drawable when that drawable is an AnimationDrawable.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CountNumberImageView extends AppCompatImageView {

    public CountNumberImageView(Context context) {
        this(context, null);
    }

    public CountNumberImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CountNumberImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void stopAnimation(){
        Drawable drawable = getDrawable();
        // A null or non-animation drawable is skipped, and an animation that is not running is
        // left alone.
        if(drawable == null || !(drawable instanceof AnimationDrawable)){
            return;
        }
        AnimationDrawable animationDrawable = (AnimationDrawable)drawable;
        if(animationDrawable.isRunning()){
            animationDrawable.stop();
        }
    }

    public void startAnimation(){
        // The cast expects an AnimationDrawable or null, and a null drawable is skipped.
        AnimationDrawable animationDrawable = (AnimationDrawable)getDrawable();
        if(animationDrawable != null){
            animationDrawable.start();
        }
    }
}
