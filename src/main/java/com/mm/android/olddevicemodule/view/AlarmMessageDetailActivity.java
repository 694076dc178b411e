/*
 * Shows the alarm settings for one channel of a device: motion detection, humanoid detection, PIR
 * and a list of local alarm channels. onCreate finds the views first, then builds an
 * AlarmPresenter from the intent's devSN, multiChannel flag and channel number, then sets the
 * title. That order matters because initData wires the views and initTitle uses the presenter. The
 * presenter reports back through the PlaybackCallback methods. The local alarm list is built from
 * the saved count in showAlarmLocal or from a fresh count in showAlarmState, and every toggle is
 * mirrored into AlarmPrefs.
 */
package com.mm.android.olddevicemodule.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelDbManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.olddevicemodule.R;
import com.mm.android.olddevicemodule.adapter.VideoFlipAdapter;
import com.mm.android.olddevicemodule.base.BaseReceiverActivity;
import com.mm.android.olddevicemodule.base.MessageEvent;
import com.mm.android.olddevicemodule.presenter.AlarmPresenter;
import com.mm.android.olddevicemodule.share.ShareArgs;
import com.mm.android.olddevicemodule.share.helper.AlarmPrefs;
import com.mm.android.olddevicemodule.share.helper.DeviceUtils;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.PlaybackCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmMessageDetailActivity extends BaseReceiverActivity implements PlaybackCallback {
    private DeviceCommonTitle title;
    private ImageView motionDetectionView;
    private RelativeLayout pirLayout;
    private ImageView pirView;

    private boolean multiChannel;
    private int channelNum;
    private String devSN;
    private Device device;
    private AlarmPresenter presenter;
    private VideoFlipAdapter adapter;
    private ImageView humanoidAlarmView;
    private RelativeLayout humanoidAlarmLayout;
    private ListView alarmLocalList;
    /**
     * Set by showAlarmLocal, and by showAlarmState from its isEnable flag.
     * updateAlarmLocalChannels does nothing while this is false.
     */
    private boolean alarmLocalLoaded;
    /**
     * Maps channelNum to the merged device and channel abilities. It only ever holds the current
     * channel and is passed to checkHumanDetect.
     */
    private HashMap<Integer, List<String>> channelDetails;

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
                presenter.setAlarmLocal(isCancelPush, num);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_setting_alarm_message_channel);
        super.onCreate(savedInstanceState);
        // The views are found first, because initData attaches the presenter to them as click
        // listener.
        initViews();
        initData();
        initTitle();
    }

    private void initViews() {
        title = (DeviceCommonTitle) findViewById(R.id.device_settings_alarm_message_channel_title);
        motionDetectionView = (ImageView) findViewById(R.id.device_settings_alarm_message_motion_detecion);
        humanoidAlarmView = (ImageView) findViewById(R.id.device_settings_alarm_message_humanoid_alarm);
        humanoidAlarmLayout = (RelativeLayout) findViewById(R.id.device_settings_alarm_message_humanoid_alarm_layout);
        alarmLocalList = (ListView) findViewById(R.id.device_settings_alarm_messgae_alarmlocal_list);
        pirLayout = (RelativeLayout) findViewById(R.id.device_settings_alarm_message_pir_layout);
        pirView = (ImageView) findViewById(R.id.device_settings_alarm_message_pir);
    }

    private void initData() {
        multiChannel = getIntent().getBooleanExtra("multiChannel", false);
        // A single-channel screen always uses channel 0, whatever channelNum the intent carries.
        if (multiChannel) {
            channelNum = getIntent().getIntExtra("channelNum", 0);
        } else {
            channelNum = 0;
        }
        devSN = getIntent().getStringExtra("devSN");
        device = DeviceManager.getInstance().getDevice(devSN);
        presenter = new AlarmPresenter(this, this, device, multiChannel, channelNum);
        motionDetectionView.setOnClickListener(presenter);
        humanoidAlarmView.setOnClickListener(presenter);
        pirView.setOnClickListener(presenter);

        // device is dereferenced here, so devSN must name a device that DeviceManager returns.
        Channel channel = ChannelDbManager.getInstance().getChannel(device.getSN(), channelNum);
        channelDetails = new HashMap<>();
        channelDetails.put(channelNum, DeviceUtils.mergeAbilities(device, channel));
        presenter.releaseHelper();
    }

    private void initTitle() {
        title.setLeftListener(presenter);
        title.setRightVisibility(false);
        String channelName;
        // A multi-channel screen is titled with the channel's stored name, and otherwise with the
        // generic alarm message title.
        if (multiChannel) {
            channelName = ChannelDbManager.getInstance().getChannelName(devSN, channelNum);
        } else {
            channelName = getResources().getString(R.string.device_settings_alarm_message);
        }
        title.setTitleText(channelName);
    }

    @Override
    public void onAlarmConfigLoaded() {
        presenter.loadAlarmMap(device, AlarmPrefs.getDeviceAlarmConfig(devSN));
        Channel channel = ChannelDbManager.getInstance().getChannel(device.getSN(), channelNum);
        // Motion shows as on only when the channel exists and has the video-motion ability. The
        // humanoid row first shows its saved state, and then checkHumanDetect is asked to refresh
        // it. Without motion, the humanoid row is hidden.
        if (channel != null && DeviceUtils.hasVideoMotion(device, channel)) {
            motionDetectionView.setSelected(true);
            if (AlarmPrefs.hasHumanDetect(devSN, channelNum)) {
                humanoidAlarmLayout.setVisibility(View.VISIBLE);
                boolean open = AlarmPrefs.getHumanDetect(devSN, channelNum);
                humanoidAlarmView.setSelected(open);
            }
            presenter.checkHumanDetect(devSN, channelNum, channelDetails);
        } else {
            motionDetectionView.setSelected(false);
            humanoidAlarmLayout.setVisibility(View.GONE);
        }
    }

    public void updateAlarmLocalChannels(String config) {
        Map<String, List<Integer>> alarmChannels = presenter.loadAlarmMap(device, config);
        if (alarmChannels.size() > 0) {
            for (Map.Entry<String, List<Integer>> entry : alarmChannels.entrySet()) {
                if ("AlarmLocal".equals(entry.getKey())) {
                    // Applies only on single-channel screens once the local list has loaded. It
                    // runs the same select-then-clear pass as the channel list screen; for
                    // example, config [0] with a stored count of 2 selects 0 and clears 1.
                    if (alarmLocalLoaded && !multiChannel) {
                        List<Integer> value = entry.getValue();
                        for (int i = 0; i < value.size(); i++) {
                            adapter.setSelected(value.get(i), true);
                            adapter.notifyDataSetChanged();
                            AlarmPrefs.setChannelAlarmLocal(devSN, value.get(i), true);
                        }
                        int localSize = AlarmPrefs.getAlarmLocal(devSN);
                        for (int i = 0; i < localSize; i++) {
                            if (!value.contains(i)) {
                                adapter.setSelected(i, false);
                                adapter.notifyDataSetChanged();
                                AlarmPrefs.setChannelAlarmLocal(devSN, i, false);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updatePir(boolean checked) {
        pirView.setSelected(checked);
    }

    @Override
    public void showWaitDialog(int index, boolean open) {
        showLoading(index, open);
    }

    @Override
    public void showLoading() {
        showLoading("", false);
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    public void showToast(int resId) {
        super.showToast(resId);
    }

    @Override
    public void onTipMessage(String tip) {
        showMessage(tip);
    }

    @Override
    public void showErrorToast(int at, int index) {
        showToastAt(at, index);
    }

    @Override
    public void showAlarmState(boolean isEnable, int size) {
        hideLoading();
        alarmLocalLoaded = isEnable;
        if (isEnable) {
            List<Integer> index = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                index.add(i);
            }
            // When a count is already saved, no adapter is created here, so showAlarmLocal must
            // already have built one.
            if (!AlarmPrefs.hasAlarmLocal(devSN)) {//首次初始化
                adapter = new VideoFlipAdapter(this, index);
                alarmLocalList.setAdapter(adapter);
                for (int i = 0; i < index.size(); i++) {
                    adapter.setSelected(i, false);
                }
            }
            // A changed count swaps in the new indexes; for example, a saved 2 and a new size 4
            // gives [0, 1, 2, 3]. The comparison has to run before the next line overwrites the
            // saved count.
            if (size != AlarmPrefs.getAlarmLocal(devSN)) {
                adapter.setIndexes(index);
            }
            AlarmPrefs.setAlarmLocal(devSN, size);
            // The saved config is then applied to the refreshed list.
            updateAlarmLocalChannels(AlarmPrefs.getDeviceAlarmConfig(devSN));
        } else {
            // On failure, a count of 0 is stored only if none exists, so an earlier count is kept.
            if (!AlarmPrefs.hasAlarmLocal(devSN)) {
                AlarmPrefs.setAlarmLocal(devSN, 0);
            }
        }
    }

    @Override
    public void onSubscriptionChanged(String key, int channel, boolean open) {
        hideLoading();
        if (key.equals("VideoMotion")) {
            // Motion flips its current state and ignores open. AlarmLocal stores the inverse of
            // open, as the channel list screen does.
            motionDetectionView.setSelected(!motionDetectionView.isSelected());
        } else if (key.equals("AlarmLocal")) {
            adapter.setSelected(channel, !open);
            adapter.notifyDataSetChanged();
            AlarmPrefs.setChannelAlarmLocal(devSN, channel, !open);
        }
    }

    @Override
    public void updateHumanDetect(String deviceSN, boolean open) {
        humanoidAlarmView.setSelected(open);
        // Saved under this screen's channelNum, where onAlarmConfigLoaded reads it back.
        AlarmPrefs.setHumanDetect(deviceSN, channelNum, open);
    }

    @Override
    public void showHumanDetect(boolean visible) {
        if (visible) {
            humanoidAlarmLayout.setVisibility(View.VISIBLE);
        } else {
            humanoidAlarmLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAlarmLocal() {
        alarmLocalLoaded = true;
        if (!multiChannel) {
            // Rebuilds the list from the saved count and per-channel flags; for example, a saved
            // count of 3 lists channels 0 to 2, each with its stored selection. Nothing is built
            // on multi-channel screens or when no count is saved.
            if (AlarmPrefs.hasAlarmLocal(devSN)) {
                int size = AlarmPrefs.getAlarmLocal(devSN);
                List<Integer> index = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    index.add(i);
                }
                adapter = new VideoFlipAdapter(this, index);
                alarmLocalList.setAdapter(adapter);
                for (int i = 0; i < size; i++) {// 初始化上次保存的本地报警通道
                    boolean checked = AlarmPrefs.getChannelAlarmLocal(devSN, i);
                    adapter.setSelected(i, checked);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }
}
