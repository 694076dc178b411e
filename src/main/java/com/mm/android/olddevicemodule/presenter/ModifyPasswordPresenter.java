/*
 * Changes a device's password. A title-right click validates the new and confirm fields, then asks
 * for confirmation. onButtonClick shows progress and sends modifyPassword through
 * DeviceInterfaceManager, with the subscription kept by addSubscription. passwordSubscriber turns
 * each answer into one code for onPasswordModified: SDK results pass through, PAAS 20000 becomes
 * 0, PAAS 40035 becomes -2147483531, and stream errors become -1. On 0 the new password is stored
 * on the device object and in the device provider, P2P login is updated and an EventBus event is
 * posted.
 */
package com.mm.android.olddevicemodule.presenter;

import android.content.Context;
import android.view.View;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.support.ErrorCodeMapper;
import com.mm.android.mobilecommon.utils.PasswordChecker;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.base.BaseView;
import com.mm.android.olddevicemodule.base.MessageEvent;
import com.mm.android.olddevicemodule.business.manager.PasswordModifier;
import com.mm.android.olddevicemodule.model.DeviceInterfaceManager;
import com.mm.android.olddevicemodule.share.helper.DeviceUtils;
import com.mm.android.olddevicemodule.share.views.OldDeviceAlertDialog;
import com.mm.android.olddevicemodule.view.DeviceSettingExitDialog;
import com.mm.android.olddevicemodule.view.ModifyDevPwdActivity;
import com.mm.android.olddevicemodule.view.callback.ShareCallback;
import com.mm.android.router.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.observers.Subscribers;

public class ModifyPasswordPresenter extends BaseView implements PasswordModifier.ModifyPwdCallback, OldDeviceAlertDialog.ButtonClickListener {
    private Context context;
    private Device device;
    private ShareCallback view;
    private DeviceInterfaceManager interfaceManager;
    Subscriber<Integer> passwordSubscriber = new Subscriber<Integer>() {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {
            // The -1 lands in the final else of onPasswordModified and shows the generic failure
            // text.
            onPasswordModified(-1);
        }

        @Override
        public void onNext(Integer integer) {
            onPasswordResult(integer);
        }


        public void onPasswordResult(Integer result) {
            switch (interfaceManager.getInterfaceType()) {
                case SDK_TYPE:
                    onPasswordModified(result);
                    break;

                // On PAAS this method closes the dialog itself. Codes other than 20000 and 40035
                // show the failure text here and never reach onPasswordModified.
                case PAAS_TYPE:
                    view.dismissProgressDialog();
                    if (result == 20000) {
                        onPasswordModified(0);
                    } else if(result == 40035){
                        onPasswordModified(-2147483531);
                    } else {
                        view.showError(result, context.getResources().getString(R2.StringRes2.common_pwd_mofify_failed));
                    }
                default:
                    break;
            }
        }

    };

    /**
     * The device is looked up by serial; onPasswordModified dereferences it, so devSN should name
     * a stored device.
     */
    public ModifyPasswordPresenter(Context context, ShareCallback view, String devSN) {
        this.context = context;
        this.view = view;
        this.device = DeviceManager.getInstance().getDeviceBySN(devSN);
        this.interfaceManager = new DeviceInterfaceManager(device);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R2.IdRes2.title_left) {
            // Back opens an exit confirmation instead of leaving, and the cast requires the
            // context to be ModifyDevPwdActivity.
            DeviceSettingExitDialog dialog = new DeviceSettingExitDialog();
            dialog.show(((ModifyDevPwdActivity) context).getFragmentManager(), "");
        } else if (viewId == R2.IdRes2.title_right) {
            if (validatePassword()) {
                view.showConfirmDialog(context.getString(R2.StringRes2.common_msg_sure_save));
            }
        }
    }

    private boolean validatePassword() {
        view.hideKeyboard();
        // Any of the four listed checker results stops the save and goes to showError with empty
        // text; every other result counts as valid.
        int ret = PasswordChecker.checkPassword(view.getNewPassword(), view.getConfirmPassword(), context);
        if (ret == PasswordChecker.NOT_SAME || ret == PasswordChecker.BAD_LENGTH || ret == PasswordChecker.ONE_KIND || ret == PasswordChecker.TOO_SIMPLE) {
            view.showError(ret, "");
            return false;
        }
        return true;
    }

    @Override
    public void onPasswordModified(int result) {
        view.dismissProgressDialog();
        // Example: PAAS 20000 arrives here as 0 and takes the success branch. -2147483623 gets its
        // mapped text, the listed codes go out with empty text, and anything else is reported as
        // -1 with the generic failure string.
        if (result == 0) {
            // The same typed password is stored in two encrypted forms: one with the shared key on
            // the device object, and one from SecureStringUtils, with the serial as its second
            // argument, for the provider copy.
            device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(ProviderLocator.getKeyProvider().getEncryptKey(), view.getNewPassword()));
            String encode = SecureStringUtils.encryptAes(view.getNewPassword(), device.getSN());
            ProviderLocator.getDeviceProvider().saveDevicePassword(device.getSN(), encode);
            notifyPasswordModified();
            view.showError(context.getResources().getString(R2.StringRes2.common_pwd_modify_success));
            view.goBack();
        } else if (result == -2147483623) {
            view.showError(result, ErrorCodeMapper.getErrorMessage(result, context));
        } else if (result == -2147483544
                || result == -2147483548
                || result == -2147483498
                || result == -2147483531
                || result == 217
                || result == 201
                || result == 202
                || result == 205) {
            view.showError(result, "");
        } else {
            view.showError(-1, context.getResources().getString(R2.StringRes2.common_pwd_mofify_failed));
        }
    }

    private void notifyPasswordModified() {
        // Login params are built from the updated device alone and added to the P2P login manager;
        // then modifyDevicePasswordSuccess is posted on the default EventBus.
        List<Device> p2pDeviceList = new ArrayList<>();
        p2pDeviceList.add(device);
        P2pLoginManager.getInstance().addDevices(DeviceUtils.buildLoginParams(p2pDeviceList));
        EventBus.getDefault().post(new MessageEvent("modifyDevicePasswordSuccess") {
        });
    }

    @Override
    public void onButtonClick(OldDeviceAlertDialog dialog, int which) {
        // The old and new passwords are read from the view when the request is sent, not when it
        // was validated.
        view.showProgressDialog(context.getResources().getString(R2.StringRes2.common_msg_save_cfg));
        // Runs after the confirm dialog; the result arrives through passwordSubscriber.
        addSubscription(interfaceManager.modifyPassword(this.device, view.getOldPassword(), view.getNewPassword(), Subscribers.from(passwordSubscriber)));
    }
}
