/*
 * Shows a device's light mode and, when the mode is motion activation, its light-on duration, and
 * lets the user change both. onCreate takes the DHDevice from the arguments. onViewCreated binds
 * the views, and loadDevice re-reads the device by id and starts the mode request. Each get or
 * save call keeps its own MessageCallback field, which is cancelled and replaced on every new
 * request and released in onDestroy. The mode result decides whether the duration row and PIR link
 * appear; the duration is only fetched the first time that row is shown. Tapping a row opens a
 * WheelPickerDialog whose confirm button saves the picked position, and the stored index changes
 * only after the device reports success.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.PIRAreaActivity;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.WheelPickerDialog;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

public class LightSettingFragment extends BaseFragment implements View.OnClickListener , CommonTitle.OnTitleClickListener{
    private String deviceId;
    private DHDevice device;

    private LinearLayout modeLayout;
    private ProgressBar modeProgress;
    private TextView modeValue;
    private TextView modeDesc;
    private TextView pirText;

    private LinearLayout timeLayout;
    private ProgressBar timeProgress;
    private TextView timeValue;

    /**
     * Index into modeMap or timeMap of the device's current setting; -1 means not yet loaded or
     * the response carried no index. A timeIndex of -1 is what makes updateTimeVisibility fetch
     * the duration instead of showing a cached value.
     */
    private int modeIndex = -1;
    private int timeIndex = -1;

    /**
     * Set in loadDevice from the "AlarmPIRV4" ability; combined with the "motion activation" mode
     * it gates the duration row and PIR link.
     */
    private boolean alarmPirV4;

    /**
     * Option index to raw device value, replaced whole by each successful get response; the
     * pickers read these in ascending key order.
     */
    private TreeMap<Integer,String> modeMap;
    private TreeMap<Integer,String> timeMap;
    /**
     * A single dialog field serves both the mode and the duration picker, and both save callbacks
     * dismiss whichever one is current.
     */
    private WheelPickerDialog modeDialog;

    private MessageCallback modeHandler;//获取模式的回调
    private MessageCallback setModeHandler;//保存模式的回调
    private MessageCallback timeHandler;//获取时间的回调
    private MessageCallback setTimeHandler;//保存时间的回调

    public static LightSettingFragment newInstance(DHDevice device) {
        LightSettingFragment fragment = new LightSettingFragment();
        Bundle bundle = new Bundle();
        // Stored under "DHDEVICE_INFO", the same key onCreate reads back.
        bundle.putSerializable("DHDEVICE_INFO", device);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("DHDEVICE_INFO")) {
            device = (DHDevice) bundle.getSerializable("DHDEVICE_INFO");
        }
        // With no device there is nothing to configure, so the host activity is finished; deviceId
        // then stays null.
        if (device == null && getActivity() != null) {
            getActivity().finish();
        }
        if (device != null) {
            deviceId = device.getDeviceId();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(DeviceModuleResources.LayoutRes.fragment_search_light_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews(view);
        // loadDevice must follow initViews because it attaches click listeners to the views looked
        // up there.
        loadDevice();
    }

    private void initViews(View view) {
        CommonTitle title = (CommonTitle) view.findViewById(DeviceModuleResources.IdRes2.light_setting_title);
        modeLayout = (LinearLayout) view.findViewById(DeviceModuleResources.IdRes2.light_mode_setting_ll);
        modeProgress = (ProgressBar) view.findViewById(DeviceModuleResources.IdRes2.light_mode_pb);
        modeValue = (TextView) view.findViewById(DeviceModuleResources.IdRes2.light_mode_value);
        modeDesc = (TextView) view.findViewById(DeviceModuleResources.IdRes2.device_manager_floodlight_camera_mode_desc);
        pirText = (TextView) view.findViewById(DeviceModuleResources.IdRes2.device_manager_pir_tv);
        timeLayout = (LinearLayout) view.findViewById(DeviceModuleResources.IdRes2.light_time_setting_ll);
        timeProgress = (ProgressBar) view.findViewById(DeviceModuleResources.IdRes2.light_time_setting_pb);
        timeValue = (TextView) view.findViewById(DeviceModuleResources.IdRes2.light_time_value);
        title.setTitleContent(DeviceModuleResources.DrawableRes2.mobile_common_title_back, 0,
                DeviceModuleResources.ResStrings.device_manager_search_light_setting);
        title.setOnTitleClickListener(this);
    }

    private void loadDevice() {
        // Replaces the argument copy with the model's entry for the same id. If none is found it
        // returns before attaching listeners, so the rows stay inert and no request is sent.
        device = new DeviceModelImpl().getDeviceById(deviceId);
        if (device == null) {
            return;
        }
        alarmPirV4 = device.hasAbility("AlarmPIRV4");
        modeLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        pirText.setOnClickListener(this);
        // Empty maps stand in until the first responses arrive; handleTimeResponse and
        // handleModeResponse later overwrite them with the response maps.
        modeMap = new TreeMap<>();
        timeMap = new TreeMap<>();
        // Only the mode is requested here; the duration waits until the mode shows the duration
        // row is needed.
        requestModeMap();
    }


    private void requestModeMap() {
        // The visible spinner also blocks taps: onClick ignores the mode row while it shows. Any
        // earlier callback is cancelled so the field only ever holds the newest one.
        modeProgress.setVisibility(View.VISIBLE);
        modeValue.setText("");
        if (modeHandler != null) {
            modeHandler.cancel();
            modeHandler = null;
        }

        modeHandler = new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                // The spinner is hidden before the attached check, which happens inside
                // handleModeResponse.
                modeProgress.setVisibility(View.GONE);
                handleModeResponse(msg);
            }
        };
        ProviderLocator.getDeviceProvider().getSearchLightMode(deviceId,modeHandler);
    }

    private void  handleModeResponse( Message msg){
        // Results arriving after the fragment is detached are dropped, since resources and views
        // are needed below.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        //获取到模式设置结果
        if (1 == msg.what) {
            // what == 1 carries a ResponseMapInfo. Index and map are stored first, then an index
            // of -1, a null or empty map, or an index missing from the map each show the failure
            // text. Example: map {0:"manual",1:"dusk to dawn",2:"motion activation"} with index 2
            // shows the motion activation label and tip, and reveals the duration row if
            // alarmPirV4 is true.
            ResponseMapInfo mapInfo = (ResponseMapInfo) msg.obj;
            modeIndex = mapInfo.getIndex();
            modeMap = mapInfo.getResponseMap();
            if (modeIndex == -1) {
                showLoadFailed(modeValue);
                return;
            }
            if (modeMap == null || modeMap.size() == 0) {
                showLoadFailed(modeValue);
                return;
            }
            if (modeMap.get(modeIndex) == null) {
                showLoadFailed(modeValue);
                return;
            }
            String mode = modeMap.get(modeIndex) != null ? modeMap.get(modeIndex) : "";
            updateModeText(mode);
            updateTimeVisibility(alarmPirV4 && "motion activation".equals(mode));
        }
        //获取到模式设置失败结果
        else {
            showLoadFailed(modeValue);
        }
    }

    private void showLoadFailed(TextView textView) {
        // The text set here doubles as a retry flag: onClick compares the row's text with this
        // same string to choose between re-requesting and opening the picker. The c30 color stays
        // until a successful update resets it to c51.
        textView.setText(getResources().getString(DeviceModuleResources.ResStrings.device_manager_load_failed));
        textView.setTextColor(getResources().getColor(DeviceModuleResources.ColorRes.c30));
    }

    /**
     * 显示选择模式或者时长的弹窗
     *
     * @param value  当前选择的值对应的下标
     * @param isMode true：模式，false：时长
     */
    private void showSelectDialog(int value, final boolean isMode) {

        // The mode picker gets no unit and the translated mode labels; the duration picker gets
        // the minute unit and raw duration values. value is the current index, used as the
        // initially selected position.
        modeDialog = WheelPickerDialog.newInstance(isMode ? getResources().getString(DeviceModuleResources.ResStrings.mobile_common_select_mode)
                : getResources().getString(DeviceModuleResources.ResStrings.device_manager_select_light_duration), isMode ? "" : getResources().getString(DeviceModuleResources.ResStrings.common_minute), isMode ? buildModeLabels(modeMap) : buildTimeLabels(timeMap), value);

        modeDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guards as onClick. If the fragment is detached, the network is down (a
                // toast is shown) or the tap is a fast double click, nothing is saved and the
                // dialog stays open.
                if (getActivity() == null) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    showToast(DeviceModuleResources.ResStrings.mobile_common_bec_common_timeout);
                    return;
                }
                if (UiUtils.isFastDoubleClick()) {
                    return;
                }
                // The index is stored only after the device accepts the save.
                int picked = modeDialog.getSelectedPosition();

                // isMode is captured when the dialog is built, so the confirm routes to the
                // matching save call.
                if (isMode) {
                    saveMode(picked);
                } else {
                    saveTime(picked);
                }
            }
        });
        modeDialog.show(getFragmentManager(), "CommonRollSelectDialog");
    }

    /**
     * 组建模式列表
     */
    private ArrayList<String> buildModeLabels(TreeMap<Integer, String> modeMap) {
        ArrayList<String> list = new ArrayList<>();
        // Labels need resources, so a detached fragment gets an empty list.
        if (getActivity() == null) {
            return list;
        }

        // TreeMap iterates keys in ascending order, so label position p belongs to the p-th
        // smallest key. The picked position is later sent as the index to save, which equals the
        // key when keys run 0..n-1. Values other than the three known modes still add an empty
        // label, so positions stay aligned.
        for (Map.Entry<Integer, String> entry : modeMap.entrySet()) {
            String modelDesc = "";
            if ("manual".equals(entry.getValue())) {
                modelDesc = getActivity().getResources().getString(DeviceModuleResources.ResStrings.device_manager_manual);
            } else if ("dusk to dawn".equals(entry.getValue())) {
                modelDesc = getActivity().getResources().getString(DeviceModuleResources.ResStrings.device_manager_dusk_to_dawn);
            } else if ("motion activation".equals(entry.getValue())) {
                modelDesc = getActivity().getResources().getString(DeviceModuleResources.ResStrings.device_manager_motion_activation);
            }
            list.add(modelDesc);
        }

        return list;
    }


    /**
     * 组建时长列表
     */
    private ArrayList<String> buildTimeLabels(TreeMap<Integer, String> timeMap) {
        ArrayList<String> list = new ArrayList<>();
        if (getActivity() == null) {
            return list;
        }
        for (Map.Entry<Integer, String> entry : timeMap.entrySet()) {
            // Values are shown verbatim; the minute unit is passed to the dialog separately.
            list.add(entry.getValue());
        }

        return list;
    }


    /**
     * 保存模式
     */
    private void saveMode(final int index) {
        // Opens a progress dialog that the callback dismisses only while the fragment is still
        // attached.
        showProgress(DeviceModuleResources.LayoutRes.mobile_common_progressdialog_layout);

        if (setModeHandler != null) {
            setModeHandler.cancel();
            setModeHandler = null;
        }

        setModeHandler = new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                dismissProgress();
                if (1 == msg.what) {
                    showToast(getResources().getString(DeviceModuleResources.ResStrings.device_manager_save_success));
                    // The picker closes only on success; after a failure toast it stays open so
                    // the user can confirm again.
                    if (modeDialog != null) {
                        modeDialog.dismiss();
                    }
                    modeIndex = index;
                    String mode = modeMap.get(index) != null ? modeMap.get(index) : "";

                    updateModeText(mode);

                    // Posts the new mode with its device id under "device_id" and "mode" as a
                    // LIGHT_MODE_CHANGED event on the default EventBus for subscribers elsewhere.
                    Bundle bundle = new Bundle();
                    bundle.putString("device_id", deviceId);
                    bundle.putString("mode", mode);
                    EventBus.getDefault().post(new DeviceEvent(DeviceEvent.LIGHT_MODE_CHANGED, bundle));

                    // Re-evaluated after every save, so switching away from motion activation
                    // hides the duration row and switching back shows it again.
                    updateTimeVisibility(alarmPirV4 && "motion activation".equals(mode));
                } else {
                    showToast(getResources().getString(DeviceModuleResources.ResStrings.device_manager_save_failed));
                }
            }

        };


        // index is the picker position captured by showSelectDialog.
        ProviderLocator.getDeviceProvider().setSearchLightMode(deviceId,index,setModeHandler);
    }

    private void updateTimeVisibility(boolean visible) {
        // The PIR link and duration row are always hidden or shown together. When shown, a known
        // timeIndex is rendered from the cached timeMap, for example "5" plus the minute label.
        // Otherwise requestTimeDuration runs, so the duration is fetched at most once per
        // successful load.
        if (!visible) {
            pirText.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
        } else {
            pirText.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
            if (timeIndex != -1) {
                String timeString = timeMap.get(timeIndex) != null ? (timeMap.get(timeIndex) + getResources().getString(DeviceModuleResources.ResStrings.common_minute)) : "";
                timeValue.setText(timeString);
                timeValue.setTextColor(getResources().getColor(DeviceModuleResources.ColorRes.c51));
            } else {
                requestTimeDuration();
            }
        }
    }

    private void updateModeText(String mode) {
        // 0 marks "no string resource". An unrecognised mode leaves the value and description
        // empty instead of calling getString(0). The value color is reset to c51, replacing any
        // failure color.
        int deviceMode = 0 ;
        int deviceModeDesc = 0;
        if ("manual".equals(mode)) {
            deviceMode = DeviceModuleResources.ResStrings.device_manager_manual;
            deviceModeDesc = DeviceModuleResources.ResStrings.device_manager_manual_mode_tip;
        } else if ("dusk to dawn".equals(mode)) {
            deviceMode = DeviceModuleResources.ResStrings.device_manager_dusk_to_dawn;
            deviceModeDesc = DeviceModuleResources.ResStrings.device_manager_dusk_to_dawn_mode_tip;
        } else if ("motion activation".equals(mode)) {
            deviceMode = DeviceModuleResources.ResStrings.device_manager_motion_activation;
            deviceModeDesc = DeviceModuleResources.ResStrings.device_manager_motion_activation_mode_tip;
        }

        modeValue.setText(deviceMode != 0 ? getResources().getString(deviceMode) : "");
        modeValue.setTextColor(getResources().getColor(DeviceModuleResources.ColorRes.c51));
        modeDesc.setText(deviceModeDesc != 0 ? getResources().getString(deviceModeDesc) : "");
    }

    /**
     * 请求灯亮时长
     */

    private void requestTimeDuration() {
        // Works like requestModeMap: the spinner blocks taps on the duration row and any earlier
        // get callback is cancelled first.
        timeProgress.setVisibility(View.VISIBLE);
        timeValue.setText("");
        if (timeHandler != null) {
            timeHandler.cancel();
            timeHandler = null;
        }

        timeHandler = new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                timeProgress.setVisibility(View.GONE);
                handleTimeResponse(msg);
            }

        };

        ProviderLocator.getDeviceProvider().getSearchLightDuration(deviceId,timeHandler);
    }

    private void handleTimeResponse(Message msg) {
        // Uses the same validation order as handleModeResponse. Example: map {0:"1",1:"5",2:"10"}
        // with index 1 displays "5" followed by the minute label.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (1 == msg.what) {
            ResponseMapInfo mapInfo = (ResponseMapInfo) msg.obj;
            timeIndex = mapInfo.getIndex();
            timeMap = mapInfo.getResponseMap();
            if (timeIndex == -1) {
                showLoadFailed(timeValue);
                return;
            }
            if (timeMap == null || timeMap.size() == 0) {
                showLoadFailed(timeValue);
                return;
            }
            if (timeMap.get(timeIndex) == null) {
                showLoadFailed(timeValue);
                return;
            }
            String timeString = timeMap.get(timeIndex) != null ? (timeMap.get(timeIndex) + getResources().getString(DeviceModuleResources.ResStrings.common_minute)) : "";
            timeValue.setText(timeString);
            timeValue.setTextColor(getResources().getColor(DeviceModuleResources.ColorRes.c51));
        } else {
            showLoadFailed(timeValue);
        }
    }

    /***
     * 保存时长
     */
    private void saveTime(final int index) {
        // Follows saveMode, but a successful duration save posts no event and does not change row
        // visibility.
        showProgress(DeviceModuleResources.LayoutRes.mobile_common_progressdialog_layout);

        if (setTimeHandler != null) {
            setTimeHandler.cancel();
            setTimeHandler = null;
        }

        setTimeHandler = new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                dismissProgress();
                if (1 == msg.what) {
                    showToast(getResources().getString(DeviceModuleResources.ResStrings.device_manager_save_success));
                    if (modeDialog != null) {
                        modeDialog.dismiss();
                    }
                    // timeIndex changes only now, so a failed save keeps the previously displayed
                    // duration.
                    timeIndex = index;
                    String time = timeMap.get(index) != null ? (timeMap.get(index) + getResources().getString(DeviceModuleResources.ResStrings.common_minute)) : "";
                    timeValue.setText(time);
                    timeValue.setTextColor(getResources().getColor(DeviceModuleResources.ColorRes.c51));
                } else {
                    showToast(getResources().getString(DeviceModuleResources.ResStrings.device_manager_save_failed));
                }
            }
        };

        ProviderLocator.getDeviceProvider().setSearchLightDuration(deviceId,index,setTimeHandler);
    }

    @Override
    public void onTitleItemClick(int id) {
        if (id == CommonTitle.ID_LEFT && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // These checks run before the view id is examined, so every row, including the PIR link,
        // needs an attached fragment, a network and no double tap.
        if (getActivity() == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showToast(DeviceModuleResources.ResStrings.mobile_common_bec_common_timeout);
            return;
        }
        if (UiUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if (id == DeviceModuleResources.IdRes2.light_mode_setting_ll) {
            //请求数据时 直接返回
            if (modeProgress.getVisibility() == View.VISIBLE) {
                return;
            }
            //加载失败，重新请求数据
            if (getResources().getString(DeviceModuleResources.ResStrings.device_manager_load_failed).equals(modeValue.getText().toString())) {
                requestModeMap();
            } else {
                showSelectDialog(modeIndex, true);
            }
        } else if (id == DeviceModuleResources.IdRes2.device_manager_pir_tv) {
            // Opens PIRAreaActivity with the device id under "device_id".
            Bundle bundle = new Bundle();
            bundle.putString("device_id", deviceId);
            Intent callIntent = new Intent(getActivity(), PIRAreaActivity.class);
            callIntent.putExtras(bundle);
            startActivity(callIntent);
        } else if (id == DeviceModuleResources.IdRes2.light_time_setting_ll) {
            //请求数据时 直接返回
            if (timeProgress.getVisibility() == View.VISIBLE) {
                return;
            }
            //加载失败，重新请求数据
            if (getResources().getString(DeviceModuleResources.ResStrings.device_manager_load_failed).equals(timeValue.getText().toString())) {
                requestTimeDuration();
            } else {
                showSelectDialog(timeIndex, false);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All four callbacks are cancelled, emptied and nulled so that none keeps the destroyed
        // fragment reachable.
        if (modeHandler != null) {
            modeHandler.cancel();
            modeHandler.removeCallbacksAndMessages(null);
            modeHandler = null;
        }
        if (setModeHandler != null) {
            setModeHandler.cancel();
            setModeHandler.removeCallbacksAndMessages(null);
            setModeHandler = null;
        }
        if (timeHandler != null) {
            timeHandler.cancel();
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }
        if (setTimeHandler != null) {
            setTimeHandler.cancel();
            setTimeHandler.removeCallbacksAndMessages(null);
            setTimeHandler = null;
        }
    }
}
