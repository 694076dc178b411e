/*
 * Contract for a view whose empty view can be set both publicly and through an internal path.
 */
package com.lorreno.pulltorefreshlistview.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    public void setEmptyView(View emptyView);

    /**
     * @hide
     */
    public void setEmptyViewInternal(View emptyView);
}
