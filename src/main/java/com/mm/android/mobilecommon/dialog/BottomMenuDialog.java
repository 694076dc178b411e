/*
 * Shows a full-screen dialog with a stack of menu buttons built from a CommonMenu4Lc list, plus an
 * optional title, message and close-time banner, all applied in onCreateView. Menu items, title
 * and message come from the fragment arguments. The click, dismiss, outside-cancel and close-time
 * settings come from setters, which must run before the lifecycle step that reads them. Tapping
 * any button reports its CommonMenu4Lc to the ItemClickListener and then dismisses; tapping the
 * root view dismisses only when outsideCancelable is set.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.CommonMenu4Lc;

import java.util.List;

public class BottomMenuDialog extends BaseDialogFragment implements View.OnClickListener {

    private ViewGroup buttonContainer;
    private ItemClickListener itemClickListener;
    private TextView titleView;
    private FrameLayout titleContainer;
    private TextView messageView;
    private List<CommonMenu4Lc> menuItems;
    private View rootView;
    private DialogInterface.OnDismissListener dismissListener;
    private int closeTimeLayoutId;
    private String closeTimeText;
    /**
     * Read by the root click listener on each tap, and pushed to the dialog in onActivityCreated
     * and setOutsideCancelable, so outside touches and root taps follow one flag.
     */
    private boolean outsideCancelable = false;

    /**
     * Root view taps close the dialog only when outside cancel is enabled; taps on the menu
     * buttons are taken by the buttons' own listener and do not reach here.
     */
    private View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (outsideCancelable) {
                dismiss();
            }
        }
    };

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart so the dialog's window is in place, then stretches that window
        // to fill the screen.
        expandWindow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mobile_common_dialog_bottom_layout_new, container, false);
        titleView = (TextView) rootView.findViewById(R.id.dialog_bottom_title);
        messageView = (TextView) rootView.findViewById(R.id.dialog_bottom_message);
        buttonContainer = (ViewGroup) rootView.findViewById(R.id.comm);
        // Without arguments no buttons are added, and both title and message stay visible with
        // their layout defaults.
        if (getArguments() != null) {
            if (getArguments().containsKey("BUTTON_KEY_LIST")) {
                menuItems = getArguments().getParcelableArrayList("BUTTON_KEY_LIST");
                // Buttons are appended in list order; a null or empty list leaves the container
                // without buttons.
                if (menuItems != null && !menuItems.isEmpty()) {
                    for (CommonMenu4Lc menuItem : menuItems) {
                        addMenuItem(buttonContainer, inflater, menuItem);
                    }
                }
            }
            if (getArguments().containsKey("TITLE")) {
                Object param = getArguments().get("TITLE");
                // TITLE may hold a string resource id (Integer) or literal text (String); any
                // other type leaves the view visible but unchanged.
                if (param instanceof Integer) {
                    titleView.setText((int) param);
                } else if (param instanceof String) {
                    titleView.setText((String) param);
                }
            } else {
                titleView.setVisibility(View.GONE);
            }

            if (getArguments().containsKey("MESSAGE")) {
                Object param = getArguments().get("MESSAGE");
                if (param instanceof Integer) {
                    messageView.setText((int) param);
                } else if (param instanceof String) {
                    messageView.setText((String) param);
                }
            } else {
                messageView.setVisibility(View.GONE);
            }

        }

        // Looked up after the arguments are applied, so showCloseTime can hide the title that was
        // just set.
        titleContainer = (FrameLayout) rootView.findViewById(R.id.dialog_bottom_title_view2);
        showCloseTime();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnClickListener(rootClickListener);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies whatever outsideCancelable held before the dialog existed; later changes go
        // through setOutsideCancelable.
        getDialog().setCanceledOnTouchOutside(outsideCancelable);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The tag set in addMenuItem is the CommonMenu4Lc the button was built from, so the
            // listener gets that item.
            itemClickListener.onItemClick((CommonMenu4Lc) v.getTag());
        }
        // Dismisses after every button tap, whether or not a listener is set.
        dismiss();
    }

    public void setOutsideCancelable(boolean outsideCancelable) {
        this.outsideCancelable = outsideCancelable;
        // getDialog is null until the dialog is created; in that case only the flag is stored and
        // onActivityCreated applies it.
        try {
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(outsideCancelable);
            }
        } catch (Exception e) {

        }
    }

    private void addMenuItem(ViewGroup parent, LayoutInflater inflater, CommonMenu4Lc menu) {
        Button v = (Button) inflater.inflate(R.layout.mobile_common_dialog_bottom_item_layout, null);
        // Each style field is applied only when set: zero means no resource for the ids and text
        // appearance, and -1 means no size, so the item layout's defaults stay.
        if (menu.getStringId() != 0) {
            v.setText(menu.getStringId());
        }
        if (menu.getTextAppearance() != 0) {
            v.setTextAppearance(getActivity(), menu.getTextAppearance());
        }
        if (menu.getDrawId() != 0) {
            v.setBackgroundResource(menu.getDrawId());
        }
        if (menu.getColorId() != 0) {
            v.setTextColor(getResources().getColorStateList(menu.getColorId()));
        }
        if (menu.getTextSize() != -1f) {
            // The size is taken as raw pixels, not sp, so callers must pass a converted value; for
            // example 42f gives 42 px text on every screen.
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, menu.getTextSize());
        }
        v.setTag(menu);
        v.setOnClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.mobile_common_lc_common_menu_height));
        // getMargins must return at least four values, read as left, top, right and bottom in
        // pixels.
        lp.setMargins(menu.getMargins()[0], menu.getMargins()[1], menu.getMargins()[2], menu.getMargins()[3]);
        buttonContainer.addView(v, lp);
    }

    /**
     * Only stored; showCloseTime reads these in onCreateView, so they take effect only when set
     * before the view is created.
     */
    public void setCloseTime(int closeTimeLayoutId, String closeTimeText) {
        this.closeTimeLayoutId = closeTimeLayoutId;
        this.closeTimeText = closeTimeText;
    }

    private void showCloseTime() {
        // A zero layout id means no banner is shown.
        if (titleContainer == null || closeTimeLayoutId == 0) {
            return;
        }
        // The given layout must contain a TextView with id share_close_time; the banner is placed
        // in the title container, which is shown while the plain title is hidden.
        View view = LayoutInflater.from(getContext()).inflate(closeTimeLayoutId, null);
        ((TextView) view.findViewById(R.id.share_close_time)).setText(this.closeTimeText);
        titleContainer.addView(view);
        titleContainer.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
    }

    private void expandWindow() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public interface ItemClickListener {
        void onItemClick(CommonMenu4Lc item);
    }
}
