/*
 * Lets the user tick groups and delete the ticked ones. loadGroups fills groups from the device
 * provider and must run before the other methods, all of which iterate it. Check state lives on
 * each DHGroup, and updateCheckState mirrors it into checkedIds to drive the confirm and
 * select-all controls. deleteGroups sends the ticked ids to the model, and on success removes the
 * ids returned in the reply from the local provider.
 */
package com.mm.android.devicehomemodule.presenter;

import android.os.Message;

import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.devicehomemodule.constract.GroupSelectContract;
import com.mm.android.devicehomemodule.model.GroupEditModel;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupSelectPresenter <T extends GroupSelectContract.GroupSelectView,F extends GroupSelectContract.GroupSelectModel>
        extends BasePresenter<T> implements GroupSelectContract.GroupSelectPresenter{


    private F model;
    private List<DHGroup> groups;
    /**
     * Holds the ids of ticked groups. It is kept in step with each group's checked flag by
     * updateCheckState.
     */
    private Set<Long> checkedIds=new HashSet<>();
    private CallbackHandler deleteCallback;

    public GroupSelectPresenter(T view) {
        super(view);
        this.model= (F) new GroupEditModel();
    }

    @Override
    public void loadGroups() {
        groups= ProviderLocator.getDeviceProvider().getGroups();
        viewRef.get().showSelectGroups(groups);
    }

    @Override
    public void checkAll(boolean check) {
        for(DHGroup group:groups){
            group.setChecked(check);
        }
    }

    @Override
    public void updateCheckState() {
        boolean hasChecked=false;
        for(DHGroup group:groups){
            if(group.isChecked()){
                checkedIds.add(group.getGroupId());
                if(hasChecked==false)
                    hasChecked=true;
            }else{
                checkedIds.remove(group.getGroupId());
            }
        }

        // Confirm is enabled only when every group is ticked. For example, 2 of 3 ticked gives
        // false. The select-all control shows checked as soon as any group is ticked.
        if(checkedIds.size()==groups.size()){
            viewRef.get().setConfirmEnabled(true);
        }else{
            viewRef.get().setConfirmEnabled(false);
        }
        viewRef.get().setSelectAllChecked(hasChecked);
    }

    @Override
    public void deleteGroups() {
        viewRef.get().showProgress();
        List<Long> ids=new ArrayList<>();
        for(DHGroup group:groups){
            if(group.isChecked()){
                ids.add(group.getGroupId());
            }
        }
        deleteCallback=new CallbackHandler(viewRef) {
            @Override
            protected void onFinish() {
                viewRef.get().hideProgress();
            }

            @Override
            public void handleMessage(Message msg) {
                // The ids removed locally are the ones in the reply, not the ids collected before
                // the request. The screen closes after a successful delete.
                if(msg.what==1){
                    List<Long>ids=(List<Long>)msg.obj;
                    ProviderLocator.getDeviceProvider().deleteGroups(ids);
                    viewRef.get().showToast(DeviceHomeResources.Str.common_delete_success);
                    viewRef.get().finish();
                }else{
                    viewRef.get().showToast(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }

            @Override
            public void onStart() {
            }
        };
        model.fetchGroups(ids,deleteCallback);
    }
}
