/*
 * Shows a device's detail screen. It looks the device up by the "devSN" intent extra, fills in its
 * cover, name, channel-0 name and serial, and makes one DeviceInfoPresenter the click listener for
 * every tappable row and the title's left button. loadDevice must run before initViews, because
 * initViews needs the device and presenter it sets; when no device matches, both stop early and
 * the screen stays unfilled. onActivityResult refreshes the cover, the name or the channel name,
 * depending on the request code that comes back.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.logic.db.ChannelDbManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.base.BaseReceiverActivity;
import com.mm.android.olddevicemodule.presenter.DeviceInfoPresenter;
import com.mm.android.olddevicemodule.share.helper.DeviceUtils;
import com.mm.android.easy4ip.share.views.MLImageView;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.RefreshCallback;

public class DeviceInfoActivity extends BaseReceiverActivity implements RefreshCallback {

    private DeviceInfoPresenter presenter;

    private DeviceCommonTitle title;
    private LinearLayout coverLayout;
    private MLImageView coverImage;
    private LinearLayout deviceNameLayout;
    private TextView deviceNameText;
    private LinearLayout channelNameLayout;
    private TextView channelNameText;
    private ImageView serialSnImage;
    private TextView serialSnText;
    private TextView modifyPswText;

    /**
     * Null when DeviceManager has no device for the serial; initViews checks this before using it.
     */
    private Device device;
    /**
     * Serial from the intent, used both as the displayed serial and as the key for the
     * channel-name lookup.
     */
    private String devSN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R2.LayoutRes.activity_device_setting_info);
        super.onCreate(savedInstanceState);
        loadDevice();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadDevice() {
        devSN = getIntent().getStringExtra("devSN");
        device = DeviceManager.getInstance().getDevice(devSN);
        if (device == null) {
            return;
        }
        // The presenter is built only when a device was found, so it stays null otherwise.
        presenter = new DeviceInfoPresenter(this, this, device);
    }

    private void initViews() {
        // Without a device the presenter is also null, so no views are looked up and no listeners
        // are bound.
        if (device == null) {
            return;
        }
        title = (DeviceCommonTitle) findViewById(R2.IdRes2.device_settings_info_title);
        coverLayout = (LinearLayout) findViewById(R2.IdRes2.device_settings_info_cover);
        coverImage = (MLImageView) findViewById(R2.IdRes2.device_settings_info_cover_img);
        deviceNameLayout = (LinearLayout) findViewById(R2.IdRes2.device_settings_info_device_name);
        deviceNameText = (TextView) findViewById(R2.IdRes2.device_settings_info_name_tx);
        channelNameLayout = (LinearLayout) findViewById(R2.IdRes2.device_settings_info_channel_name);
        channelNameText = (TextView) findViewById(R2.IdRes2.device_settings_info_channel_name_tx);
        serialSnImage = (ImageView) findViewById(R2.IdRes2.device_settings_info_serial_sn_img);
        serialSnText = (TextView) findViewById(R2.IdRes2.device_settings_info_serial_sn_tx);
        modifyPswText = (TextView) findViewById(R2.IdRes2.device_settings_info_modify_psw);

        initTitle();
        coverLayout.setOnClickListener(presenter);
        deviceNameLayout.setOnClickListener(presenter);
        channelNameLayout.setOnClickListener(presenter);
        serialSnImage.setOnClickListener(presenter);
        modifyPswText.setOnClickListener(presenter);


        DeviceUtils.loadDeviceCover(device, coverImage);
        deviceNameText.setText(device.getDeviceName());
        // The channel name comes from the channel database, keyed by serial and channel 0, not
        // from the Device object.
        channelNameText.setText(ChannelDbManager.getInstance().getChannelName(devSN, 0));
        serialSnText.setText(devSN);

        // When the device is unavailable, the channel-name row and the password row are disabled;
        // the device-name row stays enabled in both branches.
        if (DeviceUtils.isDeviceAvailable(device)) {
            channelNameLayout.setEnabled(true);
            modifyPswText.setEnabled(true);
            deviceNameLayout.setEnabled(true);
        } else {
            channelNameLayout.setEnabled(false);
            modifyPswText.setEnabled(false);
            deviceNameLayout.setEnabled(true);
        }
    }

    private void initTitle() {
        title.setTitleText(getResources().getString(R2.StringRes2.device_detail));
        title.setRightVisibility(false);
        title.setLeftListener(presenter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:// 更换封面
                // Re-reads the device from DeviceManager by serial, so the cover loads from the
                // manager's current record rather than the object held since onCreate.
                Device dev = DeviceManager.getInstance().getDevice(device.getSN());
                DeviceUtils.loadDeviceCover(dev, coverImage);
                break;
            case 201:
                // With no result intent the old name stays. Otherwise both the label and the held
                // Device take the new name, so later reads of device see it.
                if (data != null) {
                    String name = data.getStringExtra("devName");
                    deviceNameText.setText(name);
                    device.setDeviceName(name);
                }
                break;
            case 202:
                // Rereads the name from the channel database instead of taking it from the result
                // intent.
                channelNameText.setText(ChannelDbManager.getInstance().getChannelName(devSN, 0));
                break;
        }
    }

    @Override
    public void goBack() {
        finish();
    }
}
