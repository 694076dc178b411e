/*
 * Lets the user view and change a device channel's white-light setting: a linked white-light
 * on/off switch and a brightness level picked from four gears. The channel arrives through the
 * fragment arguments. initViews starts the switch query at once and the brightness query 100 ms
 * later, and each answers on a MessageCallback that first checks the fragment is still added. A
 * gear click sets brightness in steps of 25 and enables the save item only while it differs from
 * savedBrightness; saving sends the value and closes the activity on success. Switch callbacks are
 * cancelled in onDestroyView; the model and brightness callbacks are released in onDestroy.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.views.GearView;
import com.mm.android.devicemodule.devicemanager.views.GearViewIndicator;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class BrightnessSettingFragment extends PopWindowFragment implements View.OnClickListener, CommonItem.OnSwitchClickListener, CommonTitle.OnTitleClickListener {
    private CommonTitle title;
    protected CommonItem whiteLightSwitch;
    private ImageView brightnessImage;
    protected ProgressBar loadingBar;
    private TextView reloadButton;
    private GearView gearView;
    /**
     * Brightness currently chosen on screen: after a gear click it is 25, 50, 75 or 100, and after
     * a load it is whatever value the device returned.
     */
    private int brightness;
    /**
     * Brightness last read from or saved to the device; comparing brightness against it decides
     * whether the save item is enabled.
     */
    private int savedBrightness;
    private DHChannel channel;
    /**
     * Created in onCreate and released in onDestroy; used for both the gear read and the gear
     * write.
     */
    protected DeviceModel lightModel;
    /**
     * Both switch callbacks are replaced on every request and kept in fields so a later request or
     * onDestroyView can cancel them.
     */
    protected MessageCallback switchSetCallback;
    protected MessageCallback switchStateCallback;
    /**
     * Handles the gear read started by loadBrightness. A result with what == 1 and a non-empty
     * list takes the first GearInfo value as both current and saved brightness and shows the
     * picker. An empty list or any other what leaves the picker hidden and shows the reload button
     * instead.
     */
    private MessageCallback brightnessLoadCallback = new MessageCallback() {
        @Override
        public void handleResult(Message msg) {
            // Results can arrive after the fragment is detached, so the views are touched only
            // while it is still added to an activity.
            if (BrightnessSettingFragment.this.isAdded() && BrightnessSettingFragment.this.getActivity() != null) {
                BrightnessSettingFragment.this.loadingBar.setVisibility(View.GONE);
                if (msg.what == 1) {
                    List gearList = (List) msg.obj;
                    if (gearList.size() > 0) {
                        BrightnessSettingFragment.this.brightness = BrightnessSettingFragment.this.savedBrightness = ((GearInfo) gearList.get(0)).getValue();
                        BrightnessSettingFragment.this.brightnessImage.setVisibility(View.VISIBLE);
                        BrightnessSettingFragment.this.gearView.setVisibility(View.VISIBLE);
                        // For example, a stored 75 gives gear 3, checked position 2 and the third
                        // image; a value below 25 gives gear 0, so position -1 and no image
                        // change.
                        int brightnessGear = BrightnessSettingFragment.this.brightnessToGear(BrightnessSettingFragment.this.brightness);
                        BrightnessSettingFragment.this.gearView.setCheckedPosition(brightnessGear - 1);
                        BrightnessSettingFragment.this.showBrightnessImage(brightnessGear);
                    } else {
                        BrightnessSettingFragment.this.reloadButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    BrightnessSettingFragment.this.reloadButton.setVisibility(View.VISIBLE);
                }

            }
        }
    };
    /**
     * Handles the write started by saveBrightness. A true result records the new value as saved
     * and closes the activity; false or a failed request only toasts, leaving the screen open for
     * another try.
     */
    private MessageCallback brightnessSaveCallback = new MessageCallback() {
        @Override
        public void handleResult(Message msg) {
            if (BrightnessSettingFragment.this.isAdded() && BrightnessSettingFragment.this.getActivity() != null) {
                // The dialog shown in saveBrightness is dismissed whatever the outcome.
                BrightnessSettingFragment.this.dismissProgressDialog();
                if (msg.what == 1) {
                    if ((Boolean) msg.obj) {
                        BrightnessSettingFragment.this.savedBrightness = BrightnessSettingFragment.this.brightness;
                        BrightnessSettingFragment.this.showToast(R.string.device_manager_save_success);
                        BrightnessSettingFragment.this.getActivity().finish();
                    } else {
                        BrightnessSettingFragment.this.showToast(R.string.device_manager_save_failed);
                    }
                } else {
                    BrightnessSettingFragment.this.showToast(R.string.device_manager_save_failed);
                }

            }
        }
    };

    /**
     * Packs the channel under the key that onCreate reads back; a fragment built without a channel
     * closes its activity in onCreate.
     */
    public static BrightnessSettingFragment newInstance(DHChannel channel) {
        BrightnessSettingFragment fragment = new BrightnessSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        this.loadingBar = (ProgressBar) view.findViewById(R.id.light_brightness_loading);
        this.whiteLightSwitch = (CommonItem) view.findViewById(R.id.linkage_white_light_switch);
        this.whiteLightSwitch.setTitle(R.string.device_manager_alarm_white);
        this.whiteLightSwitch.setSubVisible(false);
        this.whiteLightSwitch.setOnSwitchClickListener(this);
        // Starts the switch query at once; it reads channel, so it relies on onCreate having
        // stored it.
        this.loadWhiteLightSwitch();
        this.gearView = (GearView) view.findViewById(R.id.gear_view);
        this.reloadButton = (TextView) view.findViewById(R.id.reload_btn);
        this.brightnessImage = (ImageView) view.findViewById(R.id.light_brightness_image);
        // All brightness content starts hidden; loadBrightness and its callback decide what
        // appears.
        this.brightnessImage.setVisibility(View.GONE);
        this.gearView.setVisibility(View.GONE);
        this.reloadButton.setVisibility(View.GONE);
        // Four labels for gear positions 0-3, which the click listener turns into brightness
        // 25-100.
        List<String> gearNames = new ArrayList();
        gearNames.add("1(MIN)");
        gearNames.add("2");
        gearNames.add("3");
        gearNames.add("4(MAX)");
        this.gearView.setGearNames(gearNames);
        // Converts 30 dp to pixels.
        this.gearView.setPadding(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0F, this.getResources().getDisplayMetrics()));
        this.reloadButton.setOnClickListener(this);
        // The save item (index 2) stays disabled until the brightness differs from the saved one
        this.title.setTitleEnabled(false, 2);
        this.gearView.setOnItemClickListener(new GearViewIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // For positions 0-3 this gives 25, 50, 75 and 100, so brightnessToGear of the
                // result is pos + 1.
                BrightnessSettingFragment.this.brightness = (pos + 1) * 25;
                BrightnessSettingFragment.this.showBrightnessImage(BrightnessSettingFragment.this.brightnessToGear(BrightnessSettingFragment.this.brightness));
                // Picking the gear that matches savedBrightness disables save again.
                BrightnessSettingFragment.this.title.setTitleEnabled(BrightnessSettingFragment.this.brightness != BrightnessSettingFragment.this.savedBrightness, 2);
            }
        });
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BrightnessSettingFragment.this.isViewActive()) {
                    BrightnessSettingFragment.this.loadBrightness();
                }
            }
        }, 100L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null && bundle.containsKey("DHCHANNEL_INFO")) {
            this.channel = (DHChannel) bundle.getSerializable("DHCHANNEL_INFO");
        }

        // Nothing here can run without a channel, so the host activity is closed and lightModel is
        // left unset.
        if (this.channel == null && this.getActivity() != null) {
            this.getActivity().finish();
            return;
        }

        this.lightModel = new DeviceModelImpl();
    }

    @Override
    protected View createAnchorView(View view) {
        // title is assigned only here, and initViews later calls setTitleEnabled on it.
        this.title = (CommonTitle) view.findViewById(R.id.title);
        this.title.initView(R.drawable.mobile_common_title_back, R.drawable.selector_common_title_save, R.string.device_manager_white_light_setting);
        this.title.setOnTitleClickListener(this);
        return this.title;
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_brightness_setting, container, false);
    }

    /**
     * Shows only the spinner, then asks lightModel for the bright-type gear info of this channel's
     * device; brightnessLoadCallback hides the spinner and shows either the picker or the reload
     * button. The reload button calls this again.
     */
    private void loadBrightness() {
        if (this.channel == null) {
            return;
        }

        this.brightnessImage.setVisibility(View.GONE);
        this.gearView.setVisibility(View.GONE);
        this.reloadButton.setVisibility(View.GONE);
        this.loadingBar.setVisibility(View.VISIBLE);
        List<String> gearTypeList = new ArrayList();
        gearTypeList.add(InterfaceConstant.GearType.bright.name());
        this.lightModel.getGearInfo(this.channel.getDeviceId(), gearTypeList, this.brightnessLoadCallback);
    }

    /**
     * Shows the item's spinner and queries the linked white-light ability status through the
     * device net provider. A Boolean result sets the switch; a failure writes the load-failed text
     * into the item and toasts.
     */
    public void loadWhiteLightSwitch() {
        this.whiteLightSwitch.setLoadingVisible(true);
        this.switchStateCallback = new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (BrightnessSettingFragment.this.isAdded() && BrightnessSettingFragment.this.getActivity() != null) {
                    BrightnessSettingFragment.this.whiteLightSwitch.setLoadingVisible(false);
                    if (msg.what == 1) {
                        boolean isOpen = (Boolean) msg.obj;
                        BrightnessSettingFragment.this.whiteLightSwitch.setSwitchSelected(isOpen);
                    } else {
                        BrightnessSettingFragment.this.whiteLightSwitch.setNoArrowName(R.string.device_manager_load_failed);
                        BrightnessSettingFragment.this.showToast(R.string.device_manager_load_failed);
                    }

                }
            }
        };
        ProviderLocator.getDHDeviceNetProvider().getAbilityStatus(this.channel.getDeviceId(), DHDevice.AbilitysSwitch.linkageWhiteLight.name(), this.switchStateCallback);
    }

    public void setWhiteLightSwitch(final boolean enabled) {
        // A still-pending earlier request is cancelled and its queued messages dropped, so only
        // the latest request can update the switch.
        if (this.switchSetCallback != null) {
            this.switchSetCallback.cancel();
            this.switchSetCallback.removeCallbacksAndMessages((Object) null);
            this.switchSetCallback = null;
        }

        // The switch shows the requested state only after a true result; a false or failed result
        // sets it to !enabled and toasts.
        this.whiteLightSwitch.setLoadingVisible(true);
        this.switchSetCallback = new MessageCallback() {
            @Override
            public void handleResult(Message msg) {
                if (BrightnessSettingFragment.this.isAdded() && BrightnessSettingFragment.this.getActivity() != null) {
                    BrightnessSettingFragment.this.whiteLightSwitch.setLoadingVisible(false);
                    if (msg.what == 1) {
                        boolean success = (Boolean) msg.obj;
                        if (success) {
                            BrightnessSettingFragment.this.whiteLightSwitch.setSwitchSelected(enabled);
                        } else {
                            BrightnessSettingFragment.this.whiteLightSwitch.setSwitchSelected(!enabled);
                            BrightnessSettingFragment.this.showToast(R.string.device_manager_save_failed);
                        }
                    } else {
                        BrightnessSettingFragment.this.whiteLightSwitch.setSwitchSelected(!enabled);
                        BrightnessSettingFragment.this.showToast(R.string.device_manager_save_failed);
                    }

                }
            }
        };
        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(this.channel.getDeviceId(), DHDevice.AbilitysSwitch.linkageWhiteLight.name(), enabled, this.switchSetCallback);
    }

    /**
     * Sends brightness as it stands, for example 50 after clicking the second gear; the progress
     * dialog stays up until brightnessSaveCallback dismisses it.
     */
    private void saveBrightness() {
        this.showProgressDialog();
        this.lightModel.setGearInfo(this.channel.getDeviceId(), InterfaceConstant.GearType.bright.name(), this.brightness, this.brightnessSaveCallback);
    }

    private void showBrightnessImage(int sGear) {
        // Gears outside 1-4, such as 0 from a brightness under 25, leave the current image
        // unchanged.
        if (sGear < 1 || sGear > 4) {
            return;
        }

        if (sGear == 1) {
            this.brightnessImage.setImageResource(R.drawable.device_body_brightness_one);
        } else if (sGear == 2) {
            this.brightnessImage.setImageResource(R.drawable.device_body_brightness_two);
        } else if (sGear == 3) {
            this.brightnessImage.setImageResource(R.drawable.device_body_brightness_three);
        } else if (sGear == 4) {
            this.brightnessImage.setImageResource(R.drawable.device_body_brightness_four);
        }

    }

    @Override
    public void onTitleItemClick(int id) {
        if (id != CommonTitle.ID_LEFT) {
            if (id == CommonTitle.ID_RIGHT) {
                this.saveBrightness();
            }
        } else if (this.getActivity() != null) {
            this.getActivity().finish();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reload_btn) {
            this.loadBrightness();
        }

    }

    @Override
    public void onCommonSwitchClick(View view) {
        if (view.getId() == R.id.linkage_white_light_switch) {
            // Requests the opposite of what the switch shows; the switch itself changes only when
            // setWhiteLightSwitch's callback answers.
            this.setWhiteLightSwitch(!this.whiteLightSwitch.isSwitchSelected());
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The switch callbacks are cancelled and their queued messages are cleared, so no switch
        // result reaches views that have been destroyed.
        if (this.switchSetCallback != null) {
            this.switchSetCallback.cancel();
            this.switchSetCallback.removeCallbacksAndMessages((Object) null);
            this.switchSetCallback = null;
        }

        if (this.switchStateCallback != null) {
            this.switchStateCallback.cancel();
            this.switchStateCallback.removeCallbacksAndMessages((Object) null);
            this.switchStateCallback = null;
        }

    }

    @Override
    public void onDestroy() {
        // The model and the brightness callbacks are created with the fragment, not its view, so
        // they are released here; cancelling them keeps a late read or write result from being
        // handled.
        super.onDestroy();
        if (this.lightModel != null) {
            this.lightModel.release();
            this.lightModel = null;
        }

        if (this.brightnessLoadCallback != null) {
            this.brightnessLoadCallback.cancel();
            this.brightnessLoadCallback.removeCallbacksAndMessages((Object) null);
            this.brightnessLoadCallback = null;
        }

        if (this.brightnessSaveCallback != null) {
            this.brightnessSaveCallback.cancel();
            this.brightnessSaveCallback.removeCallbacksAndMessages((Object) null);
            this.brightnessSaveCallback = null;
        }

    }

    // Maps a brightness of 0-100 onto the four gears (25 per gear)
    private int brightnessToGear(int brightness) {
        // The cast truncates toward zero: 25 gives 1.0 and gear 1, 30 gives 1.2 and gear 1, 100
        // gives gear 4, and 24 gives 0.96 and gear 0.
        return (int) ((double) brightness / 100.0D * 4.0D);
    }

    /**
     * No presenter is used; requests go straight through lightModel and the device net provider.
     */
    @Override
    protected void initPresenter() {
    }
}
