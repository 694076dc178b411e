/*
 * Shows the pictures attached to one alarm message, either as one zoomable PhotoView or, when
 * several picture URLs are known, as a swipeable JazzyViewPager of PhotoViews. Arguments are read
 * into fields in onCreate, then onCreateView builds the views, and loadPictures picks the mode,
 * asking the message provider for picture URLs when none are at hand. Every image goes through a
 * DeviceImageDecoder built from the current password and device serial. Its callbacks set the
 * shared decodeError flag and the lock icon, and tapping that icon opens a password dialog whose
 * answer returns through onPasswordInput to retry the decode. The overflow button opens a
 * PicturePreviewPopup that can switch to another message, and the save and download buttons copy
 * the cached image file out to share it or report through the injected listener.
 */
package com.mm.android.playmodule.alarmimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.dialog.GuideDialog;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.popupwindow.PicturePreviewPopup;
import com.mm.android.playmodule.utils.DeviceImageDecoder;
import com.mm.android.playmodule.utils.EncryptedImageDecoder;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.router.ProviderLocator;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.MessageUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.mobilecommon.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;
import com.mm.android.router.common.FileDecodingImageDecoder;

/**
 * Acts as the pager's page-change listener, so onPageSelected reloads each newly shown page. It is
 * also the password dialog's listener: onPasswordInput and onCancel receive the dialog's result.
 */
public class AlarmImageFragment extends BaseFragment implements ViewPager.OnPageChangeListener ,PasswordDialog.CallViewListener{
    /**
     * True when the last decrypt attempt for the visible picture failed. It blocks save and share,
     * makes the lock icon open the password dialog, and is reset on every page change and when the
     * view is destroyed.
     */
    private boolean decodeError = false;
    /**
     * Serial read from the arguments and passed to every DeviceImageDecoder and to saved file
     * names. getDeviceSncode falls back to the message's device id when this is empty.
     */
    private String deviceSncode;
    /**
     * Pending callback of the getAlarmPictures request. It is cancelled before a new one replaces
     * it and in onDestroyView, so a late answer is not delivered for a replaced request or a
     * destroyed view.
     */
    private MessageCallback messageHandler;
    private ImagePagerAdapter pagerAdapter;
    private DisplayImageOptions displayOptions;
    private View rootView;
    /**
     * Injected through setSaveListener and may be null. While it is null, saveOrShareImage does
     * nothing at all, neither save nor share.
     */
    private PicturePreviewPopup.SaveResultListener saveCallback;
    private PicturePreviewPopup.PopupStateListener lifecycleListener;
    private PicturePreviewPopup.ItemActionListener<UniAlarmMessageInfo> selectListener;
    /**
     * Single-picture view. showSingleImage and showPager flip it and imagePager between VISIBLE
     * and GONE, so only one of the two is shown after either call.
     */
    private PhotoView photoView;
    private JazzyViewPager imagePager;
    private TextView pageIndexView;
    private TextView pictureMakingText;
    private Button goLiveButton;
    private ImageView lockedStateView;
    /**
     * Full-size picture URLs. The adapter reads this field live for its count, and showPager
     * re-sets the adapter after the list changes so the pager rebuilds its pages.
     */
    private List<String> picUrls;
    /**
     * Fallback URL from the arguments or the first fetched picture. getPictureUrl uses it when
     * neither the list nor the thumbnail gives a URL, and saveOrShareImage starts from it.
     */
    private String singleImageUrl;
    private UniAlarmMessageInfo messageInfo;
    /**
     * Password fed to the decoders. It is replaced by the password the preview popup reports and
     * by the one that made a manual decode succeed.
     */
    private String cloudPassword;
    /**
     * Chooses the loading path in loadPictures (getAlarmPictures versus getAlarmMessage). It also
     * decides whether the popup gets the whole message or only one image, and whether the guide
     * dialog may appear.
     */
    private boolean messageSwitchSupported = false;

