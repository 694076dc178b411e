/*
 * Lists a device's alarm channels with their subscription state. When the intent carries a numeric
 * channelID, it instead forwards straight to the single-channel detail screen. An
 * AlarmSubscriptionPresenter drives the list: initViews calls unsubscribeAll, and callbacks then
 * report the channel count (onAlarmVersionChecked), the current config (showMessage) and single
 * toggles (updateSubscriptionState). Each result is written to both the AlarmChannelAdapter and
 * AlarmPrefs. The channel count stored in AlarmPrefs limits which channels showMessage can clear.
 * An alarmLocal ShareArgs event shows a wait dialog and passes one channel's request to the
 * presenter.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.support.NumberUtils;
import com.mm.android.olddevicemodule.R;
import com.mm.android.olddevicemodule.adapter.AlarmChannelAdapter;
import com.mm.android.olddevicemodule.base.BaseActivity;
import com.mm.android.olddevicemodule.base.MessageEvent;
import com.mm.android.olddevicemodule.presenter.AlarmSubscriptionPresenter;
import com.mm.android.olddevicemodule.share.ShareArgs;
import com.mm.android.olddevicemodule.share.helper.AlarmPrefs;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.DeviceActionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlarmMessageChannelsActivity extends BaseActivity implements DeviceActionCallback {
    private ListView listView;
    private DeviceCommonTitle title;
    private Device device;
    private String devSN;
    private AlarmChannelAdapter adapter;
    private AlarmSubscriptionPresenter presenter;

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event instanceof ShareArgs) {
            if ("alarmLocal".equals(event.getMessage())) {
                showLoading(R.string.common_msg_wait, false);
                Bundle bundle = event.getBundle();
                // Missing bundle keys default to not cancelling and channel 0.
                boolean isCancelPush = bundle.getBoolean("isCancelPush", false);
                int num = bundle.getInt("channelNum", 0);
                presenter.subscribe(isCancelPush, num);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_setting_alarm_message);
        super.onCreate(savedInstanceState);
        loadDevice();
    }

    private void loadDevice() {
        devSN = getIntent().getStringExtra("devSN");
        String channelID = getIntent().getStringExtra("channelID");
        // Example: channelID "3" passes both checks and opens the detail screen for channel 3 with
        // multiChannel set. A null, empty or non-numeric ID falls through to the list.
        if (!TextUtils.isEmpty(channelID) && NumberUtils.isInteger(channelID)) {
            Bundle bundle = new Bundle();
            bundle.putString("devSN", devSN);
            bundle.putBoolean("multiChannel", true);
            bundle.putInt("channelNum", Integer.valueOf(channelID));
            Intent intent = new Intent();
            intent.setClass(this, AlarmMessageDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            // Finishing removes this list from the back stack, so going back from the detail
            // screen skips it.
            this.finish();
        } else {
            // The device is kept for showMessage, which hands it to the presenter when parsing a
            // config.
            device = DeviceManager.getInstance().getDevice(devSN);
            presenter = new AlarmSubscriptionPresenter(this, devSN, this);
            initViews();
        }
    }

    private void initViews() {
        title = (DeviceCommonTitle) findViewById(R.id.device_settings_alarm_message_title);
        listView = (ListView) findViewById(R.id.device_settings_alarm_message_list);
        title.setTitleText(getResources().getString(R.string.device_settings_alarm_message));
        // Only the left button is used, and its clicks go to the presenter.
        title.setRightVisibility(false);
        title.setLeftListener(presenter);

        adapter = new AlarmChannelAdapter(this, devSN);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(presenter);

        // Called last, so the adapter that the presenter's callbacks update already exists.
        presenter.unsubscribeAll();
    }

    @Override
    public void showProgressDialog(int index, boolean open) {
        showLoading(index, open);
    }

    @Override
    public void dismissProgressDialog() {
        hideProgress();
    }

    @Override
    public void showToast(int resId) {
        super.showToast(resId);
    }

    @Override
    public void showErrorToast(int at, int index) {
        showToastAt(at, index);
    }

    @Override
    public void onAlarmVersionChecked(boolean isLoadSuccess, int size) {
        // On success, channels 0 to size-1 are listed and size is saved as the local count; for
        // example, size 4 gives indexes [0, 1, 2, 3]. On failure, a count of 0 is stored only if
        // none exists, so an earlier count is kept.
        if (isLoadSuccess) {
            List<Integer> index = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                index.add(i);
            }
            adapter.setAlarmIndexes(index);
            AlarmPrefs.setAlarmLocal(devSN, size);
        } else {
            if (!AlarmPrefs.hasAlarmLocal(devSN)) {
                AlarmPrefs.setAlarmLocal(devSN, 0);
            }
        }
    }

    @Override
    public void showMessage(String config) {
        Map<String, List<Integer>> alarmChannels = presenter.getAlarmChannelMap(device, config);
        // Only the AlarmLocal entry is applied, and other keys are ignored.
        if (alarmChannels.size() > 0) {
            for (Map.Entry<String, List<Integer>> entry : alarmChannels.entrySet()) {
                if ("AlarmLocal".equals(entry.getKey())) {
                    List<Integer> value = entry.getValue();
                    // Every channel named in the config is marked selected and persisted, and the
                    // adapter is notified for each one.
                    for (int i = 0; i < value.size(); i++) {
                        adapter.setChannelSelected(value.get(i), true);
                        adapter.notifyDataSetChanged();
                        AlarmPrefs.setChannelAlarmLocal(devSN, value.get(i), true);
                    }
                    // Relies on the count saved by onAlarmVersionChecked. With no count stored,
                    // nothing is cleared.
                    int localSize = AlarmPrefs.getAlarmLocal(devSN);
                    for (int i = 0; i < localSize; i++) {
                        // Example: a config value of [1, 3] with a stored count of 4 clears
                        // channels 0 and 2.
                        if (!value.contains(i)) {
                            adapter.setChannelSelected(i, false);
                            adapter.notifyDataSetChanged();
                            AlarmPrefs.setChannelAlarmLocal(devSN, i, false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateSubscriptionState(String key, int channel, boolean open) {
        // The dialog is dismissed first, whatever the key.
        dismissProgressDialog();
        if (key.equals("AlarmLocal")) {
            // The selected state is stored as the inverse of open, in both the adapter and
            // AlarmPrefs. For example, open true leaves the channel unselected.
            adapter.setChannelSelected(channel, !open);
            adapter.notifyDataSetChanged();
            AlarmPrefs.setChannelAlarmLocal(devSN, channel, !open);
        }
    }

    @Override
    public void showProgressDialog() {
        showLoading("", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is null when loadDevice forwarded to the detail screen.
        if (presenter != null) {
            presenter.release();
        }
    }
}
