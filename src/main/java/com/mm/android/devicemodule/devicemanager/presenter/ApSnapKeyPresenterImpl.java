/*
 * Keeps the snap-key list of one accessory in snapKeys and shows it through the view, rebuilding
 * the item wrappers after every change. dispatchIntentData must run first, because every request
 * uses the device and AP ids it takes from DHAP_INFO. refreshSnapKeys replaces the list with the
 * first page, and loadMoreSnapKeys appends the page after the last record id. Results from the
 * obtain and detail pages either add a key at the top or reload the list. Each request's callback
 * has its own field, so unInit can cancel them all and release the model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.devicemanager.contract.ApSnapKeyContract;
import com.mm.android.devicemodule.devicemanager.entity.ApSnapKeyItem;
import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.devicemodule.devicemanager.model.ApKeyGroupModel;
import com.mm.android.devicemodule.devicemanager.model.ApKeyModel;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApSnapKeyDetailActivity;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApSnapKeyObtainActivity;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * The snap keys (temporary passwords) of an accessory door lock, newest first, a page at a time.
 * A new key is obtained with a code sent to the account's phone, or else its e-mail.
 */
public class ApSnapKeyPresenterImpl<T extends ApSnapKeyContract.ApSnapKeyView, F extends ApKeyGroupModel> extends BasePresenter<T> implements ApSnapKeyContract.ApSnapKeyPresenter {

    /**
     * Created at field initialisation, before the constructor body runs. unInit releases it and
     * sets it to null.
     */
    private F model = (F) new ApKeyModel();
    private String deviceId;
    private String apId;
    /**
     * The index passed to clickSnapKeyItem is a position in this list.
     */
    private List<ApSnapKeyInfo> snapKeys = new ArrayList<>();
    private MessageCallback refreshTask, loadMoreTask, validCodeTask;

    public ApSnapKeyPresenterImpl(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // A null intent or a missing extra leaves both ids unchanged, which is null on a fresh
        // presenter.
        DHAp ap = intent == null ? null : (DHAp) intent.getSerializableExtra("DHAP_INFO");
        if (ap != null) {
            deviceId = ap.getDeviceId();
            apId = ap.getApId();
        }
    }

    @Override
    public void refreshSnapKeys() {
        // A pending page load is cancelled so it cannot append onto the fresh first page.
        if (loadMoreTask != null) {
            loadMoreTask.cancel();
            loadMoreTask = null;
        }
        refreshTask = new CallbackHandler<T>(viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                viewRef.get().finishRefresh();
                if (msg.what == 1) {
                    // A fresh list replaces the old one. A null obj gives an empty list and the
                    // empty view.
                    snapKeys = new ArrayList<>();
                    if (msg.obj != null) {
                        snapKeys.addAll((List<ApSnapKeyInfo>) msg.obj);
                    }
                    showSnapKeys();
                } else {
                    viewRef.get().showError(msg.arg1);
                }
            }
        };
        // Refresh passes -1L where loadMoreSnapKeys passes the last record id.
        model.getApSnapKeys(deviceId, apId, -1L, refreshTask);
    }

    @Override
    public void loadMoreSnapKeys() {
        // With no keys there is no last record id to page from, so it falls back to a refresh.
        if (snapKeys.isEmpty()) {
            refreshSnapKeys();
            return;
        }
        loadMoreTask = new CallbackHandler<T>(viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                viewRef.get().finishRefresh();
                if (msg.what == 1) {
                    if (msg.obj != null) {
                        snapKeys.addAll((List<ApSnapKeyInfo>) msg.obj);
                    }
                    showSnapKeys();
                } else {
                    viewRef.get().showError(msg.arg1);
                }
            }
        };
        // The cursor is the record id of the last entry. If the bottom key has record id 10, then
        // 10 is sent and the returned page is appended after it.
        model.getApSnapKeys(deviceId, apId, snapKeys.get(snapKeys.size() - 1).getRecordId(), loadMoreTask);
    }

    /**
     * Sends the code first; the page that takes it opens once it is sent.
     */
    @Override
    public void obtainSnapKeys() {
        // The phone is used whenever the bound phone is non-empty. Otherwise the e-mail is used,
        // without any check on it.
        final boolean phone = !TextUtils.isEmpty(ProviderLocator.getAccountProvider().getBindPhone());
        final String account = phone ? ProviderLocator.getAccountProvider().getBindPhone() : ProviderLocator.getAccountProvider().getBindEmail();
        // account, accountInfo and phone are final so the callback can read them.
        final UniAccountUniversalInfo accountInfo = phone
                ? UniAccountUniversalInfo.createChangePhoneInfo(account, UniAccountUniversalInfo.Usage.GenerateSnapkey)
                : UniAccountUniversalInfo.createChangeEmailInfo(account, UniAccountUniversalInfo.Usage.GenerateSnapkey);
        validCodeTask = new CallbackHandler<T>(viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("SNAP_KEYS_OBTAIN_ACCOUNT", account);
                    intent.putExtra("ACCOUNT_INFO", accountInfo);
                    intent.putExtra("device_id", deviceId);
                    intent.putExtra("ap_id", apId);
                    // Request code 1 marks the obtain page; the detail page uses 2.
                    viewRef.get().startPageForResult(intent, ApSnapKeyObtainActivity.class, 1);
                } else if (msg.arg1 == 2026) {
                    viewRef.get().showValidCodeTip(phone);
                } else {
                    viewRef.get().showError(msg.arg1);
                }
            }
        };
        ProviderLocator.getAccountProvider().getValidCode(accountInfo, validCodeTask);
    }

    @Override
    public void clickSnapKeyItem(int index) {
        // An out-of-range index is ignored.
        if (index < 0 || index >= snapKeys.size()) {
            return;
        }
        ApSnapKeyInfo info = snapKeys.get(index);
        Intent intent = new Intent();
        intent.putExtra("SNAP_KEY_INFO", new ApSnapKeyItem(info));
        intent.putExtra("SNAP_KEY_INFO_ID", info.getId());
        intent.putExtra("AP_SNAP_KEY_INFO_RECORD_ID", info.getRecordId());
        intent.putExtra("device_id", deviceId);
        intent.putExtra("ap_id", apId);
        viewRef.get().startPageForResult(intent, ApSnapKeyDetailActivity.class, 2);
    }

    @Override
    public void onSnapKeyObtained(ApSnapKeyInfo info) {
        if (info != null) {
            // Inserted at index 0 so the newest key stays first without a reload.
            snapKeys.add(0, info);
            showSnapKeys();
        }
    }

    @Override
    public void onSnapKeyReset(long recordId) {
        // Reloads from the first page, so any later pages already loaded are dropped until they
        // are paged in again.
        refreshSnapKeys();
    }

    private void showSnapKeys() {
        List<IApSnapKeyItem> items = new ArrayList<>();
        for (ApSnapKeyInfo info : snapKeys) {
            items.add(new ApSnapKeyItem(info));
        }
        viewRef.get().showSnapKeys(items);
        viewRef.get().showEmptyView(items.isEmpty());
    }

    @Override
    public void unInit() {
        // Cancels the three request callbacks, then releases the model and drops it.
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        if (loadMoreTask != null) {
            loadMoreTask.cancel();
            loadMoreTask = null;
        }
        if (validCodeTask != null) {
            validCodeTask.cancel();
            validCodeTask = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
