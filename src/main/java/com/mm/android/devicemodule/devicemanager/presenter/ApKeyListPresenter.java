/*
 * Fetches the keys of one accessory through the model, sorts them into type groups and hands the
 * groups to the view, which can pick one to return. readApInfo must run first, since requestKeys
 * reads the device and AP ids from apInfo. Every change takes the same path: the flat keys list is
 * replaced or edited, regroupKeys rebuilds keyGroups from it, and the view gets a copy of the
 * groups plus an empty-state flag. returnSelectedKey turns a group and position back into an
 * ApKeyInfo, and releaseRequests cancels the load and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.contract.ApKeyContract;
import com.mm.android.devicemodule.devicemanager.entity.ApKeyEntry;
import com.mm.android.devicemodule.devicemanager.entity.IApKeyGroup;
import com.mm.android.devicemodule.devicemanager.entity.ApKeyGroup;
import com.mm.android.devicemodule.devicemanager.entity.BaseApKeyGroup;
import com.mm.android.devicemodule.devicemanager.entity.ApKeyItem;
import com.mm.android.devicemodule.devicemanager.model.ApKeyGroupModel;
import com.mm.android.devicemodule.devicemanager.model.ApKeyModel;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * AP钥匙列表的Presenter，钥匙按密码、卡片、指纹分组
 */
