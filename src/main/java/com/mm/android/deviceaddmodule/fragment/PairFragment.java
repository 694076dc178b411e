/*
 * Shows the accessory pairing screen, with a countdown and two sliding arrows, while
 * GatewayApPresenter asks the gateway for the pairing result. initViews starts the countdown and
 * the animation, and initPresenter creates the presenter and starts its requests at once. A
 * pairing success and the countdown ending both call cancelAdd first. Success then opens the bind
 * success page with the AddApResult, and the timeout reports the failure and opens an error tip.
 * onDestroyView stops the countdown and cancels the animation.
 */
package com.mm.android.deviceaddmodule.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddResources.Id;
import com.mm.android.deviceaddmodule.DeviceAddResources.Layout2;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.contract.PairContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.presenter.GatewayApPresenter;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.widget.CircleCountDownView;

/**
 * 设备配对界面
 */

public class PairFragment extends BaseDeviceAddFragment implements PairContract.View2, CircleCountDownView.CountDownListener {
    CircleCountDownView countDownView;
    ImageView pairImage1;
    ImageView pairImage2;
    ImageView tipImage;
    TextView tipText;
    TextView tipText2;
    PairContract.Presenter presenter;
    AnimatorSet animatorSet;

    public static PairFragment newInstance() {
        PairFragment fragment = new PairFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(Layout2.fragment_ap_pair, container, false);
    }

    @Override
    protected void initViews(View v) {
        pairImage1 = (ImageView) v.findViewById(Id.pair_img1);
        pairImage2 = (ImageView) v.findViewById(Id.pair_img2);
        tipImage = (ImageView) v.findViewById(Id.tip_img);
        tipText = (TextView) v.findViewById(Id.tip_txt);
        tipText2 = (TextView) v.findViewById(Id.tip_txt2);
        countDownView = (CircleCountDownView) v.findViewById(Id.countdown_view);
        countDownView.setCountDownListener(this);
        // When this countdown ends, onCountDownFinish runs and treats pairing as timed out.
        countDownView.startCountDown();

        startArrowAnimation();
    }

    /**
     * The two images slide in from opposite sides, 100 px to the left and 100 px to the right,
     * back to their rest position. They restart from the beginning on every cycle and never stop
     * on their own.
     */
    private void startArrowAnimation() {
        animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(pairImage1, "translationX", -100, 0);
        objectAnimator1.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator1.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(pairImage2, "translationX", 100, 0);
        objectAnimator2.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator2.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet.play(objectAnimator1).with(objectAnimator2);
        // The set's duration applies to both animators, so each slide takes 1500 ms.
        animatorSet.setDuration(1500);
        animatorSet.start();
    }

    @Override
    protected void initPresenter() {
        presenter = new GatewayApPresenter(this);
        presenter.requestGatewayInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the countdown here keeps onCountDownFinish from cancelling and navigating for a
        // view that no longer exists.
        countDownView.stopCountDown();
        if (animatorSet != null) {
            // The animators repeat forever, so they keep running until cancelled here.
            animatorSet.cancel();
        }
    }

    @Override
    public void onCountDownFinish() {
        // Stops the gateway requests before the timeout path reports and navigates.
        presenter.cancelAdd();
        onConnectTimeout();
    }

    @Override
    public void onCountDownStart() {

    }

    public void onConnectTimeout() {
        // The failure is reported with code 202, the text "ConnectCloudTimeOut" and the current
        // request id and notified, and then error tip 8002 is opened.
        DeviceAddHelper.reportResult(false, 202,"ConnectCloudTimeOut", DeviceAddManager.getInstance().getDeviceAddInfo().getRequestId());
        DeviceAddHelper.notifyConnectTimeout(getActivity());
        DeviceAddNavigator.navigateForResult(this, 8002);
    }

    @Override
    public void onPairSuccess(AddApResult apResult) {
        // Stops asking the gateway once a result has arrived, then passes that result to the bind
        // success page.
        presenter.cancelAdd();
        DeviceAddNavigator.goToApBindSuccessPage(this, apResult);
    }
}
