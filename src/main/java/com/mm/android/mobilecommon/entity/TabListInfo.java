/*
 * Holds the list of tabs shown in the app's bottom bar and keeps it in preferences as JSON.
 * saveTabs serializes the list under one key. getTabListFormCache reads it back, and when nothing
 * usable is stored it falls back to a built-in list of five default tabs. The index constants
 * match the positions in that default list.
 */
package com.mm.android.mobilecommon.entity;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.mm.android.mobilecommon.utils.JsonUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class TabListInfo extends DataInfo {

    /**
     * Positions 0 to 4 in the list. They are only valid while the list has at least five entries,
     * which getTabListFormCache ensures.
     */
    public static final int DEVICE_INDEX = 0;
    public static final int MESSAGE_INDEX = 1;
    public static final int SHOP_INDEX = 2;
    public static final int DISCOVER_INDEX = 3;
    public static final int MINE_INDEX = 4;

    private List<TabListBean> tabList;

    public List<TabListBean> getTabList() {
        return tabList;
    }

    public void setTabList(List<TabListBean> tabList) {
        this.tabList = tabList;
    }

    /**
     * Builds five beans in a fixed order. Both iconName and iconNameDefault get the same label,
     * and the picture fields stay null.
     */
    public static List<TabListBean> getDefaultTabList() {
        List<TabListBean> tabListBeans = new ArrayList<>();
        String[] iconNames = new String[]{"Acme", "消息", "商城", "发现", "我的"};
        for (int i = 0; i < 5; i++) {
            TabListBean tabListBean = new TabListBean();
            tabListBean.setIconName(iconNames[i]);
            tabListBean.setIconNameDefault(iconNames[i]);
            tabListBeans.add(tabListBean);
        }
        return tabListBeans;
    }

    /**
     * Preference key under which saveTabs and getTabListFormCache store and read the JSON.
     */
    private static final String TAB_INFO = "TAB_INFO";

    /**
     * Serializes the whole list and overwrites any earlier value. It uses the application context,
     * so the caller's activity is not kept by the preference helper.
     */
    public static void saveTabs(Context context, List<TabListBean> tabList){
        PreferenceHelper.getInstance(context.getApplicationContext()).putString(TAB_INFO, JsonUtils.toJson(tabList));
    }

    /**
     * Reads the stored JSON with an empty string as the default. A null result or a list with
     * fewer than five entries is replaced by the default list. A stored list with more than five
     * entries is returned as it is.
     */
    public static List<TabListBean> getTabListFormCache(Context context) {
        String json = PreferenceHelper.getInstance(context.getApplicationContext()).getString(TAB_INFO, "");
        List<TabListBean> tabList = JsonUtils.fromJson(json, new TypeToken<List<TabListBean>>() {}.getType());
        if (tabList == null || tabList.size() < 5) {
            tabList = getDefaultTabList();
        }
        return tabList;
    }

    public static class TabListBean extends DataInfo {

        private String iconNameDefault;
        private String iconName;
        private String iconPic;
        private String iconPicSelected;

        public String getIconNameDefault() {
            return iconNameDefault;
        }

        public void setIconNameDefault(String iconNameDefault) {
            this.iconNameDefault = iconNameDefault;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public String getIconPic() {
            return iconPic;
        }

        public void setIconPic(String iconPic) {
            this.iconPic = iconPic;
        }

        public String getIconPicSelected() {
            return iconPicSelected;
        }

        public void setIconPicSelected(String iconPicSelected) {
            this.iconPicSelected = iconPicSelected;
        }
    }
}
