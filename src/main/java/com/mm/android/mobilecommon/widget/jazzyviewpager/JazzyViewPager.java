/*
 * Extends ViewPager with a page transformer that applies the chosen effect and an optional fade on
 * each scroll step. The adapter registers each position's page object through
 * setObjectForPosition. findViewFromObject and getViewAt then map a position back to the child
 * view, asking the adapter which child matches and unwrapping OutlineContainer. In the transform,
 * only Stack, ZoomIn and ZoomOut change a page; every other effect leaves pages in the standard
 * slide.
 */
package com.mm.android.mobilecommon.widget.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager with page transition effects. Adapters record each page's view by position so the
 * pager and they can find it again; a page wrapped in an OutlineContainer is reported as its
 * content.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut,
        RotateUp, RotateDown, Accordion
    }

    /**
     * Keyed by page position and filled only through setObjectForPosition.
     */
    private final Map<Integer, Object> objects = new HashMap<>();
    private TransitionEffect effect = TransitionEffect.Standard;
    private boolean fadeEnabled = false;

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // true reverses the drawing order of the pages.
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                transform(page, position);
            }
        });
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    public void setFadeEnabled(boolean enabled) {
        this.fadeEnabled = enabled;
    }

    /**
     * Records the page object shown at a position; null forgets it.
     */
    public void setObjectForPosition(Object object, int position) {
        if (object == null) {
            objects.remove(position);
        } else {
            objects.put(position, object);
        }
    }

    public View findViewFromObject(int position) {
        Object object = objects.get(position);
        if (object == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getAdapter() != null && getAdapter().isViewFromObject(child, object)) {
                // An OutlineContainer wrapper is reported as its first child, the page itself.
                return child instanceof OutlineContainer ? ((OutlineContainer) child).getChildAt(0) : child;
            }
        }
        // When no attached child matches, an object that is itself a View is returned as is.
        return object instanceof View ? (View) object : null;
    }

    public View getViewAt(int position) {
        Object object = objects.get(position);
        return object instanceof View ? (View) object : findViewFromObject(position);
    }

    private void transform(View page, float position) {
        // Every call first restores the defaults, since the same page view is transformed again on
        // each scroll step and may keep values from an earlier position or effect.
        page.setTranslationX(0);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setAlpha(1f);
        // Pages a full width or more away keep the defaults.
        if (position <= -1 || position >= 1) {
            return;
        }
        switch (effect) {
            case Stack:
                if (position > 0) {
                    // Example: position 0.5 on a page 1000 pixels wide gives −500, which cancels
                    // the scroll so the incoming page stays put under the outgoing one.
                    page.setTranslationX(-position * page.getWidth());
                }
                break;
            case ZoomIn: {
                // Half a page away the scale is 0.5, shrinking to 0 at a full page.
                float scale = 1 - Math.abs(position);
                page.setScaleX(scale);
                page.setScaleY(scale);
                break;
            }
            case ZoomOut: {
                float scale = 1 + Math.abs(position);
                page.setScaleX(scale);
                page.setScaleY(scale);
                break;
            }
            default:
                break;
        }
        if (fadeEnabled) {
            // Example: position 0.25 gives alpha 0.75, on top of any effect above.
            page.setAlpha(1 - Math.abs(position));
        }
    }
}
