/*
 * Shows conversion progress in a popup that fills the window, with a seek bar, a title naming the
 * MP4 directory and a percent text. The caller shows it, calls setProgress as work advances, then
 * dismisses it. The close icon only forwards to the optional CloseListener, which decides whether
 * to dismiss. dismiss also zeroes the bar, so a reused window starts empty.
 */
package com.mm.android.easy4ip.me.localfile.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.logic.support.FilePaths;
import com.mm.android.smartlife.R;

public class ExportProgressWindow extends PopupWindow {
    private CloseListener closeListener = null;
    private Context context;
    private String format;
    private SeekBar progressBar;
    private TextView titleText;
    private TextView percentText;
    private ImageView closeButton;

    public interface CloseListener {
        void onClose();
    }

    public ExportProgressWindow(Context context) {
        super(context);
        this.context = context;
        context.getResources().getString(R.string.app_name).replace(" ", "-");
        // Despite its name, this holds the MP4 directory path, which setProgress puts in
        // parentheses after the title.
        this.format = FilePaths.getMp4Dir();
        View mView = LayoutInflater.from(context).inflate(R.layout.localfile_export_pop, null);
        this.progressBar = (SeekBar) mView.findViewById(R.id.seekbar);
        this.titleText = (TextView) mView.findViewById(com.facebook.R.id.text);
        this.percentText = (TextView) mView.findViewById(R.id.textProgress);
        this.closeButton = (ImageView) mView.findViewById(R.id.close);
        setContentView(mView);
        // The popup covers the window.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(-2013265920);
        setBackgroundDrawable(dw);
        // The popup is not focusable, so it does not take key input; closing relies on the close
        // icon's listener or on the caller.
        setFocusable(false);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ExportProgressWindow.this.closeListener != null) {
                    ExportProgressWindow.this.closeListener.onClose();
                }
            }
        });
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public void setProgress(float percent) {
        // The fraction is cut, not rounded: 42.9 gives bar position 42 and the text "42%". The
        // title string is rebuilt on each call.
        this.progressBar.setProgress((int) percent);
        String title = this.context.getString(R.string.me_localfile_mp4_converting) + "(" + this.format + ") ";
        String per = ((int) percent) + "%";
        this.titleText.setText(title);
        this.percentText.setText(per);
    }

    public void dismiss() {
        super.dismiss();
        this.progressBar.setProgress(0);
    }
}
