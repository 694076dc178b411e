/*
 * Gives view-based screens a common base. createView inflates the subclass's layout into rootView
 * without attaching it, then calls initView, and lookups by id go through a per-instance cache.
 * These objects are not Android fragments: getActivity casts the root view's context to the
 * requested Activity type.
 */
package com.mm.android.usermodule.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment implements ViewFragment {
    /**
     * Filled lazily by findCachedView, which reads rootView, so it is usable only after createView
     * has run.
     */
    protected final SparseArray<View> viewCache = new SparseArray<>();
    protected View rootView;

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
    }

    /**
     * Called once the layout is inflated, to look up and set up the views.
     */
    public void initView() {
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public View getView() {
        return rootView;
    }

    public abstract int getLayoutId();

    @Override
    public int getStyleRes() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return (T) view;
    }

    public <T extends View> T findView(int id) {
        return findCachedView(id);
    }

    public void setClickListeners(View.OnClickListener listener, int... ids) {
        if(ids == null) {
            return;
        }

        // Each id has to exist under rootView, since the found view is used without a null check.
        for(int id : ids) {
            findView(id).setOnClickListener(listener);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T getActivity() {
        // Relies on the inflater's context being the Activity; the cast is unchecked.
        return (T) rootView.getContext();
    }

}
