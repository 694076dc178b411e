/*
 * Initializes a network device's admin account with a password the view supplies, then logs in to
 * it and hands the device on. onBack starts initDev, which tries INetSDK.InitDevAccount in an
 * AsyncHandlerTask; on failure its callback falls back once to initDevByIp, which targets the
 * device's IP, and success on either route leads to loginDevice. loginDevice runs LoginEx2, and
 * loginHandler then stores the password on deviceInfo, calls showNoDevice and posts an AlarmEvent
 * carrying deviceInfo. All these steps share deviceInfo and ipInitAttempted, so onDeviceSelected
 * must run before onBack.
 */
package com.mm.android.lc.ipDevice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCOUNT;
import com.dahua.mobile.utility.audio.VoicePromptPlayer;
import com.mm.android.router.ProviderLocator;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.AsyncHandlerTask;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PasswordChecker;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class InitPresenter implements IpDeviceContract.IpDevicePresenter {

    /**
     * Held weakly so the presenter does not keep the view alive; the message callbacks check get()
     * and isViewActive before touching it.
     */
    WeakReference<IpDeviceContract.IpDeviceView> viewRef;
    DEVICE_NET_INFO_EX deviceInfo;
    /**
     * Built in the constructor from the view's getLayoutId resource and played by onStart.
     */
    VoicePromptPlayer loadingDialog;
    /**
     * Set once the IP route's callback handles a message and never cleared, so afterwards any
     * initDev failure ends in onInitFailed instead of trying by IP again.
     */
    boolean ipInitAttempted = false;

    public InitPresenter(IpDeviceContract.IpDeviceView view) {
        this.viewRef = new WeakReference<>(view);
        this.loadingDialog = new VoicePromptPlayer(viewRef.get().getViewContext(), true, viewRef.get().getLayoutId());
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Shared end of both init routes when initialization gives up: hides the progress dialog and
     * asks the view to refresh.
     */
    private void onInitFailed(){
        this.viewRef.get().dismissProgressDialog();
        this.viewRef.get().refreshList();
    }

    /**
     * Fallback route: sends the admin account and newPassword to the device's IP with
     * InitDevAccountByIP, at most two tries, stopping at the first true, and reports the Boolean
     * as what 1.
     */
    private void initDevByIp(DEVICE_NET_INFO_EX deviceNetInfoEX, String newPassword){
        viewRef.get().showProgressDialog();

        MessageCallback messageCallback = new MessageCallback() {
            @Override
            public void handleBusiness(Message msg) {
                // Returns unless the view is still referenced and reports itself active, so a
                // result that arrives after the screen is gone is dropped.
                if (!(viewRef.get() != null && (viewRef.get() == null || viewRef.get().isViewActive()))) {
                    return;
                }
                // Marked before the result is read, so even a success here blocks a second IP
                // attempt later.
                ipInitAttempted = true;
                switch (msg.what) {
                    case 1:
                        boolean isSuccess = (Boolean)msg.obj;
                        if (isSuccess) {
                            loginDevice();
                        } else {
                            // The mask clears the sign bit so the logged code is never negative,
                            // e.g. 0x80000017 is logged as 0x17.
                            LogUtils.debug("InitPresenter", "initDevByIp:error:" + (INetSDK.GetLastError() & 0x7fffffff));
                            onInitFailed();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        final MessageCallback callback = messageCallback;

        new AsyncHandlerTask(callback) {
            @Override
            public void doBusiness() throws BusinessException {
                NET_IN_INIT_DEVICE_ACCOUNT inParam = new NET_IN_INIT_DEVICE_ACCOUNT();
                // trim drops every char at or below U+0020 at both ends, which includes any NUL
                // fill after the text in these fixed buffers.
                String mMac = new String(deviceNetInfoEX.szMac, 0, deviceNetInfoEX.szMac.length).trim();
                byte mResetMode = deviceNetInfoEX.byPwdResetWay;
                String mIp = new String(deviceNetInfoEX.szIP, 0, deviceNetInfoEX.szIP.length).trim();

                System.arraycopy(mMac.getBytes(), 0, inParam.szMac, 0, mMac.getBytes().length);
                System.arraycopy("admin".getBytes(), 0, inParam.szUserName, 0, "admin".getBytes().length);
                System.arraycopy(newPassword.getBytes(), 0, inParam.szPwd, 0, newPassword.getBytes().length);
                System.arraycopy("".getBytes(), 0, inParam.szCellPhone, 0, "".getBytes().length);
                System.arraycopy("".getBytes(), 0, inParam.szMail, 0, "".getBytes().length);
                inParam.byPwdResetWay = mResetMode;

                NET_OUT_INIT_DEVICE_ACCOUNT outParam = new NET_OUT_INIT_DEVICE_ACCOUNT();
                boolean result = false;
                for(int i = 0; i < 2 ;i ++){
                    result = INetSDK.InitDevAccountByIP(inParam, outParam,5000,null, mIp);
                    if(result){
                        break;
                    }
                }
                LogUtils.debug("InitPresenter", "init : " + result);
                if (result != true) {
                    LogUtils.debug("InitPresenter", "initDevByIp:error:" + (INetSDK.GetLastError() & 0x7fffffff));
                }

                if (null != callback) {
                    // what 1 with the Boolean boxed in obj; the callback casts it back.
                    callback.obtainMessage(1, result).sendToTarget();
                }
                return;
            }

        };
    }

    /**
     * First route, started by onBack: tries InitDevAccount with deviceInfo's MAC, reset way and
     * init status, at most three tries. Failure goes to initDevByIp the first time and to
     * onInitFailed once the IP route has run, so a full failure costs at most five init calls.
     */
    public void initDev() {
        viewRef.get().showProgressDialog();

        MessageCallback messageCallback = new MessageCallback() {

            @Override
            public void handleBusiness(Message msg) {
                if (!(viewRef.get() != null && (viewRef.get() == null || viewRef.get().isViewActive()))) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        boolean isSuccess = (Boolean)msg.obj;
                        if (isSuccess) {
                            loginDevice();
                        } else {
                            LogUtils.debug("InitPresenter", "initDev:error:" + (INetSDK.GetLastError() & 0x7fffffff));
                            if(ipInitAttempted){
                                onInitFailed();
                            }else {
                                initDevByIp(deviceInfo, viewRef.get().getTitleText());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        final MessageCallback callback = messageCallback;
        // Captured before the task body, so the body uses the password as it was when
        // initialization started.
        final String newPassword = viewRef.get().getTitleText();

        new AsyncHandlerTask(callback) {

            @Override
            public void doBusiness() throws BusinessException {
                // With no selected device nothing is sent and only what 2 is posted.
                if(deviceInfo !=null ){

                    NET_IN_INIT_DEVICE_ACCOUNT inParam = new NET_IN_INIT_DEVICE_ACCOUNT();
                    inParam.byPwdResetWay = deviceInfo.byPwdResetWay;
                    inParam.byInitStatus = deviceInfo.byInitStatus;
                    System.arraycopy(deviceInfo.szMac, 0, inParam.szMac, 0, deviceInfo.szMac.length);
                    System.arraycopy(newPassword.getBytes(), 0, inParam.szPwd, 0, newPassword.getBytes().length);
                    System.arraycopy("admin".getBytes(), 0, inParam.szUserName, 0, "admin".getBytes().length);

                    NET_OUT_INIT_DEVICE_ACCOUNT outParam = new NET_OUT_INIT_DEVICE_ACCOUNT();
                    boolean result = false;
                    for(int i = 0; i < 3 ;i ++){
                        result = INetSDK.InitDevAccount(inParam, outParam,5000,null);
                        if(result){
                            break;
                        }
                    }
                    LogUtils.debug("InitPresenter", "init : " + result);
                    if (result != true) {
                        LogUtils.debug("InitPresenter", "initDev:error:" + (INetSDK.GetLastError() & 0x7fffffff));
                    }

                    if (null != callback) {
                        callback.obtainMessage(1, result).sendToTarget();
                    }
                }
                if(null != callback){
                    // Posted on every run, after any what 1; the callback's switch has no case for
                    // it and drops it.
                    callback.obtainMessage(2).sendToTarget();
                }
                return;

            }

        };
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the presenter and handleMessage runs there.
     */
    Handler loginHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!(viewRef.get() != null && (viewRef.get() == null || viewRef.get().isViewActive()))) {
                return;
            }

            // On what 1 it stores the password field's current bytes on deviceInfo, calls
            // showNoDevice and posts deviceInfo in an AlarmEvent tagged with
            // IPDeviceLoginFragment's simple name.
            switch (msg.what) {
                case 1:
                    deviceInfo.szPassWord = viewRef.get().getTitleText().getBytes();
                    viewRef.get().showNoDevice();

                    EventBus.getDefault().post(new AlarmEvent(IPDeviceLoginFragment.class.getSimpleName(), deviceInfo));

                    break;
            }

        }
    };

    /**
     * Logs in to deviceInfo's IP and port as admin with the password field's text and sends
     * loginHandler what 1 with nError in obj.
     */
    public void loginDevice() {
        viewRef.get().dismissProgressDialog();

        new AsyncHandlerTask(loginHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                NET_DEVICEINFO_Ex outDev = new NET_DEVICEINFO_Ex();
                Integer nError = new Integer(0);

                String mIp = new String(deviceInfo.szIP, 0, deviceInfo.szIP.length).trim();
                int nPort = deviceInfo.nPort;
                String mUserName = "admin";

                long lUserID = INetSDK.LoginEx2(mIp, nPort, mUserName, viewRef.get().getTitleText(), 20, null, outDev, nError);
                // A zero handle means the login failed, so only then is the SDK error read;
                // otherwise nError is 0.
                if(lUserID ==0){
                    nError = INetSDK.GetLastError();
                }else{
                    nError = 0;
                }
                 loginHandler.obtainMessage(1, nError).sendToTarget();
            }

        };
    }

    @Override
    public void onDeviceSelected(DEVICE_NET_INFO_EX deviceInfo) {
        // initDev, initDevByIp and loginDevice all read this field.
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void showSearch() {

    }

    @Override
    public void onStart() {
        // Plays the voice prompt unless the app provider reports type 1.
        if (ProviderLocator.getAppProvider().getAppType() != 1) {
            loadingDialog.play(false);
        }
    }

    @Override
    public void onBack() {

        initDev();
    }

    @Override
    public boolean isResetMode() {
        // Passes the field text as both entries of checkStrength.
        int result = PasswordChecker.checkStrength(viewRef.get().getTitleText(), viewRef.get().getTitleText(), viewRef.get().getViewContext());
        switch (result) {
            case PasswordChecker.NOT_SAME:
                return false;
            // Each listed weakness shows the same too-simple toast and blocks init; NOT_SAME
            // blocks without a toast, and any other result returns true so onBack can start init.
            case PasswordChecker.INVALID_CHARS:
            case PasswordChecker.ONE_KIND:
            case PasswordChecker.BAD_LENGTH:
            case PasswordChecker.TOO_SIMPLE:
                viewRef.get().showToastInfo(R.string.mobile_common_password_too_simple);
                return false;
        }
        return true;
    }

    @Override
    public void handleIntent(Intent intent) {

    }
}
