/*
 * Presenter for one system message's detail screen. restoreState pulls the serialized message out
 * of the bundle, and the two load methods then push parts of it to the view. restoreState must run
 * first, because both loaders return silently while messageInfo is null. loadFirstPage hands the
 * image URL to the view, and loadNextPage sends the title, time and content.
 */
package com.mm.android.messagemodule.ui.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.message.AlarmMessageManager;
import com.mm.android.messagemodule.ui.mvp.contract.QueryContract;
import com.mm.android.messagemodule.ui.mvp.view.SystemMessageDetailFragment;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;

public class SystemMessageDetailPresenter<T extends QueryContract.QueryView, F extends AlarmMessageManager> extends BasePresenter<T> implements QueryContract.QueryPresenter {

    /**
     * Set only by restoreState; it stays null when no bundle was given, which turns both loaders
     * into no-ops.
     */
    protected UniSystemMessageInfo messageInfo;

    public SystemMessageDetailPresenter(T view) {
        super(view);
    }

    @Override
    public void restoreState(Bundle bundle) {
        if (null == bundle) {
            return;
        }

        messageInfo = (UniSystemMessageInfo) bundle.getSerializable(SystemMessageDetailFragment.SYSTEM_MESSAGE_INFO_EXTRA);
    }


    @Override
    public void unInit() {

    }


    @Override
    public void loadFirstPage() {
        if (null == messageInfo) {
            return;
        }

        String url = messageInfo.getImgURL();

        // Only a non-empty URL beginning with "http" reaches the view; anything else shows
        // nothing.
        if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
            viewRef.get().showError(url);
        }
    }

    @Override
    public void loadNextPage() {
        if (null == messageInfo) {
            return;
        }
        String title = messageInfo.getTitle();
        try {
            // Without a title, the first 15 characters of the content stand in for it
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(messageInfo.getContent())) {
                title = messageInfo.getContent().substring(0, 15) + "...";
            }

        } catch (IndexOutOfBoundsException e) {
            // Content shorter than 15 characters makes substring throw, so the whole content
            // becomes the title with no dots; for example "Hello" stays "Hello", while a
            // 20-character text becomes its first 15 characters plus "...".
            title = messageInfo.getContent();
        }


        viewRef.get().showQueryResult(title, messageInfo.getTime(), messageInfo.getContent());
    }


}
