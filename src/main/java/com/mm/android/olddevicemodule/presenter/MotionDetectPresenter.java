/*
 * Presenter for a motion-detection settings screen: it turns clicks from the view into load, save
 * and delete actions and reports the results back through MotionDetectCallback. A save packs the
 * view's 0/1 region grid into a CFG_MOTION_INFO and sends it with setMotionConfig. If the view has
 * no motion info yet, the config is fetched first, and the fetch callback then runs the same
 * packing and save. The device and interfaceManager are fixed at construction from the view's
 * serial. The two lazily created subscriber fields are shared by both save paths and dropped when
 * the progress dialog is cancelled.
 */
package com.mm.android.olddevicemodule.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.support.ErrorCodeMapper;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.olddevicemodule.R;
import com.mm.android.olddevicemodule.base.BaseView;
import com.mm.android.olddevicemodule.base.ResultSubscriber;
import com.mm.android.olddevicemodule.model.DeviceInterfaceManager;
import com.mm.android.olddevicemodule.model.settings.MotionResult;
import com.mm.android.olddevicemodule.view.callback.MotionDetectCallback;

import rx.Subscriber;

public class MotionDetectPresenter extends BaseView {


    /**
     * Built on first need by unsubscribeAll and reused by both the direct save and the
     * fetch-then-save path; it is set back to null on cancel, so the next save gets a new
     * subscriber.
     */
    Subscriber<MotionResult> saveSubscriber;
    /**
     * Fetch callback for the path where the view holds no motion info; like saveSubscriber, it is
     * cleared on cancel.
     */
    ResultSubscriber<MotionResult> tempCallback;
    private MotionDetectCallback view;
    private Device device;
    private int channel;
    private String deviceSerial;
    private Context context;

    private DeviceInterfaceManager interfaceManager;

