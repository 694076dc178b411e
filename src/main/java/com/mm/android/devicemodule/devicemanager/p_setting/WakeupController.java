/*
 * Decides whether a device must be woken before a screen goes on, and if so runs a countdown
 * dialog while a wake request is in flight. The device is loaded once by serial number in the
 * constructor. wakeUpIfDormant and wakeUpIfSleeping differ only in the test they apply, and both
 * call onReady at once when no wake is needed. When waking, onReady runs from the dialog's finish
 * listener, cancelling the dialog finishes the host activity, and the handler toasts only on
 * failure. release tears down the dialog, its listeners and the handler, so it must be called when
 * the host goes away.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderLocator;

public class WakeupController {

    private Activity activity;
    private DHDevice device;
    private WakeupCallback callback;

    /**
     * Set by release. The handler checks it first, so a wake reply arriving after teardown shows
     * no toast.
     */
    private boolean destroyed = false;

    private WakeupCountdownDialog wakeupDialog;

    /**
     * Success means what == 1 with a Boolean true in obj. what == 1 with false, or any other what,
     * falls through to the failure toast.
     */
    private MessageCallback handler = new MessageCallback() {
        @Override
        public void handleMessageResult(Message msg) {
            if (WakeupController.this.destroyed) {
                return;
            }
            // only a failed wake-up is reported to the user
            if (1 == msg.what && ((Boolean) msg.obj).booleanValue()) {
                return;
            }
            Toast.makeText(WakeupController.this.activity, WakeupController.this.activity.getString(DeviceModuleResources.ResStrings.common_wakeup_failed), Toast.LENGTH_SHORT).show();
        }
    };

    public interface WakeupCallback {
        void onReady();
    }

    /**
     * If no device is found for the serial, both wake methods see a null device and call onReady
     * without showing a dialog.
     */
    public WakeupController(final Activity activity, String deviceSN) {
        this.activity = activity;
        this.device = new DeviceModelImpl().getDevice(deviceSN);
    }

    public void wakeUpIfDormant(WakeupCallback callback) {
        this.callback = callback;
        if (isDormantSupported()) {
            showWakeupDialog();
        } else if (this.callback != null) {
            this.callback.onReady();
        }
    }

    public void wakeUpIfSleeping(WakeupCallback callback) {
        this.callback = callback;
        if (isSleeping()) {
            showWakeupDialog();
        } else if (this.callback != null) {
            this.callback.onReady();
        }
    }

    /**
     * The device's own status wins; otherwise the cached channel "0" decides. Example: device
     * status "online" with channel 0 at "sleep" returns true. With no cached channel, the fallback
     * repeats the device check, which is false by then.
     */
    private boolean isSleeping() {
        if (this.device == null) {
            return false;
        }
        if ("sleep".equalsIgnoreCase(this.device.getStatus())) {
            return true;
        }
        DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(this.device.getDeviceId(), "0");
        if (channel == null) {
            return "sleep".equalsIgnoreCase(this.device.getStatus());
        }
        return "sleep".equalsIgnoreCase(channel.getStatus());
    }

    private boolean isDormantSupported() {
        return this.device != null && !"offline".equalsIgnoreCase(this.device.getStatus()) && this.device.hasAbility("Dormant");
    }

    private void showWakeupDialog() {
        // The wake request is sent before the dialog is shown. Its result only drives the toast,
        // while onReady waits on the dialog's finish.
        this.wakeupDialog = new WakeupCountdownDialog(this.activity, this.device.getDeviceId());
        ProviderLocator.getDeviceProvider().wakeUpDevice(this.device.getDeviceId(), this.handler);
        this.wakeupDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                WakeupController.this.activity.finish();
            }
        });
        this.wakeupDialog.setListener(new WakeupCountdownDialog.OnFinishListener() {
            @Override
            public void onFinish() {
                if (WakeupController.this.callback != null) {
                    WakeupController.this.callback.onReady();
                }
            }
        });
        this.wakeupDialog.setCancelable(true);
        this.wakeupDialog.show();
    }

    /**
     * The callback is cleared only when a dialog exists. A second call finds the dialog and
     * handler already null and only sets the flag again.
     */
    public void release() {
        this.destroyed = true;
        if (this.wakeupDialog != null) {
            this.wakeupDialog.dismiss();
            this.wakeupDialog.setListener(null);
            this.wakeupDialog.setOnCancelListener(null);
            this.wakeupDialog = null;
            this.callback = null;
        }
        if (this.handler != null) {
            this.handler.cancel();
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }
}
