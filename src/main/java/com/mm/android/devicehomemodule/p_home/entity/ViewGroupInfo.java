/*
 * Holds an x, y pair plus a list of views, each with its own x, y pair.
 */
package com.mm.android.devicehomemodule.p_home.entity;

import android.view.View;

import java.util.List;

public class ViewGroupInfo {
    public int x;
    public int y;
    public List<ViewInfo> views;

    public static class ViewInfo {
        public View view;
        public int x;
        public int y;
    }
}
