/*
 * Shows alarm pictures in a popup, either as one image in a zoomable photo view or as a swipeable
 * pager over a list of alarm messages. Every image goes through FileDecodingImageDecoder with a
 * DeviceImageDecoder. When the decoder reports a decoding error, the shared decodeFailed flag and
 * a lock icon appear; tapping the lock opens a PasswordDialog, whose input drives a reload with
 * that password. A reload that succeeds keeps the password in deviceSerial for later loads. Share
 * and download copy the cached file out of ImageLoader's disk cache. On dismiss, the viewed
 * messages are marked read and the listeners learn which item the user ended on. setHostActivity
 * must run before each show, because onDismiss clears the activity.
 */
package com.mm.android.playmodule.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.MessageUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.GifPhotoView;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.mobilecommon.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.utils.DeviceImageDecoder;
import com.mm.android.playmodule.utils.EncryptedImageDecoder;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.router.ProviderLocator;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import uk.co.senab.photoview.PhotoViewAttacher;
import com.mm.android.router.common.FileDecodingImageDecoder;

/**
 * The popup is its own page-change, dismiss and password-dialog callback, so the pager, the
 * PopupWindow and the PasswordDialog all report back into the shared fields below.
 */
public class PicturePreviewPopup extends BasePopupWindow implements ViewPager.OnPageChangeListener, PopupWindow.OnDismissListener, PasswordDialog.CallViewListener {
    private JazzyViewPager pager;
    /**
     * Final and refilled in place by both show methods; the pager adapter's count and every
     * position index read this same list.
     */
    private final List<UniAlarmMessageInfo> alarmInfoList = new ArrayList();
    /**
     * Used as a set, with each id stored as both key and value. onPageSelected fills it and
     * reportReadIds sends it to the message provider on dismiss.
     */
    private final HashMap<Long, Long> readIds = new HashMap<>();
    /**
     * Null until setHostActivity and reset to null in onDismiss; the toast, the share chooser and
     * the password dialog all need it.
     */
    private Activity activity;
    /**
     * The item on the current page; it is updated in onPageSelected.
     */
    private UniAlarmMessageInfo alarmInfo;
    private ImageView saveButton;
    private ImageView lockedIcon;
    private GifPhotoView photoView;
    private PicturePagerAdapter pagerAdapter;
    /**
     * Starts from setDeviceSerial and is overwritten by the password accepted in loadDeviceImage,
     * so every decoder built afterwards uses that password.
     */
    private String deviceSerial;
    /**
     * Set only by showImageWithState; when it is non-empty, getDeviceIdAt returns it for every
     * position instead of the list item's id.
     */
    private String deviceId;
    /**
     * Set only by showImageWithState; when it is non-empty, getImageUrlAt returns it for every
     * position, and the list URLs are ignored.
     */
    private String imageUrl;
    private boolean eventReportEnabled;
    private DisplayImageOptions displayOptions;
    private ItemActionListener dismissListener;
    private SaveResultListener loadListener;
    /**
     * True while the current image failed with a decoding error. It blocks save and share and
     * enables the lock icon's tap; a page change and onDismiss reset it.
     */
    private boolean decodeFailed = false;
    /**
     * Becomes true only after a password-driven load succeeds, and decides whether onDismiss
     * passes deviceSerial to the dismiss listener.
     */
    private boolean imageLoaded = false;
    private PopupStateListener stateListener;
    private PasswordDialog passwordDialog;
    /**
     * The item the popup was opened on; onDismiss compares it with the final item to tell
     * stateListener whether the user ended on the same one.
     */
    private UniAlarmMessageInfo lastAlarmInfo;
    
