/*
 * Builds a title bar in code: a left button, a centred single-line title, a right button with a
 * second button to its left, and a one-pixel bottom divider. The buttons start hidden and appear
 * once an icon or text is set. setIcon turns a string resource into text, and 0 hides the button.
 * One onClick serves all four parts: it maps the tapped view to its ID_ constant and passes it to
 * all six listener callbacks. viewOf maps those ids back to views for the enable and visibility
 * setters, and the many same-signature methods only forward to one of these paths.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar with a left button, a centered title, two right buttons and a bottom divider. A tap
 * on a part reaches the listener with the part's id: 0 left, 4 title, 2 right, 3 second right.
 * A button shows either an icon (its drawable, so selectors follow the enabled state) or text.
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {

    /**
     * The ids are not contiguous (1 is unused); viewOf treats 1 and any other unknown value as the
     * title.
     */
    public static final int ID_LEFT = 0;
    public static final int ID_CENTER = 4;
    public static final int ID_RIGHT = 2;
    public static final int ID_RIGHT_2 = 3;

    private TextView leftView;
    private TextView centerView;
    private TextView rightView;
    private TextView right2View;
    private View bottomLine;
    private OnTitleClickListener listener;

    public CommonTitle(Context context) {
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, truncated to int; for example, 18 at a density of 1.5.
        int margin = dp(12);

        leftView = createButton(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        lp.leftMargin = margin;
        addView(leftView, lp);

        rightView = createButton(context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        lp.rightMargin = margin;
        addView(rightView, lp);

        right2View = createButton(context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // This rule needs rightView's id, which createButton has already given it, so the second
        // button sits immediately left of the right one.
        lp.addRule(LEFT_OF, rightView.getId());
        lp.addRule(CENTER_VERTICAL);
        lp.rightMargin = margin;
        addView(right2View, lp);

        centerView = new TextView(context);
        centerView.setId(View.generateViewId());
        centerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        centerView.setTextColor(Color.BLACK);
        centerView.setSingleLine(true);
        centerView.setGravity(Gravity.CENTER);
        centerView.setEllipsize(TextUtils.TruncateAt.END);
        // between the buttons, so a long title does not run under them
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);
        lp.addRule(RIGHT_OF, leftView.getId());
        lp.addRule(LEFT_OF, right2View.getId());
        // These margins keep a 12 dp gap between the title and the buttons on each side.
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        addView(centerView, lp);

        bottomLine = new View(context);
        bottomLine.setBackgroundColor(0xffe5e5e5);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLine, lp);

        leftView.setOnClickListener(this);
        centerView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        right2View.setOnClickListener(this);
        // Only the three buttons start hidden; the title stays visible even while it is empty.
        leftView.setVisibility(GONE);
        rightView.setVisibility(GONE);
        right2View.setVisibility(GONE);
    }

    private TextView createButton(Context context) {
        TextView view = new TextView(context);
        // Each button gets a generated id because the LEFT_OF and RIGHT_OF rules in the
        // constructor refer to the views by id.
        view.setId(View.generateViewId());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(Color.BLACK);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * A bar of fixed height unless the layout gives one: with wrap_content the bottom line, which
     * aligns to the parent's bottom, would stretch the bar over the whole screen.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // For example, at a density of 3.0 an AT_MOST or UNSPECIFIED height becomes exactly
            // 144 px, while an EXACTLY height from the layout is kept.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int id;
        if (v == leftView) {
            id = ID_LEFT;
        } else if (v == rightView) {
            id = ID_RIGHT;
        } else if (v == right2View) {
            id = ID_RIGHT_2;
        } else {
            id = ID_CENTER;
        }
        // All six callbacks run for each tap in this order, so an implementer that overrides two
        // of them gets both calls.
        listener.onCommonTitleClick(id);
        listener.onTitleClick(id);
        listener.onTitleItemClick(id);
        listener.onTitleButtonClick(id);
        listener.onTitleBarClick(id);
        listener.onTitleAction(id);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    private TextView viewOf(int id) {
        switch (id) {
            case ID_LEFT:
                return leftView;
            case ID_RIGHT:
                return rightView;
            case ID_RIGHT_2:
                return right2View;
            // Covers ID_CENTER and every id that matches no button, including the unused 1.
            default:
                return centerView;
        }
    }

    /**
     * Sets the left icon, the right icon and the title text; 0 hides a button or leaves the title
     * empty.
     */
    public void initView(int leftIcon, int rightIcon, int titleRes) {
        // Both icons go through setIcon, so a string resource shows as text and 0 hides that
        // button.
        setTitleLeft(leftIcon);
        setTitleRight(rightIcon);
        // Passing 0 clears any earlier title instead of leaving it as it was.
        if (titleRes != 0) {
            centerView.setText(titleRes);
        } else {
            centerView.setText("");
        }
    }

    /**
     * This and the eleven three-int setters that follow only forward to initView.
     */
    public void init(int leftIcon, int rightIcon, int titleRes) {
        initView(leftIcon, rightIcon, titleRes);
    }

    public void initTitle(int leftIcon, int rightIcon, int titleRes) {
        initView(leftIcon, rightIcon, titleRes);
    }

    public void initTitleView(int leftIcon, int rightIcon, int titleRes) {
        initView(leftIcon, rightIcon, titleRes);
    }

    public void setTitleResources(int leftIcon, int rightIcon, int titleRes) {
        initView(leftIcon, rightIcon, titleRes);
    }

    public void setNavigation(int leftIcon, int rightIcon, int titleRes) {
        initView(leftIcon, rightIcon, titleRes);
    }

    public void setTitleContent(int leftIcon, int rightIcon, int titleRes) {
        initView(leftIcon, rightIcon, titleRes);
    }

    public void setIconsAndTitle(int leftIcon, int rightIcon, int titleRes) {
        initView(leftIcon, rightIcon, titleRes);
    }

    public void setupTitle(int leftIcon, int rightIcon, int titleRes) {
        initView(leftIcon, rightIcon, titleRes);
    }

    public void setup(int leftIcon, int rightIcon, int titleRes) {
        initView(leftIcon, rightIcon, titleRes);
    }

    public void setTitleIcons(int leftIcon, int rightIcon, int titleRes) {
        initView(leftIcon, rightIcon, titleRes);
    }

    public void setIcons(int leftIcon, int rightIcon, int titleRes) {
        initView(leftIcon, rightIcon, titleRes);
    }

    public void setTitleBar(int leftIcon, int rightIcon, int titleRes) {
        initView(leftIcon, rightIcon, titleRes);
    }

    private void setIcon(TextView view, int iconRes) {
        if (iconRes == 0) {
            view.setVisibility(GONE);
            return;
        }
        // some callers give a text (a string resource) for a button instead of an icon
        if ("string".equals(getResources().getResourceTypeName(iconRes))) {
            setText(view, getResources().getString(iconRes));
            return;
        }
        // The text is cleared so the button shows only the icon, drawn in the left slot.
        view.setText("");
        view.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        view.setVisibility(VISIBLE);
    }

    private void setText(TextView view, String text) {
        // Any icon is removed so the button shows only the text.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        view.setText(text);
        view.setVisibility(VISIBLE);
    }

    public void setTitleLeft(int iconRes) {
        setIcon(leftView, iconRes);
    }

    public void setIconLeft(int iconRes) {
        setTitleLeft(iconRes);
    }

    public void setTitleRight(int iconRes) {
        setIcon(rightView, iconRes);
    }

    public void setIconRight(int iconRes) {
        setTitleRight(iconRes);
    }

    public void setTitleRight2(int iconRes) {
        setIcon(right2View, iconRes);
    }

    public void setIconRight2(int iconRes) {
        setTitleRight2(iconRes);
    }

    /**
     * Sets the icons of the right and second right buttons and the right text; 0 leaves that part
     * as it is.
     */
    public void setRightIcon(int rightIcon, int right2Icon, int rightTextRes) {
        // Unlike initView, 0 here leaves the button untouched instead of hiding it.
        if (rightIcon != 0) {
            setIcon(rightView, rightIcon);
        }
        if (right2Icon != 0) {
            setIcon(right2View, right2Icon);
        }
        // The text is applied last, so with both rightIcon and rightTextRes nonzero the right
        // button ends up showing only the text.
        if (rightTextRes != 0) {
            setText(rightView, getContext().getString(rightTextRes));
        }
    }

    /**
     * Icons drawn left of, above and right of the title text; 0 draws none there.
     */
    public void setTitleDrawable(int left, int top, int right) {
        // The bottom slot is always cleared.
        centerView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, 0);
    }

    public void setTitleCenter(int titleRes) {
        centerView.setText(titleRes);
    }

    public void setTitleTextCenter(int titleRes) {
        setTitleCenter(titleRes);
    }

    public void setTitleTextCenter(String title) {
        centerView.setText(title);
    }

    public void setTitleTextRight(String text) {
        setText(rightView, text);
    }

    public void setTitleTextRight(int iconRes) {
        // Goes through setIcon, so a string resource shows as text and a drawable as an icon.
        setTitleRight(iconRes);
    }

    public void setTextColorCenter(int colorRes) {
        // Takes a colour resource id that getColor resolves, not a colour value.
        centerView.setTextColor(getResources().getColor(colorRes));
    }

    public void setTextColorLeft(int colorRes) {
        leftView.setTextColor(getResources().getColor(colorRes));
    }

    public void setTextColorRight(int colorRes) {
        rightView.setTextColor(getResources().getColor(colorRes));
    }

    public TextView getTextViewRight() {
        return rightView;
    }

    public TextView getTextViewRight2() {
        return right2View;
    }

    public void setVisibleLeft(int visibility) {
        // Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
        leftView.setVisibility(visibility);
    }

    public void setVisibleRight(int visibility) {
        rightView.setVisibility(visibility);
    }

    public void setVisibleRight2(int visibility) {
        right2View.setVisibility(visibility);
    }

    public void setVisibleBottom(int visibility) {
        bottomLine.setVisibility(visibility);
    }

    public void setTitleEnabled(boolean enabled, int id) {
        // Resolved through viewOf, so an unknown id enables or disables the title.
        viewOf(id).setEnabled(enabled);
    }

    public void setButtonEnabled(boolean enabled, int id) {
        setTitleEnabled(enabled, id);
    }

    public void setTitleButtonEnabled(boolean enabled, int id) {
        setTitleEnabled(enabled, id);
    }

    public void setEnableRight(boolean enabled) {
        setTitleEnabled(enabled, ID_RIGHT);
    }

    public boolean isTitleEnabled(int id) {
        return viewOf(id).isEnabled();
    }

    public void setTitleButtonVisible(boolean visible, int id) {
        // A hidden button keeps its icon or text and shows it again when made visible.
        viewOf(id).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMenuVisible(boolean visible, int id) {
        setTitleButtonVisible(visible, id);
    }

    public boolean isTitleVisible(int id) {
        // INVISIBLE and GONE both count as not visible.
        return viewOf(id).getVisibility() == VISIBLE;
    }

    /**
     * Receives the id of the tapped part. Implementers override it under one of these names; each
     * is called on a tap.
     */
    public interface OnTitleClickListener {
        /**
         * All six defaults are empty, so an implementer can override just one of them.
         */
        default void onCommonTitleClick(int id) {
        }

        default void onTitleClick(int id) {
        }

        default void onTitleItemClick(int id) {
        }

        default void onTitleButtonClick(int id) {
        }

        default void onTitleBarClick(int id) {
        }

        default void onTitleAction(int id) {
        }
    }
}
