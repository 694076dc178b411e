/*
 * Backs a message list screen with a pull-to-refresh list that can also show an empty panel or an
 * error panel in place of its rows. Pulling down or up calls the subclass's loadLatest or
 * loadMore. The presenter answers through showData, showLoading, showMessageResult and
 * dismissLoading, and these switch between the rows and the tip panel. The adapter is built on the
 * first showData call and reused after that; subclasses take in every result through onDataLoaded.
 * The presenter callbacks use the views that initViews looks up and do not check them for null.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmContract.AlarmBasePresenter;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmContract.AlarmBaseView;
import com.mm.android.messagemodule.ui.mvp.presenter.MessageFragmentPresenter;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

import java.util.ArrayList;

public abstract class BaseListFragment<E extends AlarmBasePresenter, T> extends
        BaseMvpFragment<E> implements PullToRefreshBase.OnRefreshListener2<ListView>, AlarmBaseView {

    protected BaseListAdapter<T> adapter;
    protected PullToRefreshListView refreshListView;
    protected View nullMessageView;
    protected ImageView errorTipImage;
    protected TextView errorTipText;
    /**
     * Row that setSelection moves to after each full (non-paging) load. It starts at -1 until a
     * subclass assigns it.
     */
    protected int selectedPosition = -1;

    @Override
    protected void setupView(View view) {
        initViews(view);
    }

    @Override
    public void createPresenter() {
        // The cast is unchecked, so E is not verified here. Every subclass gets a
        // MessageFragmentPresenter unless it overrides this method.
        this.presenter = (E) new MessageFragmentPresenter<>(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        return layoutInflater.inflate(getLayoutResId() == 0 ? R.layout.message_module_timeline : getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setProgressLayout(R.layout.message_module_common_progressdialog_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != adapter) {
            // Redraws rows that may have changed while the fragment was in the background.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (null != adapter) {
            // Rows are redrawn only when the fragment becomes visible again, not when it is
            // hidden.
            if (!hidden) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    protected void initViews(View v) {
        refreshListView = (PullToRefreshListView) v.findViewById(R.id.refresh_layout);
        refreshListView.setOnRefreshListener(this);
        // The (true, false) proxy holds the labels for the pull-down header; the (false, true)
        // proxy below holds those for the pull-up footer.
        refreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string
                .mobile_common_pull_down_to_refresh));
        refreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string
                .mobile_common_data_loading));
        refreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string
                .mobile_common_release_to_refresh));

        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string
                .mobile_common_release_to_load));
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string
                .mobile_common_release_to_load));
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string
                .mobile_common_data_loading_more));

        nullMessageView = v.findViewById(R.id.null_message_lv);
        errorTipImage = (ImageView) v.findViewById(R.id.error_tip_iv);
        errorTipText = (TextView) v.findViewById(R.id.error_tip_tv);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void dismissLoading() {
        // Ends the pull animation at either end and closes the progress dialog. initViews must
        // already have run.
        refreshListView.onRefreshComplete();
        dismissProgress();
    }

    @Override
    public void showData(Object messageData, boolean isMore) {
        // The adapter is created once, from the first data set
        if (null == adapter) {
            // Assumes messageData is an ArrayList; the first data set is copied into a new list
            // that the adapter owns.
            adapter = createAdapter(new ArrayList<T>((ArrayList) messageData));
            refreshListView.setAdapter(adapter);
        }
        // Runs on every call, including the one that just built the adapter. The subclass merges
        // the data here.
        onDataLoaded(messageData);
        // Only a full load jumps to selectedPosition; a paging load keeps the current scroll
        // position.
        if (!isMore) {
            refreshListView.getRefreshableView().setSelection(selectedPosition);
        }
        hideEmptyView();
    }

    protected abstract BaseListAdapter<T> createAdapter(ArrayList<T> list);

    protected abstract void onDataLoaded(Object messageData);

    @Override
    public void handleMessage(Message msg) {
        dismissProgress();
        refreshListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading(boolean isFullList) {
        // true means a full reload: the old rows are cleared and the empty panel is shown. false
        // means paging found nothing more, so the user gets a toast, and the empty panel appears
        // only if the list has no rows.
        if (isFullList) {
            if (null != adapter) {
                adapter.clearData();
                adapter.notifyDataSetChanged();
            }
            showEmptyView();
        } else {
            showToast(R.string.message_message_nomoremsg);
            if (null == adapter || adapter.getCount() == 0) {
                showEmptyView();
            }
        }
    }

    @Override
    public void showMessageResult(int retcode) {
        // The return code is mapped to a message string that always appears as a toast. It also
        // fills the error panel, but only when there are no rows; otherwise the existing rows stay
        // visible.
        showToast(BecErrorMessages.getErrorStringId(retcode));
        if (null == adapter || adapter.getCount() == 0) {
            showErrorView(BecErrorMessages.getErrorStringId(retcode));
        } else {
            hideEmptyView();
        }
    }

    protected void showEmptyView() {
        nullMessageView.setVisibility(View.VISIBLE);
        errorTipImage.setBackgroundResource(R.drawable.mobile_common_common_pic_nomessage);
        errorTipText.setText(R.string.message_message_emptymsg);
    }

    protected void showErrorView(int message) {
        nullMessageView.setVisibility(View.VISIBLE);
        errorTipImage.setBackgroundResource(R.drawable.common_pic_nointernet);
        errorTipText.setText(message);
    }

    protected void hideEmptyView() {
        nullMessageView.setVisibility(View.GONE);
    }

    protected void beforeLoad() {
        // Does nothing before the first data set arrives, because no adapter exists yet.
        if (null != adapter) {
            adapter.resetState();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        beforeLoad();
        // Only the pull-down path cancels posted notifications; pull-up only pages.
        clearMessageNotice();
        loadLatest();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        beforeLoad();
        loadMore();
    }

    protected void clearMessageNotice() {
        MessageUtils.cancelAllNotifications(getActivity());
    }

    protected abstract void loadLatest();

    protected abstract void loadMore();

    // 0 selects the default timeline layout
    protected abstract int getLayoutResId();
}
