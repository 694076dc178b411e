/*
 * Base fragment for a titled pull-to-refresh list. onCreateView inflates and configures the list,
 * and onViewCreated shows a progress dialog until a result arrives. Subclasses pass results as
 * Messages to handleResult. The first successful message creates the adapter and attaches the
 * empty view, and later messages go to updateAdapter. Subclasses supply the adapter, the empty
 * layout and the title. The pull callbacks do nothing here unless a subclass overrides them.
 */
package com.mm.android.playmodule.downloadmanager.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.PlayModuleResources;

public abstract class PullRefreshFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	PullToRefreshListView listView;
	CommonTitle titleBar;
	private BaseAdapter adapter;
	/**
	 * Created in onCreateView, so it runs posted work on that thread's looper; initEmptyView uses
	 * it to defer the empty-view swap.
	 */
	private Handler handler;

	protected abstract int getEmptyLayoutId();

	protected abstract BaseAdapter createAdapter(Message message);

	protected abstract void updateAdapter(Message message, boolean refresh);

	protected abstract void initTitle(CommonTitle titleBar);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(PlayModuleResources.LayoutRes.play_module_common_title_pulltorefresh, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		handler = new Handler();
		listView = (PullToRefreshListView) view.findViewById(PlayModuleResources.IdRes2.refresh_layout);
		initTitle((CommonTitle) view.findViewById(PlayModuleResources.IdRes2.title));
		// The (true, false) proxy labels the header used when pulling from the start, and the
		// (false, true) proxy labels the footer used when pulling from the end.
		listView.getLoadingLayoutProxy(true, false).setPullLabel(getString(PlayModuleResources.StringRes2.mobile_common_pull_down_to_refresh));
		listView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(PlayModuleResources.StringRes2.mobile_common_data_loading));
		listView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(PlayModuleResources.StringRes2.mobile_common_release_to_refresh));
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(PlayModuleResources.StringRes2.mobile_common_release_to_load));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(PlayModuleResources.StringRes2.mobile_common_release_to_load));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(PlayModuleResources.StringRes2.mobile_common_data_loading_more));
		listView.setOnRefreshListener(this);
		listView.setMode(getRefreshMode());
		listView.setScrollEmptyView(false);
	}

	/**
	 * Needs getView() to be non-null, so it runs only after the view exists, when the first
	 * adapter is set.
	 */
	private void initEmptyView() {
		final int layoutId = getEmptyLayoutId();
		final ViewStub tvEmpty = (ViewStub) getView().findViewById(PlayModuleResources.IdRes2.empty);
		tvEmpty.setLayoutResource(layoutId);
		tvEmpty.setOnInflateListener(new ViewStub.OnInflateListener() {
			@Override
			public void onInflate(ViewStub stub, final View inflated) {
				// The swap is posted so that it runs after inflation has finished; the inflated
				// layout then replaces the stub as the list's empty view.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listView.getRefreshableView().setEmptyView(inflated);
					}
				});

			}
		});
		// The stub itself is the first empty view, so it is inflated only when the list is shown
		// empty.
		listView.getRefreshableView().setEmptyView(tvEmpty);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showProgress(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows on return, so changes made while the fragment was in the background show
		// up.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (adapter != null && !hidden) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Results passed in here are always treated as non-refresh updates.
	 */
	void handleResult(Message msg) {
		updateList(msg, false);
	}

	private void updateList(Message msg, boolean isRefresh) {
		// Results that arrive after the fragment is detached are dropped, because the toast and
		// the views need an attached activity.
		if (!isAdded() || getActivity() == null) {
			return;
		}
		dismissProgress();
		listView.onRefreshComplete();
		// Only what == 1 with arg1 == 0 counts as success; otherwise arg1 is read as an error
		// code. For example, what = 1 and arg1 = 5 shows the toast for code 5 and leaves the
		// adapter unchanged.
		if (msg.what == 1 && msg.arg1 == 0) {
			if (adapter == null) {
				adapter = createAdapter(msg);
				listView.setAdapter(adapter);
				initEmptyView();
			} else {
				updateAdapter(msg, isRefresh);
			}
		} else {
			showToast(BecErrorMessages.getErrorStringId(msg.arg1));
		}
		// Keeps the inner list visible when there are no rows, so its empty view can be drawn.
		if (adapter == null || adapter.isEmpty()) {
			listView.getRefreshableView().setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * Pull from start only by default; a subclass overrides this to allow pulling from the end.
	 */
	Mode getRefreshMode() {
		return Mode.PULL_FROM_START;
	}

}
