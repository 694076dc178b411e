/*
 * Shows a dialog with a fixed style, built from a layout that has title and message views, centred
 * and sized to its content. Only the message can be set here, through a chaining setter.
 */
package com.mm.android.common.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mm.android.common.R;

public class CommonProgressDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;

    public CommonProgressDialog(Context context) {
        super(context, R.style.myDialog);
        initViews();
    }

    private void initViews() {
        View root = View.inflate(getContext(), R.layout.common_progress_dialog_layout, null);
        // The window gravity and size are adjusted after the content is set.
        setContentView(root);
        titleView = (TextView) root.findViewById(R.id.dialog_title);
        messageView = (TextView) root.findViewById(R.id.dialog_massage);
        // getWindow can return null, so the layout changes are skipped in that case.
        if (null != getWindow()) {
            getWindow().getAttributes().gravity = Gravity.CENTER;
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public CommonProgressDialog setMessage(String msg) {
        // If the view lookup failed, the dialog is returned unchanged.
        if (null == messageView) return this;
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(msg);
        return this;
    }


}
