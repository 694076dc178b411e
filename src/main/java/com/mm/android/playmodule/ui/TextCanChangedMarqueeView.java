/*
 * Holds two single-line text views in a ViewFlipper that cross-fade every three seconds, but only
 * while both have text. Every text change goes through refresh. When either text is empty, refresh
 * stops flipping and shows the view that has text. When both have text and startMarquee has been
 * called, it restarts flipping. The public stopFlipping is overridden to clear that started flag,
 * so a later text change will not restart flipping. refresh calls the super version so it keeps
 * the flag.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * Flips between two notices whose texts can change while it runs. A notice with empty text is
 * left out of the flipping.
 */
public class TextCanChangedMarqueeView extends ViewFlipper {

    /**
     * Milliseconds between flips; each fade takes 300 ms of it.
     */
    private static final int FLIP_INTERVAL = 3000;

    private final TextView firstView;
    private final TextView secondView;
    private boolean marqueeStarted;

    public TextCanChangedMarqueeView(Context context) {
        this(context, null);
    }

    public TextCanChangedMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstView = createNoticeView(context);
        secondView = createNoticeView(context);
        addView(firstView);
        addView(secondView);
        setFlipInterval(FLIP_INTERVAL);
        Animation in = new AlphaAnimation(0f, 1f);
        in.setDuration(300);
        Animation out = new AlphaAnimation(1f, 0f);
        out.setDuration(300);
        setInAnimation(in);
        setOutAnimation(out);
    }

    private TextView createNoticeView(Context context) {
        TextView textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    public void setFirstNotice(String notice) {
        firstView.setText(notice);
        refresh();
    }

    public void setSecondNotice(String notice) {
        secondView.setText(notice);
        refresh();
    }

    /**
     * Flips only while both notices have text; otherwise the one with text stays shown.
     */
    public void startMarquee() {
        refresh();
        // The flag is set after refresh, so this call alone starts flipping, through the check
        // below.
        marqueeStarted = true;
        if (!TextUtils.isEmpty(firstView.getText()) && !TextUtils.isEmpty(secondView.getText())) {
            startFlipping();
        }
    }

    private void refresh() {
        boolean hasFirst = !TextUtils.isEmpty(firstView.getText());
        boolean hasSecond = !TextUtils.isEmpty(secondView.getText());
        if (!hasFirst || !hasSecond) {
            super.stopFlipping();
            // When both texts are empty, the first view stays shown.
            setDisplayedChild(hasSecond ? 1 : 0);
        } else if (marqueeStarted) {
            startFlipping();
        }
    }

    @Override
    public void stopFlipping() {
        marqueeStarted = false;
        super.stopFlipping();
    }
}
