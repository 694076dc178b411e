/*
 * Declares a presenter that picks both the fragment to show and its title string resource from the
 * same Intent; the view adds nothing.
 */
package com.mm.android.messagemodule.ui.mvp.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface MessageTypeContract {

    interface MessageTypeView extends BaseView {

    }

    interface MessageTypePresenter extends Presenter {

        BaseFragment createFragment(Intent intent);

        int getTitleResId(Intent intent);
    }
}
