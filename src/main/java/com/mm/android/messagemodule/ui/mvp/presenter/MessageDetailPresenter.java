/*
 * Opens the detail page for a system, personal or general message, chosen by boolean intent
 * extras. System and personal messages first fetch their full detail from the message provider.
 * The fetched object replaces the serialized extra before showDetailFragment builds a fragment
 * from the intent's extras. General messages skip the fetch and show at once.
 */
package com.mm.android.messagemodule.ui.mvp.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.messagemodule.MessageModuleR;
import com.mm.android.messagemodule.ui.mvp.contract.FragmentContract;
import com.mm.android.messagemodule.ui.mvp.view.MessageContentFragment;
import com.mm.android.messagemodule.ui.mvp.view.SystemMessageContentFragment;
import com.mm.android.messagemodule.ui.mvp.view.SystemMessageDetailFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.router.ProviderLocator;
import com.mm.android.message.AlarmMessageManager;

public class MessageDetailPresenter<T extends FragmentContract.FragmentView, F extends AlarmMessageManager>
        extends BasePresenter<T>
        implements FragmentContract.FragmentPresenter {

    public MessageDetailPresenter(T view) {
        super(view);
    }

    @Override
    public void handleIntent(final Intent intent) {
        // Shared by the system and personal fetches, and wrapped in a progress dialog. On success
        // (what == 1 and arg1 == 0), the fetched detail overwrites the matching extra.
        CallbackHandler handler = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().dismissProgressDialog();
            }

            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1
                        && msg.arg1 == 0) {
                    if (intent.getBooleanExtra("system_message_detail", false)) {
                        UniSystemMessageInfo info = (UniSystemMessageInfo) msg.obj;
                        intent.putExtra(SystemMessageDetailFragment.SYSTEM_MESSAGE_INFO_EXTRA, info);
                    } else if (intent.getBooleanExtra("personal_message_detail", false)
                            || intent.getBooleanExtra("personal_message_push", false)) {
                        UniUserPushMessageInfo info = (UniUserPushMessageInfo) msg.obj;
                        intent.putExtra(SystemMessageContentFragment.KEY_PUSH_INFO, info);
                    }
                }

                // Runs on failure too, so the fragment then opens with the info that came in the
                // intent.
                showDetailFragment(intent);
            }
        };

        // Flags are checked in a fixed order: system, then personal (detail or push), then
        // general. An intent with several flags uses the first. With none, nothing happens.
        if (intent.getBooleanExtra("system_message_detail", false)) {
            UniSystemMessageInfo info = (UniSystemMessageInfo) intent.getSerializableExtra(SystemMessageDetailFragment.SYSTEM_MESSAGE_INFO_EXTRA);
            // A missing info object returns without a title, fetch or fragment.
            if (info == null) {
                return;
            } else {
                viewRef.get().setTitleRes(MessageModuleR.MessageResources.message_module_system);
                // System messages go through getSystemMessageDetail. Personal messages go through
                // getPersonalMessageDetail.
                ProviderLocator.getMessageProvider().getSystemMessageDetail(info.getId(), handler);
            }
        } else if (intent.getBooleanExtra("personal_message_detail", false)
                || intent.getBooleanExtra("personal_message_push", false)) {
            UniUserPushMessageInfo info = (UniUserPushMessageInfo) intent.getSerializableExtra(SystemMessageContentFragment.KEY_PUSH_INFO);
            if (info == null) {
                return;
            } else {
                viewRef.get().setTitleRes(MessageModuleR.MessageResources.message_module_personal);
                ProviderLocator.getMessageProvider().getPersonalMessageDetail(info.getId(), handler);
            }
        } else if (intent.getBooleanExtra("general_message_detail", false)) {
            // General messages need no fetch: the title comes from the message name, and the
            // fragment is shown directly.
            UniAlarmMessageInfo alarmMessageInfo = (UniAlarmMessageInfo) intent.getSerializableExtra("MESSAGE_INFO");
            if (alarmMessageInfo == null) {
                return;
            } else {
                viewRef.get().setTitle(alarmMessageInfo.getName());
                showDetailFragment(intent);
            }
        }
    }

    private void showDetailFragment(Intent intent) {
        // Follows the same flag order as handleIntent. If no flag matches, showFragment receives
        // null.
        BaseFragment fragment = null;
        if (intent.getBooleanExtra("system_message_detail", false)) {
            fragment = new SystemMessageDetailFragment<>();
            // Each fragment gets all the intent's extras, including any detail stored by the
            // handler.
            fragment.setArguments(intent.getExtras());
        } else if (intent.getBooleanExtra("personal_message_detail", false)
                || intent.getBooleanExtra("personal_message_push", false)) {
            fragment = new SystemMessageContentFragment<>();
            fragment.setArguments(intent.getExtras());
        } else if (intent.getBooleanExtra("general_message_detail", false)) {
            fragment = new MessageContentFragment<>();
            fragment.setArguments(intent.getExtras());
        }

        viewRef.get().showFragment(fragment);
    }

    @Override
    public void unInit() {

    }
}
