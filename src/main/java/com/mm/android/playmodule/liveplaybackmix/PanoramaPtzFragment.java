/*
 * Drives a paged control panel under the video player for the selected window: pan-tilt steering
 * with zoom, panorama build and display, and saved collection points. The capability flags give
 * layoutTypes, the ordered list of page layouts; the pager, the tab strip and selectPage keep the
 * visible page, its tab and its data in step. A panorama moves through a chain of calls:
 * startPlayback picks a stream key or asks for a password, startBuildingPanorama starts the build,
 * and a delayed handler message polls progress every 2 s. At 100 percent requestPanoramaUrl
 * fetches the image address, and loadPanorama decrypts and shows the image. Each async reply
 * carries the window id it was started for and compares it with the selected window, or with the
 * window panoramaView is bound to, before it touches the screen.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.videoview.Direction;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.ValueCommand;
import com.lorreno.videoview.command.DeviceCamera;
import com.lorreno.videoview.command.SnapPicCommand;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.DeviceStatus;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.SnapConfig;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.ViewClickEvent;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.VerticalSeekBar;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.handler.WeakActivityHandler;
import com.mm.android.playmodule.liveplaybackmix.adapter.FavAdapter;
import com.mm.android.playmodule.liveplaybackmix.dialog.CollectionNameDialog;
import com.mm.android.playmodule.liveplaybackmix.entity.FavAdapterItemBean;
import com.mm.android.playmodule.liveplaybackmix.model.FavItemList;
import com.mm.android.playmodule.playview.PlaybackPanel;
import com.mm.android.playmodule.ui.HackyViewPager;
import com.mm.android.playmodule.ui.PanoramaView;
import com.mm.android.playmodule.ui.PlayerControlListener;
import com.mm.android.playmodule.ui.Rudder;
import com.mm.android.playmodule.utils.DeviceImageDecoder;
import com.mm.android.playmodule.utils.EncryptedImageDecoder;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.MediaPlayPropertyKey;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.mm.android.router.common.FileDecodingImageDecoder;

/**
 * Fragment behind the PTZ, panorama and favorite-point pages for the selected window of the
 * LCVideoView that getLCVideoView returns. Per-window state lives as properties on that view
 * ("BUILD_PANORAMA_STATE", "PANORAMA_URL", "COLLECTION_POINT_INFOS", "channelInfo", "deviceInfo"),
 * so every async reply is checked against the window it was started for.
 */
