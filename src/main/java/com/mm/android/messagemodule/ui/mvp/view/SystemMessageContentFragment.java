/*
 * Displays one user push message, passed in the fragment arguments under KEY_PUSH_INFO, as a
 * title, a formatted time and a content text. onCreate reads the argument, initView finds the
 * three text views, and initData fills them, so the fill relies on the views having been found
 * first. A missing argument leaves the views as the layout defines them.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.contract.EmptyContract.EmptyPresenter;
import com.mm.android.messagemodule.ui.mvp.contract.EmptyContract.EmptyView;
import com.mm.android.messagemodule.ui.mvp.presenter.MessageViewPresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

public class SystemMessageContentFragment<T extends EmptyPresenter> extends BaseMvpFragment<T> implements EmptyView {

    /**
     * Bundle key under which the caller stores the serialized message before adding the fragment.
     */
    public static String KEY_PUSH_INFO = "userPushMessageInfo";

    protected TextView titleView;
    protected TextView timeView;
    protected TextView contentView;

    protected UniUserPushMessageInfo pushInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    /**
     * With no arguments pushInfo stays null, and bindData then does nothing.
     */
    protected void loadArguments() {
        if (getArguments() == null) {
            return;
        }
        pushInfo = (UniUserPushMessageInfo) getArguments().getSerializable(KEY_PUSH_INFO);
    }

    @Override
    protected void initView(View view) {
        initViews(view);
    }

    @Override
    protected void initData() {
        bindData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_activity_system_message_content, container, false);
    }

    protected void initViews(View view) {
        findViews(view);
    }

    @Override
    public void createPresenter() {
        this.presenter = (T) new MessageViewPresenter<>(this);
    }

    protected void findViews(View view) {
        titleView = view.findViewById(R.id.tv_content_title);
        timeView = view.findViewById(R.id.tv_content_time);
        contentView = view.findViewById(R.id.tv_content);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void bindData() {
        if (pushInfo == null) {
            return;
        }
        titleView.setText(pushInfo.getTitle());
        // The time is shown as year/month/day followed by a 24-hour clock with seconds.
        timeView.setText(DateUtils.format(pushInfo.getTime(), "yyyy/MM/dd HH:mm:ss"));
        contentView.setText(pushInfo.getContent());
    }
}
