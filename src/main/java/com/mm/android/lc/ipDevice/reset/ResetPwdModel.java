/*
 * Model contract for device password reset: the description query, reset-code sending and final
 * password reset each answer through an Android Handler. Presenters call setRequesting(false) when
 * leaving a step.
 */
package com.mm.android.lc.ipDevice.reset;

import android.os.Handler;

import com.mm.android.mobilecommon.base.mvp.BaseModel;

public interface ResetPwdModel extends BaseModel {

    void queryDescription(String mac, byte initStatus, Handler handler);

    void sendResetCode(String qrCode, String phone, Handler handler);

    void resetPassword(ResetPwdInfo info, String phone,
                       String resetFilePath, boolean isForget ,
                       String pwd, Handler handler);

    void setRequesting(boolean requesting);

    void release();


}
