package com.mm.android.devicehomemodule.constract;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Empty presenter and view pair under the Link name, declaring nothing beyond Presenter and
 * BaseView.
 */
public interface LinkContract {

    public interface LinkPresenter extends Presenter {

    }

    public interface LinkView extends BaseView {

    }
}
