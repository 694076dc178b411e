/*
 * Loads a device's call records page by page through an ApKeyGroupModel and keeps them in records,
 * which both handlers update and the view shows. dispatchIntentData must run first, because both
 * load methods read the device it sets. loadRecords asks with -1 as the cursor and replaces
 * records. loadMoreRecords passes the id of the last record held and appends the reply. unInit
 * releases the model and cancels both handlers; after that, both load methods return at once.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.CallRecordContract;
import com.mm.android.devicemodule.devicemanager.model.ApKeyGroupModel;
import com.mm.android.devicemodule.devicemanager.model.ApKeyModel;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

import java.util.ArrayList;
import java.util.List;

public class CallRecordPresenterImpl<T extends CallRecordContract.CallRecordView, F extends ApKeyGroupModel> extends BasePresenter<T> implements CallRecordContract.CallRecordPresenter {

    /**
     * Created in the constructor by createModel and set to null by unInit, which is how both load
     * methods know to do nothing.
     */
    protected F model;

    /**
     * All records shown, in the order their pages arrived; the last entry's id is the cursor for
     * the next page.
     */
    protected List<CallRecordInfo> records;

    protected DHDevice device;

    /**
     * Success needs what == 1 and arg1 == 0; anything else is shown as the error for arg1. An
     * empty or null result clears records and shows the empty view.
     */
    protected MessageCallback refreshTask = new CallbackHandler<T>(viewRef) {
        @Override
        protected void onFinish() {
            viewRef.get().completeLoading();
        }

        @Override
        public void onStart() {
        }

        @Override
        public void handleBusiness(Message msg) {
            // A reply that arrives after the view stops being active is dropped, and records stays
            // as it was.
            if (!viewRef.get().isViewActive()) {
                return;
            }
            if(msg.what==1&&msg.arg1==0){
                List<CallRecordInfo> list = (List<CallRecordInfo>) msg.obj;
                if(list==null||list.isEmpty()){
                    records.clear();
                    viewRef.get().showEmptyView(true);
                }else{
                    records.clear();
                    records.addAll(list);
                    viewRef.get().showCallRecords(records);
                    // Here records holds at least the new page, so this hides the empty view.
                    viewRef.get().showEmptyView(records.isEmpty());
                }
            }else{
                viewRef.get().showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
            }
        }
    };

    protected MessageCallback loadMoreTask = new CallbackHandler<T>(viewRef) {
        @Override
        protected void onFinish() {
            viewRef.get().completeLoading();
        }

        @Override
        public void onStart() {
        }

        @Override
        public void handleBusiness(Message msg) {
            if (!viewRef.get().isViewActive()) {
                return;
            }
            if(msg.what==1&&msg.arg1==0){
                List<CallRecordInfo> list = (List<CallRecordInfo>) msg.obj;
                // An empty page leaves records unchanged and only shows the no-more toast.
                if(list.isEmpty()){
                    viewRef.get().showToastInfo(viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_no_more));
                }else{
                    records.addAll(list);
                    viewRef.get().showCallRecords(records);
                    viewRef.get().showEmptyView(records.isEmpty());
                }
            }else{
                viewRef.get().showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
            }
        }
    };

    public CallRecordPresenterImpl(T view) {
        super(view);
        // The model must exist before any load; a subclass can override createModel to supply
        // another ApKeyGroupModel.
        createModel();
        records = new ArrayList<>();
    }

    protected void createModel(){
        model = (F) new ApKeyModel();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            // DHDEVICE_INFO must hold a serialized DHDevice; without it the screen closes, because
            // both loads call device.getDeviceId().
            device = (DHDevice) intent.getExtras().getSerializable("DHDEVICE_INFO");
        }
        if (device == null) {
            viewRef.get().closeView();
        }
    }

    @Override
    public void unInit() {
        if (model != null) {
            model.release();
            model = null;
        }
        if(refreshTask != null){
            refreshTask.cancel();
            // Besides cancelling, this drops any reply messages already queued on the handler.
            refreshTask.removeCallbacksAndMessages(null);
            refreshTask = null;
        }
        if(loadMoreTask!=null){
            loadMoreTask.cancel();
            loadMoreTask.removeCallbacksAndMessages(null);
            loadMoreTask = null;
        }
    }

    @Override
    public void loadRecords() {
        if(model==null){
            return;
        }
        // -1L asks for the first page; the reply goes to refreshTask, which replaces records.
        model.getCallRecords(device.getDeviceId(), -1L, refreshTask);
    }

    @Override
    public void loadMoreRecords() {
        if(model==null){
            return;
        }
        // With no records held there is no cursor yet, so the first page is loaded instead.
        if(records.isEmpty()){
            loadRecords();
            return;
        }
        // Example: if the last held record has id 57, then 57 is passed as the cursor, and
        // loadMoreTask appends the page that comes back.
        model.getCallRecords(device.getDeviceId(), records.get(records.size()-1).getCallRecordId(), loadMoreTask);
    }

}