    /**
     * Built once on first use and reused by every load. The same default cover is shown for an
     * empty URI, while loading and on failure. RGB_565 stores two bytes per pixel instead of four.
     * cacheOnDisk matters beyond speed: saveImage can only copy a picture that the loader has put
     * in its disk cache.
     */
    private DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big)        // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnLoading(PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big)        // 设置图片正在加载时显示的图片
                    .showImageOnFail(PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big)
                    .considerExifParams(true)          //设置是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .build();
        }

        return displayOptions;
    }

    /**
     * Only stores the bundle. onCreate reads it later through loadArguments.
     */
    public static AlarmImageFragment newInstance(Bundle arguments) {
        AlarmImageFragment alarmImageFragment = new AlarmImageFragment();
        alarmImageFragment.setArguments(arguments);
        return alarmImageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // lifecycleListener is told the popup is shown before anything loads, so
        // setLifecycleListener must be called before the fragment is created for this call to
        // happen.
        super.onCreate(savedInstanceState);
        if (lifecycleListener != null) {
            lifecycleListener.onPopupShown();
        }
        // Passing true only fills the fields. The views do not exist yet, and loadPictures would
        // dereference null views, so initViews starts the first load instead.
        loadArguments(getArguments(), true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews ends by calling loadPictures, so the fields from onCreate must already be set
        // when this runs.
        rootView = inflater.inflate(PlayModuleResources.LayoutRes.play_module_image_alarm_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    private View getRootView() {
        return rootView;
    }

    /**
     * Opens the preview popup over the root view. It returns without doing anything when no
     * message is loaded or the fragment has no activity.
     */
    private void showPopupWindow() {
        if (messageInfo == null) return;
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }

        ProviderLocator.getStatisticsProvider().onEvent("B11_message_see_alarm_message_cover", "B11_message_see_alarm_message_cover");

        PicturePreviewPopup popup = new PicturePreviewPopup(getActivity(), -1, -1, null);
        popup.setHostActivity(getActivity().getSupportFragmentManager(), getActivity());

        String deviceId = messageInfo.getDeviceId();
        // Whatever the device provider returns from getCloudPassword for this device replaces the
        // device id as the popup's serial, unless it is empty. For example, an empty result keeps
        // the plain device id.
        String alias = ProviderLocator.getDeviceProvider().getCloudPassword(deviceId);
        String deviceSerial = TextUtils.isEmpty(alias) ? deviceId : alias;
        LogUtils.debug("ImageAlarm", "" + messageInfo.getId());

        popup.setDeviceSerial(deviceSerial);

        // With switch support the popup gets the whole message, so it can move between messages.
        // Otherwise it only gets the single image URL and device id.
        if (messageSwitchSupported) {
            popup.showAlarmInfo(messageInfo);
        } else {
            popup.showImage(singleImageUrl, deviceId);
        }

        // Runs when the popup closes with a chosen message. If it is the same message, only the
        // decode state and password are adopted and the pictures reload. A different message is
        // shown in place only if it qualifies; otherwise this screen is popped and the choice is
        // forwarded to selectListener.
        popup.setDismissListener(new PicturePreviewPopup.ItemActionListener<UniAlarmMessageInfo>() {
            @Override
            public void onItemChanged(UniAlarmMessageInfo info, boolean decodeError, String password) {
                if (info == null) {
                    return;
                }
                if (!info.equals(messageInfo)) {
                    DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(info.getDeviceId());
                    if (deviceInfo == null) {
                        return;
                    }
                    String type = ProviderLocator.getFuncControlProvider().getFunctionType(info.getDeviceId(), info.getChildId());
                    boolean displayState = false;
                    // Qualifying rule: for a door lock, only a notOpenedDoor alarm type
                    // (case-insensitive) qualifies. For other devices, the device must be DB10 and
                    // the channel's function type must be exactly "picture".
                    if (ProviderLocator.getDeviceModuleHelperProvider().isDoorLock(deviceInfo)) {
                        displayState = UniAlarmMessageType.notOpenedDoor.name().equalsIgnoreCase(info.getAlarmMessageType());
                    } else {
                        displayState = deviceInfo != null && deviceInfo.getType() == DHDevice.DeviceType.DB10 &&
                                TextUtils.equals(type, "picture");
                    }
                    if (displayState) {
                        messageInfo = info;
                        AlarmImageFragment.this.decodeError = decodeError;
                        cloudPassword = password;
                        // Taking the new message's list means loadPictures goes straight to the
                        // pager when it has entries, and otherwise refetches.
                        picUrls = messageInfo.getPicurlArray();
                        loadPictures();
                        return;
                    }

                    // Pops only when there is a back-stack entry, so a fragment that is the
                    // activity's root is left in place before the listener takes over.
                    if (AlarmImageFragment.this.getFragmentManager() != null && AlarmImageFragment.this.getFragmentManager().getBackStackEntryCount() > 0) {
                        AlarmImageFragment.this.getFragmentManager().popBackStack();
                    }
                    if (selectListener!=null){
                        selectListener.onItemChanged(info, decodeError, password);
                    }
                } else {
                    // Same message: keep the views and retry with the decode result and password
                    // the popup reports.
                    AlarmImageFragment.this.decodeError = decodeError;
                    cloudPassword = password;
                    loadPictures();
                }
            }
        });

        // Save results from inside the popup become toasts: saved-to-my-files on success, the
        // common timeout text on failure.
        popup.setLoadListener(new PicturePreviewPopup.SaveResultListener() {
            @Override
            public void onSaveSucceeded() {
                showToast(PlayModuleResources.StringRes2.common_saved_to_my_file);
            }

            @Override
            public void onSaveFailed() {
                showToast(PlayModuleResources.StringRes2.mobile_common_bec_common_timeout);
            }
        });
        popup.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        // The guide appears only when the preference flag is unset, switch mode is on and the
        // config enables function guides. The same preference key is handed to the dialog as its
        // shown key.
        if (!PreferenceHelper.getInstance(getActivity()).getBoolean("media_play_is_cover_preview_guide_shown")
                && messageSwitchSupported && FunctionConfigProvider.getInstance().isFunctionGuideEnable()) {
            GuideDialog dialog = new GuideDialog.Builder()
                    .setGravity(Gravity.CENTER)
                    .setMargin(0)
                    .setImageRes(PlayModuleResources.MipmapRes.play_module_guide_videotape_slide)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                    .setWidth(WindowManager.LayoutParams.WRAP_CONTENT)
                    .setShownKey("media_play_is_cover_preview_guide_shown")
                    .build();
            dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getName());
        }
    }

    /**
     * Finds and wires every control. Each click handler first drops rapid repeat taps through
     * UiUtils.isRapidClick. Must run before loadPictures, which dereferences pictureMakingText,
     * goLiveButton, photoView and imagePager without null checks.
     */
    private void initViews(View rootView) {

        imagePager = (JazzyViewPager) rootView.findViewById(PlayModuleResources.IdRes2.img_pager);
        // Registers this fragment, so every page change reaches onPageSelected.
        imagePager.addOnPageChangeListener(this);
        imagePager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        ImageView funcView = (ImageView) rootView.findViewById(PlayModuleResources.IdRes2.tv_more);
        funcView.setVisibility(View.VISIBLE);
        funcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UiUtils.isRapidClick()) {
                    return;
                }
                showPopupWindow();
            }
        });
        goLiveButton = (Button) rootView.findViewById(PlayModuleResources.IdRes2.btn_go_live_play);
        goLiveButton.setVisibility(View.VISIBLE);
        goLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UiUtils.isRapidClick()) {
                    return;
                }
                playLive();
            }
        });
        // 图片加载时UI
        pictureMakingText = (TextView) rootView.findViewById(PlayModuleResources.IdRes2.tv_play_picture_making);
        //滑动加载图片
        pagerAdapter = new ImagePagerAdapter();
        //不滑动事件
        photoView = (PhotoView) rootView.findViewById(PlayModuleResources.IdRes2.photo_view);
        lockedStateView = (ImageView) rootView.findViewById(PlayModuleResources.IdRes2.iv_locked_state);
        // The lock icon only acts while decodeError is set. It passes the current pager position,
        // which the dialog hands back to onPasswordInput as the index to retry.
        lockedStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UiUtils.isRapidClick()) {
                    return;
                }
                if (decodeError) {
                    showPasswordDialog(imagePager.getCurrentItem());
                }
            }
        });
        pageIndexView = (TextView) rootView.findViewById(PlayModuleResources.IdRes2.tv_page_index);
        ImageView saveView = (ImageView) rootView.findViewById(PlayModuleResources.IdRes2.tv_save);
        ImageView downloadView = (ImageView) rootView.findViewById(PlayModuleResources.IdRes2.tv_download);
        // The tv_save view passes true, which saveImage treats as share-after-save: the file goes
        // to the cache path and a share chooser opens. tv_download passes false: the file goes to
        // the snapshot directory and the result goes to saveCallback.
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UiUtils.isRapidClick()) {
                    return;
                }
                saveOrShareImage(true);
            }
        });
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UiUtils.isRapidClick()) {
                    return;
                }
                saveOrShareImage(false);
            }
        });
        CommonTitle titleBar = (CommonTitle) rootView.findViewById(PlayModuleResources.IdRes2.title);
        titleBar.setIcons(PlayModuleResources.DrawableRes2.play_module_back_white, 0, 0);
        // Title is the message name, or the serial when no message was passed.
        titleBar.setTitleTextCenter(messageInfo == null ? deviceSncode : messageInfo.getName());
        titleBar.setTextColorCenter(PlayModuleResources.ColorRes.c43);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Only the left (back) icon is handled, and it finishes the whole host activity
                // rather than popping this fragment.
                if (id == CommonTitle.ID_LEFT) {
                    if (getActivity() == null) return;
                    getActivity().finish();
                }
            }
        });
        titleBar.setVisibleBottom(View.GONE);
        titleBar.setBackgroundColor(titleBar.getResources().getColor(PlayModuleResources.ColorRes.play_module_transparent));
        // First load, once every view reference above is set.
        loadPictures();
    }

    /**
     * Looks up the alarm's channel in the device cache. If the channel is found, it opens live
     * preview for that channel. If not, it shows the device-deleted toast.
     */
    private void playLive() {
        if (messageInfo == null) return;
        DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(messageInfo.getDeviceId(), messageInfo.getChildId());
        if (channel != null) {
            ProviderLocator.getAppProvider().goLivePreview(getActivity(), channel.getDeviceId(), channel.getUuid());
        } else {
            showToast(PlayModuleResources.StringRes2.mobile_common_bec_device_has_deleted);
        }
    }

    private void loadPictures() {
        pictureMakingText.setVisibility(View.GONE);
        goLiveButton.setVisibility(View.GONE);
        if (messageSwitchSupported) {
            if (picUrls != null && picUrls.size() != 0) {
                showPager();
                return;
            }

            // Shows the thumbnail or placeholder while the picture list is being fetched.
            showSingleImage();

            // Cancels an earlier request before replacing it, so two answers cannot race to fill
            // picUrls.
            if (messageHandler != null) {
                messageHandler.cancel();
                messageHandler = null;
            }
            messageHandler = new MessageCallback() {
                @Override
                public void onMessageReceived(Message msg) {
                    if (!isFragmentActive()) {
                        return;
                    }
                    // The progress dialog was made non-cancelable before the request, so
                    // cancelability is restored together with dismissing it.
                    AlarmImageFragment.this.dismissProgress();
                    AlarmImageFragment.this.setProgressCancelable(true);
                    if (msg.what == 1) {
                        List<String> picArray = (List<String>) msg.obj;
                        // An empty or missing answer leaves the single image on screen. The
                        // progress dialog is already gone at this point.
                        if (picArray == null || picArray.size() == 0) {
                            return;
                        }
                        messageInfo.setPicurlArray(picArray);
                        if (picUrls == null) {
                            picUrls = new ArrayList<String>();
                        }
                        // Fills the existing list in place when there is one, then points
                        // singleImageUrl at the first picture so save and share have a fallback.
                        picUrls.clear();
                        picUrls.addAll(picArray);
                        singleImageUrl = getPictureUrl(0);
                        AlarmImageFragment.this.showPager();
                    }
                }
            };

            LogUtils.debug("ImageAlarmFragment", "return support switch");
            showProgress(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);
            // Not cancelable while waiting in switch mode. The callback restores cancelability.
            setProgressCancelable(false);
            ProviderLocator.getMessageProvider().getAlarmPictures(messageInfo, messageHandler);
        } else {
            setPageIndexText("");
            // Fetches only when getPictureUrl(0) resolves to nothing, meaning no picture,
            // thumbnail or single URL, and a message exists to ask about. Otherwise the branch at
            // the end just shows the known single image.
            if (TextUtils.isEmpty(getPictureUrl(0)) && messageInfo != null) {
                LogUtils.debug("ImageAlarmFragment", "return not support switch");
                if (imagePager != null) {
                    showSingleImage();
                }
                showProgress(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);
                // Unlike the switch path, this wait can be cancelled by the user.
                setProgressCancelable(true);
                ProviderLocator.getMessageProvider().getAlarmMessage(messageInfo.getDeviceId(), messageInfo.getChildId(), messageInfo.getId(), messageInfo.getAlarmMessageType(), new MessageCallback() {
                    @Override
                    public void onMessageReceived(Message msg) {
                        if (!isFragmentActive()) {
                            LogUtils.debug("ImageAlarmFragment", "return !isFragmentActive");
                            return;
                        }
                        AlarmImageFragment.this.dismissProgress();
                        if (msg.what == 1) {
                            UniAlarmMessageInfo info = (UniAlarmMessageInfo) msg.obj;
                            // A missing message keeps the single-image view.
                            if (info == null) {
                                if (imagePager != null) {
                                    showSingleImage();
                                }
                                return;
                            }
                            List<String> picArray = info.getPicurlArray();
                            if (picArray == null || picArray.size() == 0) {
                                // Trace: with an empty picture list, the detail's thumbnail is
                                // copied into messageInfo. picUrls is then the message's empty
                                // list, so getPictureUrl(0) resolves to that new thumbnail, and it
                                // becomes singleImageUrl for showSingleImage.
                                messageInfo.setThumbUrl(info.getThumbUrl());
                                picUrls = messageInfo == null ? new ArrayList<String>() : messageInfo.getPicurlArray();
                                singleImageUrl = getPictureUrl(0);
                                if (imagePager != null) {
                                    showSingleImage();
                                }
                                return;
                            } else {
                                // Several pictures: the list is stored on the message and in
                                // picUrls, the first becomes the fallback URL, and the pager takes
                                // over.
                                messageInfo.setPicurlArray(picArray);
                                if (picUrls == null) {
                                    picUrls = new ArrayList<String>();
                                }
                                picUrls.clear();
                                picUrls.addAll(picArray);
                                singleImageUrl = getPictureUrl(0);
                                if (imagePager != null) {
                                    showPager();
                                }
                            }
                        } else {
                            // A failed request still shows whatever single image is available, or
                            // the placeholder.
                            if (imagePager != null) {
                                showSingleImage();
                            }
                        }
                    }
                });
            } else {
                if (imagePager != null) {
                    showSingleImage();
                }
            }
        }
    }

    /**
     * Switches to multi-picture mode. The index reads "1/N" only when there is more than one
     * picture; for example, 3 URLs give "1/3", and one URL hides the index. Re-setting the adapter
     * makes the pager reread getCount and rebuild its pages, and the current item is reset to the
     * first.
     */
    private void showPager() {
        photoView.setVisibility(View.GONE);
        imagePager.setVisibility(View.VISIBLE);
        pictureMakingText.setVisibility(View.GONE);
        goLiveButton.setVisibility(View.GONE);
        if (picUrls != null && picUrls.size() > 1) {
            setPageIndexText("1/" + picUrls.size());
        } else {
            setPageIndexText("");
        }
        imagePager.setAdapter(pagerAdapter);
        imagePager.setCurrentItem(0);
    }

    /**
     * With a URL, decodes into photoView through a DeviceImageDecoder built from the cloud
     * password and serial. The decrypt callbacks record decodeError and post the lock icon change
     * to the UI thread, and only while the fragment is still attached. Without a URL, shows the
     * default cover plus the making-picture text and go-live button. Either way the single view
     * replaces the pager and the page index is hidden.
     */
    private void showSingleImage() {
        if (!TextUtils.isEmpty(singleImageUrl)) {
            pictureMakingText.setVisibility(View.GONE);
            goLiveButton.setVisibility(View.GONE);
            FileDecodingImageDecoder.displayImage(singleImageUrl, new ImageViewAware(photoView, false),
                    getDisplayOptions(),
                    new DeviceImageDecoder(EncryptedImageDecoder.identity(cloudPassword),deviceSncode,
                            new EncryptedImageDecoder.DecryptCallback() {
                                @Override
                                public void onSuccess(String key) {
                                    LogUtils.debug("", "onSuccess" + key);
                                    decodeError = false;
                                    if (isFragmentActive()) {
                                        MessageUtils.runOnUi(getActivity(), new Runnable() {
                                            @Override
                                            public void run() {
                                                lockedStateView.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError(int errorCode) {
                                    LogUtils.debug("", "onError" + errorCode);
                                    decodeError = true;
                                    if (isFragmentActive()) {
                                        MessageUtils.runOnUi(getActivity(), new Runnable() {
                                            @Override
                                            public void run() {
                                                lockedStateView.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                }
                            }));
        } else {
            pictureMakingText.setVisibility(View.VISIBLE);
            goLiveButton.setVisibility(View.VISIBLE);
            photoView.setImageResource(PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big);
        }
        setPageIndexText("");
        photoView.setVisibility(View.VISIBLE);
        imagePager.setVisibility(View.GONE);
    }

    /**
     * Refuses with a toast while the current picture failed to decrypt, and does nothing when no
     * saveCallback is set. With a picture list, the URL of the pager's current page is used
     * (position 0 when there is no pager). When the size check fails or the list is empty,
     * singleImageUrl is used.
     */
    private void saveOrShareImage(boolean isSave) {
        String url = singleImageUrl;
        // decode error, no permission
        if (decodeError) {
            showToast(PlayModuleResources.StringRes2.play_module_alarm_image_decode_first);
            return;
        }
        if (saveCallback != null) {

            if (picUrls != null && picUrls.size() > 0) {
                int position = imagePager == null ? 0 : imagePager.getCurrentItem();
                if (picUrls.size() >= position) {
                    url = picUrls.get(position);
                    saveImage(url, deviceSncode, isSave, saveCallback);
                } else {
                    saveImage(url, deviceSncode, isSave, saveCallback);
                }
            } else {
                saveImage(url, deviceSncode, isSave, saveCallback);
            }
        }
    }

    /**
     * Opens the shared password dialog with this fragment as its listener and the page position as
     * its window index. The TCM flag comes from hasTcmAbility for the resolved serial. Nothing is
     * shown when the fragment is detached.
     */
    private void showPasswordDialog(int position) {
        if (!isFragmentActive()) return;
        PlayModuleUtils.showVideoEncryptDialog(getActivity(), this, position,
                PlayModuleUtils.hasTcmAbility(getDeviceSncode()), false);
    }

    /**
     * Requires both an attached activity and isAdded. Every asynchronous callback checks this
     * before touching views or the activity.
     */
    private boolean isFragmentActive() {
        if (getActivity() == null) {
            return false;
        }
        return isAdded();
    }

    @Override
    public boolean isLoadingEnabled() {
        if (PlayModuleUtils.isVideoEncryptDialogShowing(getActivity())) {
            PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
            return true;
        }
        getActivity().finish();
        return false;
    }

    /**
     * A null bundle finishes the activity, since there is nothing to show. picUrls starts as the
     * message's own picture list, or as an empty list when there is no message. loadView false
     * reloads at once and requires the views to exist already. onCreate passes true so the load
     * waits for initViews.
     */
    public void loadArguments(Bundle bundle, boolean loadView) {
        if (bundle == null) {
            if (getActivity() == null) return;
            getActivity().finish();
            return;
        }
        messageSwitchSupported = bundle.getBoolean("IS_MESSAGE_SWITCH_SUPPORT");
        deviceSncode = bundle.getString("DEVICE_SNCODE");
        cloudPassword = bundle.getString("CLOUD_PASSWORD");
        messageInfo = (UniAlarmMessageInfo) bundle.getSerializable("MESSAGE_INFO");
        picUrls = messageInfo == null ? new ArrayList<String>() : messageInfo.getPicurlArray();
        singleImageUrl = bundle.getString("SINGLE_IMAGE_URL");
        if (!loadView) {
            loadPictures();
        }
    }

    /**
     * Without this listener, save and download taps are ignored entirely.
     */
    public void setSaveListener(PicturePreviewPopup.SaveResultListener saveListener) {
        this.saveCallback = saveListener;
    }

    /**
     * Must be set before onCreate to receive onPopupShown. onDestroyView reports the dismissal.
     */
    public void setLifecycleListener(PicturePreviewPopup.PopupStateListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    /**
     * Receives messages chosen in the popup that this screen does not show itself.
     */
    public void setSelectListener(PicturePreviewPopup.ItemActionListener<UniAlarmMessageInfo> selectMessageListener) {
        this.selectListener = selectMessageListener;
    }

    /**
     * An empty text hides the index view. Calls made before the views exist are ignored.
     */
    private void setPageIndexText(String text) {
        if (pageIndexView != null) {
            if (TextUtils.isEmpty(text)) {
                pageIndexView.setVisibility(View.GONE);
            } else {
                pageIndexView.setVisibility(View.VISIBLE);
                pageIndexView.setText(text);
            }
        }
    }

    /**
     * Produces dir + 17-digit timestamp + "_" + serial + "_" + type + "_" + type + year value +
     * 10-digit month-to-second stamp + ".jpg". For example, with serial ABC and type L: dir +
     * timestamp + "_ABC_L_L" + year value + stamp + ".jpg". dir is concatenated with no separator,
     * so it must already end with one. ensureDirectory is called with the full path before the
     * path is returned.
     */
    private String buildImageFileName(String dir, String deviceSerial, String type) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        SimpleDateFormat alarmTimeFormat = new SimpleDateFormat("MMddHHmmss", Locale.US);
        // Date.getYear counts years from 1900. This value is that count minus 115 plus 1, and %02d
        // pads it to at least two digits.
        int year = date.getYear() - 115 + 1;
        String strYear = String.format(Locale.US, "%02d", year);
        StringBuilder sb = new StringBuilder();
        sb.append(dir).append(dateFormat.format(date)).append("_").append(deviceSerial).append("_").append(type).append("_").
                append(type).append(strYear).append(alarmTimeFormat.format(date)).append(".jpg");
        RecordFileNames.ensureDirectory(null, sb.toString());
        return sb.toString();
    }

    /**
     * Does no download of its own. It looks the URL up in the image loader's disk cache (a null or
     * empty URL becomes the key ""). A file is only found for a picture that was already displayed
     * with cacheOnDisk. The cached file is copied byte for byte to a cache path when sharing, or
     * to the snapshot directory when saving. Every outcome is posted to the UI thread.
     */
    private void saveImage(final String url, final String deviceId,
                                                final boolean shareAfterSave, final PicturePreviewPopup.SaveResultListener callback) {
        final String dir = shareAfterSave ? ProviderLocator.getAppProvider().getCachePath() :
                ProviderLocator.getAppProvider().getSnapshotDir();
        final String filePath = buildImageFileName(dir, deviceId, "L");
        String fileUri = url;
        if (TextUtils.isEmpty(fileUri)) {
            fileUri = "";
        }
        DiskCache discCache = ImageLoader.getInstance().getDiskCache();
        File file = discCache == null ? null : discCache.get(fileUri);
        // A missing cache entry or a recorded decode failure both end in onSaveFailed.
        if (file != null && !decodeError) {
            try {
                FileUtils.copyFile(file, new File(filePath));
                MessageUtils.runOnUi(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        // When sharing, success opens the share chooser and does not call
                        // onSaveSucceeded. A plain save reports success through the callback.
                        if (shareAfterSave) {
                            shareImage(filePath);
                        } else if (callback != null) {
                            callback.onSaveSucceeded();
                        }
                    }
                });
            } catch (Exception e) {
                MessageUtils.runOnUi(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSaveFailed();
                        }
                    }
                });
            }
        } else {
            MessageUtils.runOnUi(getActivity(), new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSaveFailed();
                    }
                }
            });
        }
    }

    private void shareImage(String filePath) {
        if (getActivity() == null || messageInfo == null || imagePager == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getImageContentUri(getActivity(), new File(filePath)));
        intent.setType("image/*");
        getActivity().startActivity(Intent.createChooser(intent, getActivity().getString(PlayModuleResources.StringRes2.common_share)));
    }

    //region JazzyViewPager接口
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (picUrls != null && picUrls.size() > 1) {
            setPageIndexText((position + 1) + "/" + picUrls.size());
        } else {
            setPageIndexText("");
        }
        LogUtils.debug("", "onPageSelected");
        decodeError = false;
        lockedStateView.setVisibility(View.GONE);
        PhotoView singlePhotoView = (PhotoView) imagePager.findViewFromObject(position);
        if (singlePhotoView != null) {
            loadPhoto(position, singlePhotoView);
        } else {
            loadPhoto(position, photoView);
        }
    }

    /**
     * An empty URL only shows the default cover through the plain loader. Otherwise this decodes
     * with the stored cloud password passed to DeviceImageDecoder directly, where the other
     * loaders wrap it with EncryptedImageDecoder.identity. Decrypt results for a position that is
     * no longer current are dropped, so a late answer cannot flip the lock icon for the page on
     * screen.
     */
    private void loadPhoto(final int index, final PhotoView photo) {
        String url = getPictureUrl(index);
        if (TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(null, new ImageViewAware(photo, false), getDisplayOptions());
        } else {
            FileDecodingImageDecoder.displayImage(url,
                    new ImageViewAware(photo, false),
                    getDisplayOptions(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            photo.setImageBitmap(loadedImage);
                            // The tag marks the view as holding a fully loaded bitmap.
                            photo.setTag("IMAGE_LOADING_COMPLETE");
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            photo.setImageResource(PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big);
                        }
                    },
                    new DeviceImageDecoder(cloudPassword,deviceSncode,new EncryptedImageDecoder.DecryptCallback() {
                        @Override
                        public void onSuccess(String key) {
                            if (index != imagePager.getCurrentItem()) {
                                return;
                            }
                            LogUtils.debug("", "onSuccess" + key);
                            decodeError = false;
                            if (isFragmentActive()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lockedStateView.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            if (index != imagePager.getCurrentItem()) {
                                return;
                            }
                            LogUtils.debug("", "onError" + errorCode);
                            decodeError = true;
                            if (isFragmentActive()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lockedStateView.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                    }));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Builds one PhotoView per picture URL and loads it the same way loadPhoto does. It registers
     * each page with the pager so other methods can find the view for a position.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Counts picUrls at call time, so the count follows the fragment's field.
            return getPictureUrls() == null ? 0 : getPictureUrls().size();
        }

        private List<String> getPictureUrls() {
            return picUrls;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // The JazzyViewPager may hold a page wrapped in an OutlineContainer. In that case the
            // page object is that container's first child.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtils.debug("", "destroyItem");
            container.removeView((View) object);
            // Clears the registration so findViewFromObject gives null for this position, and
            // callers fall back to the single photoView.
            imagePager.setObjectForPosition(null, position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LogUtils.debug("", "instantiateItem");
            // Each page gets a fresh PhotoView built on the application context.
            final PhotoView photoView = new PhotoView(imagePager.getContext().getApplicationContext());
            String url = getPictureUrl(position);
            if (TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().displayImage(null, new ImageViewAware(photoView, false), getDisplayOptions());
            } else {
                FileDecodingImageDecoder.displayImage(url,
                        new ImageViewAware(photoView, false),
                        getDisplayOptions(),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                photoView.setImageBitmap(loadedImage);
                                photoView.setTag("IMAGE_LOADING_COMPLETE");
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                photoView.setImageResource(PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big);
                            }
                        },
                        new DeviceImageDecoder(EncryptedImageDecoder.identity(cloudPassword),deviceSncode,new EncryptedImageDecoder.DecryptCallback() {
                            @Override
                            public void onSuccess(String key) {
                                // Only the page currently shown may change decodeError and the
                                // lock icon. Pages preloaded next to it report nothing.
                                if (position != imagePager.getCurrentItem()) {
                                    return;
                                }
                                LogUtils.debug("", "onSuccess" + key);
                                decodeError = false;
                                if (isFragmentActive()) {
                                    MessageUtils.runOnUi(getActivity(), new Runnable() {
                                        @Override
                                        public void run() {
                                            lockedStateView.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(int errorCode) {
                                if (position != imagePager.getCurrentItem()) {
                                    return;
                                }
                                LogUtils.debug("", "onError" + errorCode);
                                decodeError = true;
                                if (isFragmentActive()) {
                                    MessageUtils.runOnUi(getActivity(), new Runnable() {
                                        @Override
                                        public void run() {
                                            lockedStateView.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                        }));
            }
            // Adds the page at child index 0 of the container.
            container.addView(photoView, 0);
            // Registers the view for its position; onPageSelected and onPasswordInput look it up
            // with findViewFromObject.
            imagePager.setObjectForPosition(photoView, position);
            return photoView;
        }
    }
    //endregion

    /**
     * 标记消息已读
     */
    private void markMessageRead() {
        // Nothing is marked without a message. Otherwise the single message id is marked read with
        // the Channel child type's ordinal. Called from onDestroyView, so it runs each time the
        // view is torn down.
        if (messageInfo == null) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        ids.add(messageInfo.getId());
        ProviderLocator.getMessageProvider().markMessagesRead(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), ids);
    }

    @Override
    public void onDestroyView() {
        // The message is marked read and the dialog closed before the listener hears of the
        // dismissal. Cancelling the handler drops a picture list that arrives after teardown.
        markMessageRead();
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
        decodeError = false;
        if (lifecycleListener != null) {
            lifecycleListener.onPopupDismissed(true);
        }
        if (messageHandler != null) {
            messageHandler.cancel();
            messageHandler = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCancel() {
        // Cancelling the password dialog only closes it. decodeError and the lock icon stay as
        // they are.
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
    }

    @Override
    public void onPasswordInput(final int index, final String password) {
        String pictureUrl = getPictureUrl(index);
        String deviceID = getDeviceSncode();
        PhotoView singlePhotoView = (PhotoView) imagePager.findViewFromObject(index);
        if (singlePhotoView != null) {
            loadEncryptedPhoto(pictureUrl, password,deviceID, singlePhotoView, index);
        } else {
            loadEncryptedPhoto(pictureUrl, password,deviceID, photoView, index);
        }
    }

    /**
     * Loads like loadPhoto but with the password just entered. Results for a page that is no
     * longer current are dropped, but only when a pager exists. On success the password becomes
     * cloudPassword for later loads and the dialog closes. On failure the dialog is shown again
     * with the password-error text, but only if the dialog for this same index is still visible.
     */
    private void loadEncryptedPhoto(String pictureUrl, final String password,final String deviceID, final PhotoView photoView, final int index) {
        FileDecodingImageDecoder.displayImage(pictureUrl,
                new ImageViewAware(photoView, false),
                getDisplayOptions(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        photoView.setImageBitmap(loadedImage);
                        photoView.setTag("IMAGE_LOADING_COMPLETE");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        photoView.setImageResource(PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big);
                    }
                },
                new DeviceImageDecoder(EncryptedImageDecoder.identity(password), deviceID,new EncryptedImageDecoder.DecryptCallback() {
                    @Override
                    public void onSuccess(String key) {
                        if (imagePager != null && index != imagePager.getCurrentItem()) {
                            return;
                        }
                        // When the decoder reports a key other than the device id, the
                        // device provider is told about the pair.
                        boolean isReset = key.equals(deviceID);
                        // Nothing is saved when the reported key equals the device id.
                        if (!isReset) {
                            ProviderLocator.getDeviceProvider().saveCloudPassword(deviceID, key);
                        }
                        AlarmImageFragment.this.cloudPassword = password;
                        decodeError = false;
                        if (isFragmentActive()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lockedStateView.setVisibility(View.GONE);
                                    PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        if (imagePager != null && index != imagePager.getCurrentItem()) {
                            return;
                        }
                        decodeError = true;
                        if (isFragmentActive()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PasswordDialog dialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
                                    // Matching the dialog's window id to the index keeps a failure
                                    // for one page from reopening a dialog that belongs to another
                                    // page.
                                    if (dialog != null && dialog.isVisible() && dialog.getWindowId() == index) {
                                        PlayModuleUtils.showVideoEncryptDialog(getActivity(), AlarmImageFragment.this, index,
                                                PlayModuleUtils.hasTcmAbility(getDeviceSncode()),
                                                false, PlayModuleResources.StringRes2.device_manager_password_error);
                                        lockedStateView.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }
                }));
    }

    /**
     * An empty stored serial falls back to the message's device id. For example, an empty serial
     * with message device D1 gives D1, and with no message it gives null.
     */
    private String getDeviceSncode() {
        return TextUtils.isEmpty(deviceSncode) ? (messageInfo == null ? null : messageInfo.getDeviceId()) : deviceSncode;
    }

    /**
     * Resolution order: the list entry at position when the list has entries; otherwise the
     * message thumbnail; then singleImageUrl when the result is still empty; and finally "". It
     * never returns null. For example, an empty list, a null thumbnail and singleImageUrl "u" give
     * "u".
     */
    private String getPictureUrl(int position) {
        String url = null;
        if (picUrls == null || picUrls.size() == 0) {
            url = messageInfo == null ? null : messageInfo.getThumbUrl();
        } else {
            url = picUrls.get(position);
        }
        if (TextUtils.isEmpty(url)) {
            url = singleImageUrl == null ? "" : singleImageUrl;
        }
        return url;
    }
}
