/*
 * Lays out a bottom bar of record-play, sound, picture and record-video icons around a container
 * for a seek bar. Icon taps are reported to a ControlClickListener using string control ids.
 * setButtonEnabled and setButtonSelected use the same four strings in the other direction to find
 * an icon and change its state. The seek-bar container is exposed through getDataSeekBar.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.playmodule.PlayModuleResources.IdRes2;
import com.mm.android.playmodule.PlayModuleResources.LayoutRes;

/**
 * Toolbar setting.
 */
public class HorizontalPlaybackWithSeekBarBottomToolBar extends LinearLayout implements
        View.OnClickListener {

    /**
     * Receives the tapped view together with one of the four string ids that getControlView also
     * accepts.
     */
    public static interface ControlClickListener {
        void onBottomControlClick(View source, String controlId);
    }

    private ImageView recordPlayIcon;
    private LinearLayout dataSeekBar;

    private ImageView soundIcon;
    private ImageView pictureIcon;
    private ImageView recordVideoIcon;

    // callback
    private ControlClickListener listener;

    public HorizontalPlaybackWithSeekBarBottomToolBar(Context context) {
        this(context, null);
    }

    public HorizontalPlaybackWithSeekBarBottomToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPlaybackWithSeekBarBottomToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LayoutRes.play_module_horizontal_play_back_seek_tool_bar, this);
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        recordPlayIcon = (ImageView) findViewById(IdRes2.iv_record_play);
        dataSeekBar = (LinearLayout) findViewById(IdRes2.data_seek_bar);
        soundIcon = (ImageView) findViewById(IdRes2.iv_sound);
        pictureIcon = (ImageView) findViewById(IdRes2.iv_take_picture);
        recordVideoIcon = (ImageView) findViewById(IdRes2.iv_record_video);
        // The minimum width is the shorter screen side, e.g. 1080 on a 1080 x 1920 display, so it
        // takes the same value in portrait and landscape.
        dataSeekBar.setMinimumWidth(Math.min(this.getResources().getDisplayMetrics().heightPixels,
                this.getResources().getDisplayMetrics().widthPixels));
    }

    private void bindClickListeners() {
        soundIcon.setOnClickListener(this);
        pictureIcon.setOnClickListener(this);
        recordVideoIcon.setOnClickListener(this);
        recordPlayIcon.setOnClickListener(this);
    }

    public void setListener(ControlClickListener toolBarListener) {
        this.listener = toolBarListener;
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }

        // The string sent for each icon is the same one that getControlView maps back to that
        // icon.
        int id = view.getId();
        if (id == IdRes2.iv_sound) {
            listener.onBottomControlClick(view, "control_btn_sound");
        } else if (id == IdRes2.iv_record_play) {
            listener.onBottomControlClick(view, "control_btn_record_play");
        } else if (id == IdRes2.iv_take_picture) {
            listener.onBottomControlClick(view, "control_btn_pic");
        } else if (id == IdRes2.iv_record_video) {
            listener.onBottomControlClick(view, "control_btn_record");
        }
    }

    private View getControlView(String controlId) {
        // TextUtils.equals handles null, so a null or unknown id yields null rather than throwing.
        if (TextUtils.equals("control_btn_sound", controlId)) {
            return soundIcon;
        } else if (TextUtils.equals("control_btn_record_play", controlId)) {
            return recordPlayIcon;
        } else if (TextUtils.equals("control_btn_pic", controlId)) {
            return pictureIcon;
        } else if (TextUtils.equals("control_btn_record", controlId)) {
            return recordVideoIcon;
        }

        return null;
    }

    /**
     * Unknown ids are ignored because getControlView returns null for them; setButtonSelected
     * behaves the same way.
     */
    public void setButtonEnabled(boolean enabled, String controlId) {
        View controlView = getControlView(controlId);
        if (controlView != null) {
            controlView.setEnabled(enabled);
        }
    }

    public void setButtonSelected(boolean selected, String controlId) {
        View controlView = getControlView(controlId);
        if (controlView != null) {
            controlView.setSelected(selected);
        }
    }

    /**
     * Returns the container itself, so changes the caller makes to it appear in this bar.
     */
    public ViewGroup getDataSeekBar() {
        return dataSeekBar;
    }
}
