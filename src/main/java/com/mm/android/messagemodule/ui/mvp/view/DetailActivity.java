/*
 * Passes the launching intent, and each later one from onNewIntent, to a MessageDetailPresenter
 * that fills a single fragment container and the title bar. Title text can arrive either as a
 * string or as a resource id.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.contract.FragmentContract;
import com.mm.android.messagemodule.ui.mvp.presenter.MessageDetailPresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * Shows a detail fragment chosen by the presenter, which reports back through showFragment
 * and the title methods.
 */
@Route(path = "/MessageModule/activity/DetailActivity")
public class DetailActivity<T extends FragmentContract.FragmentPresenter> extends BaseMvpActivity<T> implements FragmentContract.FragmentView {

    protected CommonTitle titleBar;

    @Override
    public void initPresenter() {
        // The cast to T is unchecked; the presenter gets this activity as its view.
        presenter = (T) new MessageDetailPresenter<>(this);
    }

    protected void handleIntent() {
        ((FragmentContract.FragmentPresenter) presenter).handleIntent(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_activity_message);
    }

    @Override
    protected void initView() {
        initTitle();
        // Must follow initTitle: the presenter may call setTitle or setTitleRes, which use
        // titleBar.
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the presenter handles the new one. Each new intent can
        // replace the fragment in R.id.comment.
        setIntent(intent);
        handleIntent();
    }

    /**
     * The title starts as message_module_system until the presenter sets its own; the back button
     * finishes the activity.
     */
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

    @Override
    public void showFragment(Fragment contentFragment) {
        // A null fragment is ignored, leaving whatever fragment R.id.comment already holds.
        if (contentFragment == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.comment, contentFragment);
        // Allows the replace after the state was saved; such a change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void setTitle(String title) {
        titleBar.setTitleTextCenter(title);
    }

    @Override
    public void setTitleRes(int title) {
        // Resolves the resource id before setting the text, so title must be a valid string id.
        titleBar.setTitleTextCenter(getResources().getString(title));
    }

    @Override
    protected void initData() {
    }
}
