/*
 * Waits for the device provider to either generate a new snap key or reset an existing one, then
 * finishes the host activity with the outcome. The factory methods choose the mode through the
 * IS_SNAP_KEYS_RESET argument. onCreate reads that flag and the device id; onCreateView uses the
 * flag to pick the tip text and starts the waiting animation; onViewCreated reads the remaining
 * argument and fires the matching provider call. The callbacks set the activity result to
 * RESULT_OK with the key data or to 2, or, for other generate errors, swap the waiting view for a
 * retry view.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

/**
 * 类描述：等待快照密钥生成或重置的结果
 */
public class SnapKeyWaitFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;
    public ImageView animView;
    public TextView tipText;
    private RelativeLayout waitingLayout;
    private RelativeLayout retryLayout;
    private Button retryButton;

    /**
     * Generate mode only; read from the arguments in fetchSnapKeyParam.
     */
    private GenerateSnapKeyParam requestParam;
    private String snapKeyInfoId;
    private String deviceId;

    /**
     * Chooses between reset and generate. It is set in onCreate, so it is ready before
     * onCreateView picks the tip text and before onViewCreated picks the provider call.
     */
    private boolean isReset;

    /**
     * Generate mode: the request object goes into the arguments and the reset flag is false.
     */
    public static SnapKeyWaitFragment newInstance(GenerateSnapKeyParam requestParam) {
        SnapKeyWaitFragment fragment = new SnapKeyWaitFragment();
        Bundle args = new Bundle();
        args.putSerializable("SNAP_KEY_REQUEST_PARAM", requestParam);
        args.putBoolean("IS_SNAP_KEYS_RESET", false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reset mode: only the info id and the device id are stored, and the flag is true.
     */
    public static SnapKeyWaitFragment newResetInstance(String snapKeyInfoId, String deviceId) {
        SnapKeyWaitFragment fragment = new SnapKeyWaitFragment();
        Bundle args = new Bundle();
        args.putString("device_id", deviceId);
        args.putString("SNAP_KEY_INFO_ID", snapKeyInfoId);
        args.putBoolean("IS_SNAP_KEYS_RESET", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    private void loadArguments() {
        Bundle extras = getArguments();
        // Missing keys leave isReset false and deviceId null rather than failing.
        if (extras.containsKey("IS_SNAP_KEYS_RESET")) {
            isReset = extras.getBoolean("IS_SNAP_KEYS_RESET", false);
        }
        if (extras.containsKey("device_id")) {
            deviceId = extras.getString("device_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(DeviceModuleResources.LayoutRes.fragment_snap_key_waiting, container, false);
        bindViews(contentView);
        setupTitleAndAnimation();
        return contentView;
    }

    private void bindViews(View contentView) {
        titleBar = (CommonTitle) contentView.findViewById(DeviceModuleResources.IdRes2.title);
        animView = (ImageView) contentView.findViewById(DeviceModuleResources.IdRes2.iv_anim);
        tipText = (TextView) contentView.findViewById(DeviceModuleResources.IdRes2.tv_tip_up);
        waitingLayout = (RelativeLayout) contentView.findViewById(DeviceModuleResources.IdRes2.generate_keys_waiting_rl);
        retryLayout = (RelativeLayout) contentView.findViewById(DeviceModuleResources.IdRes2.retry_rl);
        retryButton = (Button) contentView.findViewById(DeviceModuleResources.IdRes2.retry_generate_snap_key);
        // The retry button ends the activity without setting a result here, so the caller sees
        // whatever result was set before.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Reads the mode-specific argument and starts the request. If the key is absent, the value
     * stays null and is still passed to the provider.
     */
    private void fetchSnapKeyParam() {
        Bundle extras = getArguments();
        if (isReset) {
            if (extras.containsKey("SNAP_KEY_INFO_ID")) {
                snapKeyInfoId = extras.getString("SNAP_KEY_INFO_ID");
            }
            confirmSnapKeyInfo(deviceId, "snapkey", snapKeyInfoId);
        } else {
            if (extras.containsKey("SNAP_KEY_REQUEST_PARAM")) {
                requestParam = (GenerateSnapKeyParam) extras.getSerializable("SNAP_KEY_REQUEST_PARAM");
            }
            generateSnapKey(requestParam);
        }
    }

    private void generateSnapKey(GenerateSnapKeyParam requestParam) {
        ProviderLocator.getDeviceProvider().generateSnapKey(requestParam, resultCallback);
    }

    private void setupTitleAndAnimation() {
        titleBar.initView(DeviceModuleResources.DrawableRes2.mobile_common_title_back, 0,
                DeviceModuleResources.ResStrings.device_manager_snap_key_setting);
        titleBar.setOnTitleClickListener(this);
        // The title stays hidden while waiting. The generate error path makes it visible so its
        // back button can be used.
        titleBar.setVisibility(View.GONE);

        tipText.setText(isReset ? DeviceModuleResources.ResStrings.device_manager_snap_key_wait_reset_up_tip :
                DeviceModuleResources.ResStrings.device_manager_snap_key_wait_obtain_up_tip);
        // The cast requires this drawable to be an AnimationDrawable, which is what an
        // animation-list resource inflates to.
        animView.setImageResource(DeviceModuleResources.DrawableRes2.snap_key_waiting_anim_list);
        ((AnimationDrawable) animView.getDrawable()).start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchSnapKeyParam();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private MessageCallback resultCallback = new MessageCallback() {
        @Override
        public void handleResult(Message msg) {
            // The reply may arrive after the fragment has left its activity. In that case it is
            // ignored, so getActivity is not used while null.
            if (!isAdded() || getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                // 返回门锁序列号信息
                SmartLockSnapKeyInfo info = (SmartLockSnapKeyInfo) msg.obj;
                // Success: the returned SmartLockSnapKeyInfo goes back under SNAP_KEY_INFO with
                // RESULT_OK.
                Intent data = new Intent();
                data.putExtra("SNAP_KEY_INFO", info);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else {
                //返回序列号生成错误信息
                if (msg.arg1 == 0x59f6) {
                    // Error code 0x59f6 gets its own message about the generation limit and ends
                    // the activity with result 2. Other codes keep the activity open on the retry
                    // view.
                    showToast(DeviceModuleResources.ResStrings.device_manager_snap_key_max_generate_times);
                    getActivity().setResult(2);
                    getActivity().finish();
                } else {
                    showToast(BecErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                    titleBar.setVisibility(View.VISIBLE);
                    waitingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private void confirmSnapKeyInfo(String deviceId, String snapKey, final String snapKeyInfoId) {
        // Reset request. Unlike generate, every outcome past the isAdded check finishes the
        // activity, and no retry view is shown.
        ProviderLocator.getDeviceProvider().resetSnapKey(deviceId, snapKey, snapKeyInfoId, new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                if (msg.what == 1) {
                    // On success, msg.obj is read as a Boolean. True returns the info id with
                    // RESULT_OK; false leaves the result unset and shows a failure toast. Because
                    // this runs only from the reset branch, isReset is true and the reset-failed
                    // text is chosen.
                    if ((Boolean) msg.obj) {
                        Intent data = new Intent();
                        data.putExtra("SNAP_KEY_INFO_ID", snapKeyInfoId);
                        getActivity().setResult(Activity.RESULT_OK, data);
                    } else {
                        showToast(isReset ? DeviceModuleResources.ResStrings.device_manager_snap_key_wait_reset_failed :
                                DeviceModuleResources.ResStrings.device_manager_snap_key_wait_obtain_failed);
                    }
                } else {
                    showToast(BecErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                }
                getActivity().finish();
            }
        });
    }

    @Override
    public void onTitleButtonClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            getActivity().setResult(2);
            getActivity().finish();
        }
    }

    @Override
    public boolean isLoadingEnabled() {
        if (waitingLayout.getVisibility() != View.VISIBLE) {
            getActivity().setResult(2);
            getActivity().finish();
        }
        return true;
    }
}
