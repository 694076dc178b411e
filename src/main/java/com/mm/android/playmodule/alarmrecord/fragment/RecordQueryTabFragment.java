/*
 * Hosts either the cloud record query screen or the device record screen in the content_fragment
 * container, and switches between them. The first screen comes from the "IS_DEFAULT_SHOW_CLOUD"
 * argument (true if absent), combined with whether cloud storage is enabled. Later switches arrive
 * as RecordChangeEvent on the main thread. Both show methods use the activity's support
 * FragmentManager, recover the children by tag, hide both, and then add the wanted child once or
 * show it again.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.alarmrecord.event.RecordChangeEvent;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择录像类型的父Fragment
 */
public class RecordQueryTabFragment extends BaseFragment {

    private View rootView;
    /**
     * Child screens kept between switches so that each is created only once; findRestoredFragments
     * fills them by tag while they are null.
     */
    private Fragment deviceFragment;
    private Fragment cloudFragment;

    /** 切换录像查询标签 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeTab(RecordChangeEvent event){
        // Picks the screen from the id of the view that raised the event and ignores any other id.
        // The event's day reaches a child only when that child is created by this call.
        if(event.getViewId() == PlayModuleResources.IdRes2.go_device_record_query){
            showDeviceRecord(event.getCalendar());
        }else if(event.getViewId() == PlayModuleResources.IdRes2.go_cloud_record_query){
            showCloudRecord(event.getCalendar());
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates once and returns the cached view afterwards; with no activity and no cached
        // view the result is null.
        if (rootView == null && getActivity() != null) {
            View v = inflater.inflate(PlayModuleResources.LayoutRes.play_module_fragment_record_query_tab, container, false);
            if (v != null) {
                rootView = v;
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isDefaultCloud = true;
        if (getArguments() != null && getArguments().containsKey("IS_DEFAULT_SHOW_CLOUD")) {
            isDefaultCloud = getArguments().getBoolean("IS_DEFAULT_SHOW_CLOUD");
        }
        // The cloud screen is shown only when it is asked for, or not specified, and cloud storage
        // is enabled; otherwise the device screen is shown.
        if (isDefaultCloud && FunctionConfigProvider.getInstance().isCloudStorageEnable()) {
            showCloudRecord(null);
        } else {
            showDeviceRecord(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 17 and 1 are passed on, and only to the cloud child.
        if(cloudFragment != null && (requestCode == 17 || requestCode == 1)) {
            cloudFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showCloudRecord(Calendar currentDate) {
        if (getActivity() == null) {
            return;
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        findRestoredFragments(fragmentManager);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Both children are hidden. The one to be shown is either added below or brought back by
        // show() later in the same transaction.
        hideFragments(fragmentTransaction, deviceFragment, cloudFragment);

        if (cloudFragment == null) {
            cloudFragment = new CloudRecordQueryFragment();
            // This is the host's own arguments object, so the "calendar" written here also stays
            // in the host's arguments and reaches any child created from them later.
            Bundle arguments = getArguments();
            if(arguments != null && currentDate != null){
                arguments.putSerializable("calendar",currentDate);
            }
            cloudFragment.setArguments(arguments);
            fragmentTransaction.add(PlayModuleResources.IdRes2.content_fragment, cloudFragment, "CloudRecordQueryFragment");
        } else {
            fragmentTransaction.show(cloudFragment);
        }
        // commitAllowingStateLoss lets the switch run even after the activity state has been
        // saved, though that change may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showDeviceRecord(Calendar currentDate) {
        if (getActivity() == null) {
            return;
        }
        // SD卡录像点击事件
        EventReporter.reportEvent(EventBean.EventType.lp_sd_video.type, EventBean.EventType.lp_sd_video.object, EventBean.EventType.lp_sd_video.name);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        findRestoredFragments(fragmentManager);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction, cloudFragment, deviceFragment);

        // Same flow as showCloudRecord, with the roles of the two children swapped and a different
        // tag.
        if (deviceFragment == null) {
            deviceFragment = new DeviceRecordSwitchFragment();
            Bundle arguments = getArguments();
            if(arguments != null && currentDate != null){
                arguments.putSerializable("calendar",currentDate);
            }
            deviceFragment.setArguments(arguments);
            fragmentTransaction.add(PlayModuleResources.IdRes2.content_fragment, deviceFragment, "DeviceRecordQueryFragment");
        } else {
            fragmentTransaction.show(deviceFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Picks up children the FragmentManager restored under the tags used when adding them, so a
     * recreated host does not add a second copy.
     */
    private void findRestoredFragments(FragmentManager fragmentManager) {
        if (cloudFragment == null) {
            cloudFragment = fragmentManager.findFragmentByTag("CloudRecordQueryFragment");
        }
        if (deviceFragment == null) {
            deviceFragment = fragmentManager.findFragmentByTag("DeviceRecordQueryFragment");
        }
    }

    /**
     * Hides every non-null fragment passed in, whatever the parameter name suggests; a null
     * transaction hides nothing.
     */
    private void hideFragments(FragmentTransaction transaction, Fragment... exceptFragments) {
        for (Fragment fragment : exceptFragments) {
            if (transaction != null && fragment != null) {
                transaction.hide(fragment);
            }
        }
    }
}
