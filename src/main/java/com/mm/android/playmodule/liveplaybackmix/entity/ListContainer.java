package com.mm.android.playmodule.liveplaybackmix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list of results; never hands out null.
 */
public class ListContainer<T> {

    private final List<T> list = new ArrayList<>();

    public ListContainer(List<T> list) {
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public List<T> getList() {
        return list;
    }
}
