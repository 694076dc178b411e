/*
 * Screen for editing the current account's geofence presets. initViewModel creates
 * GeofenceCloudClient and asks it for the account's presets. showGeofencePreset, a GeofenceView
 * callback, loads the zones into GeofenceModifViewModel and then builds the device list.
 * Navigation, saving and finishing run as integer action codes posted to the view model's
 * pageState, which one observer maps to fragment transactions or activity calls. After a save
 * succeeds, the activity pops back, fetches the presets again and reports the last geofence state
 * that GeofenceIntentService stored under the same per-account key.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;

import com.mm.android.easy4ip.me.settings.view.GeofenceView;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;
import com.mm.android.usermodule.provider.AccountManagerImpl;

import java.util.ArrayList;
import java.util.List;

public class GeofenceModifActivity extends BaseFragmentActivity implements GeofenceView{

    private GeofenceModifViewModel viewModel;//data and action

    /**
     * Created in initViewModel with this activity; loadUserDevices asks it for the presets of the
     * logged-in account.
     */
    private GeofenceCloudClient devicePresenter;



    /**
     * Result handler for savePresets. what == 1 is the success case; any other value only closes
     * the progress dialog and leaves the current page open.
     */
    private MessageCallback responseCallback = new MessageCallback() {
        @Override
        public void onResult(Message msg) {
            dismissProgress();//关闭转圈进度条
            if (msg.what == 1) {
                popFragment();//调用方法，返回到DeviceSettingFragment
                loadUserDevices();//调用方法，获取用户设备接口

                // Reads the key that GeofenceIntentService writes on each transition, so the
                // server gets the last known arrive or leave state with the new presets.
                String lastState = PreferenceHelper.getInstance(GeofenceModifActivity.this).getString(AccountManagerImpl.getInstance().getEmail() + "GEOFENCE_STATE");
                sendDeviceState(lastState);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_settings_geofence_device_list);

        initViewModel();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending what == 1 messages so a save result that arrives after destruction does
        // not touch fragments or the activity.
        responseCallback.removeMessages(1);
    }

    private void initViewModel() {
        devicePresenter = new GeofenceCloudClient(this);//获取用户设备接口
        // Scoped to the activity, so anything else that asks ViewModelProviders for the same
        // activity gets this instance, and it survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(GeofenceModifViewModel.class);//数据集与行为
        viewModel.getPageState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer action) {
                // The observer can receive null, and the comparisons below unbox action, so null
                // would throw; it is skipped.
                if (action == null) return;
                // Comparing an Integer with an int unboxes it, so == compares values, not
                // references.
                if (action == GeofenceModifViewModel.ACTION_FINISH_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (action == GeofenceModifViewModel.ACTION_FINISH_CANCEL) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else if (action == GeofenceModifViewModel.ACTION_RELOAD) {
                    loadUserDevices();//调用方法，获取用户设备接口
                    popFragment();//调用方法，返回到DeviceSettingFragment

                } else if (action == GeofenceModifViewModel.ACTION_OPEN_GEOFENCE) {
                    openGeofenceActivity();
                } else if (action == GeofenceModifViewModel.ACTION_SAVE) {
                    saveGeofence();//保存
                } else if (action == GeofenceModifViewModel.ACTION_SHOW_DEVICE_SETTING) {
                    showDeviceSettingFragment();//设备选择
                } else if (action == GeofenceModifViewModel.ACTION_SHOW_ARRIVE) {
                    showArriveFragment();//进入到达设防区模式设置页面
                } else if (action == GeofenceModifViewModel.ACTION_SHOW_LEAVE) {
                    showLeaveFragment();//进入到离开设防区模式设置页面
                }



            }
        });



        loadUserDevices();//获取用户设备接口
        // On recreation the fragment manager restores the previous fragment into R.id.content, so
        // a new list is only added when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.content) == null) {
            addDeviceListFragment();//进入到跟踪设备列表页面
        }
    }

    @Override
    public void showGeofencePreset(final GeofencePresetInfo info) {
        // Only the first PresetItem's zones are used; an empty list leaves the presets unset.
        // Presets must be set before loadDevices so devices take their checked state from them.
        if (!info.getmPresetInfoList().isEmpty()) {
            viewModel.setPresetList(info.getmPresetInfoList().get(0).getZones());//设置地理围栏预设列表
        }
        // Runs even when the preset list is empty; devices then keep the presetList from earlier
        // calls, which starts empty, so all of them show unchecked.
        viewModel.loadDevices();//调用 loadDevices
    }

    /**
     * These GeofenceView callbacks have no work here and are left empty.
     */
    @Override
    public void getAccountName() {

    }

    @Override
    public void getAccountPassword() {

    }

    @Override
    public void showGeofenceLoading() {
        showProgress(R.layout.common_progress_dialog_layout);
    }

    @Override
    public void hideGeofenceLoading() {
        dismissProgress();
    }

    @Override
    public void refreshGeofence() {

    }

    private void openGeofenceActivity() {

        Intent intent=new Intent(this,GeofenceActivity.class);
        // Passes extra "tag" with value 0 to GeofenceActivity.
        intent.putExtra("tag",0);
        startActivity(intent);
    }

    private void addDeviceListFragment() {//跟踪设备的设置页面
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, new DeviceSettingFragment(), DeviceSettingFragment.class.getSimpleName())
                .replace(R.id.content, new DeviceSettingFragment(), DeviceSettingFragment.class.getSimpleName())
                .commit();
    }

    private void showDeviceSettingFragment() {//设备选择
        // The arrive, leave and device-selection pages go onto the back stack so that popFragment
        // returns to the page underneath.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, new AllDeviceListFragment(), AllDeviceListFragment.class.getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    private void showArriveFragment() {//进入到达设防区模式设置页面
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, new ArrivalDeviceListFragment(), ArrivalDeviceListFragment.class.getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    private void showLeaveFragment() {//进入到离开设防区模式设置页面
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, new LeaveDeviceListFragment(), LeaveDeviceListFragment.class.getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    private void popFragment() {//下划出界面方法
        // popBackStack is asynchronous; the pop happens when the fragment manager next runs its
        // pending transactions.
        getSupportFragmentManager().popBackStack();
    }

    private void loadUserDevices() {//获取用户设备接口
        // The request parameters hold only one item, the account's getEmail() value.
        List<String> params = new ArrayList<>();//字符串链表形参
        params.add(AccountManagerImpl.getInstance().getEmail());
        devicePresenter.fetchPresetFromCloud(params);
        
    }

    private void saveGeofence() {//保存
        showProgress(R.layout.common_progress_dialog_layout);
        // buildPresetList reads the view model's last selectedDevices value, so only devices
        // checked at the last refresh are saved. responseCallback closes this progress dialog.
        viewModel.savePresets(viewModel.buildPresetList(), responseCallback);
    }

    private void sendDeviceState(String state) {
        String userName = AccountManagerImpl.getInstance().getEmail();
        ProviderLocator.getAccountProvider().reportGeofenceState(userName, state, new MessageCallback() {
            @Override
            public void onResult(Message message) {
                // 上报结果不做处理
            }
        });
    }

}
