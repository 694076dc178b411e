/*
 * Reset-password description screen: on load it asks its presenter for the reset description and
 * starts a circular countdown while an animated tip image plays. When the countdown finishes, the
 * presenter moves on to the input page; a failed description query opens the alternate page
 * instead. Leaving the view stops the animation and cancels requests through the presenter, which
 * also stops the countdown.
 */
package com.mm.android.lc.ipDevice.reset;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.android.lc.ipDevice.R;
import com.mm.android.mobilecommon.widget.CircleCountDownView;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class ResetDescFragment<T extends ResetContract.DescPresenter> extends ResetBaseFragment<T> implements ResetContract.DescView,
        CircleCountDownView.CountDownListener {

    private View rootView;
    private ImageView tipImage;
    private Animatable tipAnimation;
    private CircleCountDownView countdownView;
    /**
     * Set by initPresenter; loadData, onCountDownFinish and onDestroyView all call through this
     * field, so they rely on initPresenter having run first.
     */
    ResetContract.DescPresenter presenter;

    public static ResetDescFragment newInstance(ResetPwdInfo resetPwdInfo) {
        ResetDescFragment fragment = new ResetDescFragment();
        Bundle bundle = new Bundle();
        if (resetPwdInfo != null) {
            // The key must match the one ResetDescPresenter reads. With a null info the bundle
            // stays empty, and the presenter then sends no query.
            bundle.putSerializable("RESET_DEVICE_PWD_INFO_PARAM", resetPwdInfo);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reset_get_desc, container, false);
        return rootView;
    }

    @Override
    public void initPresenter() {
        presenter = new ResetDescPresenter<>(this, getArguments());
    }

    @Override
    public void setupViews(View view) {
        initTitle(view);

        tipImage = (ImageView) view.findViewById(R.id.tip_img);
        // The tip_img drawable must implement Animatable, or this cast throws ClassCastException.
        tipAnimation = (Animatable) tipImage.getDrawable();
        tipAnimation.start();

        countdownView = (CircleCountDownView) view.findViewById(R.id.countdown_view);
        countdownView.setCountDownListener(this);
    }

    private void initTitle(View view) {
        title = (CommonTitle) view.findViewById(R.id.title);
        title.setTitleResources(R.drawable.mobile_common_title_back, 0, R.string.mobile_common_reset_device_pwd);
        title.setOnTitleClickListener(this);
    }

    @Override
    public void loadData() {
        presenter.loadDescription();
        countdownView.startCountDown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tipAnimation.isRunning()) {
            tipAnimation.stop();
        }
        presenter.cancelRequests();
    }

    @Override
    public void onCountDownStart() {

    }

    @Override
    public void onCountDownFinish() {
        // Countdown expiry moves to the input page even if the description query has not answered
        // yet.
        presenter.goToNext();
    }

    @Override
    public void navigateToInput(ResetPwdInfo resetPwdInfo) {
        ResetPwdNavigator.showTipPage(this, 3004, resetPwdInfo);
    }

    @Override
    public void navigateToAlternate() {
        ResetPwdNavigator.showTipPage(this, 3005);
    }

    @Override
    public void resetCountdown() {
        countdownView.stopCountDown();
    }
}
