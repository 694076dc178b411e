/*
 * Loads the accounts a device is shared with and delivers them to one DataListener on the thread
 * that created the model. loadSharedAccounts fetches share info from the SaaS provider through
 * RxRunner. It turns each ShareFriendInfo into a SharedAccount, records the share count in
 * AlarmPrefs, and posts either the list or a failure message through the Handler. The listener is
 * read only when the posted Runnable runs, so setListener should be called before loading. release
 * clears the listener and pending posts so that later results are dropped.
 */
package com.mm.android.olddevicemodule.model;

import android.os.Handler;

import com.lorreno.videoview.VideoViewLog;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.olddevicemodule.entity.SharedAccount;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.share.helper.AlarmPrefs;
import com.mm.android.olddevicemodule.share.helper.RxRunner;
import com.mm.android.router.ProviderLocator;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class SharedAccountModel {
    /**
     * new Handler() binds to the Looper of the constructing thread, so the model must be created
     * on a thread that has one. Results are posted back to that thread.
     */
    private Handler handler = new Handler();
    private String deviceSn;
    private DataListener<List<SharedAccount>> listener;

    public SharedAccountModel(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    /**
     * After release the handler is null, so later notifications only log. Removing pending
     * callbacks drops results that were posted but have not yet run.
     */
    public void release() {
        this.clearListener();
        if(this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }

    }

    public void loadSharedAccounts() {
        RxRunner.subscribeAsync(new Observable.OnSubscribe<DeviceShareInfo>() {
            @Override
            public void call(Subscriber<? super DeviceShareInfo> subscriber) {
                DeviceShareInfo info = null;
                try {
                    // A BusinessException leaves info null, which reports a failure. A non-null
                    // info without a friend list still succeeds, with an empty list and a stored
                    // count of 0.
                    info = ProviderLocator.getSaasProvider().getDeviceShareInfo(deviceSn, "", 15000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                LinkedList sharedAccountList = new LinkedList();
                if(info != null) {
                    List shareFriendInfolist = info.getShareFriendInfolist();
                    AlarmPrefs.setSharedDeviceCount(SharedAccountModel.this.deviceSn, shareFriendInfolist == null?0:shareFriendInfolist.size());
                    if(shareFriendInfolist != null) {
                        for(int i = 0; i < shareFriendInfolist.size(); ++i) {
                            ShareFriendInfo info2 = (ShareFriendInfo)shareFriendInfolist.get(i);
                            SharedAccount account = new SharedAccount();
                            account.setDeviceSN(deviceSn);
                            account.setToUserId(String.valueOf(info2.getUserId()));
                            account.setToAccount(info2.getAccount());
                            account.setAccountHash(info2.getAccountHash());
                            // The status comparison ignores case, so both Unregistered and
                            // UNREGISTERED mark the account as unregistered.
                            account.setUnregistered(info2.getAccountStatus().equalsIgnoreCase("unregistered"));
                            sharedAccountList.add(account);
                        }
                    }
                    SharedAccountModel.this.notifyDataChanged(sharedAccountList);
                } else {
                    SharedAccountModel.this.notifyLoadFailed();
                }

            }
        });
    }

    private void notifyDataChanged(final List<SharedAccount> accounts) {
        if(this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the Runnable runs, not when it is posted, so
                    // clearing it in between suppresses delivery.
                    DataListener<List<SharedAccount>> current = SharedAccountModel.this.listener;
                    if(current != null) {
                        current.onDataLoaded(accounts);
                    }
                }
            });
        } else {
            VideoViewLog.log("32752", "SharedAccountModel notifyDataChange() -> mHandle is null ");
        }

    }

    public void setListener(DataListener<List<SharedAccount>> listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    private void notifyLoadFailed() {
        // The message is looked up before the handler check, so the resource is read even when the
        // post is skipped.
        final String desc = ProviderLocator.getAppProvider().getAppContext().getResources().getString(R2.StringRes2.device_settings_share_list_fail);
        if(this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    DataListener<List<SharedAccount>> current = SharedAccountModel.this.listener;
                    if(current != null) {
                        current.onLoadFailed(desc);
                    }
                }
            });
        } else {
            VideoViewLog.log("32752", "SharedAccountModel notifyObserverFail() -> mHandle is null ");
        }

    }
}
