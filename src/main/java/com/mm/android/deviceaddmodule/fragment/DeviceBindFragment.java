/*
 * Inflates the shared tip layout, clears the title bar's right side and fills the tip with the
 * already-bound text and a Complete button. The base class calls initView once the view exists.
 * newInstance gives the page an empty arguments bundle.
 */
package com.mm.android.deviceaddmodule.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;

/**
 * The device is in this account already, so nothing is left to add. Done leaves like back does:
 * DeviceAddActivity then closes the add.
 */
public class DeviceBindFragment extends BaseDeviceAddFragment implements View.OnClickListener {
    ImageView tipImage;
    TextView tipText;
    TextView nextButton;

    public static DeviceBindFragment newInstance() {
        DeviceBindFragment fragment = new DeviceBindFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(DeviceAddResources.Layout2.fragment_base_tip, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title mode is posted through EventBus each time the view is created, so returning to
        // this page from the back stack sets it again.
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.BLANK);
    }

    /**
     * Overridden without calling super, so the base chain of initViews and bindViews does not run
     * and all setup is done here.
     */
    @Override
    protected void initView(View view) {
        tipImage = (ImageView) view.findViewById(DeviceAddResources.Id.tip_img);
        tipText = (TextView) view.findViewById(DeviceAddResources.Id.tip_txt);
        nextButton = (TextView) view.findViewById(DeviceAddResources.Id.tv_next);
        tipText.setText(R.string.add_device_bound_by_self);
        nextButton.setText(R.string.common_complete);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The activity check drops taps that arrive after the page has left its activity.
        if (v.getId() == DeviceAddResources.Id.tv_next && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
