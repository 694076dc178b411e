/*
 * Changes a device's record encryption key from a password page built on
 * EncryptionPasswordBaseFragment. doSubmit reads the serial and typed password from the base
 * class, shows a wait dialog, and hands a one-shot job to RxRunner. The job sends the key to the
 * device API and, on success, updates the local device cache. The result then reaches onResult,
 * which closes the activity or shows the failure code. isProgressAvailable backs out by popping
 * the fragment stack or finishing the activity.
 */
package com.mm.android.olddevicemodule.view.encryption;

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

public class EncryptionModifyPasswordFragment extends EncryptionPasswordBaseFragment {

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return null;
    }

    @Override
    public int registerStatusReceiver() {
        return R2.StringRes2.device_manager_set_password;
    }

    @Override
    public void isProgressAvailable() {
        // With more than one stacked entry only this page is popped; with one or none the whole
        // activity finishes, so the host is closed rather than emptied.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void doSubmit() {
        // Non-cancelable wait dialog stays up until onResult hides it.
        showProgressDialog(R2.StringRes2.common_msg_wait,false);
        // Serial and password are captured as finals at submit time, so the job uses these values
        // even if the fields change later.
        final String deviceSerial = getDeviceSerial();
        final String password = getPasswordText();
        RxRunner.subscribeCreate(new ResultSubscriber<Integer>() {
                                     @Override
                                     public void onResult(Integer integer) {
                                         hideProgress();
                                         // Only code 20000 takes the success path; any other code
                                         // is passed with the failure text to showProgressAt.
                                         if (integer == 20000) {
                                             showToastRes(R2.StringRes2.common_pwd_modify_success);
                                             getActivity().finish();
                                         } else {
                                             showProgressAt(R2.StringRes2.common_pwd_mofify_failed, integer);
                                         }
                                     }
                                 }, new Observable.OnSubscribe() {
                                     @Override
                                     public void call(Object o) {
                                         // The raw OnSubscribe hands over an untyped subscriber;
                                         // the cast routes it to the typed emitter below.
                                         emitResult((Subscriber) o);
                                     }
                                     public void emitResult(Subscriber<? super Integer> subscriber) {


                                         // The device reply is reduced to an int code by
                                         // AbilityJsonCodec.
                                         int result = AbilityJsonCodec.parseResultCode(Easy4IpComponentApi.instance().SetRecordCryptKey(deviceSerial,  password));
                                         // The cache changes only if the device accepted a
                                         // non-empty key: mode becomes custom and the password is
                                         // stored as the preview password.
                                         if (result == 20000 && !TextUtils.isEmpty(password)){
                                             ProviderLocator.getDeviceCacheManager().setEncryptMode(deviceSerial, DHDevice.EncryptMode.custom.name());
                                             ProviderLocator.getDeviceCacheManager().setPreviewPassword(deviceSerial, password);
                                         }
                                         // Exactly one value is emitted, and that single onNext
                                         // drives onResult.
                                         subscriber.onNext(result);
                                     }
                                 });
    }

}
