/*
 * Builds a full-screen translucent layer over the activity content and steps through the queued
 * guides on it, placing each guide's text just below its target view. Guides are filtered on the
 * way in against a boolean preference per key. Each tap marks the current guide as shown in
 * preferences and moves to the next. After the last guide the layer removes itself. addGuide calls
 * must come before show, because show takes the list as it stands then.
 */
package com.mm.android.devicemodule.devicemanager.views.guideview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the guides not shown before, one at a time, over the activity; a tap moves to the next.
 * Each guide is shown once: its key is remembered when it is tapped away.
 */
public class GuideOverlay {

    public interface OnShowListener {
        void onShown();
    }

    private final Activity activity;
    private final List<GuideItem> guides = new ArrayList<>();
    private FrameLayout overlay;
    private TextView textView;
    /**
     * Index into guides of the guide on screen; set to 0 by show and advanced by next.
     */
    private int current;

    public GuideOverlay(Activity activity) {
        this.activity = activity;
    }

    public void addGuide(GuideItem guide) {
        // A guide whose preference is already true never enters the list, so it cannot show again.
        if (!PreferenceHelper.getInstance(activity).getBoolean(preferenceKey(guide), false)) {
            guides.add(guide);
        }
    }

    /**
     * The listener hears right away once the overlay is up, or at once when there is nothing to
     * show.
     */
    public void show(OnShowListener listener) {
        // With an empty list no layer is added, but the listener below is still called.
        if (!guides.isEmpty()) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            overlay = new FrameLayout(activity);
            overlay.setBackgroundColor(0x99000000);
            textView = new TextView(activity);
            textView.setTextColor(0xFFFFFFFF);
            overlay.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
            // A tap anywhere on the layer advances, and the layer consumes the tap, so views
            // underneath do not receive it.
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            });
            // MATCH_PARENT in the content view covers the whole content area above all earlier
            // children.
            content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            current = 0;
            showGuide(guides.get(current));
        }
        if (listener != null) {
            listener.onShown();
        }
    }

    private void showGuide(GuideItem guide) {
        textView.setText(guide.getText());
        View target = guide.getTargetView();
        if (target != null) {
            int[] targetLocation = new int[2];
            int[] overlayLocation = new int[2];
            target.getLocationOnScreen(targetLocation);
            overlay.getLocationOnScreen(overlayLocation);
            // Target top at screen y 300, layer top at y 80 and target height 60 give y 280 inside
            // the layer, the line just under the target. Without a target the text stays at the
            // top.
            textView.setY(targetLocation[1] - overlayLocation[1] + target.getHeight());
        }
    }

    private void next() {
        // A guide is marked only when it is tapped away, so one left on screen when the activity
        // closes shows again next time.
        PreferenceHelper.getInstance(activity).putBoolean(preferenceKey(guides.get(current)), true);
        current++;
        if (current < guides.size()) {
            showGuide(guides.get(current));
        } else {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            overlay = null;
        }
    }

    private static String preferenceKey(GuideItem guide) {
        return "GUIDE_SHOWN_" + guide.getKey();
    }
}
