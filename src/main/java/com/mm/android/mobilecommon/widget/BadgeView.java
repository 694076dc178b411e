/*
 * Builds a white-on-red count label and places it over the top right corner of a target view. The
 * constructor styles the label, starts it hidden and calls attach. attach moves the target into a
 * tagged FrameLayout, which takes the target's old index and layout params in its parent, then
 * adds the badge after the target so the badge draws on top. A later badge for the same target
 * finds the tagged container and joins it instead of wrapping again.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small red count badge pinned to the top right corner of a target view. The target is wrapped
 * in a FrameLayout in its parent the first time a badge is made for it.
 */
public class BadgeView extends TextView {

    private final View target;
    private int marginHorizontal;
    private int marginVertical;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // The radius is four times the 4 dp padding, so 16 dp, which rounds off the short ends.
        background.setCornerRadius(padding * 4);
        setBackground(background);
        setVisibility(GONE);
        attach();
    }

    private void attach() {
        ViewParent parent = target.getParent();
        // A target with no ViewGroup parent gets no container, and the badge is never added to any
        // layout.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        FrameLayout container;
        // Reuse rests on the tag set below; a FrameLayout that merely holds the target gets
        // wrapped again.
        if (group instanceof FrameLayout && group.getChildCount() >= 1 && group.getTag() == BadgeView.class) {
            container = (FrameLayout) group;
        } else {
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            group.removeView(target);
            container = new FrameLayout(getContext());
            container.setTag(BadgeView.class);
            group.addView(container, index, lp);
            // Inside the container, the target keeps wrap_content where it had it and fills the
            // container otherwise, since the container took over its old size.
            container.addView(target, new FrameLayout.LayoutParams(
                    lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                    lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        }
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * Distance of the badge from the right and top edges, in pixels.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        marginHorizontal = horizontal;
        marginVertical = vertical;
        // Until attach has placed the badge there are no FrameLayout params, so the values are
        // only stored.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            lp.rightMargin = marginHorizontal;
            lp.topMargin = marginVertical;
            setLayoutParams(lp);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
