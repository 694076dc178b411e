/*
 * Maps boolean Intent extras to the fragment and title of a message type screen. Both methods
 * check the same flags in the same order and the first true flag wins, so the two must be kept in
 * step when a type is added. With no flag set, createFragment returns null and getTitleResId
 * returns 0.
 */
package com.mm.android.messagemodule.ui.mvp.presenter;

import android.content.Intent;

import com.mm.android.messagemodule.MessageModuleR;
import com.mm.android.messagemodule.ui.mvp.contract.MessageTypeContract;
import com.mm.android.messagemodule.ui.mvp.view.NoLoginFragment;
import com.mm.android.messagemodule.ui.mvp.view.PersonalMessageFragment;
import com.mm.android.messagemodule.ui.mvp.view.SystemMessageListFragment;
import com.mm.android.messagemodule.ui.mvp.view.VideoMessageFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.message.AlarmMessageManager;

public class MessageTypeRouter<T extends MessageTypeContract.MessageTypeView, F extends AlarmMessageManager> extends BasePresenter<T> implements MessageTypeContract.MessageTypePresenter {

    public MessageTypeRouter(T view) {
        super(view);
    }

    @Override
    public void unInit() {

    }

    /**
     * Each call creates a new fragment, without arguments; both no-login flags give a
     * NoLoginFragment.
     */
    @Override
    public BaseFragment createFragment(Intent intent) {
        BaseFragment fragment = null;

        // Order matters when several flags are true: system wins over personal, and personal over
        // video, for example.
        if(intent.getBooleanExtra("system_message", false)) {
            fragment = new SystemMessageListFragment<>();
        } else if (intent.getBooleanExtra("personal_message", false)) {
            fragment = new PersonalMessageFragment<>();
        } else if (intent.getBooleanExtra("personal_no_login_message", false)){
            fragment = new NoLoginFragment();
        } else if(intent.getBooleanExtra("video_message", false)) {
            fragment = new VideoMessageFragment<>();
        } else if(intent.getBooleanExtra("videomsg_no_login_message", false)) {
            fragment = new NoLoginFragment();
        }

        return fragment;
    }

    @Override
    public int getTitleResId(Intent intent) {
        // 0 remains when no flag matches; callers need to handle it, since 0 is not a valid
        // resource id.
        int resId = 0;
        if (intent.getBooleanExtra("system_message", false)) {
            resId = MessageModuleR.MessageResources.message_module_system;
        } else if (intent.getBooleanExtra("personal_message", false)) {
            resId = MessageModuleR.MessageResources.message_module_personal;
        } else if (intent.getBooleanExtra("personal_no_login_message", false)) {
            resId = MessageModuleR.MessageResources.message_module_personal;
        } else if (intent.getBooleanExtra("video_message", false)) {
            resId = MessageModuleR.MessageResources.message_message_videomsg;
        }else if (intent.getBooleanExtra("videomsg_no_login_message", false)) {
            resId = MessageModuleR.MessageResources.message_message_videomsg;
        }
        return resId;
    }
}
