/*
 * Shows a pushed system or personal message in full. Flags in the intent choose the kind of
 * message, and its latest detail is requested by id; if the request fails, the copy in the intent
 * is shown instead. showMessage picks a native detail fragment, or a web view fragment when the
 * message has a URL, and swaps it into the content area, hiding the title bar for web pages. Back
 * presses go to that fragment's handler first.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

public class PushDetailActivity extends BaseFragmentActivity {

    /**
     * Hidden for web pages and shown with the message title otherwise.
     */
    protected CommonTitle titleBar;
    /**
     * Content container. Its top margin is zero for web pages and 10 dp otherwise.
     */
    protected View commentView;
    /**
     * Fragment now shown in the content area. Back presses consult it.
     */
    protected Fragment fragment;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (!(event instanceof AlarmEvent)) {
            return;
        }
        switch (event.getCode()) {
            case "event_message_title_change":
                if (isFinishing()) {
                    return;
                }
                if (titleBar == null) {
                    return;
                }
                break;
            case "event_message_title_visibility_change":
                if (isFinishing()) {
                    return;
                }
                if (titleBar == null) {
                    return;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_message);
        initTitleBar();
        getAccountName();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getAccountName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Personal pushes are checked first, so an intent with both flags set is treated as personal.
     * Nothing loads when neither flag is set or the matching extra is missing. Otherwise the
     * request is started and a progress dialog is shown, which the reply handler dismisses.
     */
    protected void getAccountName() {
        if (getIntent().getBooleanExtra("personal_message_push", false)) {
            if (getIntent().getSerializableExtra(SystemMessageContentFragment.KEY_PUSH_INFO) == null) {
                return;
            }
            loadPersonalMessage();
        } else if (getIntent().getBooleanExtra("system_message_push", false)) {
            if (getIntent().getSerializableExtra(SystemMessageDetailFragment.SYSTEM_MESSAGE_INFO_EXTRA) == null) {
                return;
            }
            getAccountPassword();
        } else {
            return;
        }
        showProgress(R.layout.message_module_common_progressdialog_layout);
    }

    /**
     * Fetches the system message by id. Only code 1 with arg1 0 counts as success; any other reply
     * shows the intent's copy, so the page still gets content when the request fails. Replies that
     * arrive while the activity is finishing are dropped.
     */
    protected void getAccountPassword() {
        final UniSystemMessageInfo systemInfo = (UniSystemMessageInfo) getIntent().getSerializableExtra(SystemMessageDetailFragment.SYSTEM_MESSAGE_INFO_EXTRA);
        if (systemInfo == null) {
            return;
        }
        MessageCallback handler = new MessageCallback() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                dismissProgress();
                if (msg.what == 1 && msg.arg1 == 0) {
                    UniSystemMessageInfo result = (UniSystemMessageInfo) msg.obj;
                    showMessage(result);
                } else {
                    showMessage(systemInfo);
                }
            }
        };
        ProviderLocator.getMessageProvider().getSystemMessageDetail(systemInfo.getId(), handler);
    }

    /**
     * Follows the same pattern for personal messages: the fetched detail on success, the pushed
     * copy otherwise.
     */
    protected void loadPersonalMessage() {
        final UniUserPushMessageInfo pushInfo = (UniUserPushMessageInfo) getIntent().getSerializableExtra(SystemMessageContentFragment.KEY_PUSH_INFO);
        if (pushInfo == null) {
            return;
        }
        MessageCallback handler = new MessageCallback() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                dismissProgress();
                if (msg.what == 1 && msg.arg1 == 0) {
                    UniUserPushMessageInfo result = (UniUserPushMessageInfo) msg.obj;
                    showMessage(result);
                } else {
                    showMessage(pushInfo);
                }
            }
        };
        ProviderLocator.getMessageProvider().getPersonalMessageDetail(pushInfo.getId(), handler);
    }

    /**
     * The back arrow in the title closes the page directly, without asking the fragment.
     */
    protected void initTitleBar() {
        commentView = findViewById(R.id.comment);
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back, 0, 0);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                if (id == CommonTitle.ID_LEFT) {
                    finish();
                }
            }
        });
    }

    /**
     * System messages allow sharing, and they use their own title only when they have a URL,
     * otherwise the generic system label. Personal messages use the personal label and pass their
     * template parameter on to the web page. A non-empty URL replaces the native fragment with the
     * app's web view fragment, hides the title bar and clears the content margin. Without a URL
     * the title bar is shown and the content gets a 10 dp top margin.
     */
    protected void showMessage(UniMessageInfo messageInfo) {
        if (messageInfo == null) {
            return;
        }
        String url = "";
        String title = "";
        String param = "";
        boolean isSupportShare = false;
        if (messageInfo instanceof UniSystemMessageInfo) {
            UniSystemMessageInfo systemMessageInfo = (UniSystemMessageInfo) messageInfo;
            url = systemMessageInfo.getURL();
            isSupportShare = true;
            if (TextUtils.isEmpty(url)) {
                title = getResources().getString(R.string.message_module_system);
            } else {
                title = systemMessageInfo.getTitle();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable(SystemMessageDetailFragment.SYSTEM_MESSAGE_INFO_EXTRA, systemMessageInfo);
            fragment = new SystemMessageDetailFragment();
            fragment.setArguments(bundle);
        } else if (messageInfo instanceof UniUserPushMessageInfo) {
            UniUserPushMessageInfo userMessageInfo = (UniUserPushMessageInfo) messageInfo;
            url = userMessageInfo.getUrl();
            title = getResources().getString(R.string.message_module_personal);
            param = userMessageInfo.getTemplateParam();
            Bundle bundle = new Bundle();
            bundle.putSerializable(SystemMessageContentFragment.KEY_PUSH_INFO, userMessageInfo);
            fragment = new SystemMessageContentFragment();
            fragment.setArguments(bundle);
        }
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("WEBTITLE", title);
            bundle.putString("PARAM", param);
            bundle.putBoolean("IS_SUPORT_SHARE", isSupportShare);
            fragment = ProviderLocator.getAppProvider().createWebViewFragment();
            fragment.setArguments(bundle);
            titleBar.setVisibility(View.GONE);
            UiUtils.setMargins(commentView, 0, 0, 0, 0);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            UiUtils.setMargins(commentView, 0, UiUtils.dipToPx(this, 10.0F), 0, 0);
        }
        // The title is set even when the bar is hidden.
        titleBar.setTitleTextCenter(title);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment replaces whatever the container already holds.
        // commitAllowingStateLoss lets a late reply commit even after state has been saved.
        ft.replace(R.id.comment, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Back first goes to the app provider's back handler for the current fragment. Only when that
     * handler does not consume it does the activity finish. Either way the back key is consumed
     * here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment != null && ProviderLocator.getAppProvider().handleBackPressed(fragment)) {
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
