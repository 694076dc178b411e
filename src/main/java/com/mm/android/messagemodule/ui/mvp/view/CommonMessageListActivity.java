/*
 * Hosts a single message fragment that the presenter builds from the launching intent, with the
 * title resource also chosen from that intent. The fragment gets the intent extras as its
 * arguments and is placed into R.id.comment. When a result comes back with request 10086 and
 * result 10087, the activity rewrites flags in its own intent and rebuilds the fragment so the
 * presenter can choose again. Result 10089 is passed on to the caller.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.contract.MessageTypeContract;
import com.mm.android.messagemodule.ui.mvp.presenter.MessageTypeRouter;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

@Route(path = "/MessageModule/activity/CommonMessageListActivity")
public class CommonMessageListActivity<T extends MessageTypeContract.MessageTypePresenter> extends BaseMvpActivity<T> implements MessageTypeContract.MessageTypeView {

    /**
     * Assigned in initTitle; showContentFragment writes the title into it, so initTitle must have
     * run first.
     */
    protected CommonTitle titleBar;
    protected BaseFragment contentFragment;

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_activity_message);
    }

    @Override
    protected void initView() {
        setupViews();
    }

    @Override
    public void initPresenter() {
        presenter = (T) new MessageTypeRouter<>(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation savedInstanceState is non-null and the fragment manager restores the old
        // fragment, so only the title is set and no replace is committed.
        showContentFragment(savedInstanceState == null);
    }

    protected void setupViews() {
        initTitle();
    }

    protected void initTitle() {
        titleBar = findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back, 0, R.string.message_module_system);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                if (id == CommonTitle.ID_LEFT) {
                    finish();
                }
            }
        });
    }

    protected void showContentFragment(boolean first) {
        // With no intent there is nothing for the presenter to choose from, so the title and
        // fragment stay unchanged.
        if (getIntent() == null) {
            return;
        }
        contentFragment = ((MessageTypeContract.MessageTypePresenter) presenter).createFragment(getIntent());
        String title = getResources().getString(((MessageTypeContract.MessageTypePresenter) presenter).getTitleResId(getIntent()));
        // The title string is resolved before this check but applied only when a fragment exists.
        if (contentFragment == null) {
            return;
        }
        // The fragment gets every intent extra as arguments, including flags changed in
        // onActivityResult.
        contentFragment.setArguments(getIntent().getExtras());
        titleBar.setTitleTextCenter(title);
        if (first) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.comment, contentFragment);
            // commitAllowingStateLoss lets the replace run even after the activity state was
            // saved, at the cost that such a change may not survive a restore.
            transaction.commitAllowingStateLoss();
        }
    }

    protected void reloadContent() {
        // Replaces the fragment in R.id.comment with a newly created one.
        showContentFragment(true);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: with personal_no_login_message true, the intent becomes personal_message true
        // and the no-login flag false. reloadContent then lets the presenter build a fragment from
        // the new flags, and an event asks listeners to refresh. The video branch does the same
        // with its own flags; if neither flag is set, nothing happens.
        if (requestCode == 10086 && resultCode == 10087) {
            if (getIntent().getBooleanExtra("personal_no_login_message", false)) {
                getIntent().putExtra("personal_message", true);
                getIntent().putExtra("personal_no_login_message", false);
                reloadContent();
                org.greenrobot.eventbus.EventBus.getDefault().post(new com.mm.android.mobilecommon.eventbus.event.message.MessageCenterEvent("event_message_push_center_refresh"));
            } else if (getIntent().getBooleanExtra("videomsg_no_login_message", false)) {
                getIntent().putExtra("video_message", true);
                getIntent().putExtra("videomsg_no_login_message", false);
                reloadContent();
                org.greenrobot.eventbus.EventBus.getDefault().post(new com.mm.android.mobilecommon.eventbus.event.message.MessageCenterEvent("event_message_push_center_refresh"));
            }
        } else if (resultCode == 10089) {
            setResult(10089);
            finish();
        }
    }

}
