/*
 * Shows one SOS alarm and lets the user preview, ignore or disarm it. initData passes the activity
 * intent to SosAlarmPresenter, starts the alarm and sets LCConfiguration.sosPageShowing. The
 * presenter fills in the title, time and info text, enables the linkage button and starts the
 * countdown. The timeout handler sets timedOut, and a sosStopAlarm event sets alarmDealt. Once
 * either flag is set, the buttons and back only lead to closing the page. closePage stops the
 * alarm, posts a refresh event with the alarm id and finishes the activity. onDestroyView
 * dismisses dialogs, stops the alarm, clears the page flag and drops a pending timeout.
 */
package com.mm.android.devicemodule.devicemanager.p_sos;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.RecordContract;
import com.mm.android.devicemodule.devicemanager.presenter.SosAlarmPresenter;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SosAlarmFragment<T extends RecordContract.RecordPresenter> extends BaseMvpFragment<T>
        implements View.OnClickListener, RecordContract.RecordView, CommonTitle.OnTitleClickListener {
    protected CommonTitle titleBar;
    protected TextView timeText;
    protected TextView infoText;
    protected TextView previewButton;

    /**
     * What code of the single delayed message used for the timeout, so it can be told apart and
     * removed in onDestroyView.
     */
    private final int timeoutMessageId = 291;
    protected Handler timeoutHandler;
    /**
     * Set by the timeout handler; alarmDealt is set by the sosStopAlarm event. Either one turns
     * ignore, disarm and back into close-only actions.
     */
    protected boolean timedOut;
    protected boolean alarmDealt;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(DeviceModuleResources.LayoutRes.fragment_sos_alarm_layout, container, false);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof AlarmEvent) {
            // The flag is set even while the presenter is still alarming; in that case the page
            // stays open and only the button behaviour changes.
            if (UniAlarmMessageType.sosStopAlarm.name().equalsIgnoreCase(event.getCode())) {
                //已有人处理，提示
                alarmDealt = true;
                if (!presenter.isAlarming()) {
                    showToast(DeviceModuleResources.ResStrings.device_manager_sos_has_dealed_title);
                    closePage();
                }
            } else if ("event_message_finish_sos_page".equalsIgnoreCase(event.getCode())) {
                closePage();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dialogs are dismissed first, while the activity is usually still attached;
        // dismissDialogs does nothing without one.
        dismissDialogs();
        presenter.stopAlarm();
        LCConfiguration.sosPageShowing = false;
        // Drops a pending timeout so the handler cannot run after the view is gone.
        timeoutHandler.removeMessages(timeoutMessageId);
    }

    @Override
    public void setAlarmName(String title) {
        titleBar.setTitleTextCenter(title);
    }

    @Override
    public void setAlarmTime(String timeText) {
        this.timeText.setText(timeText);
    }

    @Override
    public void setSosInfo(String info) {
        infoText.setText(info);
    }

    @Override
    public void startCountDown(int timeout) {
        // A negative timeout falls back to 1000 ms, so -1 fires after one second; the delay is
        // passed straight through otherwise.
        timeoutHandler.sendEmptyMessageDelayed(timeoutMessageId, timeout < 0 ? 1000 : timeout);
    }

    @Override
    public void showLinkage(boolean enabled) {
        previewButton.setEnabled(enabled);
        // A disabled preview button is drawn at half opacity.
        previewButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    @Override
    public void closePage() {
        presenter.stopAlarm();
        // Posts a refresh event carrying the presenter's alarm id before finishing.
        EventBus.getDefault().post(new AlarmEvent("event_refresh_sub_message_page", presenter.getAlarmId()));
        // The activity may already be detached, in which case only the alarm is stopped and the
        // event is posted.
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    protected void initView(View view) {
        titleBar = (CommonTitle) view.findViewById(DeviceModuleResources.IdRes2.title);
        titleBar.init(DeviceModuleResources.DrawableRes.mobile_common_title_back, 0, 0);
        titleBar.setOnTitleClickListener(this);
        timeText = (TextView) view.findViewById(DeviceModuleResources.IdRes2.sos_time_tv);
        infoText = (TextView) view.findViewById(DeviceModuleResources.IdRes2.sos_info_tv);
        previewButton = (TextView) view.findViewById(DeviceModuleResources.IdRes2.sos_go_preview_btn);
        // Preview starts disabled until the presenter calls showLinkage(true).
        showLinkage(false);
        previewButton.setOnClickListener(this);
        View ignoreButton = view.findViewById(DeviceModuleResources.IdRes2.sos_ignore_btn);
        ignoreButton.setOnClickListener(this);
        View disarmButton = view.findViewById(DeviceModuleResources.IdRes2.sos_disarm_btn);
        disarmButton.setOnClickListener(this);
        // Created here with the no-argument constructor, so it runs on the looper of the thread
        // that calls initView.
        timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The alarm was not handled in time
                if (msg.what == timeoutMessageId) {
                    timedOut = true;
                    // The alarm is stopped first; the toast and close happen only if the presenter
                    // no longer reports alarming.
                    presenter.stopAlarm();
                    if (!presenter.isAlarming()) {
                        showToast(DeviceModuleResources.ResStrings.device_manager_sos_overtime_title);
                        closePage();
                    }
                }
            }

        };
    }

    @Override
    protected void initData() {
        // Reads the hosting activity's intent; the page flag set below is cleared again in
        // onDestroyView.
        presenter.dispatchIntentData(getActivity().getIntent());
        presenter.startAlarm();
        LCConfiguration.sosPageShowing = true;
    }

    @Override
    public void createPresenter() {
        presenter = (T) new SosAlarmPresenter<>(this);
    }

    @Override
    public void onTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            confirmExit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == DeviceModuleResources.IdRes2.sos_go_preview_btn) {
            presenter.onPrimaryAction();
        } else if (v.getId() == DeviceModuleResources.IdRes2.sos_ignore_btn) {
            // alarmDealt is checked before timedOut, so the already-handled message wins when both
            // are set; either dialog's confirm only closes the page.
            if (alarmDealt) {
                showConfirmDialog(DeviceModuleResources.ResStrings.device_manager_sos_has_dealed_title,
                        DeviceModuleResources.ResStrings.device_manager_sos_has_dealed_tip);
            } else if (timedOut) {
                showConfirmDialog(DeviceModuleResources.ResStrings.device_manager_sos_overtime_title,
                        DeviceModuleResources.ResStrings.device_manager_sos_overtime_tip);
            } else
                presenter.ignoreAlarm(true);
        } else if (v.getId() == DeviceModuleResources.IdRes2.sos_disarm_btn) {
            if (alarmDealt) {
                showConfirmDialog(DeviceModuleResources.ResStrings.device_manager_sos_has_dealed_title,
                        DeviceModuleResources.ResStrings.device_manager_sos_has_dealed_tip);
            } else if (timedOut) {
                showConfirmDialog(DeviceModuleResources.ResStrings.device_manager_sos_overtime_title,
                        DeviceModuleResources.ResStrings.device_manager_sos_overtime_tip);
            } else {
                presenter.disarm();
            }
        }
    }

    /**
     * Shows a dialog with only a confirm button, which closes the page; nothing is shown if the
     * fragment is detached.
     */
    private void showConfirmDialog(int titleId, int tipId) {
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitle(titleId)
                .setMessage(tipId)
                .setPositiveButton(DeviceModuleResources.ResStrings.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        closePage();
                    }
                }).build();
        if (getActivity() != null)
            dialog.show(getActivity().getSupportFragmentManager(), "");
    }

    // confirm whether to ignore the alarm
    private void confirmExit() {
        // After a timeout or once the alarm is handled elsewhere, leaving needs no confirmation.
        if (timedOut || alarmDealt) {
            closePage();
            return;
        }
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitle(DeviceModuleResources.ResStrings.device_manager_sos_not_deal_title)
                .setMessage(DeviceModuleResources.ResStrings.device_manager_sos_not_deal_tip)
                .setPositiveButton(DeviceModuleResources.ResStrings.device_manager_exit, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        // Choosing exit ignores the alarm before the page closes; cancel just
                        // dismisses the dialog.
                        presenter.ignoreAlarm(false);
                        closePage();
                    }
                })
                .setNegativeButton(DeviceModuleResources.ResStrings.common_cancel, null).build();
        if (getActivity() != null)
            dialog.show(getActivity().getSupportFragmentManager(), "");
    }

    public void dismissDialogs() {
        if (getActivity() == null) {
            return;
        }
        // Assumes the host is a BaseFragmentActivity and walks every dialog it tracks.
        List<BaseDialogFragment> dialogs = ((BaseFragmentActivity) getActivity()).getDialogFragments();
        if (dialogs != null) {
            for (BaseDialogFragment dialog : dialogs) {
                if (dialog.isVisible()) {
                    // Allowing state loss avoids the exception a normal dismiss throws once the
                    // activity state is saved, as can happen during teardown.
                    dialog.dismissAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public boolean isLoadingEnabled() {
        // Back shows the exit confirmation, or closes directly, and always reports true, so
        // SOSAlarmActivity never runs its default back handling.
        confirmExit();
        return true;
    }
}