    /**
     * Inflates the layout and wires the views. Focusable plus outside-touchable lets a touch
     * outside or the back key close the popup. The background drawable is needed because
     * PopupWindow handles those through its background on older platform versions.
     */
    private PicturePreviewPopup(Context context, int width, int height) {
        super(context, width, height);
        View contentView = LayoutInflater.from(context).inflate(
                PlayModuleResources.LayoutRes.play_module_activity_record_pic_view, null);
        setContentView(contentView);
        initViews(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(this);
        setBackgroundDrawable(new BitmapDrawable());
    }
    
    public PicturePreviewPopup(Context context, int width, int height, PopupStateListener listener) {
        this(context, width, height);
        this.stateListener = listener;
    }
    
    /**
     * Only the activity is stored; the password dialog later takes its fragment manager from the
     * activity, which must therefore be a BaseFragmentActivity.
     */
    public void setHostActivity(FragmentManager fragmentManager, Activity activity) {
        this.activity = activity;
    }
    
    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
    
    public void setEventReportEnabled(boolean enabled) {
        this.eventReportEnabled = enabled;
    }
    
    /**
     * The adapter built here is not attached to the pager; each show method attaches a fresh one.
     */
    private void initViews(View contentView) {
        pager = (JazzyViewPager) contentView.findViewById(
                PlayModuleResources.IdRes2.img_pager);
        pager.addOnPageChangeListener(this);
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        pagerAdapter = new PicturePagerAdapter();
        
        photoView = (GifPhotoView) contentView.findViewById(
                PlayModuleResources.IdRes2.photo_view);
        lockedIcon = (ImageView) contentView.findViewById(
                PlayModuleResources.IdRes2.iv_locked_state);
        
        // A tap on the lock opens the password dialog for the current page only when that page
        // failed to decode; otherwise it does nothing.
        lockedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UiUtils.isRapidClick()) {
                    return;
                }
                if (decodeFailed) {
                    int position = pager.getCurrentItem();
                    showPasswordDialog(position);
                }
            }
        });
        
        // This attacher serves the single-image photo view; a tap on the image closes the popup.
        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(photoView);
        photoViewAttacher.setOnPhotoTapListener(new TapToDismissListener());
        
        saveButton = (ImageView) contentView.findViewById(
                PlayModuleResources.IdRes2.tv_save);
        
        saveButton = (ImageView) contentView.findViewById(
                PlayModuleResources.IdRes2.tv_save);
        ImageView downloadButton = (ImageView) contentView.findViewById(
                PlayModuleResources.IdRes2.tv_download);
        
        // The save button acts as share: the image is copied into the cache directory and then
        // offered through a system chooser.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UiUtils.isRapidClick()) {
                    return;
                }
                // A pager index of -1 is clamped to 0 before it is used as a list position.
                int currentItem = (null == pager) ? 0 : pager.getCurrentItem();
                getImageUrlAt(currentItem == -1 ? 0 : currentItem);
                shareOrDownload(true);
                if (eventReportEnabled) {
                    EventReporter.report(
                            EventBean.EventType.rp_picture_share.type,
                            EventBean.EventType.rp_picture_share.object,
                            EventBean.EventType.rp_picture_share.name);
                }
            }
        });
        
        // Download copies the image into the snapshot directory and reports the outcome only
        // through loadListener.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UiUtils.isRapidClick()) {
                    return;
                }
                shareOrDownload(false);
                if (eventReportEnabled) {
                    EventReporter.report(
                            EventBean.EventType.rp_picture_download.type,
                            EventBean.EventType.rp_picture_download.object,
                            EventBean.EventType.rp_picture_download.name);
                }
            }
        });
    }
    
    /**
     * Chooses the source URL and device id for the current page and hands them to saveImageToFile.
     * A decode failure shows a toast telling the user to decode first, and nothing is written.
     * With no loadListener set, both share and download do nothing.
     */
    private void shareOrDownload(final boolean share) {
        if (decodeFailed && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        Toast.makeText(activity,
                                activity.getString(PlayModuleResources.StringRes2.play_module_alarm_image_decode_first),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return;
        }
        
        if (loadListener == null) {
            return;
        }
        
        final int currentItem = (null == pager) ? 0 : pager.getCurrentItem();
        
        // An empty list or an index past its end means single-image mode. For example, with a list
        // of 0 items and current item 0, the check 0 <= 0 holds, so imageUrl and deviceId are
        // used.
        if (alarmInfoList == null || alarmInfoList.size() <= currentItem) {
            saveImageToFile(imageUrl, deviceId, share, loadListener);
        } else {
            final UniAlarmMessageInfo info = alarmInfoList.get(currentItem);
            // For a list item, the first picture URL is preferred and the thumbnail is the
            // fallback.
            if (info.getPicurlArray() != null && info.getPicurlArray().size() > 0) {
                saveImageToFile(info.getPicurlArray().get(0), info.getDeviceId(), share, loadListener);
            } else {
                saveImageToFile(info.getThumbUrl(), info.getDeviceId(), share, loadListener);
            }
        }
    }
    
    public void setDismissListener(ItemActionListener listener) {
        this.dismissListener = listener;
    }
    
    public void setLoadListener(SaveResultListener listener) {
        this.loadListener = listener;
    }
    
    /**
     * Replaces the list with the message provider's full alarm list and opens the pager on the
     * entry whose id matches info. The provider's list is cast to ArrayList.
     */
    public void showAlarmInfo(UniAlarmMessageInfo info) {
        this.alarmInfo = info;
        this.lastAlarmInfo = info;
        
        ArrayList<UniAlarmMessageInfo> allMessages =
                (ArrayList<UniAlarmMessageInfo>) ProviderLocator.getMessageProvider().getAlarmMessageList();
        // Replaces whatever the list held from an earlier show.
        alarmInfoList.clear();
        alarmInfoList.addAll(allMessages);
        
        int index = -1;
        // Items are matched by id, not by equals. If nothing matches, index stays -1 and the pager
        // opens on page 0.
        for (UniAlarmMessageInfo alarm : alarmInfoList) {
            if (alarm.getId() == alarmInfo.getId()) {
                index = alarmInfoList.indexOf(alarm);
            }
        }
        
        // A new adapter makes the pager drop its old pages and rebuild them from the refilled
        // list.
        pagerAdapter = new PicturePagerAdapter();
        pager.setAdapter(pagerAdapter);
        
        getImageUrlAt(index == -1 ? 0 : index);
        
        saveButton.setImageResource(PlayModuleResources.DrawableRes2.play_module_video_icon_pictureshare);
        // Re-enables the share button, which a read-only showImageWithState call may have
        // disabled.
        UiUtils.setViewsEnabledAnimated(true, new View[]{saveButton});
        
        if (-1 == index) {
            pager.setCurrentItem(0);
        } else {
            pager.setCurrentItem(index);
        }
        pager.setVisibility(View.VISIBLE);
    }
    
    /**
     * Same flow as showAlarmInfo, but with a list from the caller; the target is found with
     * indexOf, so equals decides the match, and a miss opens page 0.
     */
    public void showAlarmList(ArrayList<UniAlarmMessageInfo> alarms, UniAlarmMessageInfo targetAlarm) {
        this.alarmInfo = targetAlarm;
        this.lastAlarmInfo = targetAlarm;
        alarmInfoList.clear();
        alarmInfoList.addAll(alarms);
        int index = alarmInfoList.indexOf(alarmInfo);
        
        pagerAdapter = new PicturePagerAdapter();
        pager.setAdapter(pagerAdapter);
        
        getImageUrlAt(index == -1 ? 0 : index);
        
        saveButton.setImageResource(PlayModuleResources.DrawableRes2.play_module_video_icon_pictureshare);
        UiUtils.setViewsEnabledAnimated(true, new View[]{saveButton});
        
        if (-1 == index) {
            pager.setCurrentItem(0);
        } else {
            pager.setCurrentItem(index);
        }
        pager.setVisibility(View.VISIBLE);
    }
    
    public void showImage(String url, String serial) {
        showImageWithState(url, serial, false);
    }
    
    /**
     * Single-image mode: the URL and serial go into imageUrl and deviceId, which then take
     * precedence in getImageUrlAt and getDeviceIdAt. The photo view is shown and the pager hidden.
     * An empty URL shows the default cover and leaves the lock state as it is.
     */
    public void showImageWithState(String url, String serial, boolean isReadOnly) {
        this.imageUrl = url;
        this.deviceId = serial;
        saveButton.setImageResource(PlayModuleResources.DrawableRes2.play_module_video_icon_pictureshare);
        UiUtils.setViewsEnabledAnimated(true, new View[]{saveButton});
        // Runs after the animated enable so that a read-only request leaves the button disabled.
        saveButton.setEnabled(!isReadOnly);
        
        if (!TextUtils.isEmpty(url)) {
            FileDecodingImageDecoder.displayImage(url, new ImageViewAware(photoView, false), getDisplayOptions(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            decodeFailed = false;
                            lockedIcon.setVisibility(View.GONE);
                        }
                        
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Only a decoding error is treated as needing a password; network or
                            // IO failures hide the lock icon and clear the flag.
                            if (failReason.getType() == FailReason.FailType.DECODING_ERROR) {
                                decodeFailed = true;
                                lockedIcon.setVisibility(View.VISIBLE);
                            } else {
                                decodeFailed = false;
                                lockedIcon.setVisibility(View.GONE);
                            }
                        }
                    }, new DeviceImageDecoder(EncryptedImageDecoder.identity(deviceSerial), serial, new EncryptedImageDecoder.DecryptCallback() {
                @Override
                public void onSuccess(String key) {
                }
                
                @Override
                public void onError(int errorCode) {
                }
            }));
        } else {
            photoView.setImageResource(PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big);
        }
        photoView.setVisibility(View.VISIBLE);
        pager.setVisibility(View.GONE);
    }
    
    /**
     * Returns null unless at least two ids are recorded. With three entries, for example, it
     * returns those three keys in HashMap iteration order.
     */
    private List<Long> getReadIds() {
        List<Long> readIdList = null;
        if (readIds != null && readIds.size() > 1) {
            readIdList = new ArrayList<>();
            for (Long key : readIds.keySet()) {
                readIdList.add(key);
            }
        }
        return readIdList;
    }
    
    /**
     * Built once and shared by every load. RGB_565 uses 2 bytes per pixel instead of 4. Disk
     * caching matters here, because saveImageToFile takes its source file from the disk cache.
     */
    private DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big)
                    .showImageOnLoading(PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big)
                    .showImageOnFail(PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big)
                    .considerExifParams(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true).build();
        }
        return displayOptions;
    }
    
    /**
     * Copies an already displayed image from ImageLoader's disk cache; nothing is downloaded here.
     * Share writes to the cache path, download to the snapshot directory. The outcome is posted
     * through MessageUtils.runOnUi.
     */
    private void saveImageToFile(String url, String serial, boolean isShare, SaveResultListener listener) {
        String outputDir = isShare ? ProviderLocator.getAppProvider().getCachePath() : ProviderLocator.getAppProvider().getSnapshotDir();
        // A null URL is replaced so that the disk-cache lookup gets a non-null key.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        
        final String outputPath = buildFileName(outputDir, serial, "L", false);
        DiskCache cacheDir = ImageLoader.getInstance().getDiskCache();
        File sourceFile = null;
        if (cacheDir != null) {
            sourceFile = cacheDir.get(url);
        }
        // If the image is not on disk yet or failed to decode, the listener gets onSaveFailed and
        // no file is created.
        if (null == sourceFile || decodeFailed) {
            MessageUtils.runOnUi(activity, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSaveFailed();
                    }
                }
            });
            return;
        }
        
        try {
            // Any exception from the copy is reported as onSaveFailed. A successful share opens
            // the chooser and does not call onSaveSucceeded.
            FileUtils.copyFile(sourceFile, new File(outputPath));
            MessageUtils.runOnUi(activity, new Runnable() {
                @Override
                public void run() {
                    if (isShare) {
                        shareFile(outputPath);
                    } else if (listener != null) {
                        listener.onSaveSucceeded();
                    }
                }
            });
        } catch (Exception e) {
            MessageUtils.runOnUi(activity, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSaveFailed();
                    }
                }
            });
        }
    }
    
    /**
     * The dialog is created once and reused until it is dismissed. Its title and text are fixed at
     * creation from the TCM ability of the device at that position: TCM devices get the RTSP
     * authentication strings.
     */
    private void showPasswordDialog(int position) {
        if (passwordDialog == null) {
            int title = PlayModuleResources.StringRes2.mobile_common_custom_video_encryption;
            int content = PlayModuleResources.StringRes2.mobile_common_input_video_password_tip;
            boolean hasTcm = PlayModuleUtils.hasTcmAbility(getDeviceIdAt(position));
            if (hasTcm) {
                title = PlayModuleResources.StringRes2.play_module_dev_rtsp_auth_password_title;
                content = PlayModuleResources.StringRes2.play_module_dev_rtsp_auth_password_content;
            }
            passwordDialog = new PasswordDialog(PicturePreviewPopup.this, title, content, position);
        }
        // The checks stop a second show while the dialog is already added, visible or being
        // removed. setWindowId refreshes the position, because a reused dialog keeps the position
        // it was built with.
        if (activity != null && !passwordDialog.isAdded() && !passwordDialog.isVisible() && !passwordDialog.isRemoving()) {
            passwordDialog.setWindowId(position);
            passwordDialog.show(((BaseFragmentActivity) activity).getSupportFragmentManager(), passwordDialog.getClass().getName());
        }
    }
    
    /**
     * Sends the file as a content URI with ACTION_SEND through a chooser. It returns silently when
     * the activity has been cleared by onDismiss.
     */
    private void shareFile(String filePath) {
        if (alarmInfoList == null || pager == null || activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getImageContentUri(activity, new File(filePath)));
        intent.setType("image/*");
        activity.startActivity(Intent.createChooser(intent, activity.getString(PlayModuleResources.StringRes2.common_share)));
    }
    
    /**
     * Builds outputDir, then a 17-digit timestamp, then _serial_L_L, then a two-digit year
     * counter, then MMddHHmmss, then .jpg. For serial ABC that is dir + timestamp + "_ABC_L_L" +
     * yy + MMddHHmmss + ".jpg". outputDir is prefixed as is, with no separator added.
     */
    private String buildFileName(String outputDir, String serial, String channel, boolean isGif) {
        Date now = new Date();
        SimpleDateFormat fullFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        SimpleDateFormat shortFormat = new SimpleDateFormat("MMddHHmmss", Locale.US);
        // Two-digit year counter where 2015 is 01
        int yearIndex = now.getYear() - 115 + 1;
        String yearOffset = String.format(Locale.US, "%02d", yearIndex);
        String fileName = new StringBuilder()
                .append(outputDir)
                .append(fullFormat.format(now))
                .append("_")
                .append(serial)
                .append("_")
                .append(channel)
                .append("_")
                .append(channel)
                .append(yearOffset)
                .append(shortFormat.format(now))
                .append(isGif ? ".gif" : ".jpg")
                .toString();
        RecordFileNames.ensureDirectory((File) null, fileName);
        return fileName;
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    
    /**
     * Marks the newly shown message as read, clears the lock state left by the previous page and
     * reloads the page's image, so the lock icon always reflects the page in view.
     */
    @Override
    public void onPageSelected(int position) {
        UniAlarmMessageInfo info = alarmInfoList.get(position);
        if (info != null) {
            readIds.put(info.getId(), info.getId());
            alarmInfo = info;
        }
        
        decodeFailed = false;
        lockedIcon.setVisibility(View.GONE);
        saveButton.setImageResource(PlayModuleResources.DrawableRes2.play_module_video_icon_pictureshare);
        UiUtils.setViewsEnabledAnimated(true, new View[]{saveButton});
        
        View pagerView = pager.getViewAt(position);
        // The instanceof test also covers null. Without a registered page view, the image goes
        // into the single photo view instead.
        if (null == pagerView || !(pagerView instanceof GifPhotoView)) {
            loadPageImage(position, photoView);
        } else {
            loadPageImage(position, (GifPhotoView) pagerView);
        }
    }
    
    /**
     * An empty URL goes to ImageLoader with a null URI, which shows the empty-URI cover. Both
     * callbacks ignore results for a position the user has already swiped away from, so a late
     * load cannot change decodeFailed or the lock icon of the visible page.
     */
    private void loadPageImage(final int position, final GifPhotoView targetView) {
        String url = getImageUrlAt(position);
        if (TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(null, new ImageViewAware(targetView, false), getDisplayOptions());
        } else {
            FileDecodingImageDecoder.displayImage(url, new ImageViewAware(targetView, false), getDisplayOptions(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            if (position != pager.getCurrentItem()) return;
                            UiUtils.displayCachedImage(imageUri, targetView);
                            // Marks the view as fully loaded once the cached image has been put
                            // into it.
                            targetView.setTag("IMAGE_LOADING_COMPLETE");
                            decodeFailed = false;
                            lockedIcon.setVisibility(View.GONE);
                        }
                        
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if (position != pager.getCurrentItem()) return;
                            if (failReason.getType() == FailReason.FailType.DECODING_ERROR) {
                                decodeFailed = true;
                                lockedIcon.setVisibility(View.VISIBLE);
                            } else {
                                decodeFailed = false;
                                lockedIcon.setVisibility(View.GONE);
                            }
                        }
                    },
                    new DeviceImageDecoder(deviceSerial,
                            alarmInfoList.get(position).getDeviceId(), new EncryptedImageDecoder.DecryptCallback() {
                        @Override
                        public void onSuccess(String key) {
                        }
                        
                        @Override
                        public void onError(int errorCode) {
                        }
                    })
            );
        }
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    
    /**
     * Sends the viewed ids to the message provider as channel-type messages. Nothing is sent when
     * getReadIds returns null.
     */
    private void reportReadIds() {
        List<Long> readIdList = getReadIds();
        if (readIdList == null) {
            return;
        }
        ProviderLocator.getMessageProvider().markMessagesRead(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), readIdList);
    }
    
    /**
     * The dialog is closed with state loss allowed, because dismiss can run after the activity has
     * saved its state. Read ids are reported before super.dismiss, which then triggers onDismiss.
     */
    @Override
    public void dismiss() {
        if (passwordDialog != null) {
            passwordDialog.dismissAllowingStateLoss();
            passwordDialog = null;
        }
        reportReadIds();
        super.dismiss();
    }
    
    /**
     * Tells dismissListener which item is on screen, whether it failed to decode, and the accepted
     * password only if a password load succeeded (otherwise an empty string). Then it resets both
     * flags and reports to stateListener whether the final item equals the opening one.
     */
    @Override
    public void onDismiss() {
        UniAlarmMessageInfo targetInfo = null;
        if (alarmInfoList != null && alarmInfoList.size() > 0) {
            int currentItem = pager.getCurrentItem();
            targetInfo = alarmInfoList.get(currentItem);
        }
        if (dismissListener != null) {
            dismissListener.onItemChanged(targetInfo, decodeFailed, imageLoaded ? deviceSerial : "");
        }
        imageLoaded = false;
        decodeFailed = false;
        
        if (stateListener != null) {
            // Both null counts as the same item. Opening on item A and swiping to B gives false.
            boolean isSameItem = (lastAlarmInfo == null && targetInfo == null) ||
                    (lastAlarmInfo != null && targetInfo != null && lastAlarmInfo.equals(targetInfo));
            stateListener.onPopupDismissed(isSameItem);
        }
        lastAlarmInfo = null;
        // From here on, share, the toast and the password dialog do nothing until setHostActivity
        // is called again.
        activity = null;
    }
    
    /**
     * The state listener is notified only after the window is actually shown.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (stateListener != null) {
            stateListener.onPopupShown();
        }
    }
    
    /**
     * Used only for the single photo view; pager pages set their own tap listener in
     * instantiateItem.
     */
    private class TapToDismissListener implements PhotoViewAttacher.OnPhotoTapListener {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            dismiss();
        }
    }
    
    @Override
    public void onCancel() {
        passwordDialog.dismiss();
    }
    
    /**
     * Reloads the locked image at that position with the entered password. The dialog shows
     * loading until loadDeviceImage's callbacks close it or show an error. Without a registered
     * page view, the single photo view is used.
     */
    @Override
    public void onPasswordInput(int position, String password) {
        passwordDialog.showLoading();
        if (activity != null) {
            ProviderLocator.getStatisticsProvider().onEvent("mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
        }
        String url = getImageUrlAt(position);
        String serial = getDeviceIdAt(position);
        GifPhotoView targetView = (GifPhotoView) pager.getViewAt(position);
        if (targetView == null) {
            loadDeviceImage(url, password, serial, photoView, position);
        } else {
            loadDeviceImage(url, password, serial, targetView, position);
        }
    }
    
    /**
     * Tries the decoder with the entered password. On success, the password replaces deviceSerial,
     * imageLoaded is set and the dialog closes. On a decoding error, the dialog stays open with an
     * error tip so the user can retry.
     */
    private void loadDeviceImage(String url, final String newSerial, final String deviceId, final GifPhotoView targetView, final int position) {
        FileDecodingImageDecoder.displayImage(url, new ImageViewAware(targetView, false), getDisplayOptions(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The null guard lets this run even when the pager is gone; a stale
                        // position is ignored, as in the other loads.
                        if (pager != null && position != pager.getCurrentItem()) return;
                        UiUtils.displayCachedImage(imageUri, targetView);
                        targetView.setTag("IMAGE_LOADING_COMPLETE");
                        // The parameter named newSerial holds the password from onPasswordInput.
                        // Later loads pass deviceSerial to the decoder, so the accepted password
                        // is reused for them.
                        deviceSerial = newSerial;
                        decodeFailed = false;
                        imageLoaded = true;
                        lockedIcon.setVisibility(View.GONE);
                        if (passwordDialog != null && passwordDialog.isVisible()) {
                            passwordDialog.hideLoading();
                            passwordDialog.clearErrorTip();
                            passwordDialog.dismiss();
                            passwordDialog = null;
                        }
                    }
                    
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (pager != null && position != pager.getCurrentItem()) return;
                        if (failReason.getType() == FailReason.FailType.DECODING_ERROR) {
                            decodeFailed = true;
                            lockedIcon.setVisibility(View.VISIBLE);
                            if (passwordDialog != null && passwordDialog.isVisible()) {
                                passwordDialog.showErrorTip(PlayModuleResources.StringRes2.device_manager_password_error);
                            }
                        } else {
                            decodeFailed = false;
                            lockedIcon.setVisibility(View.GONE);
                        }
                    }
                },
                new DeviceImageDecoder(EncryptedImageDecoder.identity(newSerial), deviceId,
                        new EncryptedImageDecoder.DecryptCallback() {
                            @Override
                            public void onSuccess(String key) {
                                if (pager != null && position != pager.getCurrentItem()) return;
                                // The cloud password is saved only when the decoder reports a
                                // key different from deviceId.
                                if (!key.equals(deviceId)) {
                                    ProviderLocator.getDeviceProvider().saveCloudPassword(deviceId, key);
                                }
                            }
                            
                            @Override
                            public void onError(int errorCode) {
                            }
                        }));
    }
    
    /**
     * The single-image deviceId wins; otherwise the list item's device id is used. For example, an
     * empty deviceId and a list item with id X gives X.
     */
    private String getDeviceIdAt(int position) {
        String result = TextUtils.isEmpty(deviceId) ? null : deviceId;
        if (TextUtils.isEmpty(result) && alarmInfoList != null && alarmInfoList.get(position) != null) {
            result = alarmInfoList.get(position).getDeviceId();
        }
        return result;
    }
    
    /**
     * Priority: imageUrl if set, else the item's first picture URL, else its thumbnail. A null
     * result becomes an empty string, so callers can rely on TextUtils.isEmpty to pick the
     * empty-URI path.
     */
    private String getImageUrlAt(int position) {
        String result = null;
        if (TextUtils.isEmpty(imageUrl)) {
            if (alarmInfoList != null && alarmInfoList.size() > 0 && alarmInfoList.get(position) != null) {
                result = alarmInfoList.get(position).getPicurlArray().size() != 0 ?
                        alarmInfoList.get(position).getPicurlArray().get(0) :
                        alarmInfoList.get(position).getThumbUrl();
            }
        } else {
            result = imageUrl;
        }
        if (result == null) {
            result = "";
        }
        return result;
    }
    
    /**
     * Pages are built from alarmInfoList at the time they are instantiated; the count follows the
     * live list.
     */
    private class PicturePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return alarmInfoList.size();
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The JazzyViewPager may wrap each page in an OutlineContainer, so the page object is
            // compared with the container's first child.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            } else {
                return view == object;
            }
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtils.debug("", "destroyItem");
            container.removeView((View) object);
            // Clearing the registration makes getViewAt return null for this position, so later
            // callers fall back to the single photo view.
            pager.setObjectForPosition(null, position);
        }
        
        /**
         * Creates one zoomable view per page. A tap closes the popup. The image loads with the
         * same stale-position checks as loadPageImage.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LogUtils.debug("", "instantiateItem");
            final GifPhotoView view = new GifPhotoView(container.getContext());
            view.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    dismiss();
                }
            });
            String url = getImageUrlAt(position);
            if (TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().displayImage(null, new ImageViewAware(view, false), getDisplayOptions());
            } else {
                FileDecodingImageDecoder.displayImage(url, new ImageViewAware(view, false), getDisplayOptions(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View loadedView, Bitmap bitmap) {
                                if (position != pager.getCurrentItem()) return;
                                UiUtils.displayCachedImage(imageUri, view);
                                view.setTag("IMAGE_LOADING_COMPLETE");
                                decodeFailed = false;
                                lockedIcon.setVisibility(View.GONE);
                            }
                            
                            @Override
                            public void onLoadingFailed(String imageUri, View failedView, FailReason failReason) {
                                if (position != pager.getCurrentItem()) return;
                                if (failReason.getType() == FailReason.FailType.DECODING_ERROR) {
                                    decodeFailed = true;
                                    lockedIcon.setVisibility(View.VISIBLE);
                                } else {
                                    decodeFailed = false;
                                    lockedIcon.setVisibility(View.GONE);
                                }
                            }
                        },
                        new DeviceImageDecoder(EncryptedImageDecoder.identity(deviceSerial),
                                alarmInfoList.get(position).getDeviceId(), new EncryptedImageDecoder.DecryptCallback() {
                            @Override
                            public void onSuccess(String key) {
                            }
                            
                            @Override
                            public void onError(int errorCode) {
                            }
                        }));
            }
            // The view is added to the container before it is registered, and the registration is
            // needed for getViewAt to find it.
            container.addView(view, 0);
            // Registers the view so getViewAt(position) can find it in onPageSelected and
            // onPasswordInput.
            pager.setObjectForPosition(view, position);
            return view;
        }
    }
    
    /**
     * Called once per dismiss from onDismiss. The item passed is the alarm message on the current
     * page, or null when the list is empty.
     */
    public interface ItemActionListener<T> {
        void onItemChanged(T item, boolean decodeFailed, String newSerial);
    }
    
    /**
     * Reports the result of a download, and the failure of a share, through MessageUtils.runOnUi.
     */
    public interface SaveResultListener {
        void onSaveSucceeded();
        
        void onSaveFailed();
    }
    
    /**
     * Notified after the popup is shown and when it is dismissed; isSameItem tells whether the
     * user ended on the item the popup opened with.
     */
    public interface PopupStateListener {
        void onPopupShown();
        
        void onPopupDismissed(boolean isSameItem);
    }
}
