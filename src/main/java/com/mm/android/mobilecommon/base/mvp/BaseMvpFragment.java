package com.mm.android.mobilecommon.base.mvp;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mm.android.mobilecommon.MobileCommonR;
import com.mm.android.mobilecommon.base.BaseFragment;

/**
 * Fragment of an MVP screen. Once the subclass's view exists the view hooks run, then the
 * presenter is made (its constructor may already update the view), then the data hooks. The view
 * hooks form one chain (onBindView, setupView, onInitView, initView, initViews, bindViews,
 * setupViews): each default runs the next, so a subclass overrides the step it uses and calls the
 * later ones itself when it needs them.
 * Subclasses keep their presenter in presenter or mPresenter; it is released on destroy.
 */
public class BaseMvpFragment<T extends Presenter> extends BaseFragment implements BaseView {

    protected T presenter;
    protected T mPresenter;
    /**
     * Set once the fragment is destroyed; read by tasks that finish later.
     */
    protected volatile boolean destroyed;
    /**
     * Set while the fragment has no view (after onDestroyView, until the next view is made).
     */
    protected volatile boolean isDestroyView;
    private int progressLayoutId = MobileCommonR.layout.mobile_common_progressdialog_layout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isDestroyView = false;
        onBindView(view);
        T oldPresenter = presenter;
        T oldMPresenter = mPresenter;
        initPresenter();
        createPresenter();
        releaseReplacedPresenters(oldPresenter, oldMPresenter);
        initData();
        loadData();
    }

    @Override
    public void onDestroyView() {
        isDestroyView = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
        releaseResources();
        unInit();
    }

    protected void initPresenter() {
    }

    private void releaseReplacedPresenters(T oldPresenter, T oldMPresenter) {
        if (oldPresenter != null && oldPresenter != presenter && oldPresenter != mPresenter) {
            oldPresenter.unInit();
        }
        if (oldMPresenter != null && oldMPresenter != oldPresenter
                && oldMPresenter != presenter && oldMPresenter != mPresenter) {
            oldMPresenter.unInit();
        }
    }

    protected void createPresenter() {
    }

    protected void onBindView(View view) {
        setupView(view);
    }

    protected void setupView(View view) {
        onInitView(view);
    }

    protected void onInitView(View view) {
        initView(view);
    }

    protected void initView(View view) {
        initViews(view);
    }

    protected void initViews(View view) {
        bindViews(view);
    }

    protected void bindViews(View view) {
        setupViews(view);
    }

    protected void setupViews(View view) {
    }

    protected void initData() {
        bindData();
        initLogController();
        requestDescription();
    }

    protected void bindData() {
    }

    protected void initLogController() {
    }

    protected void requestDescription() {
    }

    protected void loadData() {
    }

    protected void releaseResources() {
    }

    /**
     * Releases the presenter; runs on destroy.
     */
    public void unInit() {
        if (presenter != null) {
            presenter.unInit();
        }
        if (mPresenter != null && mPresenter != presenter) {
            mPresenter.unInit();
        }
    }

    /**
     * Leaves this page: pops the back stack when it holds an entry, else finishes the activity.
     */
    protected void goBack() {
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Action chosen in a dialog of this page; nothing by default.
     */
    public void onDialogAction(int id) {
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public boolean isPageHidden() {
        return isHidden() || !isActive();
    }

    /**
     * Shows or hides the host activity's action bar, when it has one.
     */
    public void setTitleBarEnabled(boolean enabled) {
        if (getActivity() instanceof AppCompatActivity) {
            android.support.v7.app.ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (bar != null) {
                if (enabled) {
                    bar.show();
                } else {
                    bar.hide();
                }
            }
        } else if (getActivity() != null) {
            ActionBar bar = getActivity().getActionBar();
            if (bar != null) {
                if (enabled) {
                    bar.show();
                } else {
                    bar.hide();
                }
            }
        }
    }

    /**
     * Layout of the progress dialog that showProgressDialog shows.
     */
    public void setProgressLayout(int layoutId) {
        this.progressLayoutId = layoutId;
    }

    @Override
    public boolean isActive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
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
        showProgress(progressLayoutId);
    }

    public void showProgressDialog(int layoutId) {
        showProgress(layoutId);
    }

    @Override
    public void hideProgress() {
        dismissProgress();
    }
}
