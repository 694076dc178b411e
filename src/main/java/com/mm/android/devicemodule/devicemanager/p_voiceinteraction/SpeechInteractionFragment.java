/*
 * Shows the voice interaction screen. A data-bound switch row is driven by a
 * SpeechInteractionPresenter, and two sub-entries open the weather setting and video message
 * screens over this one in the R.id.comment container. Both sub-entries start disabled. They are
 * enabled only when the presenter reports the switch on and the device is not setting-restricted.
 * Toggle results are handed back to the hosting activity as its result.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.databinding.DeviceSettingItemBinding;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.contract.DeviceDetailContract;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceDetailPresenterImpl;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class SpeechInteractionFragment<T extends DeviceDetailContract.DeviceDetailPresenter> extends PopWindowFragment<T>
        implements View.OnClickListener, DeviceDetailContract.DeviceDetailView, CommonTitle.OnTitleClickListener {
    protected View rootView;
    protected TextView weatherSettingView;
    protected TextView videoMessageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_speech_interaction, container, false);
        return rootView;
    }

    @Override
    protected View createAnchorView(View view) {
        CommonTitle titleView = (CommonTitle) view.findViewById(R.id.title);
        titleView.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_voice_interaction);
        titleView.setOnTitleClickListener(this);
        return titleView;
    }

    @Override
    protected void initViews(View view) {
        weatherSettingView = (TextView) view.findViewById(R.id.weather_setting);
        videoMessageView = (TextView) view.findViewById(R.id.video_message_setting);
        weatherSettingView.setOnClickListener(this);
        videoMessageView.setOnClickListener(this);

        // The sub-entries stay disabled until showSwitchState reports the real switch state.
        UiUtils.setViewsEnabledAnimated(false, new View[]{weatherSettingView});
        UiUtils.setViewsEnabledAnimated(false, new View[]{videoMessageView});
    }

    @Override
    protected void bindData() {
        // The arguments are handled first so that presenter.getDevice() returns the device before
        // the row presenter is built from it. The same arguments then give the row presenter its
        // initial state, or it loads one.
        presenter.handleArguments(getArguments());
        SpeechInteractionPresenter speechPresenter = new SpeechInteractionPresenter(this, presenter.getDevice());
        DeviceSettingItemBinding binding = DataBindingUtil.bind(rootView.findViewById(R.id.speech_interaction));
        binding.setItem(speechPresenter);
        speechPresenter.onBundleReceived(getArguments());
    }

    @Override
    public void createPresenter() {
        // The created presenter is cast to T, so T must accept a DeviceDetailPresenterImpl.
        presenter = (T) new DeviceDetailPresenterImpl(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.weather_setting) {
            if (UiUtils.isRapidClick()) {
                return;
            }
            openWeatherSetting();

        } else if (id == R.id.video_message_setting) {
            if (UiUtils.isRapidClick()) {
                return;
            }
            // Opens VideoMessageFragment.
            showUnsavedDialog();
        }
    }

    protected void showUnsavedDialog() {
        if (getActivity() == null) {
            return;
        }
        VideoMessageFragment videoMessageFragment = new VideoMessageFragment();
        // The fragment is added over this one, not swapped in, and put on the back stack, so Back
        // pops it and shows this screen again.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                .add(R.id.comment, videoMessageFragment)
                .addToBackStack(null)
                .commit();
    }

    protected void openWeatherSetting() {
        if (getActivity() == null) {
            return;
        }
        WeatherSettingFragment settingFragment = new WeatherSettingFragment();
        Bundle bundle = new Bundle();
        // The weather screen receives only the device id, under "device_id".
        bundle.putString("device_id", presenter.getDevice().getDeviceId());
        settingFragment.setArguments(bundle);

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                .add(R.id.comment,settingFragment).addToBackStack(null)
                .commit();
    }

    @Override
    public void onTitleClick(int id) {
        // The left title button finishes the whole activity rather than popping a fragment.
        if (id == CommonTitle.ID_LEFT && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showSwitchState(boolean on) {
        // Both sub-entries follow the same rule: enabled only when the switch is on and the
        // device's settings are not restricted.
        boolean clickable = on && !DeviceUtils.isSettingRestricted(presenter.getDevice());
        boolean enabled = on && !DeviceUtils.isSettingRestricted(presenter.getDevice());
        UiUtils.setViewsEnabledAnimated(enabled, new View[]{weatherSettingView});
        UiUtils.setViewsEnabledAnimated(clickable, new View[]{videoMessageView});
    }

    @Override
    public void setSpeechEnableResult(boolean on) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("SPEECH_INTERACTION_ENABLE", on);
            // Result code 30002 carries the new state as a boolean extra, while the incoming
            // argument of the same key is read as an int by the presenter.
            getActivity().setResult(30002, intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding made in bindData; it looks up the same view through rootView, which
        // still holds the inflated layout here.
        DeviceSettingItemBinding binding = DataBindingUtil.getBinding(rootView.findViewById(R.id.speech_interaction));
        binding.unbind();
    }
}