    /**
     * Context, serial and channel are read once from the view; the device is looked up by serial,
     * and one DeviceInterfaceManager is built for it and used for every later request.
     */
    public MotionDetectPresenter(MotionDetectCallback view) {
        this.view = view;
        context = this.view.getContext();
        this.deviceSerial = view.getDeviceSerial();
        this.device = DeviceManager.getInstance().getDevice(deviceSerial);
        this.channel = view.getChannel();
        interfaceManager = new DeviceInterfaceManager(device);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left) {
            this.view.goBack();
        } else if (id == R.id.channel_selected_container) {
            this.view.showChannelList(this.view.getContext(),0);
        } else if (id == R.id.motion_edit) {
            // With no network, ErrorCodeMapper turns code 60005 into the message shown and no
            // request is sent.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                this.view.onErrorMessage(ErrorCodeMapper.getErrorMessage(60005, context));
                return;
            }
            // The dialog can be cancelled; cancelling unsubscribes both callbacks so late results
            // are ignored, and nulls them so the next tap builds new ones.
            this.view.showProgressDialog(R.string.common_msg_wait, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (saveSubscriber != null) {
                        saveSubscriber.unsubscribe();
                        saveSubscriber = null;
                    }

                    if (tempCallback != null) {
                        tempCallback.unsubscribe();
                        tempCallback = null;
                    }
                }
            });
            CFG_MOTION_INFO motionInfo = this.view.getMotionInfo();
            // The channel is read again because the user may have picked another one from the
            // channel list since construction.
            channel = this.view.getChannel();
            if (motionInfo != null) {
                LogUtils.debug("yzy", "motionInfo != null");
                MotionResult motionResult = createMotionResult(motionInfo);
                if (saveSubscriber == null) {
                    saveSubscriber = unsubscribeAll();
                }
                addSubscription(interfaceManager.setMotionConfig(device, channel, motionResult, saveSubscriber));
            } else {
                LogUtils.debug("yzy", "motionInfo == null");
                // No motion info is loaded yet, so the config is fetched first; releaseHelper's
                // callback then does the save.
                if (tempCallback == null) {
                    tempCallback = releaseHelper();
                }
                addSubscription(interfaceManager.getMotionConfig(device, channel, tempCallback));
            }
        } else if (id == R.id.motion_delete) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                this.view.onErrorMessage(ErrorCodeMapper.getErrorMessage(60005, context));
                return;
            }
            this.view.deleteRegions();
        }
    }

    /**
     * This changes the passed motionInfo in place, since fillRegions writes the grid into its own
     * arrays, and returns it wrapped with the comma-joined region string.
     */
    private MotionResult createMotionResult(CFG_MOTION_INFO motionInfo) {
        byte[][] bytes = view.getRegionBytes();
        String regions = regionsToString(bytes);
        MotionResult motionResult = new MotionResult();
        motionResult.setRegion(regions);
        fillRegions(motionInfo, bytes);
        motionResult.setMotionInfo(motionInfo);
        return motionResult;
    }

    /**
     * The target is stuRegion[0].byRegion when abDetectRegion is set, else byRegion, and it must
     * be at least 32 by 32. Cells inside the source are copied and the rest are zeroed. For
     * example, an 18 by 22 source fills rows 0 to 17, columns 0 to 21, and leaves the rest of the
     * 32 by 32 block as 0. A null motionInfo does nothing; a null grid throws.
     */
    public void fillRegions(CFG_MOTION_INFO motionInfo, byte[][] bytes) {
        if (null == motionInfo) {
            return;
        }
        byte[][] bs = motionInfo.abDetectRegion ? motionInfo.stuRegion[0].byRegion : motionInfo.byRegion;
        for (int i = 0; i < 32; i ++) {
            if (i < bytes.length) {
                for (int j = 0; j < 32; j ++) {
                    if (j < bytes[i].length) {
                        bs[i][j] = bytes[i][j];
                    } else {
                        bs[i][j] = 0;
                    }
                }
            } else {
                for (int j = 0; j < 32; j ++) {
                    bs[i][j] = 0;
                }
            }
        }
    }

    /**
     * Each row's cells are read as one binary number and written in decimal, so rows {1,0} and
     * {1,1} give "2,3". The grid needs at least one row and no empty row.
     */
    private String regionsToString(byte[][] bytes) {
        StringBuffer result = new StringBuffer();
        String str[] = new String[bytes.length];
        //将各行的二进制位转换成十进制数  也就是01010110 ---- 》86
        for (int i = 0; i < bytes.length; i++) {
            StringBuffer row = new StringBuffer();
            for (int j = 0; j < bytes[i].length; j++) {
                row.append(bytes[i][j]);
            }
            // Cells must be 0 or 1, or parseLong throws. A row of 32 cells with a leading 1
            // is read as a long, so it does not overflow.
            str[i] = String.valueOf(Long.parseLong(row.toString(), 2));
            result.append(str[i] + ",");
        }
        // This drops the trailing comma added after the last row.
        return result.substring(0, result.length() - 1);
    }

    /**
     * The dialog here cannot be cancelled; results go to the shared refreshSubscriber.
     */
    public void loadConfig(Device device, int channel) {
        view.showProgressDialog(R.string.common_msg_wait, false, null);
        addSubscription(interfaceManager.getMotionConfig(device, channel, refreshSubscriber));
    }

    /**
     * One instance serves every loadConfig call, and each of its callbacks hides the dialog. An
     * error shows no message.
     */
    Subscriber<MotionResult> refreshSubscriber = new Subscriber() {
        @Override
        public void onCompleted() {
            view.hideProgressDialog();
        }

        @Override
        public void onError(Throwable e) {
            view.hideProgressDialog();
        }

        @Override
        public void onNext(Object o) {
            handleResult((MotionResult) o);
        }

        public void handleResult(MotionResult motionResult) {
            view.hideProgressDialog();
            int result = motionResult.getResultCode();
            // When motion info is present it is passed on with its result code whatever that code
            // is. Without it, only code 20000 counts as a loaded region config with its row and
            // column counts.
            if (motionResult.getMotionInfo() != null) {
                view.onMotionInfoLoaded(result, motionResult.getMotionInfo());
            } else {
                if (result == 20000) {
                    view.onConfigLoaded(motionResult.getRegion(), motionResult.getRowCount(), motionResult.getColumnCount());
                } else {
                    view.onErrorMessage(context.getResources().getString(R.string.common_msg_get_cfg_failed));
                }
            }
        }
    };

    /**
     * Builds the subscriber for save results. An error shows the generic save-failed text; onNext
     * chooses success or failure by interface type.
     */
    private Subscriber<MotionResult> unsubscribeAll() {
        return new Subscriber<MotionResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgressDialog();
                view.onErrorMessage(context.getResources().getString(R.string.common_msg_save_cfg_failed));
            }

            @Override
            public void onNext(MotionResult result) {
                handleSave(result);
            }

            public void handleSave(MotionResult result) {
                view.hideProgressDialog();
                int resultCode = result.getResultCode();
                // The success code depends on the transport: 0 for SDK_TYPE and 20000 for
                // PAAS_TYPE. The success text also goes through onErrorMessage. Any other type
                // only hides the dialog.
                switch (interfaceManager.getInterfaceType()) {
                    case SDK_TYPE:
                        if (resultCode == 0) {
                            view.onErrorMessage(context.getResources().getString(R.string.common_msg_save_cfg_success));
                        } else {
                            view.showErrorToast(R.string.common_msg_save_cfg_failed, resultCode);
                        }
                        break;
                    case PAAS_TYPE:
                        if (resultCode == 20000) {
                            view.onErrorMessage(context.getResources().getString(R.string.common_msg_save_cfg_success));
                        } else {
                            view.showErrorToast(R.string.common_msg_save_cfg_failed, resultCode);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * saveSubscriber is created here first, so the save started from the callback always has a
     * subscriber. A fetch counts as successful only with code 0 and non-null motion info, whatever
     * the interface type.
     */
    private ResultSubscriber<MotionResult> releaseHelper() {
        if (saveSubscriber == null) {
            saveSubscriber = unsubscribeAll();
        }
        return new ResultSubscriber<MotionResult>() {
            @Override
            public void onResult(MotionResult result) {
                int resultCode = result.getResultCode();
                if (resultCode == 0 && result.getMotionInfo() != null) {
                    LogUtils.debug("yzy", "subscriberTemp success");
                    MotionResult motionResult = createMotionResult(result.getMotionInfo());
                    // This saves to the channel field as it is when the fetch result arrives,
                    // using the grid the view holds at that moment.
                    addSubscription(interfaceManager.setMotionConfig(device,channel, motionResult, saveSubscriber));
                } else {
                    LogUtils.debug("yzy", "subscriberTemp failed");
                    // On a failed fetch nothing is saved; the dialog is closed and the failure is
                    // shown with the fetch's own result code.
                    view.hideProgressDialog();
                    view.showErrorToast(R.string.common_msg_save_cfg_failed, resultCode);
                }
            }
        };
    }
}
