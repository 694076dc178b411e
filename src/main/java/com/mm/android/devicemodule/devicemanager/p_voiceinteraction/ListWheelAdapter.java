package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.content.Context;

import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

/**
 * Base wheel adapter over a list. Subclasses only turn an item into its text.
 */
public abstract class ListWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    protected List<T> items = null;

    /**
     * Constructor
     *
     * @param context
     *            the current context
     * @param items
     *            the items
     * @param length
     *            unused
     */
    public ListWheelAdapter(Context context, List<T> items, int length) {
        super(context);

        // setup values
        this.items = items;
    }

    /**
     * Constructor
     *
     * @param context
     *            the current context
     * @param items
     *            the items
     */
    public ListWheelAdapter(Context context, List<T> items) {
        this(context, items, -1);
    }

    /**
     * Returns null instead of throwing for an index outside the list, so callers must handle null.
     */
    public T getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // The list passed to the constructor must be non-null for this count.
        return items.size();
    }
}
