/*
 * Shows hub pairing instructions for a device once its introduction is available. startHubPairing
 * shows loading and asks the manager for a cached introduction, and if none comes back it fetches
 * one. Either way showHubPairing hides loading, reveals the content views and fills them from the
 * introduction stored in the shared DeviceAddInfo. Callbacks drop their result once the view is
 * collected or inactive.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;

import com.mm.android.deviceaddmodule.contract.LoginContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;

import java.lang.ref.WeakReference;
import java.util.Map;

public class HubPairPresenter implements LoginContract.Presenter {

    /**
     * Weak so that a pending lookup does not hold on to the screen.
     */
    WeakReference<LoginContract.View> view;

    public HubPairPresenter(LoginContract.View view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void startHubPairing(final String deviceSN) {
        view.get().showLoading();
        MessageCallback callback = new MessageCallback() {

            @Override
            public void onMessage(Message msg) {
                if (view.get() == null || (view.get() != null && !view.get().isActive())) {
                    return;
                }
                DevIntroductionInfo deviceString = null;
                // Only what == 1 with a non-null obj counts as a cached hit; any other result
                // triggers a fetch.
                if (msg.what == 1) {
                    deviceString = (DevIntroductionInfo) msg.obj;
                }
                if (deviceString == null) {
                    fetchHubInfo(deviceSN);
                } else {
                    showHubPairing();
                }
            }
        };
        DeviceAddManager.getInstance().getCachedIntroduction(deviceSN, callback);
    }

    private void fetchHubInfo(final String deviceSN) {
        MessageCallback callback = new MessageCallback() {

            @Override
            public void onMessage(Message msg) {
                if (view.get() == null || (view.get() != null && !view.get().isActive())) {
                    return;
                }
                // The fetch result is not inspected; the content views appear even if the fetch
                // failed.
                showHubPairing();
            }
        };
        DeviceAddManager.getInstance().fetchIntroduction(deviceSN, callback);
    }

    private void showHubPairing() {
        view.get().hideLoading();
        view.get().showContentViews();

        // Read from the manager's DeviceAddInfo rather than from the message; when it is null the
        // content views stay shown but unfilled.
        DevIntroductionInfo introductionInfo = DeviceAddManager.getInstance().getDeviceAddInfo().getDevIntroductionInfo();
        if (introductionInfo != null) {
            Map<String, String> texts = introductionInfo.getTexts();
            Map<String, String> images = introductionInfo.getImages();
            // Missing keys give null values, which are passed to the view as they are.
            String operationIntroduction = texts.get("HubModePairOperationIntroduction");
            String statusImage = images.get("HubModePairStatusImage");
            String guideIntroduction = texts.get("HubModeResetGuideIntroduction");
            view.get().showDeviceInfo(statusImage, operationIntroduction, guideIntroduction);
        }

    }
}
