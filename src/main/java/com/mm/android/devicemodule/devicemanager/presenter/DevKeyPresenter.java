/*
 * Loads the keys of a device for the channel passed in the intent and sorts them into one group
 * per key type for the view. It then keeps those groups in step as single keys are edited or
 * deleted. dispatchIntentData must run first, because loadKeys reads the channel's device id.
 * keyInfos holds the flat key list and groups holds the grouped form of it. Every change rewrites
 * keyInfos first and rebuilds groups from it with groupKeys, so the two cannot drift apart. A new
 * loadKeys cancels the previous callback, and release cancels it and drops the model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.DevKeyContract;
import com.mm.android.devicemodule.devicemanager.entity.DevKeyGroupInfo;
import com.mm.android.devicemodule.devicemanager.model.ApKeyGroupModel;
import com.mm.android.devicemodule.devicemanager.model.ApKeyModel;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

import java.util.ArrayList;
import java.util.List;

public class DevKeyPresenter<T extends DevKeyContract.DevKeyView, F extends ApKeyGroupModel> extends BasePresenter<T> implements DevKeyContract.DevKeyPresenter {

    protected F model;

    protected DHChannel channel;

    /**
     * Callback of the current load, kept so that a newer load or release can cancel it.
     */
    protected MessageCallback task;

    /**
     * Keys grouped by type and built from keyInfos. It is null until the first successful load and
     * is refilled in place afterwards, so the same list object reaches the view each time.
     */
    protected List<DevKeyGroupInfo> groups;
    protected List<DevKeyInfo> keyInfos;

    public DevKeyPresenter(T view) {
        super(view);
        initModel();
    }

    /**
     * Runs from the constructor, so an override in a subclass runs before that subclass's own
     * field initialisers. The cast is unchecked, so F must be a type that ApKeyModel satisfies
     * unless a subclass overrides this.
     */
    @SuppressWarnings("unchecked")
    protected void initModel() {
        model = (F) new ApKeyModel();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            channel = (DHChannel) intent.getExtras().getSerializable("DHCHANNEL_INFO");
        }

        // Keys cannot be loaded without a channel, so the page is closed. This also happens when
        // the intent or its extras are null.
        if (channel == null) {
            viewRef.get().closePage();
        }
    }

    @Override
    public void release() {
        if (model != null) {
            model.release();
            model = null;
        }

        // Removing queued messages as well as cancelling stops a reply already posted to the
        // handler from reaching the view after release.
        if (task != null) {
            task.cancel();
            task.removeCallbacksAndMessages(null);
            task = null;
        }
    }

    @Override
    public void loadKeys() {
        // Cancels any earlier load so that only the newest reply updates the lists.
        if (task != null) {
            task.cancel();
            task = null;
        }

        task = new CallbackHandler<T>(viewRef) {

            @Override
            public void onStart() {
                viewRef.get().showProgress();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideProgress();
            }

            @Override
            protected void handleBusiness(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }

                // A what of 1 is success, with the key list in obj. Any other value is failure,
                // and arg1 is passed to showMessage.
                if (msg.what == 1) {
                    ArrayList<DevKeyInfo> keys = (ArrayList<DevKeyInfo>) msg.obj;
                    if (keyInfos == null) {
                        keyInfos = new ArrayList<>();
                    }

                    if (groups == null) {
                        groups = new ArrayList<>();
                    }

                    // Both lists are cleared and refilled rather than replaced. keyInfos must be
                    // filled before groupKeys runs, because grouping reads it.
                    groups.clear();
                    keyInfos.clear();
                    keyInfos.addAll(keys);
                    List<DevKeyGroupInfo> groupList = groupKeys();
                    groups.addAll(groupList);
                    viewRef.get().showKeyGroups(groups);
                    viewRef.get().showEmpty(groups.isEmpty());
                } else {
                    viewRef.get().onLoadFailed();
                    viewRef.get().showMessage(msg.arg1);
                }
            }
        };
        model.getDevKeys(channel.getDeviceId(), task);
    }

    @Override
    public DevKeyInfo getKeyInfo(int groupPos, int childPos) {
        // Before any successful load there is nothing to look up. Positions outside the current
        // groups are not checked and throw from List.get.
        if (groups == null) {
            return null;
        }

        DevKeyGroupInfo groupInfo = groups.get(groupPos);
        return groupInfo.getDevKeyInfos().get(childPos);
    }

    @Override
    public DHChannel getChannel() {
        return channel;
    }

    @Override
    public void updateKey(DevKeyInfo modify, boolean isDelete) {
        applyKeyChange(modify, isDelete);
        viewRef.get().showKeyGroups(groups);
        viewRef.get().showEmpty(groups.isEmpty());
    }

    private void applyKeyChange(DevKeyInfo modify, boolean isDelete) {
        // A null change, or a list that has not been loaded yet, leaves everything as it is.
        if (modify == null || keyInfos == null) {
            return;
        }

        for (DevKeyInfo key : keyInfos) {
            if (key == null) {
                continue;
            }

            // A key matches only when both its id and its type equal those of modify. The same id
            // under another type is a different key.
            if (modify.getKeyId().equals(key.getKeyId()) && modify.getType() == key.getType()) {
                if (isDelete) {
                    // The loop breaks right after removing, because continuing the for-each over
                    // the list it just changed would throw ConcurrentModificationException. So a
                    // delete removes only the first match, while an edit updates every match.
                    keyInfos.remove(key);
                    break;
                } else {
                    key.setName(modify.getName());
                    key.setHijackAlarm(modify.isHijackAlarm());
                }
            }
        }

        // Groups are rebuilt from scratch, so the group of a deleted key disappears once it has no
        // keys left.
        List<DevKeyGroupInfo> groupList = groupKeys();
        groups.clear();
        groups.addAll(groupList);
    }

    /**
     * Builds one group per key type, in the order each type first appears. For keys [card A,
     * password B, card C] the result is [card {A, C}, password {B}]. A null or empty keyInfos
     * gives an empty list, and keys of any type other than the four checked are left out. Group
     * names are read from the view's context.
     */
    private List<DevKeyGroupInfo> groupKeys() {
        if (keyInfos == null || keyInfos.isEmpty()) {
            return new ArrayList<>();
        }

        List<DevKeyGroupInfo> groups = new ArrayList<>();
        // Each variable holds the index in groups of that type's group, or -1 while the type has
        // not been seen yet.
        int passwordGroupPos = -1, cardGroupPos = -1, fingerPrintPos = -1, facePos = -1;

        for (DevKeyInfo key : keyInfos) {
            DevKeyGroupInfo groupInfo = new DevKeyGroupInfo();
            if (key.getType() == DevKeyInfo.DevKeyType.password) {
                if (passwordGroupPos == -1) {
                    groupInfo.setGroupType(DevKeyInfo.DevKeyType.password);
                    groupInfo.setGroupName(viewRef.get().getContext().getString(DeviceModuleResources.ResStrings.mobile_common_password));
                    List<DevKeyInfo> keyList = new ArrayList<>();
                    keyList.add(key);
                    groupInfo.setDevKeyInfos(keyList);
                    groups.add(groupInfo);
                    passwordGroupPos = groups.size() - 1;
                } else {
                    groups.get(passwordGroupPos).getDevKeyInfos().add(key);
                }
            } else if (key.getType() == DevKeyInfo.DevKeyType.card) {
                if (cardGroupPos == -1) {
                    groupInfo.setGroupType(DevKeyInfo.DevKeyType.card);
                    groupInfo.setGroupName(viewRef.get().getContext().getString(DeviceModuleResources.ResStrings.device_manager_key_type_card));
                    List<DevKeyInfo> keyList = new ArrayList<>();
                    keyList.add(key);
                    groupInfo.setDevKeyInfos(keyList);
                    groups.add(groupInfo);
                    cardGroupPos = groups.size() - 1;
                } else {
                    groups.get(cardGroupPos).getDevKeyInfos().add(key);
                }
            } else if (key.getType() == DevKeyInfo.DevKeyType.fingerPrint) {
                if (fingerPrintPos == -1) {
                    groupInfo.setGroupType(DevKeyInfo.DevKeyType.fingerPrint);
                    groupInfo.setGroupName(viewRef.get().getContext().getString(DeviceModuleResources.ResStrings.device_manager_key_type_fingerprint));
                    List<DevKeyInfo> keyList = new ArrayList<>();
                    keyList.add(key);
                    groupInfo.setDevKeyInfos(keyList);
                    groups.add(groupInfo);
                    fingerPrintPos = groups.size() - 1;
                } else {
                    groups.get(fingerPrintPos).getDevKeyInfos().add(key);
                }
            } else if (key.getType() == DevKeyInfo.DevKeyType.face) {
                if (facePos == -1) {
                    groupInfo.setGroupType(DevKeyInfo.DevKeyType.face);
                    groupInfo.setGroupName(viewRef.get().getContext().getString(DeviceModuleResources.ResStrings.device_manager_key_type_face));
                    List<DevKeyInfo> keyList = new ArrayList<>();
                    keyList.add(key);
                    groupInfo.setDevKeyInfos(keyList);
                    groups.add(groupInfo);
                    facePos = groups.size() - 1;
                } else {
                    groups.get(facePos).getDevKeyInfos().add(key);
                }
            }
        }
        return groups;
    }
}
