/*
 * Shows a single sound-localization setting item under a title with only a back item.
 * initPresenter builds a SoundLocalizationPresenter from the channel in the arguments, binds it as
 * the item of the data-bound row and calls loadData, so the row then reflects the presenter.
 * initPresenter reads rootView, so onCreateView must already have run.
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
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SoundLocalizationPresenter;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class SmartLocateFragment<T extends Presenter> extends PopWindowFragment<T>
		implements BaseView, CommonTitle.OnTitleClickListener {

	protected CommonTitle title;
	protected android.view.View rootView;
	/**
	 * Stores the channel under the key initPresenter reads; without arguments initPresenter does
	 * nothing and the row stays unbound.
	 */
	public static SmartLocateFragment newInstance(DHChannel channel) {
		SmartLocateFragment fragment = new SmartLocateFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("DHCHANNEL_INFO", channel);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Kept in a field because initPresenter finds the bound row through it.
		rootView = inflater.inflate(R.layout.fragment_smart_locate, container, false);
		return rootView;
	}

	@Override
	protected View createAnchorView(android.view.View rootView) {
		title = (CommonTitle) rootView.findViewById(R.id.smart_locate_title);
		// A right image of 0 leaves the title with only the back item.
		title.initView(R.drawable.common_image_nav_back, 0, R.string.device_manager_sound_localization);
		title.setOnTitleClickListener(this);
		return title;
	}

	@Override
	protected void initPresenter() {
		if(getArguments()==null) return ;
		BasePresenter presenter = new SoundLocalizationPresenter<>(this,(DHChannel) getArguments().getSerializable("DHCHANNEL_INFO"));
		DeviceSettingItemBinding binding = (DeviceSettingItemBinding) DataBindingUtil.bind(rootView.findViewById(R.id.smart_locate));
		binding.setItem(presenter);
		presenter.loadData();
	}

	public void onNoData() {

	}

	@Override
	public void onTitleItemClick(int id) {
		// Id 0 is the back item; any other id is ignored.
		if(id == CommonTitle.ID_LEFT&&getActivity()!=null){
			// Back goes through the activity's onBackPressed rather than finishing it directly.
			getActivity().onBackPressed();
		}
	}

	@Override
	protected void initViews(android.view.View view) {

	}
}
