/*
 * Lets the user choose a channel's cover: an automatic snapshot, or a custom picture taken with
 * the camera or picked from the gallery and cropped to 16:9. The channel arrives as a serializable
 * argument through newInstance, and initData ticks the row that matches its current picture type.
 * Both choices end in saveCover, which shows a loading dialog and sends the device id, channel id,
 * image path and cover mode through DeviceModelImpl. On the reply the fragment either closes or
 * shows a save-failed toast. onDestroy releases the model and dismisses the dialog.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.DeviceModuleResources.DrawableRes2;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.views.popwindow.CoverPopWindow;
import com.mm.android.devicemodule.devicemanager.views.popwindow.LoadingDialog;
import com.mm.android.devicemodule.devicemanager.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.takephoto.app.TakePhotoFragment;
import com.mm.android.mobilecommon.takephoto.model.CropOptions;
import com.mm.android.mobilecommon.takephoto.model.TImage;
import com.mm.android.mobilecommon.takephoto.model.TResult;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

/**
 * TakePhotoFragment supplies getTakePhoto and calls onTakeSuccess once a captured or picked image
 * has been cropped.
 */
public class ModifyCoverFragment extends TakePhotoFragment implements View.OnClickListener, CoverPopWindow.OnCoverSelectListener, CommonTitle.OnTitleClickListener {

    CommonTitle titleBar;
    CommonItem customCoverItem;
    CommonItem autoSnapshotItem;
    /**
     * Set only from the CHANNEL_INFO argument; saveCover reads its device and channel ids.
     */
    DHChannel channel;
    DeviceModelImpl coverModel;
    PopWindowFactory popWindowFactory;
    LoadingDialog loadingDialog;
    CoverPopWindow coverPopWindow;
    PermissionHelper permissionRequester;
    /**
     * Built in initData and passed to both the camera and gallery pick calls.
     */
    CropOptions cropOptions;

    /**
     * The channel is stored under CHANNEL_INFO, the same key initData reads it back from.
     */
    public static ModifyCoverFragment newInstance(DHChannel channel) {
        ModifyCoverFragment modifyCoverFragment = new ModifyCoverFragment();
        Bundle args = new Bundle();
        args.putSerializable("CHANNEL_INFO", channel);
        modifyCoverFragment.setArguments(args);
        return modifyCoverFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(DeviceModuleResources.LayoutRes.fragment_modify_cover, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews has to run before initData, because initData sets check marks on the rows that
        // initViews looks up.
        initViews(view);
        initData();
    }

    private void initViews(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(IdRes2.title);
        titleBar.initTitle(DrawableRes2.mobile_common_title_back, 0, ResStrings.device_manager_cover_setting);
        titleBar.setOnTitleClickListener(this);

        autoSnapshotItem = (CommonItem) rootView.findViewById(IdRes2.auto_snapshot_item);
        autoSnapshotItem.setTitle(ResStrings.device_setting_auto_capture);
        autoSnapshotItem.setSubVisible(false);
        autoSnapshotItem.setOnClickListener(this);

        customCoverItem = (CommonItem) rootView.findViewById(IdRes2.custom_cover_item);
        customCoverItem.setTitle(ResStrings.device_manager_custom);
        customCoverItem.setOnClickListener(this);
    }

    private void initData() {
        coverModel = new DeviceModelImpl();
        popWindowFactory = new PopWindowFactory();
        permissionRequester = new PermissionHelper(this);
        // The aspect is 16:9 and the output is 480 by 270, which keeps the same ratio: 480 / 16 =
        // 30 and 270 / 9 = 30.
        cropOptions = new CropOptions.Builder().setAspectX(16).setAspectY(9).setOutputX(480).setOutputY(270).create();
        if (getArguments() != null) {
            channel = (DHChannel) getArguments().getSerializable("CHANNEL_INFO");
            if (channel != null) {
                // The picture type is compared to the auto mode's name, ignoring case; any other
                // value, including null, ticks the custom row instead.
                if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channel.getPicType())) {
                    autoSnapshotItem.setRightDrawableCheck(true);
                    customCoverItem.setRightDrawableCheck(false);
                } else {
                    autoSnapshotItem.setRightDrawableCheck(false);
                    customCoverItem.setRightDrawableCheck(true);
                }
            }
        }
    }

    @Override
    public void onTitleBarClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            closeSelf();
        }
    }

    /**
     * Does nothing while detached; otherwise it pops one back-stack entry, or finishes the
     * activity when there is no entry or the activity is already finishing.
     */
    private void closeSelf() {
        if (getFragmentManager() == null || getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing() || getFragmentManager().getBackStackEntryCount() <= 0) {
            getActivity().finish();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == autoSnapshotItem) {
            // An automatic snapshot is saved at once with an empty image path.
            saveCover("", DHChannel.CoverMode.auto.name());
        } else if (v == customCoverItem) {
            // Custom only opens the source picker; nothing is saved until onCoverTypeSelected
            // leads to a finished photo in onTakeSuccess.
            coverPopWindow = (CoverPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.COVER);
            if (coverPopWindow != null) {
                coverPopWindow.setOnCoverSelectListener(this);
            }
        }
    }

    private void saveCover(String imageUrl, String coverMode) {
        showLoading();
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(Message message) {
                // The reply can arrive after the fragment has been detached, and in that case it
                // returns without touching the dialog or showing a toast.
                if (!ModifyCoverFragment.this.isAdded() || ModifyCoverFragment.this.getActivity() == null) {
                    return;
                }
                dismissLoading();
                // Success needs what equal to 1 and a non-null obj; every other reply leaves the
                // fragment open with a save-failed toast.
                if (message.what == 1) {
                    if ((String) message.obj != null) {
                        closeSelf();
                    } else {
                        Toast.makeText(getActivity(), getText(ResStrings.device_manager_save_failed), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getText(ResStrings.device_manager_save_failed), Toast.LENGTH_SHORT).show();
                }
            }
        };
        coverModel.setDeviceCover(channel.getDeviceId(), channel.getChannelId(), imageUrl, coverMode, callback);
    }

    private void showLoading() {
        // Any earlier dialog is dismissed before a new one is made, so at most one stays open; the
        // new one is anchored to the title bar.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = (LoadingDialog) popWindowFactory.createLoadingDialog(getActivity(), titleBar);
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCoverTypeSelected(DeviceConstant.CoverType name) {
        // The image cache path is where the cropped picture is written; when it is empty, neither
        // source is started.
        final String url = ProviderLocator.getAppProvider().getImageCachePath();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        switch (name) {
            case PHOTOGRAPH:
                // The camera is opened only from onGranted, after CAMERA permission is granted;
                // the gallery path below starts with no permission request.
                permissionRequester.requestPermissions(new String[]{"android.permission.CAMERA"}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        getTakePhoto().onPickFromCaptureWithCrop(url, cropOptions);
                    }
                });
                break;
            case PHOTOALBUM:
                getTakePhoto().onPickFromGalleryWithCrop(url, cropOptions);
                break;
        }
    }

    @Override
    public void onTakeSuccess(TResult result) {
        super.onTakeSuccess(result);
        TImage image = result.getImage();
        // The compressed copy is preferred when one exists, otherwise the original path is saved
        // as a custom cover.
        String imageUrl = image.isCompressed() ? image.getCompressPath() : image.getOriginalPath();
        saveCover(imageUrl, DHChannel.CoverMode.custom.name());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The model is released once and the field cleared, and dismissLoading below already skips
        // a null dialog.
        if (coverModel != null) {
            coverModel.release();
            coverModel = null;
        }
        dismissLoading();
        loadingDialog = null;
    }
}
