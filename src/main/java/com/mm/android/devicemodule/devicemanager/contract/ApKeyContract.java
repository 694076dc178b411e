package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.entity.IApKeyGroup;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;

import java.util.List;

public interface ApKeyContract {
    interface ApKeyPresenter extends Presenter {
        void readApInfo(Intent intent);

        void requestKeys();

        void refreshKeys();

        /**
         * Opens the rename page for the key at the given group and child position.
         */
        void returnSelectedKey(int groupPosition, int position);

        void onKeyUpdated(ApKeyInfo keyInfo);

        void releaseRequests();
    }

    interface ApKeyView extends BaseView {
        void setEmptyState(boolean empty);

        void showErrorCode(int errorCode);

        void clearKeyGroups();

        /**
         * Takes the chosen key in the Intent and opens its rename page.
         */
        void setResult(Intent intent);

        void showKeyGroups(List<IApKeyGroup> groups);
    }

}
