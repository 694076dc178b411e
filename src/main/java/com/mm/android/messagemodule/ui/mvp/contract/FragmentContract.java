/*
 * Declares a view that hosts a fragment and sets its title from a string or a string resource, and
 * a presenter that decides what to show from an Intent.
 */
package com.mm.android.messagemodule.ui.mvp.contract;

import android.content.Intent;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface FragmentContract {

    interface FragmentView extends BaseView {

        void setTitle(String title);

        void setTitleRes(@StringRes int titleResId);

        void showFragment(Fragment fragment);

    }

    interface FragmentPresenter extends Presenter {

        void handleIntent(Intent intent);

    }

}
