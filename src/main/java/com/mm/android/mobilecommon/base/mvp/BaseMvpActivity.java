package com.mm.android.mobilecommon.base.mvp;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.MobileCommonR;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * Activity of an MVP screen. onCreate sets the layout, makes the presenter, reads the intent and
 * data, then builds the views; each step is a hook a subclass overrides under one of its names.
 * Subclasses keep their presenter in presenter or mPresenter; it is released on destroy.
 */
public class BaseMvpActivity<T extends Presenter> extends BaseFragmentActivity implements BaseView {

    protected T presenter;
    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        setContentLayout();
        initContentView();
        initPresenter();
        bindPresenter();
        readIntent();
        loadIntent();
        loadIntentData();
        initData();
        initView();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.unInit();
        }
        if (mPresenter != null && mPresenter != presenter) {
            mPresenter.unInit();
        }
    }

    protected void initLayout() {
    }

    protected void setContentLayout() {
    }

    protected void initContentView() {
    }

    protected void initPresenter() {
    }

    protected void bindPresenter() {
    }

    protected void readIntent() {
    }

    protected void loadIntent() {
    }

    protected void loadIntentData() {
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isActive() {
        return !isFinishing() && !isActivityDestroyed();
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    public void showToast(int resId) {
        super.showToast(resId);
    }

    @Override
    public void showToastById(int resId) {
        super.showToast(resId);
    }

    @Override
    public void showProgressDialog() {
        showProgress(MobileCommonR.layout.mobile_common_progressdialog_layout);
    }

    @Override
    public void hideProgress() {
        dismissProgress();
    }
}
