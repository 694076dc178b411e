/*
 * Builds a title bar in code from four TextView buttons held in one array indexed by position. The
 * left (0) and right (3) buttons are pinned to the edges, and buttons 1 and 2 sit side by side in
 * a centred LinearLayout. A centred TextView can take the switch pair's place, and a one-pixel
 * divider runs along the bottom. Every button shares this view's onClick, which turns the tapped
 * view back into its array index and hands it to the listener. setIcon and setText switch a button
 * between icon and text form, and hide it when given 0.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar whose middle is a two-button switch instead of a title: 0 left button, 1 and 2 the
 * switch buttons, 3 right button. A tap reaches the listener with that id. With the switch hidden
 * a plain centred title shows instead.
 */
public class CommonSwitchTitle extends RelativeLayout implements View.OnClickListener {

    /**
     * The array index is the id passed to the listener and accepted by getButton and
     * setItemEnabled; an id outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    private final TextView[] buttons = new TextView[4];
    private final LinearLayout switchLayout;
    private final TextView centerView;
    private final View bottomDivider;
    private OnTitleClickListener listener;

    public CommonSwitchTitle(Context context) {
        this(context, null);
    }

    public CommonSwitchTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, truncated to int; for example, a density of 2.0 gives 24.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new TextView(context);
            buttons[i].setId(View.generateViewId());
            buttons[i].setGravity(Gravity.CENTER);
            buttons[i].setTextColor(Color.BLACK);
            buttons[i].setOnClickListener(this);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        lp.leftMargin = margin;
        addView(buttons[0], lp);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        lp.rightMargin = margin;
        addView(buttons[3], lp);

        switchLayout = new LinearLayout(context);
        switchLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Buttons 1 and 2 get no explicit layout params here, so each wraps its content.
        switchLayout.addView(buttons[1]);
        switchLayout.addView(buttons[2]);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(switchLayout, lp);

        centerView = new TextView(context);
        centerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        centerView.setTextColor(Color.BLACK);
        // The plain title starts hidden, so the switch pair shows until setSwitchVisible(false) is
        // called.
        centerView.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(centerView, lp);

        bottomDivider = new View(context);
        bottomDivider.setBackgroundColor(0xffe5e5e5);
        // The height is one raw pixel, not one dp.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomDivider, lp);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < buttons.length; i++) {
            // Each button is in the array once, so a tap matches at most one index; with no
            // listener the tap does nothing.
            if (buttons[i] == v && listener != null) {
                // Both callbacks run for every tap, first onTitleClick and then showMobileDialog.
                listener.onTitleClick(i);
                listener.showMobileDialog(i);
            }
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Icons of the left button, the right button and the two switch buttons; 0 hides one.
     */
    public void setButtons(int leftIcon, int rightIcon, int switchIcon1, int switchIcon2) {
        // The argument order differs from the index order: left is 0, right is 3, and the two
        // switch icons are 1 and 2.
        setIcon(0, leftIcon);
        setIcon(3, rightIcon);
        setIcon(1, switchIcon1);
        setIcon(2, switchIcon2);
    }

    public void initView(int leftIcon, int rightIcon, int switchIcon1, int switchIcon2) {
        setButtons(leftIcon, rightIcon, switchIcon1, switchIcon2);
    }

    private void setIcon(int id, int iconRes) {
        if (iconRes == 0) {
            buttons[id].setVisibility(GONE);
            return;
        }
        // Clearing the text leaves only the icon, which goes in the left drawable slot while the
        // other slots are cleared.
        buttons[id].setText("");
        buttons[id].setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        buttons[id].setVisibility(VISIBLE);
    }

    private void setText(int id, int textRes) {
        if (textRes == 0) {
            buttons[id].setVisibility(GONE);
            return;
        }
        // Removing the drawables leaves only the text.
        buttons[id].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        buttons[id].setText(textRes);
        buttons[id].setVisibility(VISIBLE);
    }

    public void setIconLeft(int iconRes) {
        setIcon(0, iconRes);
    }

    public void setIconRight(int iconRes) {
        setIcon(3, iconRes);
    }

    public void setTitleLeft(int textRes) {
        setText(0, textRes);
    }

    public void setTitleRight(int textRes) {
        setText(3, textRes);
    }

    public View getButton(int id) {
        // Returns the button view itself; a click listener set on it would replace this bar's own,
        // and that button would stop reaching the OnTitleClickListener.
        return buttons[id];
    }

    public View getTitleView(int id) {
        // Same as getButton.
        return getButton(id);
    }

    public void setItemEnabled(boolean enabled, int id) {
        buttons[id].setEnabled(enabled);
    }

    /**
     * Shows the two-button switch, or the plain title in its place.
     */
    public void setSwitchVisible(boolean visible) {
        switchLayout.setVisibility(visible ? VISIBLE : GONE);
        centerView.setVisibility(visible ? GONE : VISIBLE);
    }

    public void setTitleCenter(int textRes) {
        centerView.setText(textRes);
    }

    public void setVisibleBottomDivider(int visibility) {
        bottomDivider.setVisibility(visibility);
    }

    /**
     * Receives the id of the tapped part, under either name.
     */
    public interface OnTitleClickListener {
        /**
         * Both methods have empty defaults, so an implementer can override either one or both.
         */
        default void onTitleClick(int id) {
        }

        default void showMobileDialog(int id) {
        }
    }
}
