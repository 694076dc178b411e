/*
 * Declares the view and presenter for the list of each channel's latest message. The presenter
 * drives refreshing, paging, deletion and unread clearing, and keeps a map of push center messages
 * keyed by string. It reads the current list back from the view through getChannelList, and the
 * view exposes its host Activity so the presenter can work with it.
 */
package com.mm.android.messagemodule.ui.mvp.contract;

import android.app.Activity;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;

import java.util.HashMap;
import java.util.List;

public interface ChannelLatestContract {

    interface ChannelLatestView extends BaseView {

        void refreshList();
        void showRefreshing(boolean refreshing);
        /**
         * Refresh and load-more can be switched on and off separately from showing the refresh
         * state.
         */
        void setRefreshEnabled(boolean enabled);
        void setLoadMoreEnabled(boolean enabled);

        void showChannelList(List<UniChannelLatestMessageInfo> latestMessageInfos);

        void hideProgress();

        void showPushMessage(UniPushCenterMessageInfo pushCenterMessageInfo, boolean isCsNearby);

        Activity getHostActivity();

        List<UniChannelLatestMessageInfo> getChannelList();

    }

    interface ChannelLatestPresenter extends Presenter {

        void loadLatest();
        void startRefresh();
        void loadMore();

        void deleteChannel(String devid);
        void updateLatest(HashMap<String, UniPushCenterMessageInfo> pages);

        void clearUnread();
        HashMap<String, UniPushCenterMessageInfo> getLatestMap();

        void openChannel(UniChannelLatestMessageInfo latestMessageInfo);
        /**
         * Deletes the channel's alarm messages on the cloud, then drops the row at position from
         * the list and the stores.
         */
        void openChannelAt(UniChannelLatestMessageInfo latestMessageInfo, int position);

        void subscribe();
        void queryChannelMessages();

    }

}
