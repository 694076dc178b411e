/*
 * Shows a connecting screen with a spinning progress drawable, two drifting cloud images and a
 * circular countdown, while a DeviceConnectPresenter does the work and reports back through the
 * SelectContract.View2 methods. initViews wires the views and starts the animations, and
 * initPresenter builds the presenter and then calls the subclass's startConnecting. When the
 * countdown finishes, it is handled as a cloud timeout: presenter tasks stop, the failure is
 * reported with code 202, and the screen either closes in offline Wi-Fi mode or hands off to the
 * subclass's goNextStep. onDestroyView stops the countdown, both animations and the presenter
 * tasks.
 */
package com.mm.android.deviceaddmodule.fragment2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.contract.SelectContract;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.presenter.DeviceConnectPresenter;
import com.mm.android.mobilecommon.widget.CircleCountDownView;

public abstract class BaseConnectProcessFragment extends BaseDeviceAddFragment implements SelectContract.View2, CircleCountDownView.CountDownListener {
    ImageView progressImage;
    ImageView cloudImage1;
    ImageView cloudImage2;
    TextView tipText;
    CircleCountDownView countDownView;

    Animatable progressAnimation;

    AnimatorSet animatorSet;

    SelectContract.Presenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connect_process, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
    }

    @Override
    protected void initViews(View view) {
        tipText = (TextView)view.findViewById(R.id.tv_image_show_tip);

        progressImage = (ImageView)view.findViewById(R.id.cloud_progrees_img);
        cloudImage1 = (ImageView)view.findViewById(R.id.cloud_image1);
        cloudImage2 = (ImageView)view.findViewById(R.id.cloud_image2);

        countDownView = (CircleCountDownView)view.findViewById(R.id.countdown_view);
        // Registering this fragment means an expired countdown reaches onCountDownFinish and so
        // onCloudConnectTimeout.
        countDownView.setCountDownListener(this);

        // The cast requires the layout's progress image drawable to implement Animatable; any
        // other drawable throws ClassCastException here.
        progressAnimation = (Animatable)progressImage.getDrawable();

        startAnimation();
    }

    @Override
    protected void initPresenter() {
        // The presenter is created before startConnecting because subclass implementations call
        // presenter methods right away.
        presenter = new DeviceConnectPresenter(this);

        startConnecting();
    }

    public abstract void startConnecting();

    private void startAnimation() {
        progressAnimation.start();

        animatorSet = new AnimatorSet();
        // Each cloud slides 150 px right and back to 0; with the set's 3000 ms duration one round
        // trip takes 3 seconds and restarts forever.
        ObjectAnimator cloudAnim = ObjectAnimator.ofFloat(cloudImage1, "translationX", 0, 150, 0);
        cloudAnim.setRepeatMode(ObjectAnimator.RESTART);
        cloudAnim.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator cloudAnim2 = ObjectAnimator.ofFloat(cloudImage2, "translationX", 0, 150, 0);
        cloudAnim2.setRepeatMode(ObjectAnimator.RESTART);
        cloudAnim2.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet.play(cloudAnim).with(cloudAnim2);
        // A duration set on the AnimatorSet overrides the durations of both child animators.
        animatorSet.setDuration(3000);
        animatorSet.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        countDownView.stopCountDown();

        if (progressAnimation.isRunning()) {
            progressAnimation.stop();
        }
        // The cloud animators repeat infinitely, so they keep running until cancelled here.
        animatorSet.cancel();

        presenter.stopTasks();
    }

    @Override
    public void onCloudConnectTimeout() {
        // Presenter work is halted first, before the connection is marked failed and reported.
        presenter.stopTasks();

        DeviceAddManager.getInstance().setCloudConnected(false);
        DeviceAddHelper.reportResult(false, 202, "ConnectCloudTimeOut", DeviceAddManager.getInstance().getDeviceAddInfo().getRequestId());
        DeviceAddHelper.notifyConnectTimeout(getActivity());

        // In offline Wi-Fi mode the flow ends here with a toast and a closed activity; otherwise
        // the subclass decides where a timeout leads.
        if (presenter.isWifiOfflineMode()) {
            showToast(R.string.add_device_config_failed);
            finishActivity();
            presenter.exitWifiOfflineMode();
        } else {
            goNextStep();
        }
    }

    @Override
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void openWifiSettings() {
        // Wi-Fi settings always use request code 1002, while openSettingsPageForResult lets the
        // caller pick the code.
        DeviceAddNavigator.navigateForResult(this, 1002);
    }

    @Override
    public void openSettingsPageForResult(int requestCode) {
        DeviceAddNavigator.navigateForResult(this, requestCode);
    }

    /**
     * Kept abstract so each subclass chooses the page a non-offline timeout navigates to.
     */
    @Override
    public abstract void goNextStep();

    @Override
    public void onCountDownFinish() {
        // Countdown expiry is treated exactly like a cloud connection timeout.
        onCloudConnectTimeout();
    }

    @Override
    public void onCountDownStart() {
    }

    @Override
    public void showBoundByOther() {
        DeviceAddNavigator.navigateToUserBindTip(this);
    }

    @Override
    public void showRegCodeInput() {
        DeviceAddNavigator.gotoSecCodePage(this);
    }

    @Override
    public void showPasswordSetup() {
        DeviceAddNavigator.gotoDeviceLoginPage(this);
    }
}
