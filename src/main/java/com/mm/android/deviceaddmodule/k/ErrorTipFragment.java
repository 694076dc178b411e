/*
 * Shows the tip for a failed add step, picked by the error code that newInstance puts in the
 * arguments. initPresenter hands that code to ErrorTipPresenterImpl. The presenter then calls
 * showTip, hideTipTexts or hideHelpLayout to fill the page, and answers the title-mode and
 * back-key questions. The help link opens the help page, and the phone text opens a help dialog
 * that asks for CALL_PHONE before offering to call.
 */
package com.mm.android.deviceaddmodule.k;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.contract.FragmentContract;
import com.mm.android.deviceaddmodule.helper.DeviceAddDialogHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.deviceaddmodule.presenter.ErrorTipPresenterImpl;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.common.PermissionHelper.PermissionCallback;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ErrorTipFragment extends BaseDeviceAddFragment implements View.OnClickListener, FragmentContract.ErrorTipView {

    /**
     * Argument key for the error code, written by newInstance and read in initPresenter.
     */
    public static String ERROR_PARAMS_KEY = "error_params";

    FragmentContract.ErrorTipPresenter presenter;
    ImageView tipImage;
    TextView tipText;
    TextView tipText2;
    TextView helpLink;
    TextView phoneText;
    View helpLayout;

    /**
     * Created on each confirm in the help phone dialog, bound to this fragment.
     */
    private PermissionHelper callPermissionHelper;

    public static ErrorTipFragment newInstance(int errorCode) {
        ErrorTipFragment fragment = new ErrorTipFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ERROR_PARAMS_KEY, errorCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(DeviceAddResources.Layout2.fragment_error_tip, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must already be set by initPresenter here, or this call throws.
        if (presenter.isBlankTitleMode()) {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.BLANK);
        } else {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
        }
    }

    @Override
    protected void initView(View contentView) {
        tipImage = (ImageView) contentView.findViewById(DeviceAddResources.Id.tip_img);
        tipText = (TextView) contentView.findViewById(DeviceAddResources.Id.tip_txt);
        tipText2 = (TextView) contentView.findViewById(DeviceAddResources.Id.tip_txt2);
        helpLink = (TextView) contentView.findViewById(DeviceAddResources.Id.help_link);
        helpLink.setOnClickListener(this);
        helpLayout = contentView.findViewById(DeviceAddResources.Id.ll_help);

        phoneText = (TextView) contentView.findViewById(DeviceAddResources.Id.tv_help_phone);
        // The help phone text is hidden for app type 1 and shown otherwise.
        phoneText.setVisibility(ProviderLocator.getAppProvider().getAppType() == 1 ? View.GONE : View.VISIBLE);

        // The listener runs only while the fragment is attached. It asks for CALL_PHONE and shows
        // the call dialog only when the permission is granted. A denial does nothing, and
        // handleRationale returns false.
        DeviceAddDialogHelper.showHelpPhoneDialog(0, DeviceAddResources.String.add_device_common_help_phone_info, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() == null) {
                    return;
                }
                callPermissionHelper = new PermissionHelper(ErrorTipFragment.this);
                callPermissionHelper.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, new PermissionCallback() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onGranted() {
                        DeviceAddDialogHelper.showCallPhoneDialog(ErrorTipFragment.this);
                    }

                    @Override
                    public boolean handleRationale() {
                        return false;
                    }

                    @Override
                    public void onDenied() {
                    }
                });
            }
        }, phoneText);
    }

    @Override
    protected void initPresenter() {
        presenter = new ErrorTipPresenterImpl(this);
        // With no arguments, no tip is loaded and the layout defaults stay. A bundle without the
        // key gives 0 to loadErrorTip.
        if (getArguments() != null) {
            int error = getArguments().getInt(ERROR_PARAMS_KEY);
            presenter.loadErrorTip(error);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Finishing the activity takes priority over popping. The result always comes from
        // canPopBackStack, even when the activity was finished.
        if (presenter.shouldFinishActivity()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (presenter.canPopBackStack()) {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

        return presenter.canPopBackStack();
    }

    @Override
    public void showTip(String tipJsonText, String imageUrl, boolean isCustomTip) {
        // Custom tips get the enlarged image area before the image loads.
        if (isCustomTip) {
            updateImageLayout();
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, tipImage, DeviceImageOptions.getDisplayOptions());
        }

        // An empty text keeps the current tipText content.
        if (!TextUtils.isEmpty(tipJsonText)) {
            tipText.setText(tipJsonText);
        }
    }

    @Override
    public void showTip(int tipResId, int resId2, String imageUrl, boolean isCustomTip) {
        showTip(tipResId, imageUrl, isCustomTip);
        // A resId2 of 0 means no second line, and tipText2 keeps its text.
        if (resId2 != 0) {
            tipText2.setText(resId2);
        }
    }

    @Override
    public void showTip(int tipResId, String imageUrl, boolean isCustomTip) {
        if (isCustomTip) {
            updateImageLayout();
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, tipImage, DeviceImageOptions.getDisplayOptions());
        }
        // A resource id is always applied, unlike the string form, which skips empty text.
        tipText.setText(tipResId);
    }

    @Override
    public void hideTipTexts() {
        tipText.setVisibility(View.GONE);
        tipText2.setVisibility(View.GONE);
    }

    @Override
    public void hideHelpLayout() {
        helpLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == DeviceAddResources.Id.help_link) {
            ProviderLocator.getDeviceAddCustomProvider().openHelp(getActivity());
        }
    }

    /**
     * Enlarges the tip image to full width and 300 dp high, with no top margin, fitted to its
     * centre. The cast requires tipImage to sit in a LinearLayout.
     */
    private void updateImageLayout() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tipImage.getLayoutParams();
        params.height = UiUtils.dipToPx(getSafeContext(), 300.0F);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.topMargin = 0;
        tipImage.setLayoutParams(params);
        tipImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
