/*
 * Builds the "Me" tab: it binds injected views, routes their clicks to one MeClickHandler, and
 * keeps the nickname, head icon, settings badge and geofence state label current. initViews runs
 * from onActivityCreated and must come before any use of clickHandler or photoFile. It first shows
 * the cached head icon file. Then, when AppHelper reports a changed icon and the account URL
 * starts with "http", it asks the handler to fetch the icon, and the handler hands the bitmap back
 * through onHeadBitmap. EventBus subscriptions on the main thread react to head icon, experience
 * plan, geofence and account-cleared events. Feature flags hide entries once per view setup.
 */
package com.mm.android.easy4ip.me;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.me.handler.BitmapCallback;
import com.mm.android.easy4ip.me.handler.MeClickHandler;
import com.mm.android.easy4ip.share.helper.AppHelper;
import com.mm.android.easy4ip.share.views.MLImageView;
import com.mm.android.logic.media.MediaFileIndex;
import com.mm.android.logic.support.FilePaths;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.oemconfigmodule.app.AppConfigProvider;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeTabFragment extends BaseFragment implements BitmapCallback {
    @InjectView(viewId = R.id.me_tab_title_layout)
    private View titleLayout;

    @InjectView(viewId = R.id.me_nick_name)
    private TextView nickNameView;

    @InjectView(viewId = R.id.me_user_photo)
    private MLImageView userPhoto;

    @InjectView(viewId = R.id.me_local_file)
    private TextView localFileView;

    @InjectView(viewId = R.id.me_tool_settings)
    private TextView settingsToolView;

    /**
     * 本地地理围栏
     */
    @InjectView(viewId = R.id.rl_geofencing)
    private RelativeLayout geofencingLayout;

    @InjectView(viewId = R.id.me_tool_geofencing)
    private TextView geofencingView;

    /**
     * 本地地理围栏状态
     */
    @InjectView(viewId = R.id.me_tool_geofencing_state)
    private TextView geofencingStateView;

    @InjectView(viewId = R.id.me_download_list)
    private TextView downloadListView;

    @InjectView(viewId = R.id.me_settings)
    private RelativeLayout settingsLayout;

    @InjectView(viewId = R.id.me_my_order)
    private TextView myOrderView;

    @InjectView(viewId = R.id.me_my_devices)
    private TextView myDevicesView;

    @InjectView(viewId = R.id.me_more_services)
    private TextView moreServicesView;

    @InjectView(viewId = R.id.me_settings_state)
    private ImageView settingsStateIcon;

    /**
     * A single click listener shared by every tappable view, which also receives the avatar
     * loader's results; it is created in initViews.
     */
    private MeClickHandler clickHandler;
    /**
     * Cached head icon on disk at <thumb dir>/<user id lowercased>.jpg, so user id 1024 gives
     * 1024.jpg; it is set in initViews and read by loadHeadIcon.
     */
    private File photoFile;

    /**
     * Acts only on events whose code equals "userExperiencePlan", ignoring case, by refreshing the
     * settings badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if ("userExperiencePlan".equalsIgnoreCase(event.getCode())) {
            updateExperienceState();
        }
    }

    /**
     * A posted Boolean shows the geofencing state label when true and removes it from the layout
     * (GONE) when false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGeofenceEvent(Boolean visibility) {
        if (visibility) {
            geofencingStateView.setVisibility(View.VISIBLE);
        } else {
            geofencingStateView.setVisibility(View.GONE);
        }
    }

    /**
     * This receives every String event; the two head icon codes and "clearAllUserCache" (the
     * account was deleted in the cloud: its data goes and the login screen opens) act.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(String event) {
        // HEAD_ICON_SAVED means the local file changed, so loadHeadIcon rereads it from photoFile.
        if (event.equals(LCConfiguration.HEAD_ICON_SAVED)) {

            loadHeadIcon();

        } else if (event.equals(LCConfiguration.HEAD_ICON_RESET)) {
            if (userPhoto == null) {
                return;
            }
            //这里将头像换成默认头像
            userPhoto.setImageResource(R.drawable.mobile_common_default_user_head);
            //再尝试从头像URL来下载显示
            String headIconUrl = ProviderLocator.getAccountProvider().getUserInfo().getHeadIconUrl();
            // Only URLs starting with "http" are fetched; the bitmap comes back through
            // MeClickHandler.onAvatarLoaded into onHeadBitmap.
            if (headIconUrl.startsWith("http")) {
                clickHandler.uploadHeadIcon(headIconUrl);
            }
        } else if (event.equals("clearAllUserCache")) {
            AppHelper.logout(getActivity(), true);
        }
    }

    /**
     * Inflates without attaching to the container (third argument false), leaving attachment to
     * the fragment framework.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me_tab, container, false);
    }

    /**
     * initViews needs getActivity() for MeClickHandler and the storage permission check, so it
     * runs once the activity has been created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }


    /**
     * Rereads the nickname on every resume so a name changed on another screen shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateNickName();
    }

    /**
     * Each time the tab becomes visible, the photo index is refreshed on a new thread so the scan
     * stays off the main thread. The head icon is refetched only when the tab is visible,
     * AppHelper reports a changed icon, and the URL starts with "http"; that path uses
     * clickHandler, which exists only after initViews.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    MediaFileIndex.getInstance(getActivity()).refreshPhotos();
                }
            }).start();
        }
        String headIconUrl = ProviderLocator.getAccountProvider().getUserInfo().getHeadIconUrl();
        if (isVisibleToUser && AppHelper.hasUserIconChanged()) {
            if (headIconUrl.startsWith("http")) {
                clickHandler.uploadHeadIcon(headIconUrl);
            }
        }
    }

    /**
     * Order matters: photoFile is set before loadHeadIcon reads it, and clickHandler is built
     * before it is attached to the eleven views and used for the icon fetch.
     */
    private void initViews() {
        String dir = FilePaths.getThumbDir();
        String accountName = String.valueOf(ProviderLocator.getAccountProvider().getUserId());
        photoFile = new File(dir, accountName.toLowerCase() + ".jpg");
        clickHandler = new MeClickHandler(getActivity(), this);
        userPhoto.setOnClickListener(clickHandler);
        localFileView.setOnClickListener(clickHandler);
        settingsToolView.setOnClickListener(clickHandler);
        geofencingView.setOnClickListener(clickHandler);
        downloadListView.setOnClickListener(clickHandler);
        settingsLayout.setOnClickListener(clickHandler);
        nickNameView.setOnClickListener(clickHandler);
        myOrderView.setOnClickListener(clickHandler);
        myDevicesView.setOnClickListener(clickHandler);
        titleLayout.setOnClickListener(clickHandler);
        moreServicesView.setOnClickListener(clickHandler);
        //优先加载本地头像，再去加载请求获取到的头像。
        loadHeadIcon();
        String headIconUrl = ProviderLocator.getAccountProvider().getUserInfo().getHeadIconUrl();
        if (AppHelper.hasUserIconChanged()) {
            if (headIconUrl.startsWith("http")) {
                clickHandler.uploadHeadIcon(headIconUrl);
            }
        }

        updateExperienceState();

        updateVisibility();
    }

    /**
     * Only hides entries and nothing here shows them again, so each flag is read once per
     * initViews. Turning cloud storage off hides both myOrderView and the download list; the
     * geofencing row stays only when AppConfigProvider reports isBase.
     */
    private void updateVisibility() {
        //判断是否显示更多应用
        if (!FunctionConfigProvider.getInstance().isMoreServiceEnable()) {
            moreServicesView.setVisibility(View.GONE);
        }
        //应用工具设置是否显示
        if (!FunctionConfigProvider.getInstance().isToolSettingEnable()){
            settingsToolView.setVisibility(View.GONE);
        }
        if (!FunctionConfigProvider.getInstance().isCloudStorageEnable()) {
            myOrderView.setVisibility(View.GONE);
            downloadListView.setVisibility(View.GONE);
        }
        if (!AppConfigProvider.getInstance().isBase()) {
            geofencingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Falls back to the account email when the nickname is null or empty, so a blank nickname
     * shows the email instead.
     */
    private void updateNickName() {
        UniUserInfo info = ProviderLocator.getAccountProvider().getUserInfo();
        String nickName = info.getNickName();
        if (TextUtils.isEmpty(nickName)) {
            nickName = info.getEmail();
        }
        nickNameView.setText(nickName);
    }

    /**
     * Once the view exists, it starts from the default picture, so without storage permission the
     * default stays. With permission, an existing photoFile is decoded through BitmapUtils'
     * sampled decode, while a missing file clears the stored head icon path to an empty string.
     */
    private void loadHeadIcon() {
        if (userPhoto == null) {
            return;
        }
        userPhoto.setImageResource(R.drawable.mobile_common_default_user_head);
        // 存储权限
        boolean hasPermission = AppHelper.hasPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
        if (hasPermission) {
            if (photoFile.exists()) {
                String headIconFileUrl = ImageDownloader.Scheme.FILE.wrap(photoFile.getPath());
                if (!TextUtils.isEmpty(headIconFileUrl)) {
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmap(photoFile.getPath());
                    userPhoto.setImageBitmap(bitmap);
                }
            } else {
                ProviderLocator.getAccountProvider().setHeadIconPath("");
            }
        }
    }

    /**
     * settingsStateIcon is hidden when AppHelper.shouldShowGuide("userExperiencePlan") returns
     * true and shown when it returns false; onMessageEvent reruns this for that same code.
     */
    private void updateExperienceState() {
        boolean isNewChoie = AppHelper.shouldShowGuide("userExperiencePlan");
        settingsStateIcon.setVisibility(isNewChoie ? View.GONE : View.VISIBLE);
    }

    /**
     * Receives bitmaps forwarded by MeClickHandler.onAvatarLoaded; the null check skips the update
     * when the photo view is absent.
     */
    @Override
    public void onHeadBitmap(Bitmap bitmap) {
        if (userPhoto != null) {
            userPhoto.setImageBitmap(bitmap);
        }
    }

}
