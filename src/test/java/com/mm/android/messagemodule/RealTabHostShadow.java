package com.mm.android.messagemodule;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the platform's own TabHost run: the host's default shadow keeps tabs in a list of its own
 * and calls the change listener again on every setCurrentTab, which loops in the main screen's
 * tab handler (it selects the tab from the listener).
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /**
     * The tab specs' own indicator and content code runs as well.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
