/*
 * Lists a device's alarm-input channels, each with a switch. It loads their enabled states and
 * writes a toggled state back to the device. The base class drives initView, createAnchorView and
 * initData. initData seeds every channel as off, attaches an AlarmSwitchAdapter and asks a
 * DeviceModelImpl for the real states. Both requests use CallbackHandler instances whose
 * handleBusiness returns early once isViewActive is false. unInit releases the model and cancels
 * both handlers.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.adapter.AlarmSwitchAdapter;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LocalAlarmFragment<M extends DeviceModel> extends PopWindowFragment implements AlarmSwitchAdapter.OnSwitchChangeListener, CommonTitle.OnTitleClickListener {
    CommonTitle titleBar;

    ListView listView;
    DHDevice device;
    AlarmSwitchAdapter adapter;
    /**
     * Created in initData as a DeviceModelImpl cast to M, and released and nulled in unInit.
     */
    private M model;

    private MessageCallback loadHandler;
    private MessageCallback setHandler;


    public static Fragment newInstance(DHDevice device) {
        Fragment fragment = new LocalAlarmFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", device);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(DeviceModuleResources.LayoutRes.common_list_view, container, false);
        return view;
    }

    @Override
    protected void initView(View view) {
        // initData uses listView, so it relies on this running first.
        listView = (ListView) view.findViewById(DeviceModuleResources.IdRes2.data_list_lv);

    }

    @Override
    protected void initData() {
        // The model is created before the argument checks, so unInit has one to release even when
        // initData returns early.
        model = (M) new DeviceModelImpl();
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        device = (DHDevice) bundle.getSerializable("DHDEVICE_INFO");

        // With no device or no alarm-in channels, the list gets no adapter and no request is sent.
        if(device == null || device.getAlarmInChannels() <=0){
            return ;
        }

        // Example: 3 channels give statuses {0:false,1:false,2:false} and channels [0,1,2]; the
        // adapter shows every switch off until the real states arrive.
        SparseBooleanArray statuses = new SparseBooleanArray(device.getAlarmInChannels());
        List<Integer> channels = new ArrayList<>();

        for (int channel = 0; channel < device.getAlarmInChannels() ; channel++) {
            statuses.put(channel, false);
            channels.add(channel);

        }
        adapter = new AlarmSwitchAdapter(getContext(), statuses, this);
        listView.setAdapter(adapter);

        requestChannelStates(channels);

    }

    @Override
    protected View createAnchorView(View view) {
        // The title bar is set up here and returned to the base class as the anchor view.
        titleBar = ( CommonTitle) view.findViewById(DeviceModuleResources.IdRes2.title);
        titleBar.setTitleContent(DeviceModuleResources.DrawableRes2.mobile_common_title_back, 0, DeviceModuleResources.ResStrings.device_manager_local_alarm);
        titleBar.setOnTitleClickListener(this);

        return titleBar;
    }

    @Override
    public void onTitleItemClick(int id) {
        if(id == CommonTitle.ID_LEFT && getActivity() != null){
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onSwitchChanged(final int channel, final boolean state) {
        // The switch state is written to the adapter only when what is 1 and obj is true. what 1
        // with false leaves the adapter unchanged. Any other what sets adapter mode 0 and shows an
        // operation-failed toast.
        setHandler = new CallbackHandler(new WeakReference<>(this)) {
            @Override
            public void onStart() {

            }

            @Override
            protected void onFinish() {

            }

            @Override
            protected void handleBusiness(Message msg) {
                if(!isViewActive()) return;

                if(msg.what == 1){
                    if((boolean)msg.obj){
                        adapter.setSwitchState(channel, state);
                    }
                }else{
                    adapter.setMode(0);
                    showToastInfo(DeviceModuleResources.ResStrings.mobile_common_bec_operate_fail);
                }
            }
        };

        model.setAlarmInChannelEnable(device.getDeviceId(),channel, state, setHandler);

    }

    private void requestChannelStates(final List<Integer> channels) {

        // onStart puts the adapter in mode 1 and a failed load puts it in mode 2. A successful
        // load changes the switches only when the returned map is non-empty.
        loadHandler = new CallbackHandler(new WeakReference<>(this)) {
            @Override
            public void onStart() {
                if(adapter != null){
                    adapter.setMode(1);
                }
            }

            @Override
            protected void onFinish() {

            }

            @Override
            protected void handleBusiness(Message msg) {
                if(!isViewActive()) return;

                if (msg.what == 1) {
                    SparseBooleanArray statusMap = (SparseBooleanArray) msg.obj;
                    if (statusMap != null && statusMap.size() > 0) {
                        applyChannelStates(statusMap);
                    }
                } else {
                    if (adapter != null) {
                        adapter.setMode(2);
                    }
                }
            }
        };

        model.getAlarmInChannelStates(device.getDeviceId(), channels, loadHandler);

    }

    private void applyChannelStates(SparseBooleanArray statusMap) {
        // Guarded because the adapter stays null when initData returned early.
        if (adapter != null) {
            adapter.setSwitchStates(statusMap);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void unInit() {
        super.unInit();
        // The model is released before the handlers are cancelled; each field is nulled so a
        // second unInit does nothing.
        if(model != null ){
            model.release();
            model = null;
        }

        if (loadHandler != null) {
            loadHandler.cancel();
            loadHandler = null;

        }

        if (setHandler != null) {
            setHandler.cancel();
            setHandler = null;

        }

    }
}
