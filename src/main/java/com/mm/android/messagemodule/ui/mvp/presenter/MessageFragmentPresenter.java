/*
 * Runs the loads of two message list fragments through one message manager, choosing the call by
 * the fragment's simple class name passed as tag. subscribeEvents syncs alarms for
 * PersonalMessageFragment or loads the alarm list for SystemMessageListFragment; unsubscribeEvents
 * loads alarm settings or clears alarms for them. Each method builds its callback once and reuses
 * it, and a tag matching neither fragment starts no request.
 */
package com.mm.android.messagemodule.ui.mvp.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.messagemodule.ui.mvp.contract.AlarmContract;
import com.mm.android.messagemodule.ui.mvp.view.PersonalMessageFragment;
import com.mm.android.messagemodule.ui.mvp.view.SystemMessageListFragment;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.router.ProviderLocator;
import com.mm.android.message.AlarmMessageManager;

public class MessageFragmentPresenter<T extends AlarmContract.AlarmBaseView, F extends AlarmMessageManager> extends BasePresenter<T> implements AlarmContract.AlarmBasePresenter {

    protected CallbackHandler fragmentCallback;
    protected CallbackHandler deleteCallback;
    /**
     * The message provider cast to F; set by initManager from the constructor.
     */
    protected F mediaManager;
    protected Bundle arguments;

    public MessageFragmentPresenter(T view) {
        super(view);
        initManager();
    }

    /**
     * Runs from the constructor, so an override executes before the subclass's own field
     * initializers. Because of erasure, the cast is checked at runtime only against
     * AlarmMessageManager, not against F.
     */
    protected void initManager()
    {
        mediaManager = (F) ProviderLocator.getMessageProvider();
    }

    @Override
    public void subscribeEvents(String tag) {
        if(fragmentCallback == null){
            fragmentCallback = new CallbackHandler(viewRef){

                @Override
                public void onStart() {

                }

                @Override
                protected void onFinish() {
                    // Loading is dismissed when the request finishes, whatever the result.
                    viewRef.get().dismissLoading();
                }

                @Override
                public void handleResult(Message msg) {
                    // Success needs what 1 and arg1 0. Code 4003 sets loading instead of reporting
                    // a result, and handleMessage then receives every message.
                    if(msg.what == 1 && msg.arg1 == 0)
                        viewRef.get().showData(msg.obj, true);
                    else if(msg.arg1==4003)
                        viewRef.get().showLoading(true);
                    else
                        viewRef.get().showMessageResult(msg.arg1);

                    viewRef.get().handleMessage(msg);
                }

            };
        }
        if(PersonalMessageFragment.class.getSimpleName().equals(tag))
            mediaManager.syncAlarms(fragmentCallback);
        else if(SystemMessageListFragment.class.getSimpleName().equals(tag))
            mediaManager.loadAlarmList(fragmentCallback);
    }

    @Override
    public void unsubscribeEvents(String tag) {

        // Unlike fragmentCallback, success checks only what 1 and passes false as the append flag,
        // and results never reach handleMessage.
        if(deleteCallback == null){
            deleteCallback = new CallbackHandler(viewRef){

                @Override
                public void onStart() {

                }

                @Override
                protected void onFinish() {
                    viewRef.get().dismissLoading();
                }

                @Override
                public void handleResult(Message msg) {
                    // Code 4003 hides loading instead of showing an error; any other failure code
                    // becomes a toast.
                    if (msg.what == 1)
                        viewRef.get().showData(msg.obj, false);
                    else
                        if(msg.arg1!=4003){
                        viewRef.get().showToast(BecErrorMessages.getErrorStringId(msg.arg1));
                    }
                    else
                    {
                        viewRef.get().showLoading(false);
                    }
                }
            };

        }
        // Tags are compared with the simple class names, so renaming either fragment class changes
        // which tag matches.
        if(PersonalMessageFragment.class.getSimpleName().equals(tag))
            mediaManager.loadAlarmSettings(deleteCallback);
        else if(SystemMessageListFragment.class.getSimpleName().equals(tag))
            mediaManager.clearAlarms(deleteCallback);
    }

    @Override
    public void unInit() {

    }

}
