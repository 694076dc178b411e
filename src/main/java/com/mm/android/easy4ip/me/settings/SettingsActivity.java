/*
 * Builds the settings hub screen and hands every click, on the title and on each listed row, to
 * one SettingsController. The activity implements MsgSettingsView so the controller can read and
 * set the two switch icons and ask for toasts, dialogs, progress and cache clearing. onCreate must
 * run before any view callback, because it finds the icons those callbacks touch. On each resume
 * the cellular switch is reloaded from preferences for the current user, and the controller is
 * then asked to reload the switch configuration.
 */
package com.mm.android.easy4ip.me.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.easy4ip.me.settings.controller.SettingsController;
import com.mm.android.easy4ip.me.settings.view.MsgSettingsView;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The settings hub of the "me" tab. Every row click goes to SettingsController, which calls back
 * through MsgSettingsView. Here the "push" switch is the advert push switch and the "sound" switch
 * is the always-allow-cellular switch; the notify period lives in NewMessagePushActivity.
 */
public class SettingsActivity extends BaseFragmentActivity implements MsgSettingsView {

    /**
     * Created in onCreate with this activity as its view; it is also the click listener of the
     * title and of every id in CLICKABLE_IDS.
     */
    public SettingsController presenter;

    private ImageView advertIcon;
    private ImageView cellularIcon;

    /**
     * Each id here must exist in me_settings_hub, because onCreate calls setOnClickListener on
     * findViewById's result without a null check. The controller tells the rows apart by view id.
     */
    private static final int[] CLICKABLE_IDS = {
            R.id.tv_msg_notify, R.id.me_settings_advert_icon, R.id.me_settings_cellular_right_icon,
            R.id.me_settings_clear_cache, R.id.me_settings_reset_pwd, R.id.me_settings_user_push_strategy,
            R.id.account_safety, R.id.me_settings_experience, R.id.me_settings_faq, R.id.me_settings_about,
            R.id.me_settings_logout
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_settings_hub);
        presenter = new SettingsController(this);

        CommonTitle title = findViewById(R.id.me_settings_title);
        title.initView(R.drawable.common_image_nav_back, 0, R.string.common_set);
        title.setOnTitleClickListener(presenter);

        // Switch state is kept as the selected state of these icons; isMsgPushChecked and
        // isMsgSoundChecked read it back from them.
        advertIcon = findViewById(R.id.me_settings_advert_icon);
        cellularIcon = findViewById(R.id.me_settings_cellular_right_icon);
        for (int id : CLICKABLE_IDS) {
            findViewById(id).setOnClickListener(presenter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preference key is "cellular_allow_always" followed by the user id, so each account
        // keeps its own value; when none is stored, the switch shows off.
        setMsgSoundChecked(PreferenceHelper.getInstance(this)
                .getBoolean("cellular_allow_always" + ProviderLocator.getAccountProvider().getUserId(), false));
        // Runs after the cellular icon has been set from preferences, so any value the controller
        // sets through setMsgSoundChecked comes later and wins.
        presenter.loadSwitchConfig();
    }

    @Override
    public boolean isMsgNotifyChecked() {
        return false;
    }

    @Override
    public void showSilentPeriod(int sHour, int sMinute, int eHour, int eMinute) {
    }

    @Override
    public void setMsgNotifyChecked(boolean checked) {
    }

    @Override
    public void showMsgPeriod(String msg) {
        showProgress(msg, false);
    }

    @Override
    public void showMsgError(String msg, int error) {
        showToast(msg, error);
    }

    @Override
    public void setMsgPushChecked(boolean checked) {
        advertIcon.setSelected(checked);
    }

    @Override
    public void setMsgSoundChecked(boolean checked) {
        cellularIcon.setSelected(checked);
    }

    @Override
    public void setMsgPeriodText(String text) {
    }

    @Override
    public void showMsgSaveTip(String msg) {
        showToast(msg);
    }

    @Override
    public void showMsgExitTip(String msg) {
        // Passes the logout tip in the "Tip" argument and marks the dialog with Flag "Logout"; the
        // dialog goes on the platform fragment manager, tagged with its class name.
        ExitDialog dialog = new ExitDialog();
        Bundle bundle = new Bundle();
        bundle.putString("Flag", "Logout");
        bundle.putString("Tip", msg);
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), ExitDialog.class.getSimpleName());
    }

    @Override
    public boolean isMsgPushChecked() {
        return advertIcon.isSelected();
    }

    @Override
    public boolean isMsgSoundChecked() {
        return cellularIcon.isSelected();
    }

    @Override
    public void showMsgProgress() {
        dismissProgress();
    }

    @Override
    public void hideMsgProgress() {
        finish();
    }

    @Override
    public void refreshMsgSettings() {
        // Clears the image loader's memory and disk caches, then the app provider's cache, and
        // only then confirms with a toast.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        ProviderLocator.getAppProvider().clearCache();
        showToast(getString(R.string.me_setting_clear_cache_message));
    }
}
