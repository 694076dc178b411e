/*
 * Builds a dialog from a layout that holds a message and two text buttons, with setters that
 * return the dialog so calls can be chained. Each button setter shows its button, stores the
 * listener in a field and installs a click handler. That handler calls the stored listener, if
 * there is one, with this dialog and the button's view id, and then always dismisses the dialog.
 */
package com.mm.android.common.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mm.android.common.R;

public class CommonAlertDialog extends Dialog {

    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;
    private ButtonClickListener leftListener;
    private ButtonClickListener rightListener;

    /**
     * The theme goes straight to Dialog, and the views are inflated here, so the chained setters
     * can be called right after construction.
     */
    public CommonAlertDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    private void initViews() {
        View root = View.inflate(getContext(), R.layout.common_alert_dialog_layout, null);
        messageView = (TextView) root.findViewById(R.id.dialog_msg);
        rightButton = (TextView) root.findViewById(R.id.right_btn);
        leftButton = (TextView) root.findViewById(R.id.left_btn);
        setContentView(root);
    }

    public CommonAlertDialog setMessage(CharSequence msg) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(msg);
        return this;
    }

    public CommonAlertDialog setLeftButton(String text, ButtonClickListener listener) {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(text);
        // The handler reads this field when the click happens, so calling setLeftButton again
        // replaces the listener, and a null listener still dismisses.
        leftListener = listener;
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != leftListener) {
                    leftListener.onButtonClick(CommonAlertDialog.this, leftButton.getId());
                }
                // Dismiss runs after the callback, so the listener still receives the dialog while
                // it is showing.
                CommonAlertDialog.this.dismiss();
            }
        });
        return this;
    }

    public CommonAlertDialog setRightButton(String text, ButtonClickListener listener) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(text);
        rightListener = listener;
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != rightListener) {
                    rightListener.onButtonClick(CommonAlertDialog.this, rightButton.getId());
                }
                CommonAlertDialog.this.dismiss();
            }
        });
        return this;
    }

    /**
     * This wraps Dialog's void setCancelable so that it fits in a setter chain.
     */
    public CommonAlertDialog withCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    public interface ButtonClickListener {
        /**
         * The id is the clicked button's view id, which tells the left and right buttons apart in
         * a shared listener.
         */
        void onButtonClick(CommonAlertDialog dialog, int id);
    }


}
