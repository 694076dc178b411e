/*
 * Shows one flip toggle per channel of a device and applies changes through VideoInFlipPresenter.
 * The "options" list of CFG_VIDEO_IN_OPTIONS and the "devSN" serial come from the intent; channels
 * and device are loaded with that serial. initOptions has to run before initList, because the
 * title and adapter use the presenter, options and channels it sets up. A tapped row calls onFlip,
 * and the presenter answers through ChannelStateCallback, mostly updateFlipState.
 */
package com.mm.android.olddevicemodule.view;

import android.os.Bundle;
import android.widget.ListView;

import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelDbManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.adapter.FlipAdapter;
import com.mm.android.olddevicemodule.base.BaseActivity;
import com.mm.android.olddevicemodule.presenter.VideoInFlipPresenter;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.ChannelStateCallback;

import java.util.ArrayList;
import java.util.List;

public class VideoFlipActivity extends BaseActivity implements FlipAdapter.FlipListener, ChannelStateCallback {
    private DeviceCommonTitle titleBar;
    private ListView flipListView;
    private FlipAdapter flipAdapter;
    private List<Channel> channels;
    private ArrayList<CFG_VIDEO_IN_OPTIONS> flipOptions;
    private VideoInFlipPresenter presenter;
    private String deviceSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R2.LayoutRes.activity_device_setting_video_flip);
        super.onCreate(savedInstanceState);
        initOptions();
        initList();
    }

    private void initOptions() {
        flipOptions = (ArrayList) getIntent().getSerializableExtra("options");
        for (int i = 0; i < flipOptions.size(); i++) {
        }
        deviceSn = getIntent().getExtras().getString("devSN");
        channels = ChannelDbManager.getInstance().getChannels(deviceSn);
        Device device = DeviceManager.getInstance().getDevice(deviceSn);
        presenter = new VideoInFlipPresenter(this, device, flipOptions, this);
    }

    private void initList() {
        initTitle();
        flipListView = (ListView) findViewById(R2.IdRes2.device_settings_video_flip_list);
        flipAdapter = new FlipAdapter(this, channels);
        flipAdapter.setFlipListener(this);
        // Rows are marked by option index i, and only options with bFlip true are set, so every
        // other row keeps the adapter's default.
        for (int i = 0; i < flipOptions.size(); i++) {
            if (flipOptions.get(i).bFlip) {
                flipAdapter.setSelected(i, flipOptions.get(i).bFlip);
            }
        }
        flipListView.setAdapter(flipAdapter);
    }

    private void initTitle() {
        titleBar = (DeviceCommonTitle) findViewById(R2.IdRes2.device_settings_video_flip_title);
        titleBar.setTitleText(getResources().getString(R2.StringRes2.device_settings_video_flip));
        titleBar.setRightVisibility(false);
        titleBar.setLeftListener(presenter);
    }

    @Override
    public void updateFlipState(int position, boolean successful) {
        hideProgress();
        // The row is left selected only when the presenter reports success, so a failed flip shows
        // the row as not flipped.
        flipAdapter.setSelected(position, successful);
        flipAdapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(String ret) {
        super.showToast(ret);
    }

    @Override
    public void dismissProgressDialog() {
        hideProgress();
    }

    @Override
    public void showErrorToast(int stringId, int type) {
        showToastAt(stringId, type);
    }

    /**
     * Prefers the adapter's row state, which tracks presenter results; before the adapter exists
     * it falls back to the option's bFlip.
     */
    @Override
    public boolean isFlipEnabled(int index) {
        if (flipAdapter != null) {
            return flipAdapter.isSelected(index);
        }
        return flipOptions.get(index).bFlip;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter only after the base class has handled its own teardown.
        presenter.release();
    }

    @Override
    public void onFlip(int index) {
        // The wait dialog stays up until updateFlipState or dismissProgressDialog hides it.
        showLoading(R2.StringRes2.common_msg_wait, false);
        presenter.applyFlip(index);
    }
}
