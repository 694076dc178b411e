/*
 * Shows a general message dialog with an optional title, main message, underlined clickable second
 * line, one or two buttons and a checkbox. Callers configure it through MessageDialogBuilder,
 * whose build copies only non-empty values into the fragment's private fields. onCreateView then
 * inflates the layout, and bindViews turns those fields into visibility and text. Clicks go
 * through onClick, which passes a which code (0 left, 1 right, 2 second line) and the checkbox
 * state to the matching ButtonClickListener; button clicks also close the dialog. onDismiss
 * detaches the click listeners and nulls all listener fields.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.UiUtils;

/**
 * 描述：通用的信息弹窗
 */

public class MessageDialog extends BaseDialogFragment implements View.OnClickListener {

    private String title;
    /**
     * -1 is only a placeholder and is never applied by itself; hasTitleColor decides whether
     * bindViews uses the value, so a real colour equal to -1 (opaque white as an ARGB int) still
     * works when set explicitly.
     */
    private int titleColor = -1;
    private boolean hasTitleColor = false;
    private CharSequence message;
    /**
     * Second message line; bindViews draws it underlined in colour c41, and clicking it reports
     * which = 2 without closing the dialog.
     */
    private CharSequence message2;
    private String leftText;
    private String rightText;
    private ButtonClickListener rightListener;
    private ButtonClickListener leftListener;
    private ButtonClickListener message2Listener;
    private DialogInterface.OnDismissListener dismissListener;
    private ContentReadyListener contentReadyListener;
    private String checkboxText;

    private boolean showCheckbox = false;

    /**
     * View references are filled by bindViews, so they are null until onCreateView runs; onDismiss
     * checks them for null before detaching listeners.
     */
    private TextView messageView;
    private TextView message2View;
    private TextView titleView;
    private CheckBox neverRemindCheckBox;
    private TextView singleButtonView;
    private TextView leftButtonView;
    private TextView rightButtonView;
    private LinearLayout twoButtonLayout;
    /**
     * Read only in onViewCreated, so it must be set before the dialog's view is created;
     * MessageDialogBuilder does not set it.
     */
    boolean cancelOnTouchOutside = false;

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    /**
     * The private setters are called only from MessageDialogBuilder.build; the values live in
     * instance fields, not in the arguments bundle.
     */
    private void setMessage(CharSequence message) {
        this.message = message;
    }

    /**
     * Text and listener are stored together; the listener is invoked with which = 2 when the
     * second line is clicked.
     */
    private void setMessage2(CharSequence message, ButtonClickListener listener) {
        this.message2 = message;
        this.message2Listener = listener;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets the flag as well as the value, so bindViews knows to override the layout's title
     * colour.
     */
    private void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        this.hasTitleColor = true;
    }

    private void setLeftButton(String text, ButtonClickListener listener) {
        this.leftText = text;
        this.leftListener = listener;
    }

    private void setRightButton(String text, ButtonClickListener listener) {
        this.rightText = text;
        this.rightListener = listener;
    }

    private void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private void setContentReadyListener(ContentReadyListener contentReadyListener) {
        this.contentReadyListener = contentReadyListener;
    }

