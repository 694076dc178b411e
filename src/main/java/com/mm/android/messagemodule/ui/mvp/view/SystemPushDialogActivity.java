/*
 * Shows a pushed system message's title as a small dialog-style activity. Tapping the icon or the
 * content marks system messages read and opens the full message, either natively or as a web page.
 * The close button or a hide event only dismisses the dialog. The activity stays registered with
 * EventBus while it is alive so other screens can close it.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.router.ProviderLocator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemPushDialogActivity extends Activity {

    /**
     * Intent extra key under which the system message is passed.
     */
    public static String EXTRA_SYSTEM_MESSAGE = "uniSystemMessageInfo";
    protected TextView titleView;
    protected LinearLayout contentLayout;
    protected RelativeLayout iconLayout;

    protected UniSystemMessageInfo messageInfo;

    /**
     * Runs on the main thread. Only the hide-dialog alarm event closes the dialog; other events
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof AlarmEvent && "event_message_hide_system_message_dialog".equals(event.getCode())) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_dialog_system_push);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        titleView = (TextView) findViewById(R.id.system_push_title);
        ImageButton closeImage = (ImageButton) findViewById(R.id.system_push_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iconLayout = (RelativeLayout) findViewById(R.id.icon_layout);
        contentLayout = (LinearLayout) findViewById(R.id.system_push_content_ll);
        iconLayout.setOnClickListener(clickListener);
        contentLayout.setOnClickListener(clickListener);
        loadMessage();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Stores the message's id in preferences as the last system dialog shown. When the extra is
     * missing, the title stays unchanged and nothing is stored.
     */
    protected void loadMessage() {
        if (getIntent() != null) {
            messageInfo = (UniSystemMessageInfo) getIntent().getSerializableExtra(EXTRA_SYSTEM_MESSAGE);
            if (messageInfo != null) {
                titleView.setText(messageInfo.getTitle());
                PreferenceHelper.getInstance(this).put("message_module_last_show_system_dialog_message_id", messageInfo.getId());
            }
        }
    }

    /**
     * Shared by the icon and content areas. It saves the message's read timestamp, marks system
     * messages read and posts an unread-change event before opening the detail. With no URL it
     * starts DetailActivity with the system message; otherwise the app provider gets a shareable
     * web bundle. The dialog finishes in every case, including when no message was loaded.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (messageInfo != null) {
                MessageUtils.saveTimestamp(UniMessageInfo.MsgType.SystemMessage.name(), messageInfo.getId(), SystemPushDialogActivity.this);
                MessageUtils.markRead(UniMessageInfo.MsgType.SystemMessage);
                EventBus.getDefault().post(new AlarmEvent("event_message_pushcenter_unread_change"));
                Intent intent = new Intent();
                if (TextUtils.isEmpty(messageInfo.getURL())) {
                    intent.setClass(SystemPushDialogActivity.this, DetailActivity.class);
                    intent.putExtra("system_message_detail", true);
                    intent.putExtra(SystemMessageDetailFragment.SYSTEM_MESSAGE_INFO_EXTRA, messageInfo);
                    startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", messageInfo.getURL());
                    bundle.putString("WEBTITLE", messageInfo.getTitle());
                    bundle.putBoolean("IS_SUPORT_SHARE", true);
                    ProviderLocator.getAppProvider().onActivityUpdated(SystemPushDialogActivity.this, bundle);
                }
            }
            finish();
        }
    };

}
