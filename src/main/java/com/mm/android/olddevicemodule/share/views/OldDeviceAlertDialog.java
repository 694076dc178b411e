/*
 * A dialog that inflates its layout in the constructor and is filled through chained setters that
 * each return the dialog. The setters make the title, the message and each button visible only
 * when they are called. A button click passes the stored listener, if there is one, the dialog and
 * an int for which button was pressed, and then always dismisses the dialog. Because the views are
 * bound in the constructor, the setters can be called before show().
 */
package com.mm.android.olddevicemodule.share.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mm.android.olddevicemodule.R;

/**
 * Alert dialog with an optional title, message and up to two buttons.
 */

public class OldDeviceAlertDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private TextView rightButton;
    private TextView leftButton;
    /**
     * The listeners are read when a click happens, so a later call to a button setter replaces the
     * listener that the click reaches.
     */
    private ButtonClickListener rightListener;
    private ButtonClickListener leftListener;

    public OldDeviceAlertDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    private void initViews(){
        View root = View.inflate(getContext(), R.layout.dialog_old_device_alert, null);
        titleView = root.findViewById(R.id.dialog_title);
        messageView = root.findViewById(R.id.dialog_msg);
        rightButton = root.findViewById(R.id.right_btn);
        leftButton = root.findViewById(R.id.left_btn);
        setContentView(root);
    }

    public OldDeviceAlertDialog setTitleRes(int resourceId){
        titleView.setVisibility(View.VISIBLE);
        // The resource id is resolved through the dialog's own context.
        titleView.setText(getContext().getString(resourceId));
        return this;
    }

    public OldDeviceAlertDialog setMessage(CharSequence message){
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
        return this;
    }

    /**
     * The listener may be null. In that case the button only dismisses the dialog.
     */
    public OldDeviceAlertDialog setLeftButton(String btnName,final ButtonClickListener listener){
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(btnName);
        leftListener = listener;
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    // Here which is the left button's view id from the layout, not an index.
                    leftListener.onButtonClick(OldDeviceAlertDialog.this, leftButton.getId());
                }
                // dismiss runs after the listener, so the listener sees the dialog still showing.
                // It runs even when no listener is set.
                dismiss();
            }
        });
        return this;
    }

    public OldDeviceAlertDialog setRightButton(String btnName,final ButtonClickListener listener){
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(btnName);
        rightListener = listener;
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onButtonClick(OldDeviceAlertDialog.this, rightButton.getId());
                }
                dismiss();
            }
        });
        return this;
    }

    /**
     * This is the same as setRightButton, except that the caller's id is reported. For example,
     * with id 2 a click calls onButtonClick(dialog, 2). It replaces any earlier click handler on
     * the right button.
     */
    public OldDeviceAlertDialog setRightButtonWithId(String btnName, int id , final ButtonClickListener listener){
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(btnName);
        rightListener = listener;
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onButtonClick(OldDeviceAlertDialog.this, id);
                }
                dismiss();
            }
        });
        return this;
    }


    public OldDeviceAlertDialog setDialogCancelable(boolean cancelable) {
        // The Dialog setting is changed, and this is returned so that calls can be chained.
        super.setCancelable(cancelable);
        return this;
    }

    public interface ButtonClickListener{
        /**
         * Here which is the button's layout id, or the id given to setRightButtonWithId.
         */
        void onButtonClick(OldDeviceAlertDialog dialog, int which);
    }
}
