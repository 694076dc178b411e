/*
 * Hosts a single linkage-siren setting row for an access point, bound through data binding to a
 * LinkageSirenPresenter. The DHAp arrives in the arguments under DHAP_INFO, and onCreate finishes
 * the activity when it is missing. onCreateView keeps the root view that createAnchorView and the
 * binding code look up. initData creates the presenter with this fragment as its view, binds it to
 * the row and triggers its load, and onDestroyView unbinds the same row.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.databinding.DeviceSettingItemBinding;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.contract.EmptyViewContract;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.LinkageSirenPresenter;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class LinkageScoutSirenFragment <T extends Presenter> extends PopWindowFragment<T> implements EmptyViewContract.EmptyView,
    CommonTitle.OnTitleClickListener{

    /**
     * Used only for the missing-argument check. initData reads the argument again for the
     * presenter.
     */
    private DHAp apInfo;

    protected CommonTitle titleBar;

    private View rootView;

    public static LinkageScoutSirenFragment newInstance(DHAp dhAp) {
        LinkageScoutSirenFragment fragment = new LinkageScoutSirenFragment<>();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHAP_INFO", dhAp);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null && getArguments().containsKey("DHAP_INFO")){
            apInfo = (DHAp) getArguments().getSerializable("DHAP_INFO");
        }
        if(apInfo == null){
            if(getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_linkage_scout_siren,container,false);
        return rootView;
    }

    @Override
    protected View createAnchorView(View v) {
        titleBar = rootView.findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_linkage_scout_siren);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    protected void initData() {
        // With no arguments, no presenter or binding is created.
        if(getArguments() == null) return;
        BasePresenter linkageSirenPresenter = new LinkageSirenPresenter<>(this,
                (DHAp) getArguments().getSerializable("DHAP_INFO"));
        // Attaches a binding to the row view and hands it the presenter as the item, so the row
        // renders from presenter state.
        DeviceSettingItemBinding binding = (DeviceSettingItemBinding) DataBindingUtil.bind(rootView.findViewById(R.id.linkage_scout_siren));
        binding.setItem(linkageSirenPresenter);
        // Load starts only after the binding holds the presenter.
        linkageSirenPresenter.loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Retrieves the binding made in initData from the same row view.
        DeviceSettingItemBinding binding = (DeviceSettingItemBinding) DataBindingUtil.getBinding(rootView.findViewById(R.id.linkage_scout_siren));
        binding.unbind();
    }

    @Override
    public void onTitleClick(int id) {
        if(id == CommonTitle.ID_LEFT && getActivity() != null){
            getActivity().onBackPressed();
        }
    }

    /**
     * Nothing to set up here, because the row's content comes from the binding.
     */
    @Override
    protected void initViews(View view) {

    }
}
