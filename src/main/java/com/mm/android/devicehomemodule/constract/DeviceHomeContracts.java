package com.mm.android.devicehomemodule.constract;

import com.mm.android.mobilecommon.base.BaseRecyclerAdapter;

/**
 * Holder for the home screen presenter and view contracts; the final class only nests interfaces.
 */
public final class DeviceHomeContracts {

    public interface HomePresenter extends BaseRecyclerAdapter.Presenter {

        void setRefreshing(boolean isRefreshing);

        boolean isRefreshing();

        void onRefresh();

        void setLoadingEnabled(boolean isLoadingEnabled);

        String getTitle();

        String getSubtitle();
    }

    public interface HomeView extends BaseRecyclerAdapter.BaseView {

    }
}
