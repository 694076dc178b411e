/*
 * Shows a list of text choices with an optional title and message, assembled through
 * MultiChoiceDialogBuilder. The builder copies its fields into the dialog through private setters,
 * which are the only way to configure it. onCreateView binds those values to the views and then
 * calls ViewCreatedListener. Tapping a row reports its index to the MultiChoiceListener, except
 * for the last row, and always dismisses. onResume sizes the window to four fifths of a screen
 * side and lifts it upward, and onDismiss calls the dismiss listener and then drops all three
 * listeners.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.adapter.BaseRecyclerAdapter;
import com.mm.android.mobilecommon.base.adapter.RecyclerViewHolder;
import com.mm.android.mobilecommon.utils.UiUtils;

import java.util.List;

public class MultiChoiceDialog extends BaseDialogFragment {

    private CharSequence message;
    private String title;
    private int titleColor = -1;
    private List<String> choices;
    private TextView titleView;
    private TextView messageView;
    private RecyclerView choiceList;
    private MultiChoiceAdapter adapter;

    private MultiChoiceListener choiceListener;
    private DialogInterface.OnDismissListener dismissListener;
    private ViewCreatedListener viewCreatedListener;

    /**
     * The builder's context, used for the list's layout manager.
     */
    private Context context;

    private void setContext(Context context) {
        this.context = context;
    }

    private void setMessage(CharSequence message) {
        this.message = message;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    private void setChoices(List<String> choices) {
        this.choices = choices;
    }

    private void setChoiceListener(MultiChoiceListener listener) {
        this.choiceListener = listener;
    }

    private void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    private void setViewCreatedListener(ViewCreatedListener listener) {
        this.viewCreatedListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    /**
     * Starts false and is applied to the dialog in onViewCreated; no setter changes it.
     */
    boolean outsideCancelable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mobile_common_multiple_choice_dialog_layout, null);
        bindViews(view);

        // Called after the views are bound but before the view is returned, so the callback runs
        // with title, message and list already set.
        if (viewCreatedListener != null) {
            viewCreatedListener.onReady();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        adjustWindowSize();
    }

    private void adjustWindowSize() {
        // Skips resizing when the host activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        WindowManager.LayoutParams layoutParams = null;
        // Any failure while reading the window attributes leaves layoutParams null, and the resize
        // is skipped.
        try {
            layoutParams = getDialog().getWindow().getAttributes();
        } catch (Exception e) {
        }

        if (layoutParams != null) {

            // Moves the window up by density × 100 / 3 pixels; for example, at density 3 the
            // offset is -(3 × 100 / 3) = -100 px.
            layoutParams.y = (int) -(UiUtils.getDensity((Context) getActivity()) * 100f / 3f);
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int orientation = getResources().getConfiguration().orientation;
            // For example, a 1080 × 1920 portrait screen gives 1080 × 4 / 5 = 864 px of width.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.width = dm.widthPixels * 4 / 5;

            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the screen height is used instead; for a 1920 × 1080 screen that is
                // 1080 × 4 / 5 = 864 px, the same as in portrait.
                layoutParams.width = dm.heightPixels * 4 / 5;
            } else {
                layoutParams.width = dm.widthPixels * 4 / 5;
            }

            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(outsideCancelable);
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        messageView = (TextView) view.findViewById(R.id.tv_message);
        choiceList = (RecyclerView) view.findViewById(R.id.rv_multi_choice);
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // -1 marks that no color was set, so the layout's color stays.
        if (titleColor != -1) {
            titleView.setTextColor(titleColor);
        }
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
        // Uses the context passed to the builder rather than the fragment's own.
        choiceList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new MultiChoiceAdapter(choiceList);
        adapter.setData(choices);
        choiceList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                // The last row never reaches the listener and only closes the dialog; every other
                // row reports its zero-based index. For example, with three choices rows 0 and 1
                // are reported and row 2 just dismisses.
                if (choiceListener != null && position != choices.size() - 1) {
                    choiceListener.onChoiceSelected(MultiChoiceDialog.this, position);
                }
                // dismissAllowingStateLoss lets a tap close the dialog even after the host's state
                // has been saved.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        // Cleared after the dismiss callback, so the dialog keeps no caller objects once closed
        // and any later dismiss calls nothing.
        choiceListener = null;
        dismissListener = null;
        viewCreatedListener = null;
    }

    /**
     * Collects settings and applies them in build, which makes a new dialog on each call; title
     * and message are resolved from resource ids at once, using the given context.
     */
    public static class MultiChoiceDialogBuilder {

        private Context context;
        private String title;
        private int titleColor = -1;
        private CharSequence message;
        private List<String> choices;
        private MultiChoiceListener choiceListener;
        private DialogInterface.OnDismissListener dismissListener;
        private ViewCreatedListener viewCreatedListener;
        /**
         * No builder method changes this, so every built dialog is cancelable.
         */
        private boolean cancelable = true;

        public MultiChoiceDialogBuilder(Context context) {
            this.context = context;
        }

        public MultiChoiceDialogBuilder setMessageResId(int id) {
            this.message = context.getResources().getString(id);
            return this;
        }

        public MultiChoiceDialogBuilder setTitleResId(int id) {
            this.title = context.getResources().getString(id);
            return this;
        }

        public MultiChoiceDialogBuilder setChoices(List<String> choices) {
            this.choices = choices;
            return this;
        }

        public MultiChoiceDialogBuilder setChoiceListener(MultiChoiceListener listener) {
            this.choiceListener = listener;
            return this;
        }

        public MultiChoiceDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public MultiChoiceDialogBuilder setViewCreatedListener(ViewCreatedListener listener) {
            this.viewCreatedListener = listener;
            return this;
        }

        public MultiChoiceDialog build() {

            MultiChoiceDialog dialog = new MultiChoiceDialog();

            // Listeners are set only when present, and title and message only when non-empty, so
            // unset values keep the dialog's defaults.
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (choiceListener != null) {
                dialog.setChoiceListener(choiceListener);
            }
            if (viewCreatedListener != null) {
                dialog.setViewCreatedListener(viewCreatedListener);
            }
            dialog.setContext(context);
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
            if (titleColor != -1) {
                dialog.setTitleColor(titleColor);
            }
            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message);
            }
            // Choices are passed even when null; the dialog keeps the same list object rather than
            // a new one.
            dialog.setChoices(choices);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    public interface MultiChoiceListener {
        void onChoiceSelected(MultiChoiceDialog dialog, int index);
    }

    public interface ViewCreatedListener {
        void onReady();
    }

    class MultiChoiceAdapter extends BaseRecyclerAdapter<String> {

        public MultiChoiceAdapter(RecyclerView targetView) {
            super(targetView, R.layout.mobile_common_choice_item);
        }

        @Override
        public void bindItemView(RecyclerViewHolder holder, String data, int position) {
            TextView tv = (TextView) holder.getView(R.id.tv_choice_name);
            tv.setText(data);
        }
    }
}