public class PanoramaPtzFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        PasswordDialog.CallViewListener,
        PlayerControlListener {

    /**
     * Argument keys written by newInstance and setPanoramaOptions and read back in onCreate, so a
     * recreated fragment gets the latest capability flags, start page and window.
     */
    private static final String PANORAMA_SUPPORT = "PANORAMA_SUPPORT";
    private static final String COLLECTION_POINT_SUPPORT = "COLLECTION_POINT_SUPPORT";
    private static final String TIMED_CRUISE_SUPPORT = "TIMED_CRUISE_SUPPORT";
    private static final String PANORAMA_VIEW_STATE = "PANORAMA_VIEW_STATE";
    private static final String SELECTED_WINID = "SELECTED_WINID";
    /**
     * The what code of the delayed progress-poll message; arg1 carries the window id and obj the
     * key string that sendBuildDelayed stores.
     */
    private static final int MSG_CONTINUE_QUERY_PROGRESS = 3;
    /**
     * Layout resource id of the page to show first. newInstance and setPanoramaOptions turn 0 into
     * the pan-tilt page, and initView hands the value to showLayout.
     */
    private int panoramaViewState = 0;
    private boolean panoramaSupport;
    private boolean collectionPointSupport;
    private boolean timedCruiseSupport;
    private HackyViewPager viewPager;
    private OnLayoutSelectedListener pageListener;
    private PanoramaPagerAdapter pagerAdapter;
    /**
     * True while a finger drags the pager. The tab click handlers return early while it is set, so
     * a tap cannot start a second page switch during a drag.
     */
    private boolean pageScrolling = false;
    /**
     * Each of these reply holders is cancelled and replaced before the matching request is sent
     * again, so each kind keeps only the newest request's callback.
     */
    private MessageCallback ptzHandler;
    private MessageCallback favHandler;
    private MessageCallback resetHandler;
    private MessageCallback buildHandler;
    private MessageCallback progressHandler;
    private MessageCallback downloadHandler;
    private RelativeLayout ptzLayout;
    private RelativeLayout panoramaLayout;
    private RelativeLayout collectionLayout;
    private PanoramaView panoramaView;
    /**
     * The fav page fills this field with its add button, and fills rudder with its "more" button.
     * collectionBtn is the collection button on the pan-tilt page.
     */
    private ImageView zoomSeekBar;
    private ImageView collectionBtn;
    private ImageView rudder;
    private RecyclerView favRecyclerView;
    private FavAdapter favAdapter;
    private PlaybackPanel playerProvider;
    private TextView noFavText;
    private ProgressBar loadingBar;
    private int selectedWinId;
    private View bottomView;
    private RelativeLayout timedCruiseLayout;
    /**
     * Records why the password dialog was opened. 1 means startPlayback needs a key to start a
     * build; 0 means onFullScreenClick needs a key to unlock an existing panorama. onPasswordInput
     * branches on it.
     */
    private int passwordAction = 1;
    private PasswordDialog passwordDialog;
    /**
     * Panorama images are cached in memory and on disk and are not rescaled; loadPanorama uses
     * these options.
     */
    private final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.NONE)
            .build();
    /**
     * 1 gives the pan-tilt page only, 2 gives pan-tilt plus either panorama or collection, and 3
     * gives all three pages. updateLayoutMode sets it.
     */
    private int layoutMode;
    /**
     * Ordered page layout ids. A pager position indexes this list, getCount returns its size, and
     * showLayout maps a layout id back to a position with indexOf.
     */
    private List<Integer> layoutTypes;
    /**
     * Weak-activity handler created in onCreate and used only by sendBuildDelayed to post the next
     * progress poll.
     */
    private Handler handler;

    /**
     * Enables or dims the pan-tilt controls, the fav page add button and the collection button
     * according to whether the selected window is playing. Disabled views get 0.3 alpha.
     */
    public void refreshControls() {
        boolean isPlaying = isPlaying();
        PanoramaPagerAdapter pagerAdapter = this.pagerAdapter;
        if (pagerAdapter != null) {
            if (pagerAdapter.rudder != null) {
                pagerAdapter.rudder.setRudderEnabled(isPlaying);
            }
            if (pagerAdapter.zoomSeekBar != null) {
                pagerAdapter.zoomSeekBar.setEnabled(isPlaying);
            }
            if (pagerAdapter.zoomReduceButton != null) {
                pagerAdapter.zoomReduceButton.setEnabled(isPlaying);
                pagerAdapter.zoomReduceButton.setAlpha(isPlaying ? 1f : 0.3f);
            }
            if (pagerAdapter.zoomAddButton != null) {
                pagerAdapter.zoomAddButton.setEnabled(isPlaying);
                pagerAdapter.zoomAddButton.setAlpha(isPlaying ? 1f : 0.3f);
            }
        }
        if (zoomSeekBar != null) {
            zoomSeekBar.setEnabled(isPlaying);
            zoomSeekBar.setAlpha(isPlaying ? 1f : 0.3f);
        }
        setEnabledWithAlpha(collectionBtn, isPlaying);
    }

    /**
     * Builds the reply handler for both the zoom command (sendZoom) and the zoom-focus query
     * (queryChannelFavs). Creating it cancels the previous one, so only the latest reply moves the
     * seek bar. A successful non-empty reply caches its first entry's zoom value. The seek bar
     * moves only if the reply's device serial (compared case-insensitively) and channel index
     * match the selected window. For example, a zoom value of 0.35 sets progress 35. A failure or
     * a null payload restores the cached value instead.
     */
    public Handler createFavHandler() {
        if (favHandler != null) {
            favHandler.cancel();
            favHandler = null;
        }

        favHandler = new MessageCallback() {

            @Override
            public void handleResult(Message msg) {
                if (!isReady()) {
                    return;
                }
                if (msg.what == 1 && msg.obj != null) {
                    List<DeviceStatus> response = (List<DeviceStatus>) msg.obj;
                    if (!response.isEmpty()) {
                        DeviceStatus deviceStatus = response.get(0);
                        // The cache is written before the window check, so a reply for another
                        // window still updates that window's cached focus, which updateProgress
                        // reads later.
                        PlayModuleUtils.saveZoomFocus(deviceStatus.getDeviceSnCode(), deviceStatus.getChannelIndex(), (float) deviceStatus.getZoomValue()); //先存起来
                        String deviceSnCode = getDeviceSn(selectedWinId);
                        DHChannel channel = getChannel(selectedWinId);
                        if (pagerAdapter != null && !TextUtils.isEmpty(deviceSnCode) && channel != null
                                && deviceStatus.getDeviceSnCode().equalsIgnoreCase(deviceSnCode)
                                && deviceStatus.getChannelIndex() == channel.getChannelIdInterValue()) {
                            if (pagerAdapter.zoomSeekBar != null) {
                                pagerAdapter.zoomSeekBar.setProgress((int) (deviceStatus.getZoomValue() * 100));
                            }
                        }
                    }
                } else {
                    updateProgress(); //失败条件使用缓存的进度
                }
            }

        };

        return favHandler;
    }

    /**
     * Returns null until setPlayerProvider has been called; nearly every method here checks for
     * that.
     */
    private LCVideoView getLCVideoView() {
        if (playerProvider == null) {
            return null;
        }
        return playerProvider.getVideoView();
    }

    /**
     * Applies new capability flags and a new window while the fragment is alive. layoutMode and
     * layoutTypes are rebuilt first because resetPagerAdapter, showLayout and selectPage all index
     * into layoutTypes. The adapter is rebuilt only when the panorama or collection flag changes,
     * so switching windows with the same capabilities keeps the existing pages. The new values are
     * then written into the arguments bundle that onCreate reads.
     */
    public void setPanoramaOptions(boolean panoramaSupport, boolean collectionPointSupport, boolean timedCruiseSupport, int viewState, int selectedWinId) {
        this.selectedWinId = selectedWinId;
        if (viewState == 0) {
            viewState = PlayModuleResources.LayoutRes.play_module_ptz_icon_layout;
        }
        updateLayoutMode(panoramaSupport, collectionPointSupport);

        updateLayoutButtons(layoutMode, panoramaSupport, collectionPointSupport);
        if (panoramaSupport != this.panoramaSupport || collectionPointSupport != this.collectionPointSupport) {
            resetPagerAdapter();
        }
        showLayout(viewState, panoramaSupport, collectionPointSupport);
        selectPage();
        this.panoramaSupport = panoramaSupport;
        this.collectionPointSupport = collectionPointSupport;
        this.timedCruiseSupport = timedCruiseSupport;
        panoramaViewState = viewState;
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean(PANORAMA_SUPPORT, this.panoramaSupport);
        args.putBoolean(COLLECTION_POINT_SUPPORT, this.collectionPointSupport);
        args.putBoolean(TIMED_CRUISE_SUPPORT, this.timedCruiseSupport);
        args.putInt(PANORAMA_VIEW_STATE, panoramaViewState);
        args.putInt(SELECTED_WINID, selectedWinId);

        // The zoom bar is shown only when the window's channel and device report zoom-focus
        // support, and it starts from the cached focus value.
        if (pagerAdapter != null && pagerAdapter.zoomSeekBarLayout != null) {
            DHChannel channel = getChannel(this.selectedWinId);
            DHDevice device = getDevice(this.selectedWinId);
            if (MediaPlayFuncSupportUtils.hasZoomFocus(channel, device)) {
                pagerAdapter.zoomSeekBarLayout.setVisibility(View.VISIBLE);
                updateProgress(); //更新默认进度为上一次缓存
            } else {
                pagerAdapter.zoomSeekBarLayout.setVisibility(View.GONE);
            }
        }
        // Four-direction steering follows the pt1 ability of the window's channel and device;
        // unlike page creation, this sets the flag either way.
        if (pagerAdapter != null && pagerAdapter.rudder != null) {
            DHChannel channel = getChannel(this.selectedWinId);
            DHDevice device = getDevice(this.selectedWinId);
            pagerAdapter.rudder.setSupportFourDirection(MediaPlayFuncSupportUtils.hasPt1Ability(channel, device));
        }
    }

    /**
     * A fresh adapter makes the pager call instantiateItem again, so pages are inflated for the
     * new layoutTypes and the control references held in the adapter are replaced.
     */
    private void resetPagerAdapter() {
        pagerAdapter = null;
        pagerAdapter = new PanoramaPagerAdapter();
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both flags give 3 and neither gives 1. Exactly one gives 2: for example, panorama true and
     * collection false reaches the third branch, the inner test is false, and the mode becomes 2.
     */
    private void updateLayoutMode(boolean panoramaSupport, boolean collectionPointSupport) {
        if (panoramaSupport && collectionPointSupport) {
            layoutMode = 3;
        } else if (!panoramaSupport && !collectionPointSupport) {
            layoutMode = 1;
        } else if (!panoramaSupport || !collectionPointSupport) {
            if (!panoramaSupport && !collectionPointSupport) {
                layoutMode = 1;
            } else {
                layoutMode = 2;
            }
        }
    }

    /**
     * The listener receives the layout resource id of each selected page from selectPage.
     */
    public void setPageListener(OnLayoutSelectedListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Must be set before the fragment does anything useful: isReady and getLCVideoView both depend
     * on it.
     */
    public void setPlayerProvider(PlaybackPanel playerProvider) {
        this.playerProvider = playerProvider;
    }

    /**
     * Stores all options as arguments so they survive recreation; a viewState of 0 is stored as
     * the pan-tilt page layout.
     */
    public static PanoramaPtzFragment newInstance(boolean panoramaSupport,
                                                  boolean collectionPointSupport,
                                                  boolean timedCruiseSupport, int viewState, int selectedWinId) {
        if (viewState == 0) {
            viewState = PlayModuleResources.LayoutRes.play_module_ptz_icon_layout;
        }
        PanoramaPtzFragment fragment = new PanoramaPtzFragment();
        Bundle args = new Bundle();
        args.putBoolean(PANORAMA_SUPPORT, panoramaSupport);
        args.putBoolean(COLLECTION_POINT_SUPPORT, collectionPointSupport);
        args.putBoolean(TIMED_CRUISE_SUPPORT, timedCruiseSupport);
        args.putInt(PANORAMA_VIEW_STATE, viewState);
        args.putInt(SELECTED_WINID, selectedWinId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The progress handler is created before the arguments are read. layoutTypes is built here
     * because onCreateView's initView needs it for the adapter's getCount and for showLayout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPanoramaHandler();
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(PANORAMA_SUPPORT)) {
                panoramaSupport = args.getBoolean(PANORAMA_SUPPORT);
            }
            if (args.containsKey(COLLECTION_POINT_SUPPORT)) {
                collectionPointSupport = args.getBoolean(COLLECTION_POINT_SUPPORT);
            }
            if (args.containsKey(TIMED_CRUISE_SUPPORT)) {
                timedCruiseSupport = args.getBoolean(TIMED_CRUISE_SUPPORT);
            }

            if (args.containsKey(PANORAMA_VIEW_STATE)) {
                panoramaViewState = args.getInt(PANORAMA_VIEW_STATE);
            }
            if (args.containsKey(SELECTED_WINID)) {
                selectedWinId = args.getInt(SELECTED_WINID);
            }
        }
        LogUtils.d("PTZ", "onCreate: ");
        updateLayoutMode(panoramaSupport, collectionPointSupport);
        updateLayoutButtons(layoutMode, panoramaSupport, collectionPointSupport);
    }

    /**
     * Page timing is reported to the statistics provider under the class's simple name, ending
     * here and starting again in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        ProviderLocator.getStatisticsProvider().onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        ProviderLocator.getStatisticsProvider().onPageStart(getClass().getSimpleName());
    }

    /**
     * The handler ignores messages once the fragment is no longer ready. It only acts on
     * MSG_CONTINUE_QUERY_PROGRESS, which it forwards to queryBuildProgress with the window id and
     * key string from the message.
     */
    private void initPanoramaHandler() {
        handler = new WeakActivityHandler(getActivity()) {

            @Override
            public void handleMessageInternal(Message msg) {
                if (!isReady()) {
                    return;
                }
                if (msg.what == MSG_CONTINUE_QUERY_PROGRESS) { //继续获取进度
                    // A poll is skipped when its window is no longer Building.
                    if (getLCVideoView() == null || getLCVideoView().getProperty(msg.arg1,
                            "BUILD_PANORAMA_STATE") != MediaPlayPropertyKey.BuildPanoramaState.Building) {
                        return;
                    }
                    queryBuildProgress(msg.arg1, (String) msg.obj);
                }
            }

        };
    }

    /**
     * EventBus delivers the updated point list on the main thread. The list replaces the cached
     * one for the selected window, and the empty text, the list and the "more" button (held in
     * rudder) follow its size. For example, an empty list shows the empty text, hides the list and
     * dims "more".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCollection(FavItemList favItemList) {
        ArrayList<FavAdapterItemBean> favPointInfos = favItemList.items;
        if (getLCVideoView() != null) {
            getLCVideoView().setProperty(getLCVideoView().getSelectedWinID(), "COLLECTION_POINT_INFOS", favPointInfos);
        }
        if (noFavText != null) {
            noFavText.setVisibility(favPointInfos.size() == 0 ? View.VISIBLE : View.GONE);
        }
        if (favRecyclerView != null) {
            favRecyclerView.setVisibility(favPointInfos.size() != 0 ? View.VISIBLE : View.GONE);
        }
        if (rudder != null) {
            setEnabledWithAlpha(rudder, favPointInfos.size() != 0);
        }
        if (favAdapter != null) {
            favAdapter.setItems(favPointInfos);
        }
    }

    /**
     * Rebuilds layoutTypes in place, with pan-tilt always first. For example, mode 2 with panorama
     * false and collection true gives pan-tilt then fav point. A mode outside 1 to 3 leaves the
     * list empty, and the pager then has no pages.
     */
    private void updateLayoutButtons(int layoutMode, boolean panoramaSupport,
                                     boolean collectionPointSupport) {
        if (layoutTypes == null) {
            layoutTypes = new ArrayList<>();
        }
        layoutTypes.clear();
        switch (layoutMode) {
            case 1: // only ptz control
                layoutTypes.add(PlayModuleResources.LayoutRes.play_module_ptz_icon_layout);
                break;

            case 2: // ptz + (panorama or collection(two))
                layoutTypes.add(PlayModuleResources.LayoutRes.play_module_ptz_icon_layout);
                if (panoramaSupport) {
                    layoutTypes.add(PlayModuleResources.LayoutRes.play_module_panorama_layout);
                } else if (collectionPointSupport) {
                    layoutTypes.add(PlayModuleResources.LayoutRes.play_module_fav_point_layout);
                }

                break;

            case 3: // ptz + panorama + collection(two)
                layoutTypes.add(PlayModuleResources.LayoutRes.play_module_ptz_icon_layout);
                layoutTypes
                        .add(PlayModuleResources.LayoutRes.play_module_panorama_layout);
                layoutTypes
                        .add(PlayModuleResources.LayoutRes.play_module_fav_point_layout);
                break;

            default:
                break;
        }
    }

    /**
     * Inflates the container layout; initView wires the pager and tabs before the view is
     * returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                PlayModuleResources.LayoutRes.play_module_panorama_view_fragment, container,
                false);
        initView(view);

        LogUtils.d("PTZ", "onCreateView");
        return view;
    }

    /**
     * The tab highlight is taken from layoutTypes at the pager's current position, which
     * showLayout set during initView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.d("PTZ", "onViewCreated");
        int currentPosition = viewPager.getCurrentItem();
        applyLayoutState(layoutMode, panoramaSupport, collectionPointSupport);
        updateTabBackgrounds(layoutTypes.get(currentPosition));

    }

    /**
     * Sets the tab strip for a layout mode and refreshes the timed-cruise option first. Mode 1
     * locks the pager so the single page cannot be swiped. In mode 2 with only panorama supported,
     * the panorama tab and panoramaView show and the collection tab is gone. With only collection
     * supported, it is the other way round.
     */
    private void applyLayoutState(int layoutMode, boolean panoramaSupport, boolean collectionPointSupport) {
        updateCollectionEnabled(getChannel(selectedWinId));

        switch (layoutMode) {
            case 1:
                if (viewPager != null) {
                    viewPager.setLocked(true);
                }
                if (panoramaView != null) {
                    panoramaView.setVisibility(View.GONE);
                }
                UiUtils.setViewsVisibilities(
                        new View[]{ptzLayout, panoramaLayout, collectionLayout},
                        new int[]{View.VISIBLE, View.GONE, View.GONE});
                break;
            case 2:
                if (viewPager != null) {
                    viewPager.setLocked(false);
                }
                boolean panoramaOnLeft = panoramaSupport && !collectionPointSupport;
                if (panoramaView != null) {
                    panoramaView
                            .setVisibility(panoramaOnLeft ? View.VISIBLE
                                    : View.GONE);
                }
                UiUtils.setViewsVisibilities(
                        new View[]{
                                ptzLayout,
                                panoramaOnLeft ? panoramaLayout : collectionLayout,
                                panoramaOnLeft ? collectionLayout : panoramaLayout},
                        new int[]{View.VISIBLE, View.VISIBLE, View.GONE});
                break;

            case 3:
                if (viewPager != null) {
                    viewPager.setLocked(false);
                }
                if (panoramaView != null) {
                    panoramaView.setVisibility(View.VISIBLE);
                }
                UiUtils.setViewsVisibilities(
                        new View[]{ptzLayout, panoramaLayout, collectionLayout},
                        new int[]{View.VISIBLE, View.VISIBLE, View.VISIBLE});
                break;

            default:
                break;
        }
    }

    /**
     * The page is chosen by its layout id. A layout not in layoutTypes gives -1, which the support
     * ViewPager clamps to the first page.
     */
    private void showLayout(int layoutResourceId, boolean panoramaSupport,
                            boolean collectionPointSupport) {

        //show mLayoutMode  state immediately
        applyLayoutState(layoutMode, panoramaSupport, collectionPointSupport);

        int index = layoutTypes.indexOf(layoutResourceId);
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Wires the pager, the three tabs and the close button, then shows the start page. Keeping up
     * to three pages off screen keeps every page alive, so the control references stored by
     * createPageView stay valid while the user moves between pages.
     */
    private void initView(View v) {
        LogUtils.d("PTZ", "initView: ");
        viewPager = (HackyViewPager) v
                .findViewById(PlayModuleResources.IdRes2.pager);
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new PanoramaPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        ImageView close = (ImageView) v.findViewById(PlayModuleResources.IdRes2.iv_pano_view_close);
        bottomView = v.findViewById(
                PlayModuleResources.IdRes2.view_bottom);

        ptzLayout = (RelativeLayout) v
                .findViewById(PlayModuleResources.IdRes2.ll_ptz_controller);

        panoramaLayout = (RelativeLayout) v
                .findViewById(PlayModuleResources.IdRes2.ll_pano_view);
        collectionLayout = (RelativeLayout) v
                .findViewById(PlayModuleResources.IdRes2.ll_collection_view);

        ptzLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UiUtils.isRapidClick()) {
                    return;
                }
                if (pageScrolling) {//如果有手指拖动的viewpager的时候，可以拖动，结果点击切换，就不能拖动了。
                    return;
                }
                showLayout(
                        PlayModuleResources.LayoutRes.play_module_ptz_icon_layout,
                        panoramaSupport, collectionPointSupport);
            }
        });

        panoramaLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UiUtils.isRapidClick()) {
                    return;
                }
                if (pageScrolling) {//如果有手指拖动的viewpager的时候，可以拖动，结果点击切换，就不能拖动了。
                    return;
                }
                showLayout(
                        PlayModuleResources.LayoutRes.play_module_panorama_layout,
                        panoramaSupport, collectionPointSupport);
            }
        });

        collectionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UiUtils.isRapidClick()) {
                    return;
                }
                if (pageScrolling) {//如果有手指拖动的viewpager的时候，可以拖动，结果点击切换，就不能拖动了。
                    return;
                }
                showLayout(
                        PlayModuleResources.LayoutRes.play_module_fav_point_layout,
                        panoramaSupport, collectionPointSupport);
            }
        });
        // The close button only posts a ViewClickEvent with itself on the default EventBus;
        // whoever subscribes decides what closing means.
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ViewClickEvent(v));
            }
        });
        viewPager.addOnPageChangeListener(this);
        // selectPage is called directly after showLayout because the first setCurrentItem does not
        // pass through the settling scroll state that triggers it from onPageScrollStateChanged.
        pagerAdapter.notifyDataSetChanged();
        showLayout(panoramaViewState, panoramaSupport, collectionPointSupport);
        selectPage();
    }

    /**
     * Sends one pan-tilt move or stop for the selected window's channel. The reply callback does
     * nothing but replaces the previous one. The direction is converted by PlayModuleUtils, the
     * operation is set again from isStop, and with no channel the uuid sent is "".
     */
    private void sendPtzCommand(Direction direction, PtzReqParams.Duration duration, boolean isStop) {
        if (ptzHandler != null) {
            ptzHandler.cancel();
            ptzHandler = null;
        }
        ptzHandler = new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
            }
        };
        ProviderLocator.getStatisticsProvider().onEvent("A04_realPlay_PTZ", "A04_realPlay_PTZ");
        PtzReqParams mPtzReqParams = new PtzReqParams(PtzReqParams.Operation.Move,
                PlayModuleUtils.convertPtzDirection(direction));
        mPtzReqParams.setDuration(duration);
        mPtzReqParams.setOperation(isStop ? PtzReqParams.Operation.Stop : PtzReqParams.Operation.Move);
        if (playerProvider != null && playerProvider.getVideoView() != null) {
            ProviderLocator.getChannelProvider().controlPtz(
                    getChannelUuid(playerProvider.getVideoView().getSelectedWinID()),
                    mPtzReqParams, ptzHandler);
        }
    }

    /**
     * The zoom mode string chooses the command: zoomStep sends "large" or "small" with a fixed 0.1
     * step, and the seek bar sends "cover" with its progress as a fraction from 0 to 1. Replies go
     * to createFavHandler.
     */
    private void sendZoom(String zoomMode, double speed) {
        if (playerProvider != null && playerProvider.getVideoView() != null) {
            ProviderLocator.getChannelProvider().zoomFocus(
                    getChannelUuid(playerProvider.getVideoView().getSelectedWinID()),
                    zoomMode, speed, createFavHandler());
        }
    }

    /**
     * Asks for the current zoom focus of the selected window's channel; the reply goes through
     * createFavHandler and moves the seek bar. Nothing is sent when no player view or channel is
     * known.
     */
    private synchronized void queryChannelFavs() {

        if ((playerProvider == null) || (playerProvider.getVideoView() == null)) {
            return;
        }
        DHChannel dhChannel = getChannel(selectedWinId);
        if (dhChannel == null) {
            return;
        }
        List<Integer> channelIds = new ArrayList<>();
        channelIds.add(dhChannel.getChannelIdInterValue());
        ProviderLocator.getChannelProvider().queryZoomFocus(dhChannel.getUuid(),
                channelIds, createFavHandler());
    }

    /**
     * The seek bar moves first for immediate feedback, then the step command goes out. For
     * example, progress 40 becomes 50 on add and 30 on reduce. The command is sent even when the
     * pan-tilt page has no seek bar.
     */
    public void zoomStep(boolean isAdd) {
        if (pagerAdapter != null && pagerAdapter.zoomSeekBar != null) {
            int curZoom = pagerAdapter.zoomSeekBar.getProgress();
            if (isAdd) {
                curZoom += 10;
            } else {
                curZoom += -10;
            }
            pagerAdapter.zoomSeekBar.setProgress(curZoom);
        }
        sendZoom(isAdd ? "large" : "small", 0.1d);
    }

    /**
     * Asks for a name and adds a collection point for the selected window. picUrl is a base64 JPEG
     * snapshot, or "" or null when no snapshot could be taken. The dialog cannot be cancelled by
     * tapping outside, and it is skipped when the fragment is detached or hidden.
     */
    private void showCollectionNameDialog(final RecyclerView itemListView, final FavAdapter adapter, final String picUrl) {
        if (getActivity() == null) {
            return;
        }
        if (!isAdded() || !isVisible()) {
            return;
        }
        final CollectionNameDialog nameDialog = new CollectionNameDialog();
        nameDialog.setCancelable(false);
        nameDialog.show(getActivity().getSupportFragmentManager(), getClass().getName());
        nameDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name comes from the tag that the name dialog sets on the confirm view; an
                // empty name or a name already in the cached list stops here with a toast.
                String name = (String) view.getTag();
                if (TextUtils.isEmpty(name)) { //标题不能为空
                    showToast(PlayModuleResources.StringRes2.play_module_media_play_collection_name_not_null);
                    return;
                }

                if (getLCVideoView() == null) {
                    return;
                }
                // The window is captured at confirm time; the reply below compares it with the
                // then-selected window before it updates the list.
                final int selectedWinID = getLCVideoView().getSelectedWinID();
                final DeviceCamera cameraInfo = (DeviceCamera) getLCVideoView().getCamera(selectedWinID);
                if (cameraInfo == null) {
                    return;
                }
                ArrayList<FavAdapterItemBean> favPointInfos = (ArrayList<FavAdapterItemBean>) getLCVideoView().getProperty(selectedWinID, "COLLECTION_POINT_INFOS");
                if (favPointInfos != null && favPointInfos.size() > 0) {
                    for (FavAdapterItemBean tempItem : favPointInfos) {
                        if (name.equals(tempItem.getName())) {
                            showToast(PlayModuleResources.StringRes2.play_module_media_play_collection_name_exist);
                            return;
                        }
                    }
                }

                if (loadingBar != null) {
                    loadingBar.setVisibility(View.VISIBLE);
                }

                showProgress(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);

                CollectionPointInfo cpi = new CollectionPointInfo((String) view.getTag(),
                        picUrl);

                ProviderLocator
                        .getDeviceProvider()
                        .addCollectionPoint(cameraInfo.getDeviceSn(), cameraInfo.getChannelIndex(), cpi, new MessageCallback() {
                            // Spinner and progress dialog are dismissed before the window check,
                            // so they close even when the user has switched windows. After that
                            // the list is only updated for the same window.
                            @Override
                            public void handleResult(Message msg) {
                                if (!isReady()) {
                                    return;
                                }
                                if (getLCVideoView() == null) {
                                    return;
                                }
                                UiUtils.setViewVisibility(
                                        loadingBar,
                                        View.GONE);
                                dismissProgress();
                                if (selectedWinID != getLCVideoView().getSelectedWinID()) {
                                    return;
                                }
                                if (msg.what == 1) {
                                    String collectPic = (String) msg.obj;
                                    LogUtils.d("PTZ", collectPic);
                                    ArrayList<FavAdapterItemBean> favPointInfos = (ArrayList<FavAdapterItemBean>) getLCVideoView().getProperty(selectedWinID, "COLLECTION_POINT_INFOS");
                                    if (nameDialog.isVisible()) {
                                        nameDialog.dismiss();
                                    }
                                    setEnabledWithAlpha(rudder, true);
                                    if (favPointInfos == null) {
                                        favPointInfos = new ArrayList<>();
                                    }
                                    // The name is checked again against the list as it stands when
                                    // the reply arrives, so a point is not appended twice under
                                    // one name.
                                    boolean isContainName = false;
                                    if (favPointInfos.size() > 0) {
                                        for (FavAdapterItemBean tempItem : favPointInfos) {
                                            if (name.equals(tempItem.getName())) {
                                                isContainName = true;
                                            }
                                        }
                                    }
                                    if (!isContainName) {
                                        favPointInfos.add(new FavAdapterItemBean(name, collectPic, getDeviceSn(selectedWinID)));
                                    }
                                    getLCVideoView().setProperty(selectedWinID, "COLLECTION_POINT_INFOS", favPointInfos);
                                    UiUtils.setViewVisibility(noFavText, View.GONE);
                                    if (favRecyclerView != null) {
                                        favRecyclerView.setVisibility(View.VISIBLE);
                                    }
                                    // With no adapter passed in, loadFavList creates favAdapter
                                    // first, so refreshFavList uses the field; either way the
                                    // newly added last item is selected.
                                    if (adapter == null) {
                                        loadFavList(itemListView, favPointInfos);
                                        refreshFavList(favAdapter, favPointInfos.size() - 1);
                                    } else {

                                        adapter.setItems(favPointInfos);
                                        refreshFavList(adapter, favPointInfos.size() - 1);
                                    }
                                    // Scrolls the page to the top after adding. The cast expects
                                    // the add button's grandparent to be a ScrollView, which holds
                                    // for the fav point layout's structure.
                                    if (zoomSeekBar != null) {
                                        zoomSeekBar.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                ((ScrollView) zoomSeekBar.getParent().getParent()).fullScroll(ScrollView.FOCUS_UP);
                                            }
                                        });
                                    }

                                } else {//添加失败
                                    showToast(PlayModuleResources.StringRes2.add_device_bind_failed);
                                }

                            }
                        });

            }
        });
    }

    /**
     * Scrolls the list to the item and marks it selected. A position of -1 skips scrolling but is
     * still passed to the adapter as the selection. The adapter must not be null.
     */
    private void refreshFavList(FavAdapter adapter, int selectedPosition) {
        if (selectedPosition != -1 && favRecyclerView != null) {
            favRecyclerView.scrollToPosition(selectedPosition);
        }
        adapter.setSelectedPosition(selectedPosition);
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores an empty list so later visits show the empty state without fetching again. Callers
     * must have checked that getLCVideoView() is not null.
     */
    private void showFavEmpty(int winId) {
        LogUtils.d("PTZ",
                "updateFavPointInfos  error" + " favPoints.size == 0");
        getLCVideoView().setProperty(winId, "COLLECTION_POINT_INFOS",
                new ArrayList<FavAdapterItemBean>());
        // The "more" button (held in rudder) is dimmed because openFavSettings does nothing for an
        // empty list.
        setEnabledWithAlpha(rudder, false);
        UiUtils.setViewVisibility(noFavText, View.VISIBLE);
        UiUtils.setViewVisibility(favRecyclerView, View.GONE);
    }

    /**
     * Runs when the collection button on the pan-tilt page is tapped. If the window has no cached
     * list but has a channel, the device's points are fetched first and then addFavPoint runs. A
     * cached list, even an empty one, goes straight to addFavPoint. With neither a list nor a
     * channel, nothing happens.
     */
    private void fetchFavPoints() {
        LogUtils.d("PTZ", "getFavPointInfos");
        if (getLCVideoView() == null) {
            return;
        }
        final int winId = getLCVideoView().getSelectedWinID();
        LogUtils.d("PTZ", "getFavPointInfos selectWinID == " + winId);
        ArrayList<FavAdapterItemBean> favPointInfos = (ArrayList<FavAdapterItemBean>) getLCVideoView()
                .getProperty(winId, "COLLECTION_POINT_INFOS");
        final DHChannel channel = (DHChannel) getLCVideoView().getProperty(winId, "channelInfo");
        if (favPointInfos == null
                || favPointInfos.size() < 0) {
            LogUtils.d("PTZ",
                    "getFavPointInfos" + "   favPointInfos == null"
                            + " || favPointInfos.size() == 0");
            if (channel != null && favPointInfos == null) {
                LogUtils.d("PTZ",
                        "getFavPointInfos" + "   channelInfo != null"
                                + " && favPointInfos == null");
                showProgress(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);
                ProviderLocator
                        .getDeviceProvider()
                        .getCollectionPoints(channel.getDeviceId(),
                                channel.getChannelIdInterValue(),
                                new MessageCallback() {
                                    @Override
                                    public void handleResult(Message msg) {
                                        if (!isReady()) {
                                            return;
                                        }
                                        if (getLCVideoView() == null) {
                                            return;
                                        }
                                        if (winId != getLCVideoView().getSelectedWinID()) {
                                            return;
                                        }
                                        dismissProgress();
                                        if (msg.what == 1) {
                                            ArrayList<FavAdapterItemBean> tempFavPoints = convertCollectionPoints((ArrayList<CollectionPointInfo>) msg.obj);
                                            if (tempFavPoints != null
                                                    && tempFavPoints.size() > 0) {
                                                // 超过六个，前6个有效
                                                if (tempFavPoints.size() > 6) {
                                                    // Keeps only the first six points in device order,
                                                    // reusing the same list object; for example, eight
                                                    // returned points become the first six.
                                                    ArrayList<FavAdapterItemBean> temptempFavPoints = new ArrayList<>();
                                                    for (int i = 0; i < 6; i++) {
                                                        temptempFavPoints.add(tempFavPoints.get(i));
                                                    }
                                                    tempFavPoints.clear();
                                                    tempFavPoints.addAll(temptempFavPoints);
                                                }

                                                LogUtils.d("PTZ",
                                                        "updateFavPointInfos " + " success" + " favPoints.size == "
                                                                + tempFavPoints.size());
                                                getLCVideoView()
                                                        .setProperty(winId,
                                                                "COLLECTION_POINT_INFOS",
                                                                tempFavPoints);
                                            }
                                            // addFavPoint also runs when the device returned no
                                            // points, so the first point can be added; in that
                                            // case nothing is cached yet.
                                            addFavPoint();

                                        } else {//获取预置点失败
                                            showToast(PlayModuleResources.StringRes2.device_common_operate_fail_try_again);
                                        }

                                    }
                                });

            }
        } else {
            addFavPoint();
        }
    }

    /**
     * Starts adding a point for the selected window, with a cap of six. When snapshots are
     * allowed, the frame is saved to a cache file, decoded, compressed as JPEG at quality 70 and
     * base64 encoded before the name dialog opens. A failed snapshot or an undecodable bitmap
     * still opens the dialog, with "" or null as the picture.
     */
    private void addFavPoint() {
        if (UiUtils.isRapidClick()) {
            return;
        }
        if (getLCVideoView() == null) {
            return;
        }
        final int winId = getLCVideoView().getSelectedWinID();
        ArrayList<FavAdapterItemBean> collectionPoints = (ArrayList<FavAdapterItemBean>) getLCVideoView().getProperty(winId, "COLLECTION_POINT_INFOS");
        if (collectionPoints != null && collectionPoints.size() >= 6) {
            showToast(PlayModuleResources.StringRes2.play_module_media_play_collection_max);
        } else {
            if (ProviderLocator.getFuncControlProvider().canSnapPicture()) { //先拍图，拍不了上传默认图片
                String picPath = ProviderLocator.getAppProvider().getCachePath() + "temp_fav_point.jpg";
                // Snapshot callbacks carry the window index, and a callback for any other window
                // is ignored, so only the window that was tapped opens a dialog.
                getLCVideoView().snapPicToWindow(winId, new ValueCommand(picPath, false, new SnapPicCommand.SnapPicCallback() {
                    @Override
                    public void onSnapFailed(int channelIndex) {
                        if (channelIndex != winId) {
                            return;
                        }
                        showCollectionNameDialog(favRecyclerView, favAdapter, "");
                    }

                    @Override
                    public void onSnapSuccess(int channelIndex, String picPath) {
                        if (channelIndex != winId) {
                            return;
                        }
                        String picUrl = null;
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        Bitmap mBitmap = BitmapUtils.decodeSampledBitmap(picPath);
                        if (mBitmap != null) {
                            mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, os);
                            byte[] buffer = os.toByteArray();
                            picUrl = Base64Utils.encode(buffer);
                        } else {
                            LogUtils.d("", "mBitmap == null");
                        }
                        showCollectionNameDialog(favRecyclerView, favAdapter, picUrl);
                    }
                }));
            } else {
                showCollectionNameDialog(favRecyclerView, favAdapter, "");
            }
        }
    }

    /**
     * Always returns a list, empty for null or empty input; each point keeps its name, picture
     * address and device serial.
     */
    private ArrayList<FavAdapterItemBean> convertCollectionPoints(
            ArrayList<CollectionPointInfo> list) {
        ArrayList<FavAdapterItemBean> favList = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return favList;
        }
        for (CollectionPointInfo cpInfo : list) {
            FavAdapterItemBean favItem = new FavAdapterItemBean(
                    cpInfo.getName(), cpInfo.getPicUrl(), cpInfo.getDeviceSnCode());
            favList.add(favItem);
        }

        return favList;
    }

    /**
     * Refreshes the fav page for the selected window when the page is selected. A cached non-empty
     * list is shown at once. No cache but a known channel triggers a device fetch with a loading
     * bar. A cached empty list or a missing channel shows the empty state. Here rudder and
     * zoomSeekBar are the fav page's "more" and add buttons.
     */
    private void updateFavPoints() {
        LogUtils.d("PTZ", "updateFavPointInfos");
        if (getLCVideoView() == null) {
            return;
        }
        final int winId = getLCVideoView().getSelectedWinID();
        LogUtils.d("PTZ", "updateFavPointInfos selectWinID == " + winId);
        ArrayList<FavAdapterItemBean> favPointInfos = (ArrayList<FavAdapterItemBean>) getLCVideoView()
                .getProperty(winId,
                        "COLLECTION_POINT_INFOS");
        final DHChannel channel = (DHChannel) getLCVideoView().getProperty(winId, "channelInfo");
        if (favPointInfos != null && favPointInfos.size() > 0) {
            LogUtils.d("PTZ",
                    "updateFavPointInfos   favPointInfos != null"
                            + " && favPointInfos.size() > 0");
            setEnabledWithAlpha(rudder, true);
            UiUtils.setViewVisibility(noFavText, View.GONE);
            UiUtils.setViewVisibility(favRecyclerView, View.VISIBLE);
            loadFavList(favRecyclerView, favPointInfos);
        } else {
            LogUtils.d("PTZ",
                    "updateFavPointInfos   favPointInfos == null"
                            + " || favPointInfos.size() == 0");
            if (channel != null && favPointInfos == null) {
                LogUtils.d("PTZ",
                        "updateFavPointInfos   channelInfo != null"
                                + " && favPointInfos == null");
                // Both buttons are dimmed while the request runs, so no add or settings action
                // starts on a list that is still loading.
                setEnabledWithAlpha(rudder, false);
                setEnabledWithAlpha(zoomSeekBar, false);
                UiUtils.setViewVisibility(loadingBar, View.VISIBLE);
                ProviderLocator
                        .getDeviceProvider()
                        .getCollectionPoints(channel.getDeviceId(),
                                channel.getChannelIdInterValue(),
                                new MessageCallback() {
                                    @Override
                                    public void handleResult(Message msg) {
                                        if (!isReady()) {
                                            return;
                                        }
                                        if (getLCVideoView() == null) {
                                            return;
                                        }
                                        // The loading bar is hidden and the add button re-enabled
                                        // by play state before the window check, so switching
                                        // windows mid-request does not leave them stuck.
                                        UiUtils.setViewVisibility(loadingBar,
                                                View.GONE);
                                        setEnabledWithAlpha(zoomSeekBar, isPlaying());
                                        if (winId != getLCVideoView()
                                                .getSelectedWinID()) {
                                            return;
                                        }
                                        if (msg.what == 1) {
                                            ArrayList<FavAdapterItemBean> tempFavPoints = convertCollectionPoints((ArrayList<CollectionPointInfo>) msg.obj);
                                            if (tempFavPoints != null
                                                    && tempFavPoints.size() > 0) {
                                                // 超过六个，前6个有效
                                                if (tempFavPoints.size() > 6) {
                                                    ArrayList<FavAdapterItemBean> temptempFavPoints = new ArrayList<>();
                                                    for (int i = 0; i < 6; i++) {
                                                        temptempFavPoints.add(tempFavPoints
                                                                .get(i));
                                                    }
                                                    tempFavPoints.clear();
                                                    tempFavPoints.addAll(temptempFavPoints);
                                                }
                                                setEnabledWithAlpha(rudder, true);
                                                UiUtils.setViewVisibility(noFavText, View.GONE);
                                                UiUtils.setViewVisibility(favRecyclerView, View.VISIBLE);

                                                LogUtils.d("PTZ",
                                                        "updateFavPointInfos "
                                                                + " success"
                                                                + " favPoints.size == "
                                                                + tempFavPoints.size());
                                                getLCVideoView()
                                                        .setProperty(winId,
                                                                "COLLECTION_POINT_INFOS",
                                                                tempFavPoints);
                                                loadFavList(favRecyclerView, tempFavPoints);
                                            } else {//设备收藏点为空
                                                showFavEmpty(winId);
                                            }
                                        } else {//设备收藏点获取失败
                                            // A failed fetch is cached as an empty list too, so
                                            // the page does not fetch again for this window until
                                            // the list changes.
                                            showFavEmpty(winId);
                                        }

                                    }
                                });
            } else {
                LogUtils.d("PTZ",
                        "updateFavPointInfos   channelInfo == null"
                                + " || favPointInfos != null");
                setEnabledWithAlpha(rudder, false);
                setEnabledWithAlpha(zoomSeekBar, isPlaying());
                UiUtils.setViewVisibility(noFavText,
                        View.VISIBLE);
                UiUtils.setViewVisibility(favRecyclerView,
                        View.GONE);
            }
        }
    }

    /**
     * Null views are ignored; disabled views are drawn at 0.3 alpha.
     */
    private void setEnabledWithAlpha(View view, boolean enable) {
        if (view == null) {
            return;
        }
        view.setEnabled(enable);
        view.setAlpha(enable ? 1f : 0.3f);

    }

    /**
     * Binds the point list to favAdapter, which is created once with its click handler and reused
     * after that. Nothing happens while pagerAdapter is null. Tapping an item sends the
     * turn-to-point request with the item's picture address; only a true result highlights the
     * item, and a false result or an error shows a toast.
     */
    private void loadFavList(RecyclerView listView,
                             ArrayList<FavAdapterItemBean> dataSource) {
        if (pagerAdapter != null) {
            setEnabledWithAlpha(rudder, true);
            if (favAdapter == null) {
                favAdapter = new FavAdapter();
                favAdapter
                        .setItemClickListener(new FavAdapter.OnFavItemClickListener() {
                            @Override
                            public void onItemClick(final View view, final String strSnapUrl, final int selectedPosition) {
                                if (getLCVideoView() == null) {
                                    return;
                                }
                                int winId = getLCVideoView().getSelectedWinID();
                                DHChannel channel = getChannel(winId);
                                if (channel != null) {

                                    showProgress(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);
                                    ProviderLocator
                                            .getDeviceProvider()
                                            .turnToCollectionPoint(channel.getDeviceId(), channel.getChannelIdInterValue(), strSnapUrl, new MessageCallback() {
                                                @Override
                                                public void handleResult(Message msg) {
                                                    // The progress dialog is dismissed before the
                                                    // readiness check, so it is closed even when the
                                                    // fragment has gone.
                                                    dismissProgress();
                                                    if (!isReady()) {
                                                        return;
                                                    }
                                                    if (msg.what == 1) {
                                                        boolean result = (boolean) msg.obj;
                                                        if (result) {//开启成功
                                                            refreshFavList(
                                                                    favAdapter,
                                                                    selectedPosition);
                                                        } else {//开启失败
                                                            showToast(PlayModuleResources.StringRes2.device_common_operate_fail_try_again);
                                                        }
                                                    } else {
                                                        showToast(PlayModuleResources.StringRes2.device_common_operate_fail_try_again);
                                                    }
                                                }
                                            });


                                }
                            }
                        });
            }
            listView.setAdapter(favAdapter);
            favAdapter.setItems(dataSource);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        LogUtils.d("pageChanged", "onPageScrolled: position = " + arg0 + " positionOffset = " + arg1);
    }

    /**
     * Clears the drag flag as soon as a page is committed, so tab taps work again.
     */
    @Override
    public void onPageSelected(int arg0) {
        pageScrolling = false;
        LogUtils.d("pageChanged", "onPageSelected: position = " + arg0);
    }

    /**
     * selectPage runs when a scroll starts settling; by then the pager's current item is already
     * the target page. DRAGGING sets the drag flag, and IDLE or SETTLING clears it.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
        LogUtils.d("pageChanged",
                "onPageScrollStateChanged: state = " + arg0 + " mViewPager.getCurrentItem()" + viewPager.getCurrentItem());
        if (arg0 == ViewPager.SCROLL_STATE_SETTLING) {
            pageScrolling = false;
            selectPage();
        }
        if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
            pageScrolling = true;
        } else if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
            pageScrolling = false;
        }
    }

    /**
     * Maps the current position to its layout id and refreshes that page. The panorama page
     * animates in for selectedWinId. The other pages close any open password dialog first. The fav
     * page reloads points and cruise availability, and the pan-tilt page updates the rudder by
     * play state. Tabs and the listener then receive the layout id.
     */
    private void selectPage() {
        final int viewPagerRealIndex = layoutTypes.get(viewPager
                .getCurrentItem());
        if (viewPagerRealIndex == PlayModuleResources.LayoutRes.play_module_panorama_layout) {
            if (panoramaView != null) {
                LogUtils.d("PTZ",
                        "onPageScrollStateChanged: showPanoramaBuildingAndDisplayLayout"
                                + " " + "getLCVideoView() == null?" + (getLCVideoView() == null)
                                + " mSelected ==" + selectedWinId);
                panoramaView.animatePanoramaShow(false, selectedWinId);
            }
        } else {
            dismissPasswordDialog();
            if (viewPagerRealIndex == PlayModuleResources.LayoutRes.play_module_fav_point_layout) {
                updateFavPoints();
                updateCollectionEnabled(getChannel(selectedWinId));

            } else if (viewPagerRealIndex == PlayModuleResources.LayoutRes.play_module_ptz_icon_layout) {
                if (pagerAdapter != null && pagerAdapter.rudder != null) {
                    pagerAdapter.rudder.setRudderEnabled(isPlaying());
                }
            }
        }
        updateTabBackgrounds(viewPagerRealIndex);
        if (pageListener != null) {
            pageListener.onLayoutSelected(viewPagerRealIndex);
        }
    }


    /**
     * Shows the timed-cruise option only when it is supported; otherwise it is INVISIBLE and still
     * takes its space. App type 1 needs the seniorConfigure function, and other app types need a
     * channel that is not shared. A null channel is disabled in that case.
     */
    private void updateCollectionEnabled(DHChannel channel) {
        if (timedCruiseLayout == null) {
            return;
        }
        timedCruiseLayout.setVisibility(timedCruiseSupport ? View.VISIBLE : View.INVISIBLE);
        if (timedCruiseSupport) {
            boolean isEnable;

            if (ProviderLocator.getAppProvider().getAppType() == 1) {
                isEnable = MediaPlayFuncSupportUtils.isFunctionAvailable(channel, DHDevice.Function.seniorConfigure);
            } else {
                isEnable = channel != null && !channel.isShared();
            }
            timedCruiseLayout.setEnabled(isEnable);
            timedCruiseLayout.setAlpha(isEnable ? 1.0f : 0.3f);
        }

    }

    /**
     * Restores the seek bar from the focus cached per device serial and channel; for example, 0.6
     * becomes progress 60.
     */
    private void updateProgress() {
        DHChannel channel = getChannel(selectedWinId);
        if (channel == null) {
            return;
        }
        if (pagerAdapter != null) {
            float focus = PlayModuleUtils.getZoomFocus(getDeviceSn(selectedWinId), channel.getChannelIdInterValue());
            if (pagerAdapter.zoomSeekBar != null) {
                pagerAdapter.zoomSeekBar.setProgress((int) (focus * 100));
            }
        }
    }

    /**
     * Colours only the tab's first child, and only if it is a TextView; enabled tabs, the ones not
     * currently shown, get c51 and the current tab gets c10.
     */
    private void setTextViewColor(ViewGroup layout, boolean isEnable) {
        View childView = layout.getChildAt(0);
        if (childView instanceof TextView) {
            int color = childView.getResources().getColor(isEnable ? PlayModuleResources.ColorRes.c51 : PlayModuleResources.ColorRes.c10);
            ((TextView) childView).setTextColor(color);
        }
    }

    private void updateTabBackgrounds(int page) {

        // 无全景功能且当前为收藏点页时，单独设置各页签状态
        if (page == PlayModuleResources.LayoutRes.play_module_fav_point_layout && !panoramaSupport
                && collectionPointSupport) {
            ptzLayout
                    .setBackgroundResource(PlayModuleResources.DrawableRes2.play_module_pano_view_bottom_divider_unselected);
            UiUtils.setViewEnabled(ptzLayout, true);
            setTextViewColor(ptzLayout, true);
            panoramaLayout
                    .setBackgroundResource(PlayModuleResources.DrawableRes2.play_module_pano_view_bottom_divider_unselected);
            UiUtils.setViewEnabled(panoramaLayout, true);
            setTextViewColor(panoramaLayout, true);
            collectionLayout
                    .setBackgroundResource(PlayModuleResources.DrawableRes2.play_module_pano_view_bottom_divider_selected);
            UiUtils.setViewEnabled(collectionLayout, false);
            setTextViewColor(collectionLayout, false);

            return;
        }

        // The current page's tab gets the selected background and is disabled, so tapping it again
        // does nothing; the other tabs stay tappable.
        ptzLayout
                .setBackgroundResource(page == PlayModuleResources.LayoutRes.play_module_ptz_icon_layout ? PlayModuleResources.DrawableRes2.play_module_pano_view_bottom_divider_selected
                        : PlayModuleResources.DrawableRes2.play_module_pano_view_bottom_divider_unselected);
        UiUtils.setViewEnabled(ptzLayout, page != PlayModuleResources.LayoutRes.play_module_ptz_icon_layout);
        setTextViewColor(ptzLayout, page != PlayModuleResources.LayoutRes.play_module_ptz_icon_layout);
        panoramaLayout
                .setBackgroundResource(page == PlayModuleResources.LayoutRes.play_module_panorama_layout ? PlayModuleResources.DrawableRes2.play_module_pano_view_bottom_divider_selected
                        : PlayModuleResources.DrawableRes2.play_module_pano_view_bottom_divider_unselected);
        UiUtils.setViewEnabled(panoramaLayout, page != PlayModuleResources.LayoutRes.play_module_panorama_layout);
        setTextViewColor(panoramaLayout, page != PlayModuleResources.LayoutRes.play_module_panorama_layout);
        collectionLayout
                .setBackgroundResource(page == PlayModuleResources.LayoutRes.play_module_fav_point_layout ? PlayModuleResources.DrawableRes2.play_module_pano_view_bottom_divider_selected
                        : PlayModuleResources.DrawableRes2.play_module_pano_view_bottom_divider_unselected);
        UiUtils.setViewEnabled(collectionLayout, page != PlayModuleResources.LayoutRes.play_module_fav_point_layout);
        setTextViewColor(collectionLayout, page != PlayModuleResources.LayoutRes.play_module_fav_point_layout);
    }

    /**
     * Called from the panorama view. The password dialog opens only for the window bound to
     * panoramaView, when it has a stored address and its state is KeyError. Otherwise, a missing
     * address, an unbound window or a Failed state starts a build through startPlayback. Any other
     * case reloads the stored image. For example, address present, window bound and state Success
     * leads to loadPanorama.
     */
    @Override
    public void onFullScreenClick() {
        if (getLCVideoView() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        final int winID = getLCVideoView().getSelectedWinID();
        if (!hasPanoramaUrl(winID) || winID != panoramaView.getWinID() || getLCVideoView().getProperty(winID,
                "BUILD_PANORAMA_STATE") != MediaPlayPropertyKey.BuildPanoramaState.KeyError) {
            if (!hasPanoramaUrl(winID) || winID != panoramaView.getWinID() || getLCVideoView().getProperty(winID, "BUILD_PANORAMA_STATE")
                    == MediaPlayPropertyKey.BuildPanoramaState.Failed) {
                startPlayback(winID);
            } else { //加载已有全景图
                loadPanorama(winID, getLCVideoView().getStringProperty(winID,
                        "PANORAMA_URL"), null);
            }

        } else {
            // The dialog is built once and then reused, so its title and hint come from the device
            // seen at creation; later calls only update the window id.
            if (passwordDialog == null) {
                DHDevice deviceInfo = (DHDevice) getLCVideoView().getProperty(winID, "deviceInfo");
                boolean hasTcm = deviceInfo != null && deviceInfo.hasAbility("TCM");
                int title = hasTcm ? PlayModuleResources.StringRes2.play_module_dev_rtsp_auth_password_title
                        : PlayModuleResources.StringRes2.mobile_common_custom_video_encryption;
                int hint = hasTcm ? PlayModuleResources.StringRes2.play_module_dev_rtsp_auth_password_content
                        : PlayModuleResources.StringRes2.mobile_common_input_video_password_tip;
                passwordDialog = new PasswordDialog(this, title, hint, winID);
            }
            if (!passwordDialog.isAdded() && !passwordDialog.isVisible() && !passwordDialog.isRemoving()) {
                passwordDialog.setWindowId(winID);
                passwordDialog.show(getActivity().getSupportFragmentManager(), passwordDialog.getClass().getName());
            }
            passwordAction = 0;
        }
    }

    /**
     * An empty address shows the first-build state. Otherwise the decryption key is the typed
     * password, else the stored device password, else the device serial. The image is loaded at
     * the panorama view's size and decoded through the device decoder. The loading callbacks keep
     * PANORAMA_HAS_LOADED current and only redraw when the window is still bound to panoramaView.
     */
    private void loadPanorama(final int winID, final String imageUrl, final String password) {
        LogUtils.d("PTZ", "loadPanorama: winID == " + winID + " panoramaUrl == " + imageUrl);
        if (TextUtils.isEmpty(imageUrl)) {
            if (passwordAction == 0) {
                dismissPasswordFor(winID);
            }
            panoramaView.showBuildPanoramaFirstState();
        } else {
            final String deviceSnCode = getDeviceSn(winID);
            String encryptKey = null;
            if (TextUtils.isEmpty(password)) {
                encryptKey = ProviderLocator.getDeviceProvider().getDevicePassword(deviceSnCode);
                if (TextUtils.isEmpty(encryptKey)) {
                    encryptKey = deviceSnCode;
                }
            } else {
                encryptKey = password;
            }
            LogUtils.d("PTZ", "loadPanorama: decrypt key prepared");
            FileDecodingImageDecoder.displayImage(imageUrl, new NonViewAware(imageUrl,
                            new ImageSize(panoramaView.getPanoramaImageWidth(), panoramaView.getPanoramaImageHeight()),
                            ViewScaleType.CROP), displayOptions,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            if (panoramaView != null
                                    && winID == panoramaView.getWinID() && panoramaView.isPanoramaLayoutShown()) {
                                panoramaView.showLoadingPanoramaStart();
                            }
                        }

                        // A failure while the window is in KeyError is left to the decoder's
                        // onError, which already showed the key-error state.
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if (getLCVideoView() != null) {
                                getLCVideoView().setProperty(winID, "PANORAMA_HAS_LOADED", false);
                            }
                            if (panoramaView == null) {
                                return;
                            }
                            if (getLCVideoView() == null) {
                                return;
                            }
                            if (winID != panoramaView.getWinID()) {
                                return;
                            }
                            if (getLCVideoView().getProperty(winID, "BUILD_PANORAMA_STATE") == MediaPlayPropertyKey.BuildPanoramaState.KeyError) {
                                return;
                            }
                            if (passwordAction == 0) {
                                dismissPasswordFor(winID);
                            }
                            processLoadPanoramaFailed(winID, false);
                            LogUtils.d("PTZ", "onLoadingFailed: ");
                        }

                        // Address and loaded flag are stored even if the window is no longer
                        // shown. The image is not drawn while a new build is in progress for the
                        // window, so an old image does not replace the progress display.
                        @Override
                        public void onLoadingComplete(String requestedImageUri, View view, Bitmap loadedImage) {
                            if (getLCVideoView() == null) {
                                return;
                            }
                            getLCVideoView()
                                    .setProperty(winID, "PANORAMA_URL", imageUrl);
                            getLCVideoView().setProperty(winID, "PANORAMA_HAS_LOADED", true);
                            if (passwordAction == 0) {
                                dismissPasswordFor(winID);
                            }
                            if (panoramaView == null) {
                                return;
                            }
                            if (getLCVideoView() == null) {
                                return;
                            }
                            if (winID != panoramaView.getWinID()) {
                                return;
                            }
                            if (getLCVideoView().getProperty(winID,
                                    "BUILD_PANORAMA_STATE") == MediaPlayPropertyKey.BuildPanoramaState.Building) {
                                return;
                            }
                            panoramaView.showLoadedPanorama(loadedImage); //显示一个大图
                            getLCVideoView().setProperty(winID,
                                    "BUILD_PANORAMA_STATE",
                                    MediaPlayPropertyKey.BuildPanoramaState.Success);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            if (getLCVideoView() != null) {
                                getLCVideoView().setProperty(winID, "PANORAMA_HAS_LOADED", false);
                            }
                        }
                    },
                    new DeviceImageDecoder(EncryptedImageDecoder.identity(encryptKey),
                            deviceSnCode, new EncryptedImageDecoder.DecryptCallback() {

                        // Saves the working key for the device serial. Screen work moves to the UI
                        // thread, where the lock state is removed and a key that was typed is also
                        // stored on the player through playerProvider.
                        @Override
                        public void onSuccess(final String key) {
                            LogUtils.d("PTZ", "onSuccess");
                            ProviderLocator.getDeviceProvider().savePassword(deviceSnCode, key, true);
                            if (getActivity() == null) {
                                return;
                            }

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (passwordAction == 0) {
                                        dismissPasswordFor(winID);
                                    }
                                    panoramaView.hideLockedState();
                                    if (!TextUtils.isEmpty(password)) { //有密码，保存加密地址
                                        if (playerProvider != null) {
                                            playerProvider.savePanoramaPassword(winID, key);
                                        }
                                    }
                                }
                            });
                        }

                        // Error path of decryption. On the UI thread, the dialog shows a
                        // wrong-password tip only when a password was typed for this same window.
                        // The view then shows the key-error failure and the state becomes
                        // KeyError, which sends the next onFullScreenClick to the password dialog.
                        @Override
                        public void onError(int errorCode) {
                            if (getLCVideoView() != null) {
                                getLCVideoView().setProperty(winID, "PANORAMA_HAS_LOADED", false);
                            }
                            LogUtils.d("PTZ", "onError" + errorCode);
                            if (getActivity() == null) {
                                return;
                            }
                            final boolean hasPsw = !TextUtils.isEmpty(password);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (passwordDialog != null && passwordDialog.isVisible() && winID == passwordDialog.getWindowId() && hasPsw) {
                                        passwordDialog.showErrorTip(PlayModuleResources.StringRes2.device_manager_password_error);
                                    }

                                    if (panoramaView == null) {
                                        return;
                                    }

                                    if (panoramaView.getWinID() != winID) {
                                        return;
                                    }

                                    processLoadPanoramaFailed(winID, true);

                                    if (getLCVideoView() == null) {
                                        return;
                                    }

                                    getLCVideoView().setProperty(winID,
                                            "BUILD_PANORAMA_STATE",
                                            MediaPlayPropertyKey.BuildPanoramaState.KeyError);

                                }
                            });
                        }
                    }));

        }
    }

    /**
     * Only redraws, and only when panoramaView is bound to this window; no state property changes
     * here.
     */
    private void processLoadPanoramaFailed(int winID, boolean isKeyError) {
        LogUtils.d("PTZ", "processLoadPanoramaFailed: winID = " + winID + " ;keyError = "
                + isKeyError);
        if (panoramaView == null) {
            return;
        }
        if (panoramaView.getWinID() != winID) {
            return;
        }
        panoramaView.showLoadingPanoramaFailed(isKeyError);
    }

    /**
     * Starts a server-side build. The second argument, which startPlayback and onPasswordInput
     * fill with the stream key, is passed to every progress poll. The state is set to Building
     * before the request, so polls, onPlayClick and cancelBuildPanorama see it at once. An
     * accepted request schedules the first poll after 2 s. A refusal or error sets Stopped and
     * redraws through onDefinitionSelected, and error code 3020 gets its own toast.
     */
    private void startBuildingPanorama(final int winId, final String deviceSnCode) {
        LogUtils.d("PTZ", "startBuildingPanorama: ");

        if (getLCVideoView() == null) {
            return;
        }
        if (buildHandler != null) {
            buildHandler.cancel();
            buildHandler = null;
        }

        buildHandler = new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (!isReady()) {
                    return;
                }
                if (1 == msg.what) {
                    if ((Boolean) msg.obj) {
                        sendBuildDelayed(winId, deviceSnCode);
                    } else {
                        getLCVideoView()
                                .setProperty(winId,
                                        "BUILD_PANORAMA_STATE",
                                        MediaPlayPropertyKey.BuildPanoramaState.Stopped);
                        onDefinitionSelected(winId);
                        showToast(PlayModuleResources.StringRes2.play_module_media_play_image_build_failed);
                    }
                } else {
                    if (3020 == msg.arg1) {
                        showToast(PlayModuleResources.StringRes2.play_module_media_play_generate_key_error);
                    } else {
                        showToast(PlayModuleResources.StringRes2.play_module_media_play_image_build_failed);
                    }
                    getLCVideoView()
                            .setProperty(winId,
                                    "BUILD_PANORAMA_STATE",
                                    MediaPlayPropertyKey.BuildPanoramaState.Stopped);
                    onDefinitionSelected(winId);
                }
            }


        };
        ProviderLocator.getStatisticsProvider().onEvent("A01_realPlay_create_panorama", "A01_realPlay_create_panorama");
        if (getLCVideoView() != null) {
            getLCVideoView()
                    .setProperty(winId,
                            "BUILD_PANORAMA_STATE",
                            MediaPlayPropertyKey.BuildPanoramaState.Building);
        }

        ProviderLocator.getChannelProvider().buildPanorama(getChannelUuid(winId), deviceSnCode, buildHandler);
    }

    /**
     * Polls build progress for an active window, replacing any pending progress callback. Inactive
     * windows are skipped, so their polling chain ends.
     */
    private void queryBuildProgress(final int winId, final String deviceSnCode) {
        LogUtils.d("PTZ", "queryBuildingPanoramaProgress: winID = " + winId);
        if (getLCVideoView() == null) {
            return;
        }
        if (!getLCVideoView().isWindowActive(winId)) {
            return;
        }
        if (progressHandler != null) {
            progressHandler.cancel();
            progressHandler = null;
        }
        progressHandler = new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (!isReady()) {
                    // Even after the fragment has gone, a finished build still saves the key under
                    // the window's device serial before the reply is dropped.
                    if ((1 == msg.what) && (Integer) msg.obj == 100) {
                        ProviderLocator.getDeviceProvider().savePassword(getDeviceSn(winId), deviceSnCode, true);
                    }
                    return;
                }
                int percent;
                // Progress rules: 0..99 stores the percent, updates panoramaView if it is bound to
                // this window, and polls again in 2 s. 100 saves the key, marks Success and
                // fetches the image URL. -1 marks Stopped and redraws. Any other value neither
                // stores nor reschedules, so polling ends there.
                if (1 == msg.what) {
                    percent = (Integer) msg.obj;
                    if (percent >= 0 && percent < 100) {
                        getLCVideoView().setProperty(
                                winId, "GET_PANORAMA_PROGRESS", percent);
                        if (panoramaView != null
                                && panoramaView.getWinID() == winId) {
                            panoramaView.setProgress(percent);
                        }

                        sendBuildDelayed(winId, deviceSnCode);
                    } else if (percent == 100) {
                        ProviderLocator.getDeviceProvider().savePassword(getDeviceSn(winId), deviceSnCode, true);
                        playerProvider.savePanoramaPassword(winId, deviceSnCode);
                        getLCVideoView().setProperty(
                                winId, "GET_PANORAMA_PROGRESS", percent);
                        getLCVideoView()
                                .setProperty(winId,
                                        "BUILD_PANORAMA_STATE",
                                        MediaPlayPropertyKey.BuildPanoramaState.Success);
                        // The address fetch runs with buttonClickHint false, so an empty or failed
                        // result marks the build Failed and does not clear it.
                        requestPanoramaUrl(winId, false);

                        if (panoramaView != null
                                && panoramaView.getWinID() == winId) {
                            panoramaView.showBuildingPanoramaCompleted();
                            panoramaView.showLoadingPanoramaStart();
                        }
                    } else if (percent == -1) {
                        getLCVideoView()
                                .setProperty(winId,
                                        "BUILD_PANORAMA_STATE",
                                        MediaPlayPropertyKey.BuildPanoramaState.Stopped);
                        onDefinitionSelected(winId);
                        showToast(PlayModuleResources.StringRes2.play_module_media_play_image_build_failed);
                    }
                } else {
                    getLCVideoView()
                            .setProperty(winId,
                                    "BUILD_PANORAMA_STATE",
                                    MediaPlayPropertyKey.BuildPanoramaState.Stopped);
                    onDefinitionSelected(winId);
                    showToast(PlayModuleResources.StringRes2.play_module_media_play_image_build_failed);
                }
            }
        };
        ProviderLocator.getChannelProvider().queryPanoramaProgress(
                getChannelUuid(winId), progressHandler);
    }

    /**
     * Failed makes onDefinitionSelected show the failure screen and makes onFullScreenClick start
     * a new build.
     */
    private void processBuildPanoramaFailed(int winId, boolean hasPanoramaUrl) {
        LogUtils.d("PTZ", "processBuildPanoramaFailed: winID = " + winId + " ;hasPanorama = " + hasPanoramaUrl);
        if (getLCVideoView() == null) {
            return;
        }
        getLCVideoView().setProperty(
                winId, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Failed);
        if (panoramaView != null && panoramaView.getWinID() == winId) {
            panoramaView.showBuildingPanoramaFailed(hasPanoramaUrl);
        }
    }

    /**
     * Clearing the state means that onDefinitionSelected next takes the address path, neither
     * Building nor Failed. The Serializable cast chooses the setProperty overload that accepts
     * null.
     */
    private void clearBuildPanorama(final int winId, boolean hasPanorama) {
        if (getLCVideoView() == null) {
            return;
        }
        getLCVideoView().setProperty(winId, "BUILD_PANORAMA_STATE", (Serializable) null);
        if (panoramaView != null && panoramaView.getWinID() == winId) {
            panoramaView.showImageState(hasPanorama);
        }
    }

    /**
     * Posts the next poll after 2000 ms with the window in arg1 and the key in obj; the handler
     * drops it if the window is no longer Building.
     */
    private void sendBuildDelayed(final int winId, final String deviceSnCode) {
        Message msg = Message.obtain();
        msg.what = MSG_CONTINUE_QUERY_PROGRESS;
        msg.arg1 = winId;
        msg.obj = deviceSnCode;
        handler.sendMessageDelayed(msg, 2000);
    }

    /**
     * Only asks the server for an existing panorama address, with buttonClickHint true; an empty
     * or 16004 result clears the state instead of failing it.
     */
    private void startBuildPanorama(int winID) {
        requestPanoramaUrl(winID, true);
    }

    /**
     * Fetches the panorama address for a window. A non-empty address is stored on the window,
     * saved to preferences and loaded. For buttonClickHint true, an empty address or error code
     * 16004 clears the state and shows no toast; any other error clears it, with the panorama flag
     * set, and shows the server's message. For buttonClickHint false, every empty or failed result
     * marks the build Failed.
     */
    private void requestPanoramaUrl(final int winID, final boolean buttonClickHint) {
        if (downloadHandler != null) {
            downloadHandler.cancel();
            downloadHandler = null;
        }
        downloadHandler = new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (1 == msg.what) {
                    if (!isReady()) {
                        return;
                    }
                    // 刷新全景图
                    String imagePath = (String) msg.obj;
                    if (!TextUtils.isEmpty(imagePath)) {
                        // 下载完成后，保存获取到的URL数据到LCVideoView中，供后续使用
                        if (getLCVideoView() != null) {
                            getLCVideoView().setProperty(winID, "PANORAMA_URL", imagePath);
                        }
                        // 保存图片URL到本地
                        savePanoramaUrl(winID, imagePath);
                        loadPanorama(winID, imagePath, null);

                    } else {
                        if (buttonClickHint) {
                            clearBuildPanorama(winID, false);
                        } else {
                            processBuildPanoramaFailed(winID, hasPanoramaUrl(winID));
                        }
                    }
                } else {
                    if (buttonClickHint) {
                        clearBuildPanorama(winID, msg.arg1 != 16004);
                    } else {
                        processBuildPanoramaFailed(winID, hasPanoramaUrl(winID));
                    }
                    if (!buttonClickHint
                            || ((msg.arg1 != 16004)))
                        showToast(BecErrorMessages.getErrorMessage(msg.arg1, getActivity
                                ()));
                }
            }
        };
        // The reloading state is shown only while this window is bound and the panorama layout is
        // on screen.
        if (panoramaView != null
                && winID == panoramaView.getWinID() && panoramaView.isPanoramaLayoutShown()) {
            panoramaView.showLoadingPanoramaAgain();
        }

        ProviderLocator.getChannelProvider().getPanoramaUrl(getChannelUuid(winID), downloadHandler);
    }


    /**
     * Both methods act only when isReady; panorama dialogs pause the stream while open and resume
     * it on the way out.
     */
    private void pausePlayback() {
        if (isReady()) {
            playerProvider.pausePlay();
        }
    }

    private void resumePlayback() {
        if (isReady()) {
            playerProvider.resumePlay();
        }
    }

    /**
     * Cancels a build only while the window is Building. For the selected window a stop is sent
     * with a reply handler, and the local state finishes at once and again on a positive reply.
     * For any other window the stop is sent without a callback and the state becomes Stopped.
     */
    public void cancelBuildPanorama(final int winID) {
        if (getActivity() == null) {
            return;
        }
        if (getLCVideoView() == null) {
            return;
        }

        final int winId = getLCVideoView().getSelectedWinID();
        if (getLCVideoView().getProperty(winID, "BUILD_PANORAMA_STATE") != MediaPlayPropertyKey.BuildPanoramaState.Building) {
            //只有是建模状态的时候，才进行建模取消
            return;
        }
        if (winId == winID) {
            if (resetHandler != null) {
                resetHandler.cancel();
                resetHandler = null;
            }
            resetHandler = new MessageCallback() {
                @Override
                public void handleResult(Message msg) {
                    if (!isReady()) {
                        return;
                    }
                    if (1 == msg.what) {
                        boolean isStopResult = (Boolean) msg.obj;
                        if (isStopResult) {
                            finishBuildPanorama(winID);
                        }
                    }

                }
            };
            ProviderLocator.getChannelProvider().stopBuildPanorama(getChannelUuid(winID), resetHandler);
            finishBuildPanorama(winID);
        } else {
            ProviderLocator.getChannelProvider().stopBuildPanorama(getChannelUuid(winID), null);
            getLCVideoView().setProperty(winID,
                    "BUILD_PANORAMA_STATE",
                    MediaPlayPropertyKey.BuildPanoramaState.Stopped);
        }
    }

    /**
     * Handles the panorama button for the selected window, with playback paused first. A running
     * build asks whether to cancel; continuing resumes playback. A window without an address
     * starts a build at once. A window with an address asks to reset: on confirm the server build
     * is stopped, and its reply starts a new build.
     */
    @Override
    public void onPlayClick() {
        if (getActivity() == null) {
            return;
        }
        if (getLCVideoView() == null) {
            return;
        }
        final int winID = getLCVideoView().getSelectedWinID();
        pausePlayback();
        if (getLCVideoView().getProperty(winID, "BUILD_PANORAMA_STATE") == MediaPlayPropertyKey.BuildPanoramaState.Building) {
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(
                    getActivity());
            pausePlayback();
            builder.setTitleRes(PlayModuleResources.StringRes2.play_module_media_play_cancel_build_image_title)
                    .setLeftButtonRes(PlayModuleResources.StringRes2.play_module_media_play_continue_build, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog,
                                                  int which, boolean isChecked) {
                            resumePlayback();
                        }
                    }).setRightButtonRes(PlayModuleResources.StringRes2.play_module_media_play_cancel_build, new MessageDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(MessageDialog dialog,
                                          int which, boolean isChecked) {
                    // 取消建模
                    cancelBuildPanorama(winID);
                }
            });
            builder.build().show(getActivity()
                            .getSupportFragmentManager(),
                    "mForegroundDialog");

        } else if (!hasPanoramaUrl(winID)) {
            startPlayback(winID);
            resumePlayback();
        } else {
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(
                    getActivity());
            pausePlayback();
            builder.setTitleRes(PlayModuleResources.StringRes2.play_module_media_play_reset_panorama_alert_dialog_title)
                    .setMessageRes(PlayModuleResources.StringRes2.play_module_media_play_reset_panorama_tips)
                    .setLeftButtonRes(PlayModuleResources.StringRes2.common_cancel,
                            new MessageDialog.ButtonClickListener() {

                                @Override
                                public void onButtonClick(MessageDialog dialog,
                                                          int which, boolean isChecked) {
                                    resumePlayback();

                                }
                            }).setRightButtonRes(PlayModuleResources.StringRes2.play_panorama_reset,
                    new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog,
                                                  int which, boolean isChecked) {
                            if (resetHandler != null) {
                                resetHandler.cancel();
                                resetHandler = null;
                            }
                            resetHandler = new MessageCallback() {

                                @Override
                                public void handleResult(Message msg) {
                                    if (!isReady()) {
                                        return;
                                    }
                                    dismissProgress();
                                    startPlayback(winID);
                                    resumePlayback();

                                }
                            };
                            showProgress(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);
                            ProviderLocator
                                    .getChannelProvider()
                                    .stopBuildPanorama(getChannelUuid(winID),
                                            resetHandler);

                        }
                    });
            builder.build().show(getActivity()
                            .getSupportFragmentManager(),
                    "mForegroundDialog");
        }
    }

    /**
     * Sets Stopped, redraws the stopped state when panoramaView is bound to the window, and
     * resumes playback that the dialogs paused.
     */
    private void finishBuildPanorama(int winID) {
        if (getLCVideoView() != null) {
            getLCVideoView()
                    .setProperty(winID, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Stopped);
        }

        if (panoramaView != null && winID == panoramaView.getWinID()) {

            panoramaView.showBuildingPanoramaStopped(hasPanoramaUrl(winID));
            // A pending progress poll for this window stops at the handler's state check.
        }
        resumePlayback();

    }

    /**
     * Chooses a key and starts a build, or asks for a password. Device and channel come from the
     * cache manager when available, otherwise from the window's properties. An encrypted channel
     * on an encrypted device uses the stored device password; otherwise the device serial is the
     * key. For example, an unencrypted channel uses the serial and builds straight away even if
     * the window is stopped. An encrypted pair whose stored password differs from the serial
     * builds directly only while the window plays; otherwise the password dialog opens with
     * passwordAction 1.
     */
    private void startPlayback(int winID) {
        if (!isReady()) {
            return;
        }
        if (getLCVideoView() == null) {
            return;
        }

        // 支持动态获取
        DHDevice deviceInfo = (DHDevice) getLCVideoView().getProperty(winID, "deviceInfo");
        DHChannel channelInfo = (DHChannel) getLCVideoView().getProperty(winID, "channelInfo");

        if (channelInfo != null) {
            try {
                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channelInfo.getDeviceId());
                DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(channelInfo.getDeviceId(), channelInfo.getChannelId());
                if (device != null) {
                    deviceInfo = device;
                }
                if (channel != null) {
                    channelInfo = channel;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DeviceCamera cameraInfo = (DeviceCamera) getLCVideoView().getCamera(winID);
        if ((cameraInfo == null) || (deviceInfo == null) || (channelInfo == null)) {
            return;
        }

        boolean channelEncrypt = channelInfo.isStreamEncrypt();
        boolean deviceEncrypt = deviceInfo.getEncryptState();
        String password;
        if (channelEncrypt) {
            password = deviceEncrypt ? ProviderLocator.getDeviceProvider()
                    .getDevicePassword(cameraInfo.getDeviceSn())
                    : cameraInfo.getDeviceSn();
        } else {
            password = cameraInfo.getDeviceSn();
        }

        if ((getLCVideoView() != null
                && getLCVideoView().getPlayState(winID) == PlayState.PLAYING)
                || TextUtils.equals(cameraInfo.getDeviceSn(), password)) {
            startBuildingPanorama(winID, password);
            if ((panoramaView != null)
                    && (winID == panoramaView.getWinID())) {

                panoramaView.showBuildingPanoramaStarted();
            }
        } else {

            if (passwordDialog == null) {
                boolean hasTcm = deviceInfo != null && deviceInfo.hasAbility("TCM");
                int title = hasTcm ? PlayModuleResources.StringRes2.play_module_dev_rtsp_auth_password_title
                        : PlayModuleResources.StringRes2.mobile_common_custom_video_encryption;
                int hint = hasTcm ? PlayModuleResources.StringRes2.play_module_dev_rtsp_auth_password_content
                        : PlayModuleResources.StringRes2.mobile_common_input_video_password_tip;
                passwordDialog = new PasswordDialog(this, title, hint, winID);
            }

            if (!passwordDialog.isAdded() && !passwordDialog.isVisible() && !passwordDialog.isRemoving()) {
                passwordDialog.setWindowId(winID);
                passwordDialog.show(getActivity().getSupportFragmentManager(), passwordDialog.getClass().getName());
            }
            passwordAction = 1;
        }
    }

    /**
     * Only closes the dialog; the fragment keeps its reference so the next request reuses it.
     */
    @Override
    public void onCancel() {
        if (passwordDialog == null) {
            return;
        }
        passwordDialog.dismiss();
    }

    /**
     * Passwords typed for a build start it at once with the typed key. Passwords typed to unlock
     * show loading in the dialog and retry loadPanorama with the stored address; the load
     * callbacks close the dialog on completion or failure.
     */
    @Override
    public void onPasswordInput(int windowId, String password) {
        ProviderLocator.getStatisticsProvider().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
        if (passwordAction == 1) {
            passwordDialog.dismiss();
            startBuildingPanorama(windowId, password);
            if ((panoramaView != null)
                    && (windowId == panoramaView.getWinID())) {

                panoramaView.showBuildingPanoramaStarted();
            }
        } else if (passwordAction == 0) {
            passwordDialog.showLoading();
            if (getLCVideoView() != null) {
                loadPanorama(windowId, getLCVideoView().getStringProperty(windowId, "PANORAMA_URL"),  password);
            }
        }
    }

    @Override
    public void onTalkClick() {

    }

    @Override
    public void onRecordClick() {

    }

    /**
     * Asks the server for the selected window's existing panorama; panoramaView must already
     * exist.
     */
    @Override
    public void onStopClick() {
        if ((panoramaView == null) || (getLCVideoView() == null)) {
            return;
        }
        // 点击建模
        startBuildPanorama(getLCVideoView().getSelectedWinID());

    }

    @Override
    public void onCaptureClick() {
        showToast("// TODO: 2017/4/20  \u4e0b\u8f7d\u5168\u666f\u56fe\u4e0d\u505a");
    }

    @Override
    public void onSoundClick() {

    }

    /**
     * Redraws the panorama page for window index, and is also used after a build stops or fails.
     * The overturn status is refreshed and the saved address is loaded from preferences into the
     * window, replacing its in-memory value. panoramaView is bound to the window, then the state
     * picks the screen: Building shows the stored progress, Failed shows failure, and otherwise a
     * stored address is loaded or the server is asked for one.
     */
    @Override
    public void onDefinitionSelected(int index) {
        if ((panoramaView == null) || (getLCVideoView() == null)) {
            return;
        }

        updateOverturnStatus(index);

        LogUtils.d("PTZ", "onPanoramaLayoutShown:winID ==  " + index);
        loadSavedPanoramaUrl(index);
        String savedImageUrl;

        // 将上次存储恢复回来，后续使用
        savedImageUrl = getLCVideoView().getStringProperty(index,
                "PANORAMA_URL");

        // 绑定当前的全景图窗口号
        panoramaView.setWinID(index);
        // 根据全景图状态作出界面显示
        if (getLCVideoView().getProperty(index,
                "BUILD_PANORAMA_STATE") == MediaPlayPropertyKey.BuildPanoramaState.Building) {
            panoramaView
                    .showBuildingProgress(getLCVideoView().getIntProperty(index,
                            "GET_PANORAMA_PROGRESS"));
        } else if (getLCVideoView().getProperty(index,
                "BUILD_PANORAMA_STATE") == MediaPlayPropertyKey.BuildPanoramaState.Failed) {
            panoramaView.showBuildingPanoramaFailed(hasPanoramaUrl(index));
        } else {
            // 该全景图已经加载完成过
            if (hasPanoramaUrl(index)) {
                loadPanorama(index, savedImageUrl, null);
            } else {
                startBuildPanorama(index);
            }
        }
    }

    /**
     * Queries overturn only when the cached channel extra still reads None; the answer is cached
     * as Reverse or Normal, and isFlipped reads it for drag mapping. A missing extra means no
     * query.
     */
    private void updateOverturnStatus(int index) {
        final DHChannel channelInfo = getChannel(index);
        if (channelInfo == null) {
            return;
        }

        DHChannelExtra channelExtra = ProviderLocator.getDeviceCacheManager().getChannelExtra(channelInfo.getDeviceId(),
                channelInfo.getChannelId());

        //获取过，不再刷新，始终保持最新状态
        if (channelExtra != null && DHChannel.OverturnStatus.None.name().equalsIgnoreCase(channelExtra.getOverturnStatus())) {
            ProviderLocator.getChannelProvider().queryOverturnStatus(channelInfo.getUuid(), new MessageCallback() {
                @Override
                public void handleResult(Message message) {
                    if (!isReady()) {
                        return;
                    }

                    if (message.what == 1) {
                        boolean isFilp = (boolean) message.obj;
                        ProviderLocator.getDeviceCacheManager().updateOverturnStatus(channelInfo.getDeviceId(), channelInfo.getChannelId(), isFilp ? DHChannel.OverturnStatus.Reverse.name() : DHChannel.OverturnStatus.Normal.name());


                    }
                }
            });
        }

    }

    // 读取本地保存的全景图URL，存入当前窗口
    private void loadSavedPanoramaUrl(int index) {
        if (getActivity() == null || getLCVideoView() == null)
            return;
        // With nothing saved the default "" is stored, which hasPanoramaUrl treats as no panorama
        // for the window.
        String panoramaUrlKey = getChannelUuid(index) + "PANORAMA_URL" + ProviderLocator.getUserProvider().getUserId();

        String savedImageUrl = PreferenceHelper.getInstance(
                getActivity().getApplicationContext()).getString(panoramaUrlKey, "");
        getLCVideoView().setProperty(index, "PANORAMA_URL", savedImageUrl);

    }

    /**
     * 保存全景图URL，key带上通道uuid，保证不同设备的全景图不冲突
     */
    private void savePanoramaUrl(int channelIndex, String panoramaUrl) {
        if (getActivity() == null) {
            return;
        }
        // Same key as loadSavedPanoramaUrl, built from channel uuid, the PANORAMA_URL literal and
        // the user id; the two must change together or saved addresses will not be found.
        String panoramaUrlKey = getChannelUuid(channelIndex) + "PANORAMA_URL" + ProviderLocator.getUserProvider().getUserId();

        PlayModuleUtils.savePanoramaUrl(getActivity().getApplicationContext(), panoramaUrlKey,
                panoramaUrl);
    }

    /**
     * Closes the dialog only if it is showing for this window, and keeps the instance for reuse.
     * An IllegalStateException from dismissing after state was saved is swallowed.
     */
    private void dismissPasswordFor(int winID) {
        if (passwordDialog != null && passwordDialog.isVisible() && passwordDialog.getWindowId() == winID) {
            passwordDialog.hideLoading();
            try {
                passwordDialog.dismiss();
            } catch (IllegalStateException e) {

            }
        }
    }

    /**
     * Dismisses with state loss allowed and drops the reference, so the next request builds a new
     * dialog with the title and hint for its device.
     */
    private void dismissPasswordDialog() {
        if (passwordDialog != null && passwordDialog.isVisible()) {
            try {
                passwordDialog.dismissAllowingStateLoss();
            } catch (IllegalStateException e) {

            }
            passwordDialog = null;
        }
    }

    /**
     * The rudder is released and the dialog closed before the superclass tears the fragment down.
     */
    @Override
    public void onDestroy() {
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }
        dismissPasswordDialog();
        super.onDestroy();
    }

    /**
     * An address counts only when it is non-empty; a missing view or property means none.
     */
    private boolean hasPanoramaUrl(int winID) {
        return getLCVideoView() != null && !TextUtils.isEmpty(getLCVideoView().getStringProperty(winID, "PANORAMA_URL"));
    }

    /**
     * Turns a tap on the panorama into absolute camera coordinates. touchZ is scaled from display
     * height to image height and sent as vertical; touchY is scaled from display width to image
     * width and sent as horizontal, mirrored for a flipped camera. For example, display width
     * 1000, image width 4000 and touchY 250 give 1000, or 3000 when flipped. touchZ 100 with
     * display height 400 and image height 800 gives 200.
     */
    @Override
    public void onPtzDrag(float touchX, float touchY, float touchZ) {
        if (!isReady()) {
            return;
        }
        if (getLCVideoView() == null) {
            return;
        }
        int winID = getLCVideoView().getSelectedWinID();
        if (!getLCVideoView().isWindowActive(winID)) {
            return;
        }
        if (panoramaView == null) {
            return;
        }
        int screenWidth = panoramaView.getDisplayImageWidth();
        int screenHeight = panoramaView.getDisplayImageHeight();
        int tempToX = (int) (touchZ * panoramaView.getPanoramaImageHeight() / screenHeight);
        int tempToY;
        if (!isFlipped()) {
            tempToY = (int) ((touchY) * panoramaView.getPanoramaImageWidth() / screenWidth);
        } else {
            tempToY = (int) ((screenWidth - touchY) * panoramaView.getPanoramaImageWidth() / screenWidth);


        }
        if (ptzHandler != null) {
            ptzHandler.cancel();
            ptzHandler = null;
        }
        ptzHandler = new MessageCallback() {

            @Override
            public void handleResult(Message msg) {
            }
        };
        ProviderLocator.getStatisticsProvider().onEvent("A02_realPlay_turn_panorama_dir", "A02_realPlay_turn_panorama_dir");
        SnapConfig config = new SnapConfig();
        config.setHorizontal(tempToY);
        config.setVertical(tempToX);
        ProviderLocator.getChannelProvider().locatePanorama(getChannelUuid(getLCVideoView()
                .getSelectedWinID()), config, ptzHandler);
    }

    /**
     * Returns "" when there is no view or camera; callers use that as a blank serial in keys and
     * checks.
     */
    private String getDeviceSn(int index) {
        if (getLCVideoView() == null) {
            return "";
        }
        DeviceCamera cameraInfo = (DeviceCamera) getLCVideoView().getCamera(index);
        if (cameraInfo != null) {
            return cameraInfo.getDeviceSn();
        }

        return "";
    }

    /**
     * Returns "" when the channel is unknown, and requests are then sent with that empty uuid.
     */
    private String getChannelUuid(int index) {
        if (getLCVideoView() == null) {
            return "";
        }
        DHChannel channel = getChannel(index);
        if (channel != null) {
            return channel.getUuid();
        }
        return "";
    }

    /**
     * Reads the window's channelInfo property; null when there is no view or no property.
     */
    private DHChannel getChannel(int index) {
        DHChannel channels = null;
        if (getLCVideoView() == null) {
            return null;
        }
        channels = (DHChannel) getLCVideoView()
                .getProperty(index, "channelInfo");
        if (channels != null) {
            return channels;
        }
        return null;
    }

    /**
     * Reads the window's deviceInfo property; null when there is no view or no property.
     */
    private DHDevice getDevice(int index) {
        DHDevice devices = null;
        if (getLCVideoView() == null) {
            return null;
        }
        devices = (DHDevice) getLCVideoView()
                .getProperty(index, "deviceInfo");
        if (devices != null) {
            return devices;
        }
        return null;
    }

    /**
     * 翻转设备
     *
     * @return
     */
    private boolean isFlipped() {
        // True only when the cached channel extra of the selected window says Reverse; a missing
        // view, channel or extra counts as not flipped.
        LCVideoView LCVideoView = getLCVideoView();
        if (LCVideoView == null) {
            return false;
        }

        DHChannel channel = getChannel(getLCVideoView().getSelectedWinID());
        if (channel == null) {
            return false;
        }
        DHChannelExtra channelExtra = ProviderLocator.getDeviceCacheManager().getChannelExtra(channel.getDeviceId(), channel.getChannelId());
        return channelExtra != null && DHChannel.OverturnStatus.Reverse.name().equalsIgnoreCase(channelExtra.getOverturnStatus());
    }

    /**
     * Async replies and playback calls check this first: a player provider is set, and the
     * fragment is attached to an activity and added.
     */
    private boolean isReady() {
        if (playerProvider == null) {
            return false;
        }
        if (getActivity() == null) {
            return false;
        }
        return isAdded();
    }

    /**
     * Reports only the selected window's play state; it is false without a provider or view.
     */
    private boolean isPlaying() {
        if (playerProvider == null || playerProvider.getVideoView() == null) {
            return false;
        }
        LCVideoView view = playerProvider.getVideoView();
        return view.getPlayState(view.getSelectedWinID()) == PlayState.PLAYING;
    }

    /**
     * The value passed is a page layout resource id, not a pager position.
     */
    public interface OnLayoutSelectedListener {

        void onLayoutSelected(int position);
    }

    /**
     * 控制View Pager适配器
     */
    class PanoramaPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        /**
         * These templates are final and null, so inflateIfNull inflates a new page view each time.
         */
        private final View ptzTemplate = null;
        private final View panoramaTemplate = null;
        private final View favTemplate = null;
        private LinearLayout zoomSeekBarLayout;
        private VerticalSeekBar zoomSeekBar;
        /**
         * Last direction sent as a continuous move; a stop is sent for it when the rudder returns
         * to centre.
         */
        Direction selectedDirection = null;
        private Rudder rudder;
        private ImageButton zoomAddButton;
        private ImageButton zoomReduceButton;

        /**
         * Serves two buttons. "more" opens the point settings with the selected window's cached
         * list. The settings button opens the smart-cruise screen through the router, with the
         * device and channel ids and request code 0x101.
         */
        private final OnClickListener favClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int remoteButton = v.getId();
                if (remoteButton == PlayModuleResources.IdRes2.tv_fav_more) {
                    if (UiUtils.isRapidClick()) {
                        return;
                    }
                    if (!isReady()) {
                        return;
                    }

                    if (getLCVideoView() == null) {
                        return;
                    }

                    DeviceCamera cameraInfo = (DeviceCamera) getLCVideoView().getCamera(getLCVideoView().getSelectedWinID());
                    if (cameraInfo != null) {
                        int selectedWinID = getLCVideoView().getSelectedWinID();
                        ArrayList<FavAdapterItemBean> favPointInfos = (ArrayList<FavAdapterItemBean>) getLCVideoView().getProperty(selectedWinID, "COLLECTION_POINT_INFOS");
                        openFavSettings(cameraInfo.getDeviceSn(), cameraInfo.getChannelIndex(), favPointInfos);
                    }

                } else if (remoteButton == PlayModuleResources.IdRes2.tv_fav_setting) {
                    if (UiUtils.isRapidClick()) {
                        return;
                    }
                    if (!isReady()) {
                        return;
                    }
                    if (getLCVideoView() == null) {
                        return;
                    }
                    DHChannel channels = (DHChannel) getLCVideoView()
                            .getProperty(getLCVideoView().getSelectedWinID(), "channelInfo");
                    if (channels == null) {
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("device_id", channels.getDeviceId());
                    bundle.putString("channel_id", channels.getChannelId());
                    bundle.putInt("request_code", 0x101);

                    ARouter.getInstance().build("/DHDeviceModule/activity/SmartCruiseActivity").with(bundle).navigation(PanoramaPtzFragment.this.getActivity(), bundle.getInt("request_code"));
                }
            }
        };

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public Object instantiateItem(ViewGroup container, int index) {
            return createPageView(container, index);
        }

        public void release() {
            if (rudder != null) {
                rudder.release();
            }
        }

        /**
         * 打开预置点列表
         *
         * @param deviceId
         * @param favPointInfos
         */
        private void openFavSettings(String deviceId, int channelIndex, ArrayList<FavAdapterItemBean> favPointInfos) {
            // Nothing opens for a missing or empty list; the screen gets the list, the device
            // serial and the channel index, with request code 0x100.
            if (favPointInfos == null || favPointInfos.size() == 0) {
                return;
            }
            Intent intentSetting = new Intent();
            intentSetting.setClass(getActivity(), CollectionPointSettingActivity.class);
            Bundle args = new Bundle();
            args.putSerializable("fav_point_list", favPointInfos);
            args.putString("DEVICE_SNCODE", deviceId);
            args.putInt("CHANNEL_INDEX", channelIndex);
            intentSetting.putExtras(args);
            startActivityForResult(intentSetting, 0x100);
        }

        public PanoramaPagerAdapter() {
        }

        @Override
        public int getCount() {
            return layoutTypes.size();
        }

        /**
         * Inflates one page by its layout id and adds it to the container. The pan-tilt page wires
         * the rudder, zoom buttons, seek bar and collection button. The panorama page binds
         * panoramaView to this fragment as its listener. The fav page wires add, "more", timed
         * cruise and the list.
         */
        @TargetApi(16)
        public View createPageView(ViewGroup container, int index) {
            LogUtils.d("PTZ", "test ---- instantiateItem: position = " + index);
            if (inflater == null) {
                inflater = (LayoutInflater) container.getContext()
                        .getApplicationContext()
                        .getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
            }

            View pageView = null;
            final int viewPagerRealIndex = layoutTypes.get(index);
            if (viewPagerRealIndex == PlayModuleResources.LayoutRes.play_module_ptz_icon_layout) {
                pageView = inflateIfNull(ptzTemplate, viewPagerRealIndex);
                rudder = (Rudder) pageView
                        .findViewById(PlayModuleResources.IdRes2.rudder);
                zoomSeekBar = (VerticalSeekBar) pageView.findViewById(PlayModuleResources.IdRes2.zoom_seek_bar);

                zoomSeekBarLayout = (LinearLayout) pageView.findViewById(PlayModuleResources.IdRes2.zoom_seek_bar_ll);
                this.zoomAddButton = (ImageButton) pageView.findViewById(PlayModuleResources.IdRes2.zoom_add);
                zoomReduceButton = (ImageButton) pageView.findViewById(PlayModuleResources.IdRes2.zoom_reduce);

                ImageView collertPoint = (ImageView) pageView.findViewById(PlayModuleResources.IdRes2.collection_btn);
                collectionBtn = collertPoint;

                setEnabledWithAlpha(collectionBtn,
                        isPlaying());

                // The collection button is shown only when collection points are supported and the
                // app type is not 1.
                boolean isE2Client = ProviderLocator.getAppProvider().getAppType() == 1;
                collertPoint.setVisibility(collectionPointSupport && !isE2Client ? View.VISIBLE
                        : View.GONE);
                collertPoint.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchFavPoints();
                    }
                });

                rudder.setRudderEnabled(isPlaying());
                // Touching the rudder pauses playback and locks the pager, so a steering drag does
                // not swipe the page; releasing it reverses both.
                rudder.setRudderListener(new Rudder.RudderListener() {
                    @Override
                    public void onTouchStart() {
                        pausePlayback();
                        viewPager.setLocked(true);
                    }

                    @Override
                    public void onDirectionChanged(Direction direction) {
                        LogUtils.d("PTZ",
                                "direction == " + direction);
                        if ((direction == null)
                                && (selectedDirection != null)) {
                            sendPtzCommand(
                                    selectedDirection,
                                    PtzReqParams.Duration.Short, true);
                            selectedDirection = null;
                        } else if (direction != selectedDirection) {
                            selectedDirection = direction;
                            sendPtzCommand(selectedDirection, PtzReqParams.Duration.Long, false);
                        }

                    }

                    @Override
                    public void onDirectionClick(Direction direction) {
                        sendPtzCommand(direction, PtzReqParams.Duration.Short, false);
                    }

                    @Override
                    public void onTouchEnd() {
                        resumePlayback();
                        viewPager.setLocked(false);
                    }
                });

                // Four-direction mode is only switched on here; setPanoramaOptions can also switch
                // it off.
                boolean isFourDirection = false;
                DHChannel channel = getChannel(selectedWinId);
                DHDevice device = getDevice(selectedWinId);
                isFourDirection = MediaPlayFuncSupportUtils.hasPt1Ability(channel, device);
                if (isFourDirection) {
                    rudder.setSupportFourDirection(isFourDirection);
                }

                // The zoom bar first shows the cached focus, then the device query corrects it
                // when the reply arrives.
                if (MediaPlayFuncSupportUtils.hasZoomFocus(channel, device)) {
                    zoomSeekBarLayout.setVisibility(View.VISIBLE);
                    updateProgress(); //更新默认进度为上一次缓存
                    queryChannelFavs();
                } else {
                    zoomSeekBarLayout.setVisibility(View.GONE);
                }

                boolean isPlaying = isPlaying();
                pagerAdapter.zoomReduceButton.setEnabled(isPlaying);
                pagerAdapter.zoomReduceButton.setAlpha(isPlaying ? 1f : 0.3f);
                pagerAdapter.zoomAddButton.setEnabled(isPlaying);
                pagerAdapter.zoomAddButton.setAlpha(isPlaying ? 1f : 0.3f);
                zoomAddButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zoomStep(true);
                    }
                });
                zoomReduceButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zoomStep(false);
                    }
                });
                // Only the release of a drag sends a zoom, as "cover" with progress over 100; for
                // example, progress 75 sends 0.75.
                zoomSeekBar.setEnabled(isPlaying);
                zoomSeekBar
                        .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                sendZoom("cover", seekBar.getProgress() / 100d);
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar,
                                                          int progress, boolean fromUser) {
                            }
                        });
            } else if (viewPagerRealIndex == PlayModuleResources.LayoutRes.play_module_panorama_layout) {
                pageView = inflateIfNull(panoramaTemplate, viewPagerRealIndex);
                // The panorama view calls back into this fragment's player-control methods; it
                // gets the screen width for its image layout.
                panoramaView = (PanoramaView) pageView
                        .findViewById(PlayModuleResources.IdRes2.panorama_view);
                panoramaView.setPanoramaListener(PanoramaPtzFragment.this);
                int screenWidth = pageView.getResources().getDisplayMetrics().widthPixels;

                panoramaView.setScreenWidth(screenWidth);


            } else if (viewPagerRealIndex == PlayModuleResources.LayoutRes.play_module_fav_point_layout) {
                pageView = inflateIfNull(favTemplate, viewPagerRealIndex);
                ImageView addFav = (ImageView) pageView.findViewById(PlayModuleResources.IdRes2.tv_fav_add);
                ImageView more = (ImageView) pageView.findViewById(PlayModuleResources.IdRes2.tv_fav_more);
                TextView favSetting = (TextView) pageView.findViewById(PlayModuleResources.IdRes2.tv_fav_setting);
                RelativeLayout setLayout = (RelativeLayout) pageView.findViewById(PlayModuleResources.IdRes2.rl_timed_cruise_setting);

                // 以下两个View提前赋值，第一次请求不成功，二次请求必须要拿到该值。
                loadingBar = (ProgressBar) pageView.findViewById(PlayModuleResources.IdRes2.pb_fav_loading);
                noFavText = (TextView) pageView.findViewById(PlayModuleResources.IdRes2.tv_fav_none);
                favRecyclerView = (RecyclerView) pageView.findViewById(PlayModuleResources.IdRes2.rv_fav_point_list);
                timedCruiseLayout = setLayout;
                // The fragment's rudder and zoomSeekBar fields take the fav page's "more" and add
                // buttons, which the fav methods enable and dim.
                PanoramaPtzFragment.this.rudder = more;
                PanoramaPtzFragment.this.zoomSeekBar = addFav;
                DHChannel channel = getChannel(selectedWinId);
                updateCollectionEnabled(getChannel(selectedWinId));
                // The settings listener is attached only when timed cruise is supported and
                // enabled for the channel at page creation; later changes only alter its look
                // through updateCollectionEnabled.
                if (timedCruiseSupport) {
                    boolean isEnable;

                    if (ProviderLocator.getAppProvider().getAppType() == 1) {
                        isEnable = MediaPlayFuncSupportUtils.isFunctionAvailable(channel, DHDevice.Function.seniorConfigure);
                    } else {
                        isEnable = channel != null && !channel.isShared();
                    }

                    if (channel != null && isEnable) {
                        favSetting.setOnClickListener(pagerAdapter.favClickListener);
                    }

                }

                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                favRecyclerView.setLayoutManager(manager);
                ViewGroup.LayoutParams lp = favRecyclerView.getLayoutParams();
                int screenWidth = pageView.getResources().getDisplayMetrics().widthPixels;
                // The list is as tall as a 16:9 frame two fifths of the screen wide; for example,
                // width 1080 gives 432, then 243.
                lp.height = (screenWidth * 2 / 5) * 9 / 16;
                favRecyclerView.setLayoutParams(lp);


                // Same steps as addFavPoint: the cap of six, an optional snapshot compressed to
                // base64 JPEG, then the name dialog for the tapped window.
                addFav.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UiUtils.isRapidClick()) {
                            return;
                        }
                        if (getLCVideoView() == null) {
                            return;
                        }
                        final int winId = getLCVideoView().getSelectedWinID();
                        ArrayList<FavAdapterItemBean> collectionPoints = (ArrayList<FavAdapterItemBean>) getLCVideoView().getProperty(winId, "COLLECTION_POINT_INFOS");
                        if (collectionPoints != null && collectionPoints.size() >= 6) {
                            showToast(PlayModuleResources.StringRes2.play_module_media_play_collection_max);
                        } else {
                            if (ProviderLocator.getFuncControlProvider().canSnapPicture()) { //先拍图，拍不了上传默认图片
                                String picPath = ProviderLocator.getAppProvider().getCachePath() + "temp_fav_point.jpg";
                                getLCVideoView().snapPicToWindow(winId, new ValueCommand(picPath, false, new SnapPicCommand.SnapPicCallback() {
                                    @Override
                                    public void onSnapFailed(int channelIndex) {
                                        if (channelIndex != winId) {
                                            return;
                                        }
                                        showCollectionNameDialog(favRecyclerView, favAdapter, "");
                                    }

                                    @Override
                                    public void onSnapSuccess(int channelIndex, String picPath) {
                                        if (channelIndex != winId) {
                                            return;
                                        }
                                        String picUrl = null;
                                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                                        Bitmap mBitmap = BitmapUtils.decodeSampledBitmap(picPath);
                                        if (mBitmap != null) {
                                            mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, os);
                                            byte[] buffer = os.toByteArray();
                                            picUrl = Base64Utils.encode(buffer);
                                        } else {
                                            LogUtils.d("", "mBitmap == null");
                                        }
                                        showCollectionNameDialog(favRecyclerView, favAdapter, picUrl);
                                    }
                                }));
                            } else {
                                showCollectionNameDialog(favRecyclerView, favAdapter, "");
                            }
                        }
                    }

                });
                more.setOnClickListener(pagerAdapter.favClickListener);
            }
            container.addView(pageView);
            return pageView;
        }

        /**
         * Inflates with no parent, so the page root's layout parameters are not resolved against
         * the container at inflate time.
         */
        private View inflateIfNull(View view, int layoutId) {
            if (view == null) {
                return inflater.inflate(layoutId, null);
            }
            return view;
        }

        /**
         * Pages are the views themselves, so destroying removes the view and isViewFromObject
         * compares by identity.
         */
        @Override
        public void destroyItem(ViewGroup container, int index, Object object) {
            container.removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }
}
