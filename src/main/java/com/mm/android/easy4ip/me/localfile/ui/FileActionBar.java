/*
 * Provides the share, delete and export buttons of the local file screen and forwards taps to one
 * ActionbarListener set by the host. Share and export call the listener at once. The delete button
 * first opens a confirmation dialog, and only its right button calls onDelete. A separate inline
 * confirm layout also calls onDelete and hides itself, while its cancel button only hides it. The
 * host shows or hides whole items with setItemVisibility, enables or dims buttons with setBtnState
 * and setShareBtnState, and can close a pending confirmation with dismissDialog.
 */
package com.mm.android.easy4ip.me.localfile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.common.customview.CommonAlertDialog;
import com.mm.android.smartlife.R;

public class FileActionBar extends LinearLayout implements View.OnClickListener {
    private CommonAlertDialog customDialog;
    private ImageView deleteButton;
    private View deleteLayout;
    private ActionbarListener listener;
    private Context context;
    private ImageView shareButton;
    private ImageView exportButton;
    private View shareLayout;
    private View exportLayout;
    private View rootView;
    private View realDeleteLayout,realDeleteButton,realCancelButton;

    public interface ActionbarListener {
        void onShare();

        void onDelete();

        void onExport();
    }

    public FileActionBar(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = null;
        this.context = context;
        // Inflating with this as root attaches the layout's views into this bar, so the
        // findViewById calls below search them.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.localfile_action_bar, this);
        // This must run before the listener wiring below, because deleteButton is assigned inside
        // it; reversing the order would hit a null deleteButton.
        initRealDeleteViews();
        this.shareButton = (ImageView) findViewById(R.id.share);
        this.exportButton = (ImageView) findViewById(R.id.export);
        this.shareLayout = findViewById(R.id.share_ly);
        this.deleteLayout = findViewById(R.id.delete_ly);
        this.exportLayout = findViewById(R.id.export_ly);

        this.shareButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.exportButton.setOnClickListener(this);
    }

    private void initRealDeleteViews() {
        realDeleteLayout = findViewById(R.id.localfile_actionbar_realdelete_layout);
        realDeleteButton = findViewById(R.id.localfile_actionbar_realdelete);
        realDeleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing and the confirm layout stays visible.
                if(listener != null){
                    listener.onDelete();
                    realDeleteLayout.setVisibility(GONE);
                }
            }
        });
        realCancelButton = findViewById(R.id.localfile_actionbar_realcancel);
        realCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                realDeleteLayout.setVisibility(GONE);
            }
        });
        deleteButton = (ImageView)findViewById(R.id.delete);
    }

    public void onClick(View v) {
        // Taps that arrive before setOnActionBarClickListener is called are ignored.
        if (this.listener != null && v != null) {
            switch (v.getId()) {
                case R.id.share:
                    this.listener.onShare();
                    break;
                case R.id.delete:
                    // A new dialog is built on every delete tap and replaces the stored one, so
                    // dismissDialog only reaches the latest dialog.
                    this.customDialog = new CommonAlertDialog(this.context, R.style.my_dialog);
                    this.customDialog.setMessage(getResources().getString(R.string.common_msg_del_confirm))
                            .withCancelable(true).setRightButton(this.context.getString(R.string.common_delete), new CommonAlertDialog.ButtonClickListener() {
                        public void onButtonClick(CommonAlertDialog dialog, int id) {
                            listener.onDelete();
                        }
                    }).setLeftButton(this.context.getString(R.string.common_cancel), null).show();
                    break;
                case R.id.export:
                    this.listener.onExport();
                    break;
            }
        }
    }

    /**
     * Does nothing if no dialog was ever created or if it is already closed.
     */
    public void dismissDialog() {
        if (this.customDialog != null && this.customDialog.isShowing()) {
            this.customDialog.dismiss();
        }
    }

    // type: 0 = share, 1 = delete, 2 = export
    public void setItemVisibility(int type, int visibility) {
        // Types other than 0, 1 and 2 are ignored.
        switch (type) {
            case 0:
                this.shareLayout.setVisibility(visibility);
                return;
            case 1:
                this.deleteLayout.setVisibility(visibility);
                return;
            case 2:
                this.exportLayout.setVisibility(visibility);
                return;
            default:
                return;
        }
    }

    public void setOnActionBarClickListener(ActionbarListener listener) {
        this.listener = listener;
    }

    public void setBtnState(boolean enable) {
        this.deleteButton.setEnabled(enable);
        this.exportButton.setEnabled(enable);
        this.shareButton.setEnabled(enable);
        if (enable) {
            this.deleteButton.setAlpha(255);
            this.exportButton.setAlpha(255);
            this.shareButton.setAlpha(255);
            return;
        }
        // ImageView alpha here uses a 0 to 255 scale, so 33 dims the icons to about 13% opacity
        // while they are disabled.
        this.deleteButton.setAlpha(33);
        this.exportButton.setAlpha(33);
        this.shareButton.setAlpha(33);
    }

    /**
     * Changes only the share button and leaves delete and export as setBtnState left them.
     */
    public void setShareBtnState(boolean enable) {
        this.shareButton.setEnabled(enable);
        if (enable) {
            this.shareButton.setAlpha(255);
        } else {
            this.shareButton.setAlpha(33);
        }
    }
}