public class ApKeyListPresenter<T extends ApKeyContract.ApKeyView,F extends ApKeyGroupModel>
        extends BasePresenter<T>
        implements ApKeyContract.ApKeyPresenter{

    protected Context context ;
    protected F model;
    protected MessageCallback loadKeysRequest;

    /**
     * Derived from keys and rebuilt from scratch by regroupKeys; nothing else edits it.
     */
    protected List<BaseApKeyGroup> keyGroups = new ArrayList<>();
    /**
     * The flat list as last received, with any renames from onKeyUpdated applied.
     */
    protected List<ApKeyInfo> keys = new ArrayList<>();

    protected DHAp apInfo;

    /**
     * The context is taken once at construction and later used for the group titles in
     * regroupKeys.
     */
    public ApKeyListPresenter(T view) {
        super(view);
        context = viewRef.get().getContext();
        initModel();
    }

    /**
     * Called from the constructor, so a subclass override runs before that subclass's own fields
     * are initialised.
     */
    protected void initModel() {
        // The cast to F is unchecked and erased at run time, so it cannot fail here.
        model = (F)new ApKeyModel();
    }

    @Override
    public void readApInfo(Intent intent) {
        // Without extras, apInfo keeps its previous value, which is null on a fresh presenter.
        if (intent != null && intent.getExtras() != null) {
            apInfo = (DHAp) intent.getExtras().getSerializable("DHAP_INFO");
        }
    }

    @Override
    public void returnSelectedKey(int groupPosition, int position) {
        Intent intent = new Intent();
        // The accessory goes back with the key under DHAP_INFO.
        intent.putExtra("DHAP_INFO", apInfo);
        // The key may be null when the chosen group or key entry is null.
        intent.putExtra("AP_KEY_INFO", buildSelectedKey(groupPosition, position));
        viewRef.get().setResult(intent);
    }

    @Override
    public void refreshKeys() {
        requestKeys();
    }

    @Override
    public void onKeyUpdated(ApKeyInfo keyInfo) {
        updateKeyName(keyInfo);
        // The view gets a copy of the list, so clearing keyGroups in a later regroup does not
        // empty the list the view holds.
        viewRef.get().showKeyGroups(new ArrayList<IApKeyGroup>(keyGroups));
        viewRef.get().setEmptyState(keyGroups.isEmpty());
    }

    /**
     * 把选中位置的钥匙转换为ApKeyInfo，取不到时返回null
     */
    private ApKeyInfo buildSelectedKey(int groupPosition, int position) {
        // Only nulls give null here. groupPosition must be a valid index, since List.get throws
        // for an index out of range.
        if (keyGroups == null
                || keyGroups.get(groupPosition) == null
                || keyGroups.get(groupPosition).getKey(position) == null) {
            return null;
        }
        ApKeyEntry entry = keyGroups.get(groupPosition).getKey(position);
        // Only the name, key id and type are copied into the new ApKeyInfo.
        ApKeyInfo key = new ApKeyInfo();
        key.setName(entry.getName());
        key.setKeyId(entry.getKeyId());
        key.setType(entry.getType());
        return key;
    }

    /**
     * A null list is ignored and the previous keys are kept.
     */
    private void setKeys(ArrayList<ApKeyInfo> keys){
        if(keys!=null){
            // Copies into the existing list rather than keeping the caller's, so later renames by
            // updateKeyName do not touch the caller's list.
            this.keys.clear();
            this.keys.addAll(keys);
            regroupKeys();
        }
    }

    /**
     * 用于修改后的回调，更新相关key的name并重新分组
     */
    private void updateKeyName(ApKeyInfo keyInfo) {
        // A key matches only on both id and type, so the same id under another type counts as a
        // different key.
        if(keyInfo==null||keys==null)return;
        for(ApKeyInfo k : keys){
            // Every matching key is renamed, not just the first. keyInfo must carry a non-null key
            // id.
            if(k!=null&&keyInfo.getKeyId().equals(k.getKeyId())&&keyInfo.getType() == k.getType()){
                k.setName(keyInfo.getName());
            }
        }
        // Regroups even when nothing matched, because onKeyUpdated shows the groups right after.
        regroupKeys();
    }

    /**
     * Groups are created lazily in the order each type first appears. For example, card, password,
     * card gives [card(2), password(1)]. Keys of any other type are dropped. Each idx holds the
     * position of its group in keyGroups.
     */
    private void regroupKeys(){
        keyGroups.clear();
        if (keys == null) {
            return;
        }
        int pwdGroupIdx = -1;
        int cardGroupIdx = -1;
        int fpGroupIdx = -1;

        // Entries must not be null here, because getType is called on each one.
        for(ApKeyInfo k : keys){
            ApKeyItem keyItem = new ApKeyItem(k);
            if (k.getType() == DHDevice.KeyType.password) {
                if (pwdGroupIdx == -1) {
                    BaseApKeyGroup pwdGroup = new ApKeyGroup();
                    pwdGroup.setGroupName(context.getString(ResStrings.mobile_common_password));
                    pwdGroup.addKey(keyItem);
                    keyGroups.add(pwdGroup);
                    pwdGroupIdx = keyGroups.size() - 1;
                } else {
                    keyGroups.get(pwdGroupIdx).addKey(keyItem);
                }
            } else if (k.getType() == DHDevice.KeyType.card) {
                if (cardGroupIdx == -1) {
                    ApKeyGroup cardGroup = new ApKeyGroup();
                    cardGroup.setGroupName(context.getString(ResStrings.device_manager_key_type_card));
                    cardGroup.addKey(keyItem);
                    keyGroups.add(cardGroup);
                    cardGroupIdx = keyGroups.size() - 1;
                } else {
                    keyGroups.get(cardGroupIdx).addKey(keyItem);
                }
            } else if (k.getType() == DHDevice.KeyType.fingerPrint){
                if (fpGroupIdx == -1) {
                    ApKeyGroup fpGroup = new ApKeyGroup();
                    fpGroup.setGroupName(context.getString(ResStrings.device_manager_key_type_fingerprint));
                    fpGroup.addKey(keyItem);
                    keyGroups.add(fpGroup);
                    fpGroupIdx = keyGroups.size() - 1;
                } else {
                    keyGroups.get(fpGroupIdx).addKey(keyItem);
                }
            }
        }
    }

    @Override
    public void requestKeys() {
        // A load still pending is cancelled before the new one starts, so loadKeysRequest always
        // holds the handler of the latest request.
        if(loadKeysRequest!=null){
            loadKeysRequest.cancel();
            loadKeysRequest = null;
        }
        loadKeysRequest = new CallbackHandler<T>(viewRef){

            @Override
            public void onStart() {
                viewRef.get().showLoading();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideLoading();
            }

            @Override
            protected void onMessage(Message message) {
                // Responses that arrive after the view went inactive are dropped.
                if(!viewRef.get().isActive())return;
                if (message.what == 1){
                    ArrayList<ApKeyInfo> data;
                    // A null obj leaves keys as they were, since setKeys ignores null, and the old
                    // groups are shown again.
                    data= (ArrayList<ApKeyInfo>) message
                            .obj;
                    setKeys(data);
                    viewRef.get().showKeyGroups(new ArrayList<IApKeyGroup>(keyGroups));
                    viewRef.get().setEmptyState(keyGroups.isEmpty());
                }else {
                    // Only the view is cleared. keyGroups and keys keep their last contents.
                    viewRef.get().clearKeyGroups();
                    // On failure arg1 carries the error code.
                    viewRef.get().showErrorCode(message.arg1);
                }
            }
        };
        // Needs apInfo from readIntent.
        model.loadKeys(apInfo.getDeviceId(), apInfo.getApId(), loadKeysRequest);
    }

    @Override
    public void releaseRequests(){
        // removeCallbacksAndMessages(null) also drops any messages already queued on the handler.
        if (loadKeysRequest != null) {
            loadKeysRequest.cancel();
            loadKeysRequest.removeCallbacksAndMessages(null);
            loadKeysRequest = null;
        }
        if(model!=null){
            // After this the presenter has no model, and requestKeys needs one.
            model.release();
            model = null;
        }
    }

}
