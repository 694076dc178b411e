package com.mm.android.devicehomemodule.constract;

import com.mm.android.mobilecommon.base.BaseRecyclerAdapter;

/**
 * Marker contract: neither interface adds anything to the base presenter or view.
 */
public interface LinkContract {

    public interface LinkPresenter extends BaseRecyclerAdapter.Presenter {

    }

    public interface LinkView extends BaseRecyclerAdapter.BaseView {

    }
}
