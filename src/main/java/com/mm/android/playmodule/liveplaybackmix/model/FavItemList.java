/*
 * Holds FavAdapterItemBean entries in a final list that the constructor fills by copying the given
 * list's elements.
 */
package com.mm.android.playmodule.liveplaybackmix.model;

import com.mm.android.playmodule.liveplaybackmix.entity.FavAdapterItemBean;

import java.util.ArrayList;

public class FavItemList {

    public final ArrayList<FavAdapterItemBean> items = new ArrayList<>();

    public FavItemList(ArrayList<FavAdapterItemBean> items) {
        this.items.clear();
        this.items.addAll(items);
    }
}
