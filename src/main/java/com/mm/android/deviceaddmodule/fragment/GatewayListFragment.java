/*
 * Lists gateway devices obtained from a GatewayDevicePresenter and lets the user pick one online
 * entry before moving on. loadData builds the presenter and the list. The adapter's selected
 * position is the only selection state, and the next button's enabled flag follows it: it is
 * enabled whenever the position is not -1. Tapping next passes that index to the presenter's
 * selectGateway. navigateNext, showApSn and showApImage are the DeviceListContract.View hooks the
 * presenter can call.
 */
package com.mm.android.deviceaddmodule.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.contract.DeviceListContract;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.deviceaddmodule.adapter.GatewayAdapter;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.presenter.GatewayDevicePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GatewayListFragment extends BaseDeviceAddFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, DeviceListContract.View {

    ListView listView;
    TextView nextButton;
    GatewayAdapter adapter;
    TextView emptyTip;
    ImageView apImage;
    TextView apSnText;

    DeviceListContract.Presenter presenter;

    public static GatewayListFragment newInstance(boolean fromDeviceList) {
        GatewayListFragment fragment = new GatewayListFragment();
        Bundle bundle = new Bundle();
        // This flag is read back in loadData and passed to refreshDevices. A missing arguments
        // bundle makes it false.
        bundle.putBoolean("select_flag_param", fromDeviceList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(DeviceAddResources.Layout2.fragment_gateway_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
    }

    @Override
    protected void initViews(View mView) {
        listView = mView.findViewById(DeviceAddResources.Id.gatway_list);
        emptyTip = mView.findViewById(DeviceAddResources.Id.empty_tip);
        apImage = mView.findViewById(DeviceAddResources.Id.iv_ap_img);
        apSnText = mView.findViewById(DeviceAddResources.Id.tv_ap_sn);

        nextButton = mView.findViewById(DeviceAddResources.Id.tv_next);
        nextButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        presenter = new GatewayDevicePresenter(this);
        boolean selectFlag = getArguments() != null? getArguments().getBoolean("select_flag_param"): false;
        List<DHDevice> data = presenter.refreshDevices(selectFlag);
        // A null list and an empty list take the same path: the list is hidden, the tip is shown
        // and next is disabled.
        if (data == null || data.size() <= 0) {
            showEmptyState();
        } else {
            // The selection check two lines below overrides this early enable. For example, if the
            // presenter reports index -1, next ends up disabled.
            nextButton.setEnabled(true);
            adapter = new GatewayAdapter(data, getActivity());
            listView.setAdapter(adapter);
            // Applies the presenter's selected index to the adapter before the button state is
            // derived from it.
            selectItem(presenter.getSelectedIndex());
            nextButton.setEnabled(adapter.getSelectedPosition() != -1);
        }
    }

    private void showEmptyState() {
        listView.setVisibility(View.GONE);
        emptyTip.setVisibility(View.VISIBLE);
        nextButton.setEnabled(false);
    }

    /**
     * Sets the highlighted row and redraws the list. The adapter is only assigned when loadData
     * found devices.
     */
    public void selectItem(int postion) {
        adapter.setSelectedPosition(postion);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == DeviceAddResources.Id.tv_next) {
            // With no adapter, index 0 is passed. Otherwise the adapter's position is passed, and
            // it is -1 when nothing is selected.
            int index = adapter != null ? adapter.getSelectedPosition() : 0;
            presenter.selectGateway(index);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DHDevice device = adapter.getItem(position);
        // Null or offline rows are ignored, so only online gateways can become the selection.
        if (device != null && device.isOnline()) {
            // Tapping the selected row again clears it. For example, with row 2 selected, tapping
            // 2 gives -1 and disables next, while tapping 3 gives 3 and enables next.
            if (position == adapter.getSelectedPosition()) {
                adapter.setSelectedPosition(-1);
            } else {
                adapter.setSelectedPosition(position);
            }
            adapter.notifyDataSetChanged();
            nextButton.setEnabled(adapter.getSelectedPosition() != -1);
        }
    }

    @Override
    public void navigateNext() {
        DeviceAddNavigator.goNextFromGatewayList(this);
    }

    @Override
    public void showApSn(String sn) {
        apSnText.setText(sn);
    }

    @Override
    public void showApImage(String imageUrl) {
        // A null or empty URL leaves the current image unchanged.
        if(!TextUtils.isEmpty(imageUrl)){
            ImageLoader.getInstance().displayImage(imageUrl, apImage, DeviceImageOptions.getOptions());
        }
    }
}
