package com.mm.android.usermodule.ui.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.base.BaseFragment;

/**
 * A fragment that keeps the logic of a screen while its views live in a view delegate, an instance
 * of the class getPresenterClass names. The delegate is created with the fragment; after it has
 * built its views, initData binds the listeners and initViews fills the views.
 */
public abstract class BasePresenterFragment<T extends com.mm.android.usermodule.ui.base.BaseFragment> extends BaseFragment {

    protected T viewDelegate;

    protected abstract Class<? extends T> getPresenterClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            viewDelegate = getPresenterClass().newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("cannot create the view of " + getClass().getSimpleName(), e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewDelegate.createView(inflater, container, savedInstanceState);
        return viewDelegate.getView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initViews();
    }

    @Override
    public void onDestroyView() {
        viewDelegate.onDestroyView();
        super.onDestroyView();
    }

    /**
     * Binds the listeners of the views.
     */
    protected void initData() {
    }

    /**
     * Fills the views.
     */
    protected void initViews() {
    }
}
