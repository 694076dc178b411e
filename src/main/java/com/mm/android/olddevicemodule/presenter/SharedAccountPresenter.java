/*
 * Presents the accounts a device is shared with. It loads them through a SharedAccountModel whose
 * listener is this presenter, keeps them in one list, and pushes each change to the IntentCallback
 * view. A row action either re-sends an invite to that account right away or, after a confirm
 * dialog, cancels sharing through DeviceManager. selectedIndex links the row action to the later
 * network result, which removes that row on success. Cancelling a share also sets a result intent
 * that carries the number of remaining accounts.
 */
package com.mm.android.olddevicemodule.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.entity.share.UserInviteInfo;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.adapter.ShareAccountAdapter;
import com.mm.android.olddevicemodule.base.BaseView;
import com.mm.android.olddevicemodule.business.manager.DeviceManager;
import com.mm.android.olddevicemodule.entity.SharedAccount;
import com.mm.android.olddevicemodule.model.DataListener;
import com.mm.android.olddevicemodule.model.SharedAccountModel;
import com.mm.android.olddevicemodule.share.views.OldDeviceAlertDialog;
import com.mm.android.olddevicemodule.sharing.ShareAccountTask;
import com.mm.android.olddevicemodule.view.callback.IntentCallback;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class SharedAccountPresenter extends BaseView implements CommonTitle.OnTitleClickListener,
        ShareAccountAdapter.CancelListener, DataListener<List<SharedAccount>>,
        OldDeviceAlertDialog.ButtonClickListener {

    private IntentCallback sharedAccountView;
    private Context context;
    private String deviceSn;
    /**
     * Row chosen by onCancel, or -1 when none is chosen. onButtonClick proceeds only when this
     * lies within the list.
     */
    private int selectedIndex = -1;
    /**
     * The same list object throughout: it is cleared and refilled in place, never replaced.
     */
    private ArrayList<SharedAccount> accounts;
    private SharedAccountModel model;

    public SharedAccountPresenter(Context context, IntentCallback callback, String deviceSn) {
        this.sharedAccountView = callback;
        this.context = context;
        this.deviceSn = deviceSn;
        this.accounts = new ArrayList<>();
        this.model = new SharedAccountModel(this.deviceSn);
        // The listener is registered before any load, so onDataLoaded and onLoadFailed reach this
        // presenter.
        model.setListener(this);
    }

    public void unsubscribeAll() {
        model.release();
    }

    public void releaseHelper() {
        sharedAccountView.showLoading("");
        // Loading stays visible until onDataLoaded or onLoadFailed hides it.
        model.loadSharedAccounts();
    }

    @Override
    public void onClick(View v) {
        if (UiUtils.isRapidClick()) {
            return;
        }
        super.onClick(v);
        if (v.getId() == R2.id.share_list_add) {
            // The add-share page receives the current list object.
            sharedAccountView.openAddShare(deviceSn, accounts);
        }
    }

    @Override
    public void onCancel(int pos, boolean share) {
        selectedIndex = pos;
        // Sharing starts at once; cancelling waits for the confirm dialog, which ends in onButtonClick.
        if (share) {
            sendShareInvite();
        } else {
            sharedAccountView
                    .showCancelShareConfirm(context.getString(R2.string.device_settings_cancel_share_confirm));
        }
    }

    private void sendShareInvite() {
        sharedAccountView.showLoading("");
        List<UserInviteInfo> list = new ArrayList<UserInviteInfo>();
        UserInviteInfo userInviteInfo = new UserInviteInfo();
        // The invite targets the selected row's account and hash, under that row's device serial.
        userInviteInfo.setAccount(accounts.get(selectedIndex).getToAccount());
        userInviteInfo.setAccountHash(accounts.get(selectedIndex).getAccountHash());
        list.add(userInviteInfo);
        ProviderLocator.getDeviceCustomProvider()
            .inviteUsers(accounts.get(selectedIndex).getDeviceSN(), list,
            wrapHandler(new BaseHandler() {
                @Override
                public void processMessage(Message msg) {
                    sharedAccountView.hideLoading();
                    // what 1 means success. The row at the index captured before the request is
                    // then removed; for example, removing index 2 from five rows leaves four.
                    if (msg.what == 1) {
                        sharedAccountView.showToast(
                                context.getString(R2.string.mobile_common_success));
                        accounts.remove(selectedIndex);
                        sharedAccountView.refreshAccounts(accounts);
                    } else {
                        sharedAccountView.showToast(context.getString(R2.string.mobile_common_fail));
                    }

                }
            }));
    }

    @Override
    public void onDataLoaded(List<SharedAccount> data) {
        sharedAccountView.hideLoading();
        // Contents are replaced in place, so the list object passed to the view earlier stays the
        // same.
        accounts.clear();
        accounts.addAll(data);
        sharedAccountView.refreshAccounts(accounts);
    }

    @Override
    public void onLoadFailed(String error) {
        sharedAccountView.hideLoading();
        sharedAccountView.showToast(error);
    }

    @Override
    public void onButtonClick(OldDeviceAlertDialog dialog, int id) {
        // selectedIndex must lie in 0 to size-1. For example, with 3 rows only 0, 1 and 2
        // continue; any other value makes the click do nothing.
        if (!(selectedIndex < 0) && !(selectedIndex >= accounts.size())) {
            sharedAccountView.showLoading("");
            DeviceManager.getInstance().shareDevice(false, accounts.get(selectedIndex).getDeviceSN(),
                    accounts.get(selectedIndex).getToUserId(), new ShareAccountTask.ShareCancelCallback() {
                        @Override
                        public void onShareResult(int result, SharedAccount account) {
                            sharedAccountView.hideLoading();
                            if (result == 20000) {
                                // 20000 is success. The index is reset to -1 afterwards, so a
                                // repeated confirm does nothing.
                                accounts.remove(selectedIndex);
                                selectedIndex = -1;
                                sharedAccountView.showToast(context.getString(
                                        R2.string.device_settings_share_cancel_success));
                                sharedAccountView.refreshAccounts(accounts);
                                Intent intent = new Intent();
                                // share_number is the count left after removal; for example, 3
                                // rows minus the cancelled one gives 2.
                                intent.putExtra("share_number",
                                        accounts == null ? 0
                                                : accounts.size());
                                sharedAccountView.setShareResult(intent);
                            } else {
                                sharedAccountView.showErrorToast(
                                        R2.string.device_settings_share_cancel_error, result);
                            }
                        }
                    });
        }
    }

    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                sharedAccountView.finishPage();
                break;
            case 1:
                break;
            case CommonTitle.ID_RIGHT:
                sharedAccountView.openAddShare(deviceSn, accounts);
                break;
        }
    }

    /**
     * Fills the list in place without refreshing the view.
     */
    public void setAccounts(List<SharedAccount> data) {
        accounts.clear();
        accounts.addAll(data);
    }
}