    private void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }

    private void setCheckboxText(String checkboxText) {
        this.checkboxText = checkboxText;
    }

    public static MessageDialog newInstance() {
        MessageDialog dialog = new MessageDialog();

        return dialog;
    }

    public MessageDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before onCreateDialog to affect the dialog, so the theme is applied
        // here in onCreate.
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound and filled before contentReadyListener runs, so the listener sees the
        // final content.
        View rootView = inflater.inflate(R.layout.mobile_common_lc_alert_dialog_layout, null);
        bindViews(rootView);
        if (contentReadyListener != null) {
            contentReadyListener.onContentReady();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Size and offset are recomputed on each resume from the current orientation and display
        // metrics.
        updateDialogSize();
    }

    /**
     * Lifts the window and sets its width to four fifths of the screen's short side, but only
     * while the activity is alive.
     */
    private void updateDialogSize() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            //更改窗口位置
            WindowManager.LayoutParams params = null;
            // getDialog() or its window can be null here; the exception is swallowed, params stays
            // null and no resizing happens.
            try {
                params = getDialog().getWindow().getAttributes();
            } catch (Exception e) {
            }

            if (params != null) {
                float density = UiUtils.getDensity((Context) getActivity());
                // Example: density 3.0 gives 3.0 * 100 / 3 = 100, so y = -100 pixels; density 2.0
                // gives 66.67, cast to -66.
                params.y = (int) -(density * 100 / 3);//窗口偏上三分之一显示

                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                int orientation = getResources().getConfiguration().orientation;
                // Portrait uses widthPixels, landscape uses heightPixels, so both give the short
                // side; on a 1080 x 2340 screen the width is 1080 * 4 / 5 = 864 either way. An
                // undefined orientation falls back to widthPixels.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    params.width = dm.widthPixels * 4 / 5;
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    params.width = dm.heightPixels * 4 / 5;
                } else {
                    params.width = dm.widthPixels * 4 / 5;
                }
                getDialog().getWindow().setAttributes(params);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Applied here rather than in onCreate because getDialog() exists once the view is
        // created.
        getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    /**
     * Binds the views, wires clicks to onClick and maps each field to visibility and text; empty
     * strings hide their views.
     */
    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        messageView = (TextView) view.findViewById(R.id.tv_message);
        message2View = (TextView) view.findViewById(R.id.tv_message2);
        // setFlags replaces all paint flags with underline only, which drops anti-aliasing, so the
        // next line turns it back on.
        message2View.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        message2View.getPaint().setAntiAlias(true);
        message2View.setTextColor(getActivity().getResources().getColor(R.color.c41));
        leftButtonView = (TextView) view.findViewById(R.id.tv_left_btn);
        rightButtonView = (TextView) view.findViewById(R.id.tv_right_btn);
        singleButtonView = (TextView) view.findViewById(R.id.tv_single_btn);
        neverRemindCheckBox = (CheckBox) view.findViewById(R.id.rb_never_remind);

        //事件监听
        message2View.setOnClickListener(this);
        neverRemindCheckBox.setOnClickListener(this);
        leftButtonView.setOnClickListener(this);
        rightButtonView.setOnClickListener(this);
        singleButtonView.setOnClickListener(this);

        //是否显示两个按钮，还是一个
        twoButtonLayout = (LinearLayout) view.findViewById(R.id.two_button_layout);
        //绑定数据

        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // When no colour was set, the layout's own title colour is kept.
        if (hasTitleColor) {
            titleView.setTextColor(titleColor);
        }

        if(!TextUtils.isEmpty(message)){
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }else {
            messageView.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(message2)){
            message2View.setVisibility(View.VISIBLE);
            message2View.setText(message2);
        } else {
            message2View.setVisibility(View.GONE);
        }

        // Both button texts non-empty selects the two-button row; otherwise the single button
        // shows leftText if set, else rightText. Example: only setPositiveButton called means
        // rightText alone, so the single button shows it and reports which = 1. With neither text
        // set, the single button keeps the layout's text.
        if(TextUtils.isEmpty(leftText) || TextUtils.isEmpty(rightText)){
            twoButtonLayout.setVisibility(View.GONE);
            singleButtonView.setVisibility(View.VISIBLE);
            singleButtonView.setOnClickListener(this);
            if(!TextUtils.isEmpty(leftText)){
                singleButtonView.setText(leftText);
            } else if(!TextUtils.isEmpty(rightText)){
                singleButtonView.setText(rightText);
            }
        }else {
            twoButtonLayout.setVisibility(View.VISIBLE);
            singleButtonView.setVisibility(View.GONE);
            leftButtonView.setText(leftText);
            rightButtonView.setText(rightText);
        }

        // The checkbox is only made visible here; when showCheckbox is false, the visibility from
        // the layout stays.
        if (showCheckbox){
            neverRemindCheckBox.setVisibility(View.VISIBLE);
        }
        // Text is applied whether or not the checkbox is shown.
        if (!TextUtils.isEmpty(checkboxText)) {
            neverRemindCheckBox.setText(checkboxText);
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // The caller's dismiss listener runs after super and before the fields are cleared.
        // Detaching and nulling afterwards stops the fragment from holding on to caller objects.
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }

        if (neverRemindCheckBox != null) {
            neverRemindCheckBox.setOnClickListener(null);
        }
        if (leftButtonView != null) {
            leftButtonView.setOnClickListener(null);
        }
        if (rightButtonView != null) {
            rightButtonView.setOnClickListener(null);
        }
        if (singleButtonView != null) {
            singleButtonView.setOnClickListener(null);
        }

        dismissListener = null;
        contentReadyListener = null;
        rightListener = null;
        leftListener = null;
        message2Listener = null;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each button reports the checkbox state read from
        // neverRemindCheckBox, whether or not it is visible.
        int id = v.getId();
        if (id == R.id.tv_left_btn) {
            if (leftListener != null) {
                leftListener.onButtonClick(this, 0, neverRemindCheckBox.isChecked());
            }
            // dismissAllowingStateLoss avoids the IllegalStateException that dismiss() throws if
            // the click arrives after the fragment's state was saved.
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_right_btn) {
            if (rightListener != null) {
                rightListener.onButtonClick(this, 1, neverRemindCheckBox.isChecked());
            }
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_single_btn) {
            // Uses the same priority as bindViews, left text first, so the reported which matches
            // the text shown on the single button.
            if(!TextUtils.isEmpty(leftText)) {
                if(leftListener != null){
                    leftListener.onButtonClick(this, 0, neverRemindCheckBox.isChecked());
                }
            } else if(!TextUtils.isEmpty(rightText)) {
                if(rightListener != null){
                    rightListener.onButtonClick(this, 1, neverRemindCheckBox.isChecked());
                }
            }
            dismissAllowingStateLoss();
        } else if (id == R.id.rb_never_remind) {
            // 勾选框点击不做处理
        } else if (id == R.id.tv_message2) {
            // The second-line click only reports which = 2 and leaves the dialog open.
            if (message2Listener != null) {
                message2Listener.onButtonClick(this, 2, neverRemindCheckBox.isChecked());
            }
        }
    }

    /**
     * which is 0 for the left button, 1 for the right, 2 for the second message line; neverRemind
     * is the checkbox state at click time.
     */
    public static interface ButtonClickListener {
        void onButtonClick(MessageDialog dialog, int which, boolean neverRemind);
    }

    /**
     * Called from onCreateView after bindViews has filled the views and before the root view is
     * returned.
     */
    public static interface ContentReadyListener {
        void onContentReady();
    }


    /**
     * Collects the dialog settings. The context is used only to resolve resources, and each
     * resource setter resolves its id into a string or colour immediately.
     */
    public static class MessageDialogBuilder {
        private Context context;
        private String title;
        private int titleColor = -1;
        private CharSequence message;
        private CharSequence message2;
        private String leftText;
        private String rightText;
        private ButtonClickListener rightListener;
        private ButtonClickListener leftListener;
        private ButtonClickListener message2Listener;
        private DialogInterface.OnDismissListener dismissListener;
        private ContentReadyListener contentReadyListener;
        private String checkboxText;

        private boolean showCheckbox = false;
        /**
         * Defaults to true and is always passed to the dialog's setCancelable in build.
         */
        private boolean cancelable = true;
        private boolean hasTitleColor = false;

        public MessageDialogBuilder(Context ctx) {
            this.context = ctx;
        }

        public MessageDialogBuilder setCancelable(boolean cancelable){
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Resolves the string at call time; a later setMessage call overwrites it.
         */
        public MessageDialogBuilder setMessageRes(int messageRes) {
            this.message = context.getResources().getString(messageRes);

            return this;
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            this.message = message;

            return this;
        }

        public MessageDialogBuilder setMessage2Res(int message2Res, ButtonClickListener listener) {
            this.message2 = context.getResources().getString(message2Res);
            this.message2Listener = listener;

            return this;
        }

        public MessageDialogBuilder setTitleRes(int titleRes) {
            this.title = context.getResources().getString(titleRes);

            return this;
        }

        public MessageDialogBuilder setLeftButtonRes(int leftButtonText, ButtonClickListener listener) {
            this.leftText = context.getResources().getString(leftButtonText);
            this.leftListener = listener;

            return this;
        }

        /**
         * Takes a colour resource id, not a colour value, and resolves it to an ARGB int now; the
         * flag tells build to pass it on.
         */
        public MessageDialogBuilder setTitleColor(int titleColor) {
            this.titleColor = context.getResources().getColor(titleColor);
            this.hasTitleColor = true;

            return this;
        }

        public MessageDialogBuilder setRightButtonRes(int rightButtonText, ButtonClickListener listener) {
            this.rightText = context.getResources().getString(rightButtonText);
            this.rightListener = listener;

            return this;
        }

        public MessageDialogBuilder setRightButton(String text, ButtonClickListener listener) {
            this.rightText = text;
            this.rightListener = listener;

            return this;
        }

        public MessageDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public MessageDialogBuilder setShowCheckbox(boolean showCheckbox){
            this.showCheckbox = showCheckbox;
            return this;
        }

        public MessageDialogBuilder setCheckboxRes(int resId) {
            this.checkboxText = context.getResources().getString(resId);
            // Setting checkbox text also turns showCheckbox on; a later setShowCheckbox(false)
            // hides it again, and the text is still applied.
            this.showCheckbox = true;

            return this;
        }

        public MessageDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Overload chosen by argument type: an int is treated as a string resource id, a String as
         * literal text.
         */
        public MessageDialogBuilder setTitle(int titleRes) {
            return setTitleRes(titleRes);
        }

        /**
         * The int overload resolves a resource, while setMessage(CharSequence) stores text as
         * given.
         */
        public MessageDialogBuilder setMessage(int messageRes) {
            return setMessageRes(messageRes);
        }

        /**
         * The positive or confirm button is the right one, the negative or cancel button the left.
         */
        public MessageDialogBuilder setPositiveButton(int textRes, ButtonClickListener listener) {
            return setRightButtonRes(textRes, listener);
        }

        public MessageDialogBuilder setConfirmButton(int textRes, ButtonClickListener listener) {
            return setRightButtonRes(textRes, listener);
        }

        public MessageDialogBuilder setNegativeButton(int textRes, ButtonClickListener listener) {
            return setLeftButtonRes(textRes, listener);
        }

        public MessageDialogBuilder setCancelButton(int textRes, ButtonClickListener listener) {
            return setLeftButtonRes(textRes, listener);
        }

        public MessageDialogBuilder setCheckBoxEnable(boolean enable) {
            return setShowCheckbox(enable);
        }

        public MessageDialogBuilder setCheckBoxText(int resId) {
            return setCheckboxRes(resId);
        }

        public MessageDialog create() {
            return build();
        }

        /**
         * Copies only non-empty text and non-null listeners, so unset parts stay null and
         * bindViews hides them. A button listener is copied only when its text is non-empty;
         * showCheckbox and cancelable are always copied.
         */
        public MessageDialog build() {
            MessageDialog dialog = MessageDialog.newInstance();

            if(dismissListener != null){
                dialog.setOnDismissListener(dismissListener);
            }
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
            if (hasTitleColor) {
                dialog.setTitleColor(titleColor);
            }
            if(!TextUtils.isEmpty(message)){
                dialog.setMessage(message);
            }
            if(!TextUtils.isEmpty(message2)){
                dialog.setMessage2(message2, message2Listener);
            }
            if(!TextUtils.isEmpty(leftText)){
                dialog.setLeftButton(leftText, leftListener);
            }
            if(!TextUtils.isEmpty(rightText)){
                dialog.setRightButton(rightText, rightListener);
            }
            if(contentReadyListener != null){
                dialog.setContentReadyListener(contentReadyListener);
            }

            if (!TextUtils.isEmpty(checkboxText)) {
                dialog.setCheckboxText(checkboxText);
            }
            dialog.setShowCheckbox(showCheckbox);

            dialog.setCancelable(cancelable);

            return dialog;
        }
    }
}
