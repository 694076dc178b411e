/*
 * Pages through the unlock records of one device for a record list view. initIntentData takes the
 * device from the intent extras and finishes the view when there is none. loadFirstPage requests a
 * page through refreshCallback, which replaces the records. loadNextPage requests one through
 * loadMoreCallback, which appends to them. The records list is shared by both callbacks and also
 * serves as the paging cursor: the next page is asked for from the id of its last record. unInit
 * releases the model and cancels both callbacks.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.UnlockRecordContract.UnlockRecordPresenter;
import com.mm.android.devicemodule.devicemanager.contract.UnlockRecordContract.UnlockRecordView;
import com.mm.android.devicemodule.devicemanager.model.ApKeyGroupModel;
import com.mm.android.devicemodule.devicemanager.model.ApKeyModel;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

import java.util.ArrayList;
import java.util.List;

public class UnlockRecordPresenterImpl<T extends UnlockRecordView, F extends ApKeyGroupModel> extends
        BasePresenter<T> implements UnlockRecordPresenter {
    /**
     * Set by initIntentData. Both load methods read its id, so they need it to be set first.
     */
    protected DHDevice device;
    /**
     * initModel casts an ApKeyModel to F, so a subclass that uses another F must override
     * initModel.
     */
    protected F model;
    /**
     * Created once in the constructor and never replaced. The callbacks clear and fill it in
     * place, and showRecords gets this same list each time.
     */
    protected List<UnlockRecordInfo> records;

    // Replaces the list with the first page of records
    protected MessageCallback refreshCallback = new CallbackHandler<T>(this.viewRef) {
        // No loading indicator is shown on start. onFinish only tells the view that loading has
        // ended, after success and error alike.
        @Override
        public void onStart() {
        }

        @Override
        protected void onFinish() {
            ((UnlockRecordView) UnlockRecordPresenterImpl.this.viewRef.get()).onLoadFinished();
        }

        @Override
        public void handleBusiness(Message msg) {
            if (((UnlockRecordView) UnlockRecordPresenterImpl.this.viewRef.get()).isViewActive()) {
                // A what other than 1, or a non-zero arg1, is an error. arg1 picks the error
                // string shown as a toast.
                if (msg.what != 1 || msg.arg1 != 0) {
                    ((UnlockRecordView) UnlockRecordPresenterImpl.this.viewRef.get()).showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                } else if (msg.obj != null && !((List) msg.obj).isEmpty()) {
                    // The new page replaces the list. A null or empty first page clears the list
                    // and shows the empty view.
                    UnlockRecordPresenterImpl.this.records.clear();
                    UnlockRecordPresenterImpl.this.records.addAll((List) msg.obj);
                    ((UnlockRecordView) UnlockRecordPresenterImpl.this.viewRef.get()).showRecords(UnlockRecordPresenterImpl.this.records);
                    ((UnlockRecordView) UnlockRecordPresenterImpl.this.viewRef.get()).showEmptyView(UnlockRecordPresenterImpl.this.records.isEmpty());
                } else {
                    UnlockRecordPresenterImpl.this.records.clear();
                    ((UnlockRecordView) UnlockRecordPresenterImpl.this.viewRef.get()).showRecords(UnlockRecordPresenterImpl.this.records);
                    ((UnlockRecordView) UnlockRecordPresenterImpl.this.viewRef.get()).showEmptyView(true);
                }
            }
        }
    };

    // Appends the next page of records
    protected MessageCallback loadMoreCallback = new CallbackHandler<T>(this.viewRef) {
        @Override
        public void onStart() {
        }

        @Override
        protected void onFinish() {
            ((UnlockRecordView) UnlockRecordPresenterImpl.this.viewRef.get()).onLoadFinished();
        }

        @Override
        public void handleBusiness(Message msg) {
            if (((UnlockRecordView) UnlockRecordPresenterImpl.this.viewRef.get()).isViewActive()) {
                // This uses the same error test as refresh. Unlike refresh, an empty page keeps
                // the list as it is and only shows the no-more toast.
                if (msg.what != 1 || msg.arg1 != 0) {
                    ((UnlockRecordView) UnlockRecordPresenterImpl.this.viewRef.get()).showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                } else if (((List) msg.obj).isEmpty()) {
                    ((UnlockRecordView) UnlockRecordPresenterImpl.this.viewRef.get()).showToastInfo(DeviceModuleResources.ResStrings.device_manager_no_more);
                } else {
                    // The page goes behind the records already shown, so the last record's id
                    // moves on for the next loadNextPage.
                    UnlockRecordPresenterImpl.this.records.addAll((List) msg.obj);
                    ((UnlockRecordView) UnlockRecordPresenterImpl.this.viewRef.get()).showRecords(UnlockRecordPresenterImpl.this.records);
                    ((UnlockRecordView) UnlockRecordPresenterImpl.this.viewRef.get()).showEmptyView(UnlockRecordPresenterImpl.this.records.isEmpty());
                }
            }
        }
    };

    public UnlockRecordPresenterImpl(T t) {
        super(t);
        initModel();
        // records is created after initModel, so initModel must not touch it.
        this.records = new ArrayList();
    }

    protected void initModel() {
        this.model = (F) new ApKeyModel();
    }

    @Override
    public void initIntentData(Intent data) {
        // Without extras, device keeps its earlier value. On first use that value is null, and the
        // view is finished.
        if (!(data == null || data.getExtras() == null)) {
            this.device = (DHDevice) data.getExtras().getSerializable("DHDEVICE_INFO");
        }
        if (this.device == null) {
            ((UnlockRecordView) this.viewRef.get()).finishView();
        }
    }

    @Override
    public void unInit() {
        if (this.model != null) {
            this.model.release();
            this.model = null;
        }
        if (this.refreshCallback != null) {
            this.refreshCallback.cancel();
            this.refreshCallback.removeCallbacksAndMessages(null);
            this.refreshCallback = null;
        }
        if (this.loadMoreCallback != null) {
            this.loadMoreCallback.cancel();
            this.loadMoreCallback = null;
        }
    }

    @Override
    public void loadFirstPage() {
        // loadFirstPage passes -1 where loadNextPage passes a record id. The reply goes to
        // refreshCallback, so the list is replaced.
        this.model.getUnlockRecords(this.device.getDeviceId(), -1L, this.refreshCallback);
    }

    @Override
    public void loadNextPage() {
        // The last record's id is the cursor: if the records end with id 57, the request starts
        // from 57. records must not be empty here, or get(-1) fails.
        this.model.getUnlockRecords(this.device.getDeviceId(), this.records.get(this.records.size() - 1).getRecordId(), this.loadMoreCallback);
    }
}
