/*
 * Turns the base password form into the set-password step. It supplies the title resource and
 * finishes the activity on the left title button. On a validated submit it calls SetRecordCryptKey
 * and parses the returned code. A code of 20000 toasts success, sets RESULT_OK and finishes; any
 * other code goes to showProgressAt with the open-failed message.
 */
package com.mm.android.olddevicemodule.view.encryption;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.base.ResultSubscriber;
import com.mm.android.olddevicemodule.share.helper.AbilityJsonCodec;
import com.mm.android.olddevicemodule.share.helper.RxRunner;
import com.mm.android.router.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import rx.Observable;
import rx.Subscriber;

public class SetPasswordFragment extends EncryptionPasswordBaseFragment{

    @Override
    public int registerStatusReceiver() {
        return R2.string.device_manager_set_password;
    }

    @Override
    public void isProgressAvailable() {
        getActivity().finish();
    }

    @Override
    public void doSubmit() {
        showProgressDialog(R2.string.common_msg_wait, false);
        final String deviceSerial = getDeviceSerial();
        final String password = getPasswordText();
        RxRunner.subscribeCreate(new ResultSubscriber<Integer>() {
            @Override
            public void onResult(Integer result) {
                hideProgress();
                if (result == 20000) {
                    showToastRes(R2.string.common_open_success);
                    // RESULT_OK is set only for code 20000, so the caller sees it only after a
                    // successful set.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    showProgressAt(R2.string.common_open_failed, result);
                }
            }
        }, new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // 20000 表示设置成功
                int result = AbilityJsonCodec.parseCheckResultCode(Easy4IpComponentApi.instance().SetRecordCryptKey(deviceSerial, password));
                // On 20000 with a non-empty password, the cache gets the custom mode and the
                // preview password before onNext. Both are therefore stored by the time onResult
                // runs.
                if (20000 == result && !TextUtils.isEmpty(password)) {
                    ProviderLocator.getDeviceCacheManager().setEncryptMode(deviceSerial, DHDevice.EncryptMode.custom.name());
                    ProviderLocator.getDeviceCacheManager().setPreviewPassword(deviceSerial, password);
                }
                subscriber.onNext(result);
            }
        });
    }

    /**
     * EncryptionPasswordBaseFragment builds the form in its own onCreateView, which does not call
     * super, so this null is not used as the fragment's view.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
