/*
 * Lists the user's own devices for cancellation. Shared devices are skipped, and tapping a row
 * opens CancelDevicesTipFragment for that device's serial. Because the adapter holds plain
 * Objects, each device is packed into a single "name,=,id" string, which convert splits back into
 * display text and a view tag. An empty list hides the list layout and shows the no-device icon
 * instead.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.UserModuleResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备注销列表界面
 */
public class CancelDevicesFragment extends BaseFragment {
    private CommonTitle mTitle;
    private LinearLayout mDevicesLayout;
    private ListView mDeviceListView;
    private ImageView mNoDeviceIcon;

    private BaseListAdapter mDeviceAdapter;

    public static CancelDevicesFragment newInstance() {
        CancelDevicesFragment fragment = new CancelDevicesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(UserModuleResources.layout.user_module_fragment_cancel_devices, container, false);
        setupViews(rootView);
        return rootView;
    }

    private void setupViews(View rootView) {
        initViews(rootView);

        // The list is loaded right after the views are found, because it writes to the layout, the
        // icon and the list view.
        loadDeviceList();
    }

    private void initViews(View rootView) {
        mTitle = ((CommonTitle) rootView.findViewById(UserModuleResources.id.title));
        mTitle.init(UserModuleResources.drawable.user_module_title_back, 0, UserModuleResources.string.user_account_cancel_devices);
        mDevicesLayout = (LinearLayout) rootView.findViewById(UserModuleResources.id.cancel_devices_ll);
        mTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int id) {
                if (id == CommonTitle.ID_LEFT) {
                    if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 1) {
                        getFragmentManager().popBackStack();
                    } else {
                        if (getActivity() == null) return;
                        getActivity().finish();
                    }
                }
            }
        });

        mNoDeviceIcon = (ImageView) rootView.findViewById(UserModuleResources.id.cancel_deivce_no_device_icon);

        mDevicesLayout = (LinearLayout) rootView.findViewById(UserModuleResources.id.cancel_devices_ll);

        mDeviceListView = (ListView) rootView.findViewById(UserModuleResources.id.cancel_devices_lv);
    }

    private void loadDeviceList() {
        List<String> deviceItemStrList = new ArrayList<String>();
        List<DHDevice> deviceList = ProviderLocator.getDeviceCacheManager().getDeviceList();
        // A null list returns before any visibility change or adapter is set, so the layout keeps
        // its default visibility and the list stays unfilled. An empty list, by contrast, reaches
        // the visibility step below.
        if (deviceList == null) {
            return;
        }
        for (DHDevice device : deviceList) {
            // Shared devices cannot be cancelled from here, so they are left out of the list.
            if (device.isShare()) {
                continue;
            }
            // 列表项格式: 设备名称,=,设备序列号
            deviceItemStrList.add(device.getName() + ",=," + device.getDeviceId());
        }
        // Visibility depends on the list after shared devices are removed. For example, two cached
        // devices that are both shared give a size of 0, which hides the list and shows the icon.
        mDevicesLayout.setVisibility(deviceItemStrList.size() == 0 ? View.GONE : View.VISIBLE);
        mNoDeviceIcon.setVisibility(deviceItemStrList.size() == 0 ? View.VISIBLE : View.GONE);
        mDeviceAdapter = new BaseListAdapter(UserModuleResources.layout.user_module_common_list_arrow_item, deviceItemStrList, getActivity()) {
            @Override
            public void convert(ViewHolder holder, Object item, final int position, ViewGroup parent) {
                final TextView textView = (TextView) holder.getView(UserModuleResources.id.list_item);
                // The string is split on the same ",=," separator used when building it. For
                // example, "Door,=,ABC123" gives the text "Door" and the tag "ABC123".
                String[] items = ((String) item).split(",=,");
                // A string without the separator gives a single part, so neither the text nor the
                // tag is set for that row.
                if (items.length > 1) {
                    textView.setText(items[0]);
                    textView.setTag(items[1]);
                }
                // The serial travels through the view tag, and the click handler reads it back
                // from the same TextView.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelTip((String) textView.getTag());
                    }
                });
            }
        };

        mDeviceListView.setAdapter(mDeviceAdapter);
    }

    private void showCancelTip(String sn) {
        if (getFragmentManager() == null) {
            return;
        }

        // As on the other screens, replace plus addToBackStack lets the tip screen's back button
        // pop back to this list.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(UserModuleResources.id.comment, CancelDevicesTipFragment.newInstance(sn));
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
}
