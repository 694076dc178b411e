/*
 * A blank waiting page that hides its tip image, text and next button and then, via
 * DeviceAddPresenter, adds a Wi-Fi device from the parameter, model and IMEI passed to
 * newInstance. The presenter is created in requestData, clears its cache, and runs the add request
 * 100 ms later on the fragment's handler. The request is dropped if the view is no longer active
 * by then. The presenter can end the flow through closeActivity, which finishes the host activity.
 */
package com.mm.android.deviceaddmodule.tip;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.contract.SettingContract;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.presenter.DeviceAddPresenter;

public class TipFragment extends BaseDeviceAddFragment implements SettingContract.View {
    SettingContract.Presenter presenter;
    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler();
    protected ImageView tipImage;
    protected TextView tipText;
    protected TextView nextButton;

    /**
     * The three argument keys here must match the ones read in requestData; a missing key would be
     * read back as null.
     */
    public static TipFragment newInstance(String deviceParam, String deviceModel, String deviceIMEI) {

        TipFragment fragment = new TipFragment();
        Bundle args = new Bundle();
        args.putString("device_param", deviceParam);
        args.putString("device_model_name_param", deviceModel);
        args.putString("device_imei_param", deviceIMEI);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        return inflater.inflate(DeviceAddResources.Layout2.fragment_base_tip, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.BLANK);
    }

    @Override
    protected void initViews(View view) {
        tipImage = (ImageView) view.findViewById(DeviceAddResources.Id.tip_img);
        tipText = (TextView) view.findViewById(DeviceAddResources.Id.tip_txt);
        nextButton = (TextView) view.findViewById(DeviceAddResources.Id.tv_next);
        // All three views start hidden, so the page shows nothing but the blank title while the
        // add request runs.
        tipImage.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    @Override
    protected void requestData() {
        presenter = new DeviceAddPresenter(this);
        // The cache is cleared before the delayed add request is posted, so that request runs
        // after the clear.
        presenter.clearCache();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guards against the fragment's view being destroyed during the 100 ms delay, in
                // which case no add request is made.
                if (isViewActive()) {
                    presenter.addWifiDevice(getArguments().getString
                            ("device_param"), getArguments().getString
                            ("device_model_name_param"), getArguments().getString
                            ("device_imei_param"));
                }
            }
        }, 100);
    }

    @Override
    public void closeActivity() {
        getActivity().finish();
    }
}
