/*
 * Declares a view and presenter pair that adds nothing to the base MVP interfaces.
 */
package com.mm.android.messagemodule.ui.mvp.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface EmptyContract {

    interface EmptyView extends BaseView {

    }

    interface EmptyPresenter extends Presenter {

    }

}
