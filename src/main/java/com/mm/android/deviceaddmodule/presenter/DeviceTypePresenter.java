/*
 * Drives a view through loading the list of device models and through modifying the device model,
 * showing progress, errors and results on a weakly held view. Each request hands a MessageCallback
 * to the DeviceAddManager singleton. Every callback first returns silently if the view has been
 * collected or reports itself inactive, so replies that arrive after the screen closes are
 * dropped. Loading starts with checkDeviceModels, may fall back to getDeviceModelsByLanguage, and
 * both paths end in handleModelInfos, which flattens grouped results into the shared modelInfos
 * list. Modifying a model calls modifyDeviceModel, then looks up a cached introduction for the
 * type, fetches one if none is cached, and ends in onTypeSelected.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.contract.ModelContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class DeviceTypePresenter implements ModelContract.DeviceTypeCallback {

    /**
     * Held weakly so pending manager callbacks do not keep a closed view alive; each callback
     * re-checks it before use.
     */
    WeakReference<ModelContract.DeviceTypeView> viewRef;

    /**
     * Created lazily and cleared by handleModelInfos, so it holds only the latest result;
     * fillDefaultModels appends to it and needs it to exist.
     */
    private List<DeviceTypeInfo.DeviceModelInfo> modelInfos;

    public DeviceTypePresenter(ModelContract.DeviceTypeView view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void queryDeviceModels(String deviceType) {
        viewRef.get().showProgressDialog();
        // The device serial from the shared add info goes in as the first argument of
        // modifyDeviceModel, with the requested type third and empty strings in the other two
        // slots.
        String devType = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (viewRef.get() == null || (viewRef.get() != null && !viewRef.get().isViewActive())) {
                    return;
                }

                // On success the progress dialog stays up until onTypeSelected hides it after the
                // introduction lookup; on failure arg1 carries the error code mapped to a message.
                if (msg.what == 1) {
                    loadModelsByLanguage(deviceType);
                } else {
                    viewRef.get().cancelProgressDialog();
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        };
        DeviceAddManager.getInstance().modifyDeviceModel(devType, "", deviceType, "", callback);
    }

    @Override
    public void loadDeviceModels() {
        viewRef.get().showProgressDialog();

        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (viewRef.get() == null || (viewRef.get() != null && !viewRef.get().isViewActive())) {
                    return;
                }

                // what 1 with arg1 0 means usable model data in obj; a nonzero arg1 falls back to
                // the language query only when obj is null, otherwise it just hides the dialog and
                // shows no list.
                if (msg.what == 1) {
                    if (msg.arg1 == 0) {
                        viewRef.get().cancelProgressDialog();
                        handleModelInfos(msg);
                    } else {
                        DeviceTypeInfo info = (DeviceTypeInfo) msg.obj;
                        if (info == null) {
                            queryAllModels();
                        } else {
                            viewRef.get().cancelProgressDialog();
                        }
                    }
                } else if (msg.what == 2 && 9 == msg.arg1) {
                    queryAllModels();
                } else {
                    viewRef.get().cancelProgressDialog();
                    DeviceAddHelper.reportResult(false, 500, "deviceModelImageInfosCheck", DeviceAddManager.getInstance().getDeviceAddInfo().getRequestId());
                    viewRef.get().showToastInfo(DeviceAddResources.string.add_device_query_type_failed);
                }
            }
        };

        DeviceAddManager.getInstance().checkDeviceModels(callback);
    }

    /**
     * Runs after modifyDeviceModel succeeds: a cached introduction sends the type straight to
     * onTypeSelected, while a failed lookup or a null obj fetches one first.
     */
    public void loadModelsByLanguage(String deviceType) {
        final String secondType = deviceType;
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (viewRef.get() == null || (viewRef.get() != null && !viewRef.get().isViewActive())) {
                    return;
                }

                DevIntroductionInfo info = null;
                if (msg.what == 1) {
                    info = (DevIntroductionInfo) msg.obj;
                }

                if (info == null) {
                    queryModelsForType(secondType);
                } else {
                    onTypeSelected(secondType);
                }
            }
        };
        DeviceAddManager.getInstance().getCachedIntroduction(deviceType, callback);
    }

    @Override
    public void clearCache() {
        DeviceAddManager.getInstance().getDeviceAddInfo().clearCache();
    }

    /**
     * The outcome of fetchIntroduction is not inspected; onTypeSelected runs whether or not the
     * fetch worked.
     */
    private void queryModelsForType(final String type) {
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (viewRef.get() == null || (viewRef.get() != null && !viewRef.get().isViewActive())) {
                    return;
                }
                onTypeSelected(type);
            }
        };
        DeviceAddManager.getInstance().fetchIntroduction(type, callback);
    }

    private void queryAllModels() {
        // When reached from loadDeviceModels the dialog is already showing; this call re-shows it
        // for the fallback request.
        viewRef.get().showProgressDialog();
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (viewRef.get() == null || (viewRef.get() != null && !viewRef.get().isViewActive())) {
                    return;
                }

                // The dialog is hidden before either branch, so both the list and the error toast
                // appear without it.
                viewRef.get().cancelProgressDialog();
                if (msg.what == 1) {
                    handleModelInfos(msg);
                } else {
                    DeviceAddHelper.reportResult(false, 500, "deviceModelImageInfosGetByLanguage", DeviceAddManager.getInstance().getDeviceAddInfo().getRequestId());
                    viewRef.get().showToastInfo(DeviceAddResources.string.add_device_query_type_failed);
                }
            }
        };

        DeviceAddManager.getInstance().getDeviceModelsByLanguage(callback);
    }

    /**
     * A null obj fills placeholder models; otherwise all groups are concatenated in the map's
     * insertion order, e.g. groups A=[a1,a2], B=[b1] give [a1,a2,b1].
     */
    private void handleModelInfos(Message msg) {
        if (modelInfos == null) {
            modelInfos = new ArrayList<>();
        }
        modelInfos.clear();

        DeviceTypeInfo info = (DeviceTypeInfo) msg.obj;

        if (info == null) {
            fillDefaultModels();
        } else {
            LinkedHashMap<String, List<DeviceTypeInfo.DeviceModelInfo>> dataMap = info.getModelMap();

            Iterator<String> modelKeys = dataMap.keySet().iterator();
            while (modelKeys.hasNext()) {
                String key = modelKeys.next();
                List<DeviceTypeInfo.DeviceModelInfo> groupInfos = dataMap.get(key);
                modelInfos.addAll(groupInfos);
            }

            // A map whose groups are all empty counts as a failure and is reported the same way as
            // a failed query.
            if (modelInfos != null && modelInfos.size() > 0) {
                viewRef.get().showDeviceTypes(modelInfos);
            } else {
                DeviceAddHelper.reportResult(false, 500, "deviceModelImageInfosGetByLanguage", DeviceAddManager.getInstance().getDeviceAddInfo().getRequestId());
                viewRef.get().showToastInfo(DeviceAddResources.string.add_device_query_type_failed);
            }
        }
    }

    /**
     * The match is exact and case-sensitive: only "IPC Other" closes the view, and any other type
     * just ends the view's loading state.
     */
    private void onTypeSelected(String type) {
        viewRef.get().cancelProgressDialog();

        if (type.equals("IPC Other")) {
            viewRef.get().goBack();
        } else {
            viewRef.get().setLoading(false);
        }
    }

    // Fills placeholder NVR and IPC models when no model data was returned
    public void fillDefaultModels() {

        // Each loop runs i from 1 to 15, giving 15 entries per type: 14 named by concatenation,
        // e.g. i=3 gives "1234563NVR", and the 15th renamed to the localized other-device label
        // with the "more" image.
        String beginTag = "123456";

        DeviceTypeInfo.DeviceModelInfo moreModelInfo;
        String modelName;
        for (int i = 1; i < 16; i++) {
            modelName = beginTag + i + "NVR";
            moreModelInfo = new DeviceTypeInfo.DeviceModelInfo();
            moreModelInfo.setDeviceType("NVR");
            if (i == 15) {
                modelName = viewRef.get().getContextInfo().getResources().getString(DeviceAddResources.string.add_device_other_device);
                moreModelInfo.setDeviceImageURI("drawable://" + DeviceAddResources.drawable.adddevice_more);
            } else {
                moreModelInfo.setDeviceImageURI("drawable://" + DeviceAddResources.mipmap.common_defaultcover_small);
            }
            moreModelInfo.setDeviceModelName(modelName);
            modelInfos.add(moreModelInfo);
        }

        // Same pattern for IPC, appended after the NVR entries.
        for (int i = 1; i < 16; i++) {

            modelName = beginTag + i + "IPC";

            moreModelInfo = new DeviceTypeInfo.DeviceModelInfo();
            moreModelInfo.setDeviceType("IPC");
            if (i == 15) {
                modelName = viewRef.get().getContextInfo().getResources().getString(DeviceAddResources.string.add_device_other_device);
                moreModelInfo.setDeviceImageURI("drawable://" + DeviceAddResources.drawable.adddevice_more);
            } else {
                moreModelInfo.setDeviceImageURI("drawable://" + DeviceAddResources.mipmap.common_defaultcover_small);
            }
            moreModelInfo.setDeviceModelName(modelName);
            modelInfos.add(moreModelInfo);
        }


        // The view receives all 30 entries, NVR first and then IPC.
        viewRef.get().showDeviceTypes(modelInfos);
    }

}
