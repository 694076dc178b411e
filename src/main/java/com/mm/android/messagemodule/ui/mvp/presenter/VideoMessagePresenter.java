/*
 * Presenter for a video message list scoped to one device serial code and channel index. It
 * extends the shared message presenter and reuses its mediaManager, callbacks and viewRef.
 * restoreState keeps the bundle and reads both keys, and subscribeEvents and unsubscribeEvents
 * pass them to the manager only when the tab equals VideoMessageFragment's simple class name.
 * openMessage deletes the chosen message by id and shows it only if the delete reports success.
 */
package com.mm.android.messagemodule.ui.mvp.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.message.AlarmMessageManager;
import com.mm.android.messagemodule.MessageModuleR;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmContract;
import com.mm.android.messagemodule.ui.mvp.view.VideoMessageFragment;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoMessagePresenter<T extends AlarmContract.MessageItemView, E extends AlarmMessageManager> extends MessageFragmentPresenter<T, E> implements AlarmContract.MessageItemPresenter {


    /**
     * Both fields default to empty strings and keep them when the bundle is null or lacks the key,
     * so a missing key never hands null to the manager.
     */
    protected String deviceSnCode = "";
    protected String channelIndex = "";

    public VideoMessagePresenter(T view) {
        super(view);
    }

    @Override
    public void restoreState(Bundle bundle) {
        this.arguments = bundle;
        if (arguments == null) {
            return;
        }
        if (arguments.containsKey("DEVICE_SNCODE")) {
            this.deviceSnCode = arguments.getString("DEVICE_SNCODE");
        }

        if (arguments.containsKey("CHANNEL_INDEX")) {
            this.channelIndex = arguments.getString("CHANNEL_INDEX");
        }
    }

    @Override
    public void subscribeEvents(String tab) {
        // The parent's subscription runs for every tab; only the video tab also asks the manager
        // for the latest messages, which are delivered to fragmentCallback.
        super.subscribeEvents(tab);
        if (VideoMessageFragment.class.getSimpleName().equals(tab)) {
            this.mediaManager.loadLatestMessages(deviceSnCode, channelIndex, fragmentCallback);
        }
    }

    @Override
    public void unsubscribeEvents(String tab) {
        super.unsubscribeEvents(tab);
        if (VideoMessageFragment.class.getSimpleName().equals(tab)) {
            // Unsubscribing loads the next page into deleteCallback.
            this.mediaManager.loadAlarmsByChannel(deviceSnCode, channelIndex, deleteCallback);
        }
    }

    @Override
    public void unInit() {

    }

    @Override
    public void openMessage(final UniMessageInfo messageInfo) {
        List<Long> deleteIds = new ArrayList<>();
        deleteIds.add(messageInfo.getId());
        // The id is wrapped in a one-element list because the manager deletes by list. onStart and
        // onFinish bracket the request with the progress indicator.
        mediaManager.deleteAlarmsByIdList(deleteIds, new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                VideoMessagePresenter.this.viewRef.get().showProgress();
            }

            @Override
            protected void onFinish() {
                VideoMessagePresenter.this.viewRef.get().dismissLoading();
            }

            @Override
            public void handleDeleteResult(Message msg) {
                // A what of 1 marks success. Any other value logs the error string id mapped from
                // arg1 and shows the delete-failed text instead of the item.
                if (msg.what == 1) {
                    VideoMessagePresenter.this.viewRef.get().showMessageItem(messageInfo);
                } else {
                    LogUtils.log("Message","error code:" + BecErrorMessages.getErrorStringId(msg.arg1));
                    VideoMessagePresenter.this.viewRef.get().showMessageResult(MessageModuleR.MessageResources.message_message_deletefailed);
                }
            }
        });

    }
}
