/*
 * Displays one system message's title, time and body, filled in by a SystemMessageDetailPresenter
 * that this fragment creates. The presenter gets the fragment arguments in initData. Once the view
 * exists, the fragment asks the presenter for the next page and then the first page. Results come
 * back through showQueryResult, while showError reveals an image loaded from a URL. The view
 * fields set in findViews must exist before either callback runs.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.contract.QueryContract;
import com.mm.android.messagemodule.ui.mvp.presenter.SystemMessageDetailPresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SystemMessageDetailFragment<T extends QueryContract.QueryPresenter> extends BaseMvpFragment<T> implements QueryContract.QueryView{

    /**
     * Extra key under which SystemMessageListFragment passes the selected message when it opens
     * DetailActivity.
     */
    public static String SYSTEM_MESSAGE_INFO_EXTRA = "systemMessageInfo";

    protected TextView titleView;
    protected TextView timeView;
    protected TextView contentView;
    protected ImageView imageView;

    @Override
    protected void setupView(View rootView) {
        initView(rootView);
    }

    /**
     * Hands the fragment arguments to the presenter so it can rebuild its state before any loading
     * is requested.
     */
    @Override
    protected void initData() {
        ((QueryContract.QueryPresenter)presenter).restoreState(getArguments());
    }

    @Override
    public void createPresenter() {
        presenter = (T) new SystemMessageDetailPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_activity_system_message_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadContent();
        requestDetail();
    }

    protected void requestDetail() {
        // The image stays hidden unless showError runs later, so a successful load shows text
        // only.
        imageView.setVisibility(View.GONE);
        ((QueryContract.QueryPresenter)presenter).loadFirstPage();
    }

    @Override
    public void showError(String errorPicUrl) {
        imageView.setVisibility(View.VISIBLE);
        // The loading placeholder and the failure image are both the local body picture, and the
        // loaded bitmap is kept in the memory cache.
        ImageLoader.getInstance().displayImage(errorPicUrl, imageView, new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.message_module_body_picture).showImageOnFail(R.drawable.message_module_body_picture).cacheInMemory(true).build());
    }

    protected void initView(View rootView) {
        findViews(rootView);
    }

    protected void findViews(View rootView) {
        titleView = rootView.findViewById(R.id.tv_content_title);
        timeView = rootView.findViewById(R.id.tv_content_time);
        contentView = rootView.findViewById(R.id.tv_content);
        imageView = rootView.findViewById(R.id.tv_content_img);
    }

    protected void loadContent() {
        ((QueryContract.QueryPresenter)presenter).loadNextPage();
    }

    @Override
    public void showQueryResult(String title,long time,String content) {
        titleView.setText(title);
        // The time is formatted as year/month/day followed by hours on a 24-hour clock, minutes
        // and seconds.
        timeView.setText(DateUtils.formatDate(time, "yyyy/MM/dd HH:mm:ss"));
        contentView.setText(content);
    }
}
