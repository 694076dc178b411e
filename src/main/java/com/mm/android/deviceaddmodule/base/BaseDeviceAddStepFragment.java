package com.mm.android.deviceaddmodule.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.router.ProviderLocator;

/**
 * A step page of the add flow in one common layout: a picture, a description, a second tip line,
 * a confirm box that must be ticked before Next, a reset guide, a help link, Next and a skip
 * link. The pages set it up under the hook names they use:
 * <ul>
 * <li>views: initView, initViews, bindViews;</li>
 * <li>page ready or refreshed: onPageReady, setupViews, refresh, onRefresh, then data: initData,
 * loadData, loadLocationImage;</li>
 * <li>Next: onNextClick, goNext, onBackClick, navigateNext; skip: onSkipClick,
 * startSetupForResult, onReload, onLayoutReady; help: openHelp.</li>
 * </ul>
 * Each hook calls the next name by default, so a page overrides the one it needs.
 */
public class BaseDeviceAddStepFragment extends BaseDeviceAddFragment implements View.OnClickListener {
    protected View rootView;
    protected ImageView imageView;
    protected TextView descText;
    protected TextView subTipText;
    protected View extraView;
    protected CheckBox confirmBox;
    protected TextView resetGuideView;
    protected TextView helpText;
    protected TextView nextButton;
    protected TextView skipButton;
    protected long startTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_step, container, false);
    }

    @Override
    protected void initView(View view) {
        rootView = view;
        super.initView(view);
    }

    @Override
    protected void bindViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.add_step_image);
        descText = (TextView) view.findViewById(R.id.add_step_desc);
        subTipText = (TextView) view.findViewById(R.id.add_step_sub_tip);
        extraView = view.findViewById(R.id.add_step_extra);
        confirmBox = (CheckBox) view.findViewById(R.id.add_step_confirm);
        resetGuideView = (TextView) view.findViewById(R.id.add_step_reset_guide);
        helpText = (TextView) view.findViewById(R.id.add_step_help);
        nextButton = (TextView) view.findViewById(R.id.tv_next);
        skipButton = (TextView) view.findViewById(R.id.tv_skip);
        confirmBox.setVisibility(View.GONE);
        resetGuideView.setVisibility(View.GONE);
        subTipText.setVisibility(View.GONE);
        nextButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        helpText.setOnClickListener(this);
        initListener();
    }

    /**
     * Next follows the confirm box while the box is shown.
     */
    protected void initListener() {
        confirmBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nextButton.setEnabled(isChecked);
            }
        });
    }

    /**
     * The plain step look: picture, description and an enabled Next, without the skip link.
     */
    protected void initCommonViews() {
        imageView.setVisibility(View.VISIBLE);
        descText.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setEnabled(true);
        skipButton.setVisibility(View.GONE);
    }

    protected void initTitleBar() {
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
    }

    protected void prepareViews() {
        initCommonViews();
    }

    @Override
    protected void initPresenter() {
        onPageReady();
    }

    protected void onPageReady() {
        setupViews();
    }

    protected void setupViews() {
        refresh();
    }

    protected void refresh() {
        onRefresh();
    }

    protected void onRefresh() {
        initData();
    }

    @Override
    protected void loadData() {
        loadLocationImage();
    }

    protected void loadLocationImage() {
    }

    protected void recordStartTime(long time) {
        if (time == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    protected void showTip(int tipId) {
        showToast(tipId);
    }

    protected void showTip(String tip) {
        showToast(tip);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next) {
            onNextClick();
        } else if (id == R.id.tv_skip) {
            onSkipClick();
        } else if (id == R.id.add_step_help) {
            openHelp();
        }
    }

    protected void onNextClick() {
        goNext();
    }

    protected void goNext() {
        onBackClick();
    }

    protected void onBackClick() {
        navigateNext();
    }

    protected void navigateNext() {
        DeviceAddNavigator.navigateNext(this);
    }

    protected void onSkipClick() {
        startSetupForResult();
    }

    protected void startSetupForResult() {
        onReload();
    }

    protected void onReload() {
        onLayoutReady();
    }

    protected void onLayoutReady() {
    }

    protected void openHelp() {
        ProviderLocator.getDeviceAddCustomProvider().openHelp(getActivity());
    }

    /**
     * The title's refresh button sets the page up again while it is the one shown.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DeviceAddEvent && DeviceAddEvent.REFRESH_ACTION.equals(event.getCode())
                && isResumed() && !isHidden()) {
            refresh();
        }
    }
}
