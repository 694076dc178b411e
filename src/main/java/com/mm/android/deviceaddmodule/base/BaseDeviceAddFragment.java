package com.mm.android.deviceaddmodule.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the pages of the add flow; it gives the pages what BaseView and their contracts' views
 * share. Once the view exists it is set up (initView, or its other
 * names initViews and bindViews) and the presenter created (initPresenter, initData, loadData or
 * requestData); a page overrides the name it uses. Loading goes to the activity's global loading
 * view, messages are toasts.
 */
public abstract class BaseDeviceAddFragment extends BaseFragment {
    /**
     * A page that builds its view itself in onCreateView sets this to false.
     */
    protected boolean firstLoad = true;
    protected View contentView;

    private View setUpView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUp(view);
    }

    /**
     * Also sets the page up for pages whose onViewCreated does not call through.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUp(getView());
    }

    private void setUp(View view) {
        if (!firstLoad || view == null || view == setUpView) {
            return;
        }
        setUpView = view;
        contentView = view;
        initView(view);
        initPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onPageShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onPageShow();
        }
    }

    protected void initView(View view) {
        initViews(view);
    }

    protected void initViews(View view) {
        bindViews(view);
    }

    protected void bindViews(View view) {
    }

    protected void initPresenter() {
        initData();
    }

    protected void initData() {
        loadData();
    }

    protected void loadData() {
        requestData();
    }

    protected void requestData() {
    }

    /**
     * The page became visible again.
     */
    public void onPageShow() {
        refreshPage();
    }

    /**
     * Brings a page that shows again up to date; pages that keep state override it.
     */
    protected void refreshPage() {
    }

    /**
     * Back was pressed on this page; true when the page handled it.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isPageHidden() {
        return isHidden() || !isViewActive();
    }

    public boolean isFragmentDead() {
        return !isViewActive();
    }

    public boolean isFragmentDetached() {
        return isDetached() || getActivity() == null;
    }

    public boolean isViewActive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    public boolean isActive() {
        return isViewActive();
    }

    public Context getSafeContext() {
        return getContext() != null ? getContext() : getActivity();
    }

    public Context getContextInfo() {
        return getActivity();
    }

    protected void setBackVisible(boolean visible) {
        if (getActivity() != null) {
            View title = getActivity().findViewById(R.id.title);
            if (title instanceof CommonTitle) {
                ((CommonTitle) title).setVisibleLeft(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void showToastInfo(String info) {
        showToast(info);
    }

    public void showToastInfo(int infoId) {
        showToast(infoId);
    }

    public void showToastText(String text) {
        showToast(text);
    }

    public void showMessage(int messageId) {
        showToast(messageId);
    }

    public void showError(int errorId) {
        showToast(errorId);
    }

    public void showErrorMessage(String message) {
        showToast(message);
    }

    public void showProgressDialog() {
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.SHOW_LOADING_VIEW_ACTION));
    }

    public void cancelProgressDialog() {
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.HIDE_LOADING_VIEW_ACTION));
    }

    public void showLoading() {
        showProgressDialog();
    }

    public void hideLoading() {
        cancelProgressDialog();
    }

    public void showLoadingDialog() {
        showProgressDialog();
    }
}
