/*
 * Reads and edits a device's hovering alarm: an on/off switch, a stay time and, where the channel
 * reports the HAV2 ability, a near/remote detection distance. initData loads HoverAlarmInfo
 * through the device model 100 ms later, and refreshViews then wires the listeners, fills the
 * texts and sets visibility from the enabled flag. Each edit shows progress and sends one request.
 * Only on a success reply does it write the new value into alarmInfo and refresh the matching text
 * or visibility; failures show a save error toast and leave alarmInfo unchanged. releaseResources
 * cancels the pending callbacks and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.dialog.WheelPickerDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.Arrays;

public class HoveringAlarmFragment extends PopWindowFragment implements CommonTitle.OnTitleClickListener {

    /**
     * Supplies the device id, the channel id, the HAV2 ability check and the seniorConfigure
     * function check.
     */
    private DHChannel channel;

    protected DeviceModel model;

    private CommonItem hoveringItem;

    private CommonItem stayTimeItem;

    private CommonItem distanceItem;

    /**
     * Null until the first successful load. The listeners that read it are installed only in
     * refreshViews, so edits start only after a load.
     */
    private HoverAlarmInfo alarmInfo;

    private Group stayTimeGroup;
    private WheelPickerDialog stayTimeDialog;
    private WheelPickerDialog distanceDialog;

    /**
     * Stay times in seconds, used when the channel has HAV2. Index i pairs with label i of
     * R.array.stay_time, and 0 is displayed with its own string.
     */
    private int[] stayTimeValues = new int[]{
            0,
            5,
            15,
            30,
            60
    };

    /**
     * Used without HAV2, paired with R.array.stay_time_v2. It has no 0 entry.
     */
    private int[] stayTimeValuesV2 = new int[]{
            5,
            15,
            30,
            60
    };

    public static HoveringAlarmFragment newInstance(DHChannel channel) {
        HoveringAlarmFragment fragment = new HoveringAlarmFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // With no arguments the activity is finished and channel stays null.
        if (bundle == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        } else {
            channel = (DHChannel) bundle.getSerializable("DHCHANNEL_INFO");
        }

        if (channel == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected View createAnchorView(View view) {
        CommonTitle title = view.findViewById(R.id.hovering_alarm_title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_hovering_alarm);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hovering_alarm, container, false);
    }

    @Override
    protected void initViews(final View view) {
        hoveringItem = view.findViewById(R.id.hovering_alarm);
        hoveringItem.setSwitchSelected(false);
        hoveringItem.setTitle(R.string.device_manager_hovering_alarm);
        // The switch stays disabled until refreshViews has data.
        hoveringItem.setItemEnable(false);

        stayTimeItem = view.findViewById(R.id.stay_time);
        stayTimeItem.setTitle(R.string.device_manager_stay_time);

        stayTimeGroup = view.findViewById(R.id.stay_time_group);
        stayTimeGroup.setVisibility(View.GONE);

        distanceItem = view.findViewById(R.id.detection_distance);
        distanceItem.setTitle(R.string.device_manager_detection_distance);
        distanceItem.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        model = new DeviceModelImpl();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
                // Passes the HAV2 result along with the device id. No view-active check is made
                // before this runs.
                model.getHoverAlarmInfo(channel.getDeviceId(), supportsDistanceSetting(), loadCallback);
            }
        }, 100);
    }

    private void refreshViews() {
        // Called once per successful load. It installs all click listeners and renders every row
        // from alarmInfo.
        boolean enable = alarmInfo.isEnable();
        hoveringItem.setOnSwitchClickListener(new CommonItem.OnSwitchClickListener() {
            @Override
            public void onCommonSwitchClick(View view) {
                showUnsavedDialog();
            }
        });
        hoveringItem.setIteEnableWithoutClickEnable(true);
        hoveringItem.setSwitchSelected(enable);

        stayTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStayTimeDialog();
            }
        });

        // The stay time and distance rows appear only while the alarm is on.
        stayTimeGroup.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (alarmInfo.getStayLong() == 0) {
            stayTimeItem.setName(R.string.device_manager_hovering_staytime_zore);
        } else {
            stayTimeItem.setName(alarmInfo.getStayLong() + getResources().getString(R.string.device_manager_second_unit));
        }
        stayTimeItem.setSubVisible(true);

        distanceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDistanceDialog();
            }
        });
        // Needs both the alarm on and HAV2. For example, an enabled alarm without HAV2 keeps the
        // row hidden.
        distanceItem.setVisibility(enable && supportsDistanceSetting() ? View.VISIBLE : View.GONE);
        distanceItem.setName(alarmInfo.getDistance() == DHDevice.Distance.remote ? getResources().getString(R.string.device_manager_hovering_distance_remote) :
                getResources().getString(R.string.device_manager_hovering_distance_near));
        distanceItem.setSubVisible(true);

        // The true set above is replaced by this result. All three rows take their enabled state
        // from whether the channel has the seniorConfigure function.
        boolean isAdmin = DeviceUtils.hasFunction(channel, DHDevice.Function.seniorConfigure.name());
        hoveringItem.setIteEnableWithoutClickEnable(isAdmin);
        stayTimeItem.setIteEnableWithoutClickEnable(isAdmin);
        distanceItem.setIteEnableWithoutClickEnable(isAdmin);
    }

    public void showUnsavedDialog() {
        showProgressDialog();
        // The target is the opposite of what the switch shows now. A switch that is on sends
        // false.
        final boolean enable = !hoveringItem.isSwitchSelected();
        switchCallback = new MessageCallback() {
            @Override
            public void handleBusiness(Message message) {
                if (isAdded() && getActivity() != null) {
                    dismissProgressDialog();
                    if (message.what == 1) {
                        alarmInfo.setEnable(enable);
                        refreshSwitchState();
                    } else {
                        showToast(R.string.device_manager_save_failed);
                    }
                }
            }
        };
        // The switch goes through the net provider's ability-status call, keyed by device and
        // channel id, rather than through model.
        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(channel.getDeviceId(), channel.getChannelId(), DHDevice.AbilitysSwitch.hoveringAlarm.name(), enable, switchCallback);
    }

    /**
     * Finds the wheel position of the current stay time, falling back to 0 when the value is not
     * in the chosen array. For example, 15 is position 2 with HAV2 and position 1 without.
     */
    private int findStayTimeIndex(int stayLong) {
        int[] stayTimeArray;
        if (isHoveringV2()) {
            stayTimeArray = stayTimeValues;
        } else {
            stayTimeArray = stayTimeValuesV2;
        }
        for (int i = 0; i < stayTimeArray.length; i++) {
            if (stayTimeArray[i] == stayLong) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Maps a wheel position back to seconds, using the same array choice as findStayTimeIndex. For
     * example, position 3 gives 30 with HAV2 and 60 without.
     */
    private int stayTimeValueAt(int index) {
        int[] stayTimeArray;
        if (isHoveringV2()) {
            stayTimeArray = stayTimeValues;
        } else {
            stayTimeArray = stayTimeValuesV2;
        }
        if (stayTimeArray.length < index) {
            return 0;
        }
        return stayTimeArray[index];
    }

    public boolean isHoveringV2() {
        return channel.hasAbilityInDevice("HAV2");
    }

    private MessageCallback loadCallback = new MessageCallback() {
        @Override
        public void handleBusiness(Message message) {
            if (isAdded() && getActivity() != null) {
                dismissProgressDialog();
                if (message.what == 1) {
                    alarmInfo = (HoverAlarmInfo) message.obj;
                    refreshViews();
                } else {
                    showToast(BecErrorMessages.getErrorStringId(message.arg1));
                }
            }
        }
    };

    private void showStayTimeDialog() {
        int labelArrayId;
        // Labels come from the array that matches the values chosen by the same check, so wheel
        // positions line up with seconds.
        if (isHoveringV2()) {
            labelArrayId = R.array.stay_time;
        } else {
            labelArrayId = R.array.stay_time_v2;
        }
        ArrayList<String> labels = new ArrayList<>(Arrays.asList(getResources().getStringArray(labelArrayId)));
        stayTimeDialog = WheelPickerDialog.newInstance(getResources().getString(R.string.device_manager_stay_time), "", labels,
                findStayTimeIndex(alarmInfo.getStayLong()));
        stayTimeDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = stayTimeDialog.getSelectedPosition();
                int newStayTime = stayTimeValueAt(index);
                setStayLong(newStayTime);
            }
        });
        stayTimeDialog.show(getActivity().getSupportFragmentManager(), "StayLongSelectDialogNew");
    }

    private void showDistanceDialog() {
        ArrayList<String> labels = new ArrayList<>();
        labels.add(getResources().getString(R.string.device_manager_hovering_distance_remote));
        labels.add(getResources().getString(R.string.device_manager_hovering_distance_near));
        // Position 0 is remote and position 1 is near, matching the order the labels were added.
        // The current distance is preselected.
        distanceDialog = WheelPickerDialog.newInstance(getResources().getString(R.string.device_manager_detection_distance), "", labels,
                alarmInfo.getDistance() == DHDevice.Distance.remote ? 0 : 1);
        distanceDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = distanceDialog.getSelectedPosition();
                DHDevice.Distance newDistance = index == 0 ? DHDevice.Distance.remote : DHDevice.Distance.near;
                setDetectionDistance(newDistance);
            }
        });
        distanceDialog.show(getActivity().getSupportFragmentManager(), "DetectionDistanceDialog");
    }

    /**
     * 0 shows its dedicated string. Any other value is the number followed by the seconds unit,
     * e.g. 30 plus that unit string.
     */
    private void updateStayTimeText() {
        String str;
        if (alarmInfo.getStayLong() == 0) {
            str = getResources().getString(R.string.device_manager_hovering_staytime_zore);
        } else {
            str = alarmInfo.getStayLong() + getResources().getString(R.string.device_manager_second_unit);
        }
        stayTimeItem.setName(str);
    }

    private void updateDistanceText() {
        distanceItem.setName(alarmInfo.getDistance() == DHDevice.Distance.remote ? R.string.device_manager_hovering_distance_remote
                : R.string.device_manager_hovering_distance_near);
    }

    /**
     * Applies only the enabled flag after a switch save. The texts are not touched.
     */
    private void refreshSwitchState() {
        boolean enable = alarmInfo.isEnable();
        hoveringItem.setSwitchSelected(enable);
        stayTimeGroup.setVisibility(enable ? View.VISIBLE : View.GONE);
        distanceItem.setVisibility(enable && supportsDistanceSetting() ? View.VISIBLE : View.GONE);
    }

    public void setDetectionDistance(final DHDevice.Distance distance) {
        showProgressDialog();
        distanceCallback = new MessageCallback() {
            @Override
            public void handleBusiness(Message message) {
                if (isAdded() && getActivity() != null) {
                    dismissProgressDialog();
                    if (message.what == 1) {
                        // The dialog is dismissed here only on success.
                        if (distanceDialog != null) {
                            distanceDialog.dismiss();
                        }
                        alarmInfo.setDistance(distance);
                        updateDistanceText();
                    } else {
                        showToast(R.string.device_manager_save_failed);
                    }
                }
            }
        };
        model.setHoverDistance(channel.getDeviceId(), distance, distanceCallback);
    }

    /**
     * Each of these three fields holds only the latest request's callback. A new edit replaces the
     * field, so releaseResources cancels just the most recent one.
     */
    MessageCallback distanceCallback;

    MessageCallback stayTimeCallback;

    MessageCallback switchCallback;

    public boolean supportsDistanceSetting() {
        // v2版本多了徘徊检测距离控制
        return channel.hasAbilityInDevice("HAV2");
    }

    @Override
    public void onTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public void setStayLong(final int stayLong) {
        showProgressDialog();
        stayTimeCallback = new MessageCallback() {
            @Override
            public void handleBusiness(Message message) {
                if (isAdded() && getActivity() != null) {
                    dismissProgressDialog();
                    if (message.what == 1) {
                        alarmInfo.setStayLong(stayLong);
                        if (stayTimeDialog != null) {
                            stayTimeDialog.dismiss();
                        }
                        updateStayTimeText();
                    } else {
                        showToast(R.string.device_manager_save_failed);
                    }
                }
            }
        };
        model.setHoverStayLong(channel.getDeviceId(), stayLong, stayTimeCallback);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        if (null != model) {
            model.release();
            model = null;
        }
        if (null != loadCallback) {
            loadCallback.cancel();
            loadCallback = null;
        }
        if (null != switchCallback) {
            switchCallback.cancel();
            switchCallback = null;
        }
        if (null != stayTimeCallback) {
            stayTimeCallback.cancel();
            stayTimeCallback = null;
        }
        if (null != distanceCallback) {
            distanceCallback.cancel();
            distanceCallback = null;
        }
    }
}
