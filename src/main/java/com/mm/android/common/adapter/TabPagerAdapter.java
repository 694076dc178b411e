/*
 * Links a ViewPager to a TabHost: the constructor installs this adapter on the pager and the
 * caller's tab-change listener on the host. Each addTab call appends a tab whose content is an
 * empty placeholder view, plus a page built from the given fragment class and arguments. Because
 * both are appended together, tab and page share one index, the position in the tabs list.
 */
package com.mm.android.common.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

/**
 * Connects a ViewPager with a TabHost, creating one fragment per tab.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<TabInfo> tabs = new ArrayList<>();

    private FragmentActivity activity;

    private ViewPager viewPager;

    private TabHost tabHost;

    public TabPagerAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager, TabHost.OnTabChangeListener onTabChangeListener) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.viewPager = pager;
        this.tabHost = tabHost;
        this.viewPager.setAdapter(this);
        this.tabHost.setOnTabChangedListener(onTabChangeListener);
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // TabHost needs content for every tab before addTab, and a zero-size placeholder keeps the
        // host's own content area empty because the visible page comes from the ViewPager.
        tabSpec.setContent(new EmptyTabContentFactory(activity));
        String tag = tabSpec.getTag();
        TabInfo info = new TabInfo(tag, clss, args);
        tabs.add(info);
        tabHost.addTab(tabSpec);
        // Tells the pager that getCount has grown so it creates the new page.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int pos) {
        TabInfo info = tabs.get(pos);
        // Rebuilds the tag FragmentPagerAdapter gives the fragments it adds (pager id 5 and
        // position 2 give "android:switcher:5:2"), so a fragment the manager already holds, such
        // as one restored after recreation, is returned instead of a duplicate.
        String tabId = "android:switcher:" + viewPager.getId() + ":" + pos;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tabId);
        if (fragment == null) {
            fragment = Fragment.instantiate(activity, info.clazz.getName(), info.args);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    static class EmptyTabContentFactory implements TabHost.TabContentFactory {
        private final Context      context;

        public EmptyTabContentFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }

    }

    private class TabInfo {

        private String   tag;

        private Class<?> clazz;

        private Bundle   args;

        public TabInfo(String tag, Class<?> clazz, Bundle args) {
            this.tag = tag;
            this.clazz = clazz;
            this.args = args;
        }
    }
}
