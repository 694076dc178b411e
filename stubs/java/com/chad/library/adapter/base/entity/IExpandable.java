// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), which Maven Central does not
// serve: only the members the app calls.
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * A row with sub rows that the adapter shows below it while it is expanded. The level orders
 * nested rows (0 for the top).
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
