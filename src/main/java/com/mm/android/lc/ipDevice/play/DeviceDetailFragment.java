/*
 * Shows a device's id and type, taken from the arguments bundle, under a title bar whose left
 * button pops the fragment manager's back stack, next to an icon that copies the id to the
 * clipboard. newInstance sets the arguments and the lifecycle listener, so both are in place
 * before onCreate reads the arguments. The listener hears the simple class name when the view is
 * created and again when it is destroyed, and it is then dropped.
 */
package com.mm.android.lc.ipDevice.play;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.lc.ipDevice.IpDeviceResources;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class DeviceDetailFragment extends BaseFragment {

    /**
     * Set only in newInstance and kept outside the arguments bundle, so a fragment the system
     * recreates on its own has no listener.
     */
    private FragmentLifecycleListener listener;
    String deviceId;
    String deviceType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The two keys differ in style and a caller must use exactly these strings; a missing
            // key leaves the field null, and the TextView then shows empty text.
            deviceId = getArguments().getString("device_id");
            deviceType = getArguments().getString("deviceType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(IpDeviceResources.LayoutRes.fragment_ip_device_detail, container, false);
        initViews(view);
        return view;
    }

    /**
     * Arguments are attached before the fragment is added, so onCreate finds them through
     * getArguments.
     */
    public static DeviceDetailFragment newInstance(Bundle bundle, FragmentLifecycleListener listener) {
        DeviceDetailFragment fragment = new DeviceDetailFragment();
        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onFragmentAttached(getClass().getSimpleName());
        }
    }

    public void initViews(View view) {
        TextView tvDeviceId = (TextView) view.findViewById(IpDeviceResources.IdRes.tv_device_id);
        TextView tvDeviceType = (TextView) view.findViewById(IpDeviceResources.IdRes.tv_device_type);
        ImageView ivDeviceId = (ImageView) view.findViewById(IpDeviceResources.IdRes.device_copy_item);
        CommonTitle mTitleOptions = (CommonTitle) view.findViewById(IpDeviceResources.IdRes.title);
        // Taps that UiUtils.isRapidClick reports as rapid are dropped before copying or any back
        // navigation.
        ivDeviceId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UiUtils.isRapidClick()) {
                    return;
                }
                copyDeviceId();
            }
        });
        mTitleOptions.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int id) {
                if (UiUtils.isRapidClick()) {
                    return;
                }
                // Id 0 is handled as back. It pops only when there is a back stack entry.
                if (id == CommonTitle.ID_LEFT) {
                    if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    }
                }
            }
        });
        mTitleOptions.initView(IpDeviceResources.DrawableRes.play_module_common_title_back, 0, IpDeviceResources.StringRes.device_detail);
        // The fields filled in onCreate are read here, which works because onCreateView, the
        // caller of initViews, runs after onCreate.
        tvDeviceId.setText(deviceId);
        tvDeviceType.setText(deviceType);

    }

    @Override
    public boolean isLoadingEnabled() {
        // Returns false while the fragment is detached; otherwise it pops the top back stack entry
        // if there is one and returns true, even when nothing was popped.
        if (!isAdded()) {
            return false;
        }
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The detach call comes before the listener is cleared, so after the first destroyed view
        // any later view of this instance reports nothing.
        if (listener != null) {
            listener.onFragmentDetached(getClass().getSimpleName());
            listener = null;
        }
    }


    public void copyDeviceId() {
        // getActivity() is used without a check, so this must only run while the fragment is
        // attached, as it does from the click handler in initViews.
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(null, deviceId);
            clipboard.setPrimaryClip(clip);
            showToast(IpDeviceResources.StringRes.common_copy_success);
        }
    }
}
