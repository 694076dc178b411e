/*
 * Runs as a routing interceptor with priority 2 and acts only on the path of the common message
 * list page. It reads the message type from the extras and adds at most one boolean flag for that
 * page. System messages get the system flag; personal and video messages get either the logged-in
 * flags or the not-logged-in ones. Any other type adds nothing, and routing always continues.
 */
package com.mm.android.messagemodule.interceptor;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.mm.android.messagemodule.utils.MessageConstant;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.router.ProviderLocator;

@Interceptor(priority = 2)
public class MessageRouteInterceptor implements IInterceptor {

    Context context;

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if ("/MessageModule/activity/CommonMessageListActivity".equals(postcard.getPath())) {
            Bundle bundle = postcard.getExtras();
            // A missing type becomes an empty string, which matches no type name, so no flag is
            // added.
            String msgType = bundle.getString(MessageConstant.KEY_MSG_TYPE, "");
            if (msgType.equalsIgnoreCase(UniMessageInfo.MsgType.SystemMessage.name())) {
                postcard.withBoolean("system_message", true);
            } else {//判断是否登录 tab显示不一样
                // App type 1 takes the same branch as a logged-in account, so it also gets the
                // logged-in flags.
                if (ProviderLocator.getAccountProvider().isLogin() || ProviderLocator.getAppProvider().getAppType() == 1) {
                    if (msgType.equalsIgnoreCase(UniMessageInfo.MsgType.UserPushMessage.name())) {
                        postcard.withBoolean("personal_message", true);
                    }else if(msgType.equalsIgnoreCase(UniMessageInfo.MsgType.VideoMessage.name())){
                        postcard.withBoolean("video_message", true);
                    }
                } else {
                    if (msgType.equalsIgnoreCase(UniMessageInfo.MsgType.UserPushMessage.name())) {
                        postcard.withBoolean("personal_no_login_message", true);
                    }else if(msgType.equalsIgnoreCase(UniMessageInfo.MsgType.VideoMessage.name())){
                        postcard.withBoolean("videomsg_no_login_message", true);
                    }
                }
            }
        }
        // Reached on every path, so this interceptor never stops or redirects navigation.
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
