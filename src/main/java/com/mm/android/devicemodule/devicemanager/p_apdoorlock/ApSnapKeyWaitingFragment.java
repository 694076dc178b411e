/*
 * Shows a waiting animation while one snap-key request runs, then finishes the hosting activity
 * with the outcome. The IS_SNAP_KEYS_RESET argument picks obtain or reset mode. Each mode has its
 * own factory method that fills the arguments. onCreate reads the mode and ids and creates an
 * ApKeyModel. onCreateView starts the animation, and onViewCreated sends the request. On success,
 * each callback sets RESULT_OK with an extra; otherwise it shows a toast. Both callbacks finish
 * the activity either way, so the caller sees RESULT_OK only on success.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.model.ApKeyGroupModel;
import com.mm.android.devicemodule.devicemanager.model.ApKeyModel;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;

public class ApSnapKeyWaitingFragment extends BaseFragment {
    private String deviceId;
    private String apId;
    /**
     * Stays false unless the arguments ask for reset mode.
     */
    private boolean isReset;

    private ApKeyGroupModel model;

    /**
     * Obtain-mode arguments; the keys match those ApSnapKeyIdentityVerifyFragment passes on.
     */
    public static ApSnapKeyWaitingFragment newObtainInstance(String email, String deviceId, String apSn, String validCode) {
        ApSnapKeyWaitingFragment fragment = new ApSnapKeyWaitingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("ap_id", apSn);
        bundle.putString("SNAP_KEYS_OBTAIN_ACCOUNT", email);
        bundle.putString("SNAP_KEYS_OBTAIN_VALICODE", validCode);
        bundle.putBoolean("IS_SNAP_KEYS_RESET", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reset-mode arguments; the record id is stored so it can be handed back to the caller on
     * success.
     */
    public static ApSnapKeyWaitingFragment newResetInstance(String apKeyNumber, long recordId, String deviceId, String apSn) {
        ApSnapKeyWaitingFragment fragment = new ApSnapKeyWaitingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("ap_id", apSn);
        bundle.putString("SNAP_KEY_INFO_ID", apKeyNumber);
        bundle.putLong("AP_SNAP_KEY_INFO_RECORD_ID", recordId);
        bundle.putBoolean("IS_SNAP_KEYS_RESET", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Each key is read only if present. A missing key leaves the field at its default: false
        // for isReset, null for the ids.
        if (bundle.containsKey("IS_SNAP_KEYS_RESET")) {
            isReset = bundle.getBoolean("IS_SNAP_KEYS_RESET", false);
        }
        if (bundle.containsKey("device_id")) {
            deviceId = bundle.getString("device_id");
        }
        if (bundle.containsKey("ap_id")) {
            apId = bundle.getString("ap_id");
        }
        model = new ApKeyModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(DeviceModuleResources.LayoutRes.fragment_ap_snap_key_waiting, container, false);
        // Views must be bound before startAnimation, which writes to tipView and animView.
        initViews(view);
        startAnimation();
        return view;
    }

    private void initViews(View view) {
        animView = (ImageView) view.findViewById(DeviceModuleResources.IdRes2.iv_anim);
        tipView = (TextView) view.findViewById(DeviceModuleResources.IdRes2.tv_tip_up);
    }

    public ImageView animView;
    public TextView tipView;

    private void requestSnapKey() {
        Bundle bundle = getArguments();
        if (isReset) {
            // Missing arguments fall back to an empty string or 0 rather than null.
            String apKeyNumber = bundle.containsKey("SNAP_KEY_INFO_ID") ? bundle.getString("SNAP_KEY_INFO_ID") : "";
            long recordId = bundle.containsKey("AP_SNAP_KEY_INFO_RECORD_ID") ? bundle.getLong("AP_SNAP_KEY_INFO_RECORD_ID") : 0;
            resetSnapKey(apKeyNumber, recordId, deviceId, apId);
        } else {
            String account = bundle.containsKey("SNAP_KEYS_OBTAIN_ACCOUNT") ? bundle.getString("SNAP_KEYS_OBTAIN_ACCOUNT") : "";
            String validCode = bundle.containsKey("SNAP_KEYS_OBTAIN_VALICODE") ? bundle.getString("SNAP_KEYS_OBTAIN_VALICODE") : "";
            obtainSnapKey(account, validCode, deviceId, apId);
        }
    }

    private void startAnimation() {
        tipView.setText(isReset
                ? DeviceModuleResources.ResStrings.device_manager_snap_key_wait_reset_up_tip
                : DeviceModuleResources.ResStrings.device_manager_snap_key_wait_obtain_up_tip);
        animView.setImageResource(DeviceModuleResources.DrawableRes2.snap_key_waiting_anim_list);
        // The cast only works if the drawable resource is an animation list; start() then plays
        // its frames.
        AnimationDrawable drawable = (AnimationDrawable) animView.getDrawable();
        drawable.start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request goes out every time a view is created, so a recreated view sends it again.
        requestSnapKey();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * what == 1 means success, with an ApSnapKeyInfo in obj; any other value means failure, with
     * an error code in arg1.
     */
    private MessageCallback obtainCallback = new MessageCallback() {
        @Override
        public void handleResult(Message msg) {
            // The reply may arrive after the fragment is detached. In that case it is dropped
            // without setting a result or finishing.
            if (!isAdded() || getActivity() == null) return;
            if (msg.what == 1) {
                ApSnapKeyInfo info = (ApSnapKeyInfo) msg.obj;
                Intent intent = new Intent();
                intent.putExtra("SNAP_KEY_INFO", info);
                getActivity().setResult(Activity.RESULT_OK, intent);
            } else {
                showToast(BecErrorMessages.getErrorMessage(msg.arg1, getActivity()));
            }
            // Finishing in both branches means a failed request returns the default cancelled
            // result.
            getActivity().finish();
        }
    };
    private MessageCallback resetCallback = new MessageCallback() {
        @Override
        public void handleResult(Message msg) {
            if (!isAdded() || getActivity() == null) return;
            if (msg.what == 1) {
                // obj is unboxed into a boolean; false means the request came back but the reset
                // did not succeed.
                boolean result = (boolean) msg.obj;
                if (result) {
                    Intent intent = new Intent();
                    // Sends back the record id saved by resetSnapKey, so the list can identify
                    // which entry was reset.
                    intent.putExtra("AP_SNAP_KEY_INFO_RECORD_ID", recordId);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                } else {
                    showToast(isReset
                            ? DeviceModuleResources.ResStrings.device_manager_snap_key_wait_reset_failed
                            : DeviceModuleResources.ResStrings.device_manager_snap_key_wait_obtain_failed);
                }
            } else {
                showToast(BecErrorMessages.getErrorMessage(msg.arg1, getActivity()));
            }
            getActivity().finish();
        }
    };
    /**
     * Set by resetSnapKey and read only in resetCallback.
     */
    private long recordId;

    private void obtainSnapKey(String account, String valiCode, String deviceId, String apSn) {
        model.obtainApSnapKey(account, valiCode, deviceId, apSn, obtainCallback);
    }

    private void resetSnapKey(String apKeyNumber, long recordId, String deviceId, String apSn) {
        // Saved before the request is sent, so the callback always finds it already set.
        this.recordId = recordId;
        model.resetApSnapKey(deviceId, apSn, apKeyNumber, resetCallback);
    }
}
