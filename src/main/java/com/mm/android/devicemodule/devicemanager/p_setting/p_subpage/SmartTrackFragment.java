/*
 * Shows a smart-track toggle row and, beneath it, an auto-zoom row that appears only while smart
 * tracking is on. initPresenter binds a SmartTrackPresenter built from the argument channel to the
 * smart-track row and loads it. As the ToggleView, this fragment is told of toggle changes through
 * onToggleStateChanged. The first change to enabled creates an AutoZoomPresenter and binds it to
 * the auto-zoom row only if its settings report support. onDestroyView unbinds both rows.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.databinding.DeviceSettingItemBinding;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.contract.ToggleContract;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.AutoZoomPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SmartTrackPresenter;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class SmartTrackFragment<T extends Presenter> extends PopWindowFragment<T>
		implements ToggleContract.ToggleView, CommonTitle.OnTitleClickListener {

	protected CommonTitle title;
	protected android.view.View rootView;

	/**
	 * Hidden in initViews and shown only by onToggleStateChanged.
	 */
	protected View autoZoomView;
	public static SmartTrackFragment newInstance(DHChannel channel) {
		SmartTrackFragment fragment = new SmartTrackFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("DHCHANNEL_INFO", channel);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_smart_track, container, false);
		return rootView;
	}

	@Override
	protected View createAnchorView(android.view.View rootView) {
		title = (CommonTitle) rootView.findViewById(R.id.smart_track_title);
		title.initView(R.drawable.common_image_nav_back, 0, R.string.device_manager_smart_track);
		title.setOnTitleClickListener(this);
		return title;
	}

	@Override
	protected void initViews(android.view.View view) {
		// Looked up through rootView, so onCreateView must have run first.
		autoZoomView = this.rootView.findViewById(R.id.auto_zoom);
		autoZoomView.setVisibility(android.view.View.GONE);
	}

	@Override
	protected void initPresenter() {
		// Without arguments nothing is bound and the smart-track row stays empty.
		if(getArguments()==null) return ;
		BasePresenter presenter = new SmartTrackPresenter<>(this,(DHChannel) getArguments().getSerializable("DHCHANNEL_INFO"));
		DeviceSettingItemBinding binding = (DeviceSettingItemBinding) DataBindingUtil.bind(rootView.findViewById(R.id.smart_track));
		binding.setItem(presenter);
		presenter.loadData();
	}

	public void onNoData() {

	}

	@Override
	public void onTitleItemClick(int id) {
		// Id 0 is the back item; any other id is ignored.
		if(id == CommonTitle.ID_LEFT&&getActivity()!=null){
			getActivity().onBackPressed();
		}
	}

	/**
	 * Created on the first enable and then reused, so later toggles only change the row's
	 * visibility.
	 */
	protected AutoZoomPresenter trackPresenter;
	@Override
	public void onToggleStateChanged(boolean isSmartTrackEnabled) {
		if (isSmartTrackEnabled) {
			if (trackPresenter == null) {
				trackPresenter = new AutoZoomPresenter<>(this,(DHChannel) getArguments().getSerializable("DHCHANNEL_INFO"));
				// The auto zoom item is only bound when the device supports it
				if(trackPresenter.getSettings().isSupported()) {
					DeviceSettingItemBinding binding = (DeviceSettingItemBinding) DataBindingUtil.bind(autoZoomView);
					binding.setItem((BasePresenter) trackPresenter);
					trackPresenter.loadData();
				}
			}

			// Support is checked again on each enable; an unsupported device keeps the row hidden.
			autoZoomView.setVisibility(trackPresenter.getSettings().isSupported()? View.VISIBLE : View.GONE);
		} else {
			// Turning smart tracking off hides auto zoom but keeps trackPresenter.
			autoZoomView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((DeviceSettingItemBinding) DataBindingUtil.getBinding(rootView.findViewById(R.id.smart_track))).unbind();
		// The auto-zoom row is bound only after an enable on a supported device, so its binding
		// may be null here.
		DeviceSettingItemBinding autoZoomBinding = (DeviceSettingItemBinding) DataBindingUtil.getBinding(autoZoomView);
		if (autoZoomBinding != null) {
			autoZoomBinding.unbind();
		}
	}
}
