// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), which Maven Central does not
// serve: only the members the app calls.
package com.chad.library.adapter.base.entity;

/**
 * A row of a multi-type list; the type selects the row layout.
 */
public interface MultiItemEntity {
    int getItemType();
}
