/*
 * Builds the group list screen and a per-device picture of group membership that the group manager
 * screen reads from GroupDeviceCache. initGroupAdd starts an asynchronous query of group
 * assignments and then shows the locally known groups straight away. When the query replies,
 * buildDeviceLites turns every local device into a GroupDeviceLite with one entry per channel and
 * one per access point, each tagged with its group. openGroupDevices then opens
 * GroupManagerActivity, either for a new group or for an existing one by list position.
 */
package com.mm.android.devicehomemodule.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.mm.android.devicehomemodule.constract.GroupAddContract;
import com.mm.android.devicehomemodule.model.GroupChannelModel;
import com.mm.android.devicehomemodule.p_group.GroupManagerActivity;
import com.mm.android.devicehomemodule.p_group.cache.GroupDeviceCache;
import com.mm.android.devicehomemodule.p_group.entity.GroupChannelLite;
import com.mm.android.devicehomemodule.p_group.entity.GroupDeviceLite;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.entity.GroupChannelInfos;
import com.mm.android.mobilecommon.entity.device.DHApLite;
import com.mm.android.mobilecommon.entity.device.DHChannelLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class GroupListPresenter <T extends GroupAddContract.GroupAddView,F extends GroupAddContract.GroupAddModel>
        extends BasePresenter<T> implements GroupAddContract.GroupAddPresenter{

    protected F model= (F) new GroupChannelModel();
    private List<DHGroup> groups;
    /**
     * Reused for every build and cleared at its start. This same list object is what gets handed
     * to GroupDeviceCache.
     */
    private ArrayList<GroupDeviceLite> deviceLites=new ArrayList<>();
    private CallbackHandler queryCallback;

    public GroupListPresenter(T view) {
        super(view);
    }

    @Override
    public void initGroupAdd() {
        // The query is started before groups is assigned, but its reply is handled later through
        // the callback. Meanwhile the local group list is shown at once.
        queryGroupChannels();
        groups= ProviderLocator.getDeviceProvider().getGroups();
        updateEmptyState();
        viewRef.get().showGroupList(groups);
    }

    private void updateEmptyState(){
        // Adding is enabled only when at least one group exists locally.
        if(groups.size()==0){
            viewRef.get().setAddEnabled(false);
        }else{
            viewRef.get().setAddEnabled(true);
        }
    }

    private void queryGroupChannels() {
        viewRef.get().showProgress();
        // onFinish hides the progress indicator that was shown just above, whatever the outcome.
        queryCallback=new CallbackHandler(viewRef) {
            @Override
            protected void onFinish() {
                viewRef.get().hideProgress();
            }

            @Override
            public void handleMessage(Message msg) {
                if(msg.what==1){
                    GroupChannelInfos groupChannelInfos=(GroupChannelInfos) msg.obj;
                    buildDeviceLites(groupChannelInfos);
                }else{
                    // On failure the build still runs, from a newly created GroupChannelInfos, so
                    // the cache is always rebuilt from the local device list.
                    buildDeviceLites(new GroupChannelInfos());
                }
            }

            @Override
            public void onStart() {
            }
        };
        model.fetchGroupDevices(-1L,queryCallback);

    }

    // Group ids are looked up by "deviceId_channelId" / "deviceId_apId"; -2 marks an item that is in no group
    private void buildDeviceLites(GroupChannelInfos groupChannelInfos) {
        deviceLites.clear();
        List<DHDeviceLite>devices=ProviderLocator.getDeviceProvider().getDeviceLites();
        for(DHDeviceLite device:devices){
            GroupDeviceLite groupDeviceLite=new GroupDeviceLite();

            List<GroupChannelLite>channelLites=new ArrayList<>();
            List<GroupChannelLite>apLites=new ArrayList<>();

            groupDeviceLite.setDeviceId(device.getDeviceId());
            groupDeviceLite.setDeviceName(device.getDeviceName());
            groupDeviceLite.setCatalog(device.getCatalog());
            groupDeviceLite.setChannelNum(device.getChannelNum());
            // HY devices are grouped as a whole, under channel id -1
            if (isHyDevice(device.getCatalog())){

                // A HY device always gets exactly one channel entry and no access point entries,
                // whether or not the key is found.
                if(groupChannelInfos.getChannelInfo().containsKey(device.getDeviceId() + "_" + "-1")){
                    GroupChannelLite groupChannelLite=new GroupChannelLite();
                    groupChannelLite.setChannelId("-1");
                    groupChannelLite.setChannelName("");
                    groupChannelLite.setGroupId(groupChannelInfos.getChannelInfo().get(device.getDeviceId() + "_" + "-1").getGroupId());
                    groupChannelLite.setGroupName(groupChannelInfos.getChannelInfo().get(device.getDeviceId() + "_" + "-1").getGroupName());
                    // Type 0 marks a channel entry. Access point entries use type 1, so both can
                    // share the GroupChannelLite class.
                    groupChannelLite.setType(0);
                    channelLites.add(groupChannelLite);
                }else {
                    GroupChannelLite groupChannelLite=new GroupChannelLite();
                    groupChannelLite.setChannelId("-1");
                    groupChannelLite.setChannelName("");
                    groupChannelLite.setGroupId(-2);
                    groupChannelLite.setGroupName("");
                    groupChannelLite.setType(0);
                    channelLites.add(groupChannelLite);
                }

                groupDeviceLite.setChannelList(channelLites);
                groupDeviceLite.setAplList(apLites);
                deviceLites.add(groupDeviceLite);
            }else {
                // For other devices, each channel is looked up in the channel map and each access
                // point in the separate ap map. Both use the device id as the key prefix.
                for(DHChannelLite channel:device.getChannelLites()){

                    if(groupChannelInfos.getChannelInfo().containsKey(device.getDeviceId()+"_"+channel.getChannelId())){
                        GroupChannelLite groupChannelLite=new GroupChannelLite();
                        groupChannelLite.setChannelId(channel.getChannelId());
                        groupChannelLite.setChannelName(channel.getChannelName());
                        groupChannelLite.setGroupId(groupChannelInfos.getChannelInfo().get(device.getDeviceId()+"_"+channel.getChannelId()).getGroupId());
                        groupChannelLite.setGroupName(groupChannelInfos.getChannelInfo().get(device.getDeviceId()+"_"+channel.getChannelId()).getGroupName());
                        groupChannelLite.setType(0);
                        channelLites.add(groupChannelLite);
                    }else {
                        GroupChannelLite groupChannelLite=new GroupChannelLite();
                        groupChannelLite.setChannelId(channel.getChannelId());
                        groupChannelLite.setChannelName(channel.getChannelName());
                        groupChannelLite.setGroupId(-2);
                        groupChannelLite.setGroupName("");
                        groupChannelLite.setType(0);
                        channelLites.add(groupChannelLite);
                    }
                }
                for(DHApLite ap:device.getApLites()){
                    if(groupChannelInfos.getApInfo().containsKey(device.getDeviceId()+"_"+ap.getApId())){
                        GroupChannelLite groupChannelLite=new GroupChannelLite();
                        groupChannelLite.setChannelId(ap.getApId());
                        groupChannelLite.setChannelName(ap.getApName());
                        groupChannelLite.setGroupId(groupChannelInfos.getApInfo().get(device.getDeviceId()+"_"+ap.getApId()).getGroupId());
                        groupChannelLite.setGroupName(groupChannelInfos.getApInfo().get(device.getDeviceId()+"_"+ap.getApId()).getGroupName());
                        groupChannelLite.setType(1);
                        apLites.add(groupChannelLite);
                    }else {
                        GroupChannelLite groupChannelLite=new GroupChannelLite();
                        groupChannelLite.setChannelId(ap.getApId());
                        groupChannelLite.setChannelName(ap.getApName());
                        groupChannelLite.setGroupId(-2);
                        groupChannelLite.setGroupName("");
                        groupChannelLite.setType(1);
                        apLites.add(groupChannelLite);
                    }
                }

                groupDeviceLite.setChannelList(channelLites);
                groupDeviceLite.setAplList(apLites);

                deviceLites.add(groupDeviceLite);
            }
        }

        // The finished list replaces the cache's contents, so the manager screen sees the result
        // of the latest query.
        GroupDeviceCache.getInstance().setGroupDevices(deviceLites);
    }

    @Override
    public void openGroupDevices(Activity activity, int position) {
        // Position -1 means "create a group". It opens the manager for a result with request code
        // 1, group id -1 and an empty name.
        if(position==-1){
            Intent intent=new Intent(activity, GroupManagerActivity.class);
            intent.putExtra("group_id",-1);
            intent.putExtra("group_name","");
            activity.startActivityForResult(intent,1);
        }else {
            // For an existing group, nothing happens when the local list is empty. Otherwise
            // position must index into groups.
            if(groups.size()>0) {
                Intent intent = new Intent(activity, GroupManagerActivity.class);
                intent.putExtra("group_id", groups.get(position).getGroupId());
                intent.putExtra("group_name", groups.get(position).getGroupName());
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Compares exactly against the HY enum name, so the match is case-sensitive.
     */
    public static boolean isHyDevice(String catalog) {
        return DHDevice.DeviceCatalog.HY.name().equals(catalog);
    }
}
