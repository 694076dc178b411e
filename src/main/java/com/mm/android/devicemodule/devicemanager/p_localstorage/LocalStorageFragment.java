/*
 * Runs the local recording settings page for a channel: a master storage switch, a
 * normal-recording switch, a time-schedule entry and a stream-type picker. User taps go to a
 * LocalStoragePresenter created in initPresenter. That presenter reads the activity intent in
 * initData and then drives the widgets back through the ChannelView callbacks. Switch taps request
 * the opposite state, but a widget only changes when the presenter calls setStorageEnableSwitch or
 * setLocalRecordSwitch. The schedule entry's visibility depends on both the normal-recording
 * layout being shown and its switch being on, and the stream item stays loading and unclickable
 * until the presenter enables it.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.contract.ChannelContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager.presenter.LocalStoragePresenter;
import com.mm.android.mobilecommon.dialog.WheelPickerDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;

/***
 * 本地存储设置Fragment<br>
 * 内含4个设置项：<br>
 * {@link #videoStorageItem}  存储开关（以下称为主开关）<br>
 * {@link #normalVideoStorageItem}  普通录像存储开启开关<br>
 * {@link #timeScheduleItem}  时间计划设置<br>
 * {@link #streamTypeItem}  码流类型设置<br><br><br>
 *
 * 各个设置项所处于UI的布局分布：<br>
 * {@link #normalStorageLayout}  包括:普通录像存储开启开关<br>
 * {@link #videoStorageLayout}  包括：存储开关（主开关）<br>
 */
public class LocalStorageFragment<T extends ChannelContract.ChannelPresenter> extends PopWindowFragment<T> implements
        View.OnClickListener, ChannelContract.ChannelView,CommonItem.OnSwitchClickListener,
        CommonTitle.OnTitleClickListener {
	
	protected CommonTitle titleBar;
    /** 存储开关（主开关）控件 */
	protected CommonItem videoStorageItem;
    /** 普通录像存储开启开关 */
	protected CommonItem normalVideoStorageItem;
	/**时间计划设置item */
    protected CommonItem timeScheduleItem;
	/**码流类型切换Item */
	protected CommonItem streamTypeItem;

    /** 存储开关（主开关）所在布局 */
    protected LinearLayout videoStorageLayout;
    /** 普通录像存储开关所在布局 */
    protected LinearLayout normalStorageLayout;

    /**
     * Holds the chooser opened by showStreamChooser; onStreamTypeSet dismisses it and sets this
     * field back to null.
     */
    protected WheelPickerDialog streamTypeDialog;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_local_storage, container, false);
	}

	/**
	 * The title bar is returned to the base class as the anchor view, and its left button finishes
	 * the host activity through onTitleClick.
	 */
	@Override
	protected View createAnchorView(View view) {
		titleBar = (CommonTitle)view.findViewById(R.id.title);
		titleBar.initView(R.drawable.common_image_nav_back, 0, R.string.device_manager_local_video_plan);
		titleBar.setOnTitleClickListener(this);
		return titleBar;
	}

	@Override
	protected void initViews(View view) {
        normalStorageLayout = (LinearLayout)view.findViewById(R.id.normal_video_storage_switch_ll);

        videoStorageLayout = (LinearLayout)view.findViewById(R.id.video_storage_switch_ll);

        videoStorageItem = (CommonItem)view.findViewById(R.id.video_storage_switch);
		videoStorageItem.setTitle(R.string.device_settings_record_storage);
	    videoStorageItem.setSubVisible(false);

        normalVideoStorageItem = (CommonItem) view.findViewById(R.id.normal_video_storage_switch);
        normalVideoStorageItem.setTitle(R.string.device_manager_normal_record_storage);
        normalVideoStorageItem.setSubVisible(false);

        timeScheduleItem = (CommonItem) view.findViewById(R.id.time_schedule_setup);
        timeScheduleItem.setTitle(R.string.device_manager_time_schedule_setup);

		streamTypeItem = (CommonItem) view.findViewById(R.id.stream_type_config_item);
		streamTypeItem.setTitle(R.string.device_manager_stream_type_setting);
		streamTypeItem.setSubVisible(true);
		// The stream type item starts loading and not clickable. It waits until the presenter
		// calls setStreamConfigEnabled(true).
		streamTypeItem.setLoadingVisible(true);
		streamTypeItem.setOnClickListener(this);
		streamTypeItem.setClickable(false);

        timeScheduleItem.setOnClickListener(this);
        videoStorageItem.setOnSwitchClickListener(this);
        normalVideoStorageItem.setOnSwitchClickListener(this);
	}

	@Override
	protected void initData() {
		// The presenter must already exist here, and it reads the host activity's intent rather
		// than this fragment's arguments.
		presenter.dispatchIntentData(getActivity().getIntent());
	}

	@Override
	public void initPresenter() {
		// super runs first, then this assignment replaces whatever presenter it set, so the field
		// ends up holding the LocalStoragePresenter through an unchecked cast to T.
		super.initPresenter();
		presenter = (T) new LocalStoragePresenter<>(this);
	}

	@Override
	public void onTitleClick(int id) {
		if(id == CommonTitle.ID_LEFT) {
			getActivity().finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == timeScheduleItem) {

			presenter.onTimeScheduleClick();

		} else if (v == streamTypeItem) {

			presenter.onStreamTypeClick();

		}
	}

    /***
     * 主开关和普通录像存储开关点击事件监听
     * @param v 主开关和普通录像存储开关
     */
    @Override
    public void onCommonSwitchClick(View v) {
        if (v == videoStorageItem) {

            // Sends the opposite of the switch's current state. The switch itself changes later
            // through setStorageEnableSwitch, not here.
            presenter.setAbilitySwitch(DHDevice.AbilitysSwitch.localStorageEnable.name(), !videoStorageItem.isSwitchSelected());

        } else if (v == normalVideoStorageItem) {
            // The device is looked up only when a channel exists, so no null channel is
            // dereferenced.
            DHDevice device = presenter.getChannel() == null ? null : ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
            // The channel-level switch is used only when the channel reports ChnLocalStorage and
            // its cached device has more than one channel. A single-channel device, or one missing
            // from the cache, falls back to the device-level localRecord switch.
            if(presenter.getChannel() != null && presenter.getChannel().hasAbilityInDevice("ChnLocalStorage") && device != null && device.getChannelNum() > 1) {

                presenter.setChannelAbilitySwitch(DHDevice.AbilitysSwitch.localRecord.name(), !normalVideoStorageItem.isSwitchSelected());
            } else {
                presenter.setAbilitySwitch(DHDevice.AbilitysSwitch.localRecord.name(), !normalVideoStorageItem.isSwitchSelected());
            }
        }
    }
	
	@Override
	public void setStorageEnableSwitch(boolean checked) {
		videoStorageItem.setSwitchSelected(checked);
	}

    @Override
    public void setLocalRecordSwitch(boolean checked) {
        normalVideoStorageItem.setSwitchSelected(checked);
        // Turning normal recording off hides the schedule entry at once, and turning it on shows
        // it.
        timeScheduleItem.setVisibility(checked?View.VISIBLE:View.GONE);
    }

	@Override
	public void showStorageEnableItem(boolean visible) {
        videoStorageLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible){
            // Showing the layout restarts the switch's loading indicator. showSwitchLoading
            // later clears it.
            videoStorageItem.setLoadingVisible(true);
        }
	}

	@Override
	public void disableConfig() {
		
		// Hides and disables both switches while leaving the schedule row clickable.
		videoStorageItem.setSubVisible(false);
		videoStorageItem.setSwitchEnable(false);
        normalVideoStorageItem.setSubVisible(false);
        normalVideoStorageItem.setSwitchEnable(false);
        timeScheduleItem.setItemClickable(true);
	}

	@Override
	public void showAbilityLoading(boolean visible) {
		// Covers both switch rows together, unlike showSwitchLoading, which targets one row by
		// key.
		videoStorageItem.setLoadingVisible(visible);
        normalVideoStorageItem.setLoadingVisible(visible);
	}
	
	@Override
	public void showLoadError(int nameResId) {
		// Puts the same error string on both switch rows.
		videoStorageItem.setNoArrowName(nameResId);
        normalVideoStorageItem.setNoArrowName(nameResId);
	}

    @Override
    public void showSwitchLoading(String key, boolean loadingState) {
        // Keys are matched case-insensitively against the enum names. When loading ends, the
        // switch is also revealed; for example, localRecord with false stops the normal row's
        // spinner and shows its switch.
        if (DHDevice.AbilitysSwitch.localStorageEnable.name().equalsIgnoreCase(key)) {
            videoStorageItem.setLoadingVisible(loadingState);
            if (!loadingState) {
                videoStorageItem.setSwitchVisible(true);
            }
        } else if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(key)) {
            normalVideoStorageItem.setLoadingVisible(loadingState);
            if (!loadingState) {
                normalVideoStorageItem.setSwitchVisible(true);
            }
        } else {
            // Any other key has no row of its own, so a blocking progress dialog stands in for it.
            if (loadingState) {
                showProgressDialog();
            } else {
                dismissProgressDialog();
            }
        }
    }

    @Override
    public void showLocalRecordItem(boolean visible) {
        normalStorageLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The time schedule shows only when the layout is visible and normal storage is on. This
        // must stay in step with setLocalRecordSwitch.
        timeScheduleItem.setVisibility((visible && normalVideoStorageItem.isSwitchSelected()) ? View.VISIBLE : View.GONE);
    }

    @Override
	public void showStreamItem(boolean visible) {
    	// Stays hidden outside advanced mode even when the presenter asks to show it.
    	streamTypeItem.setVisibility(DeviceAbilityChecker.isAdvancedMode() && visible? View.VISIBLE : View.GONE);
	}
    @Override
	public void showStreamLoading(boolean loading) {
    	streamTypeItem.setLoadingVisible(loading);
	}

	@Override
	public void showStreamName(String streamName) {
    	streamTypeItem.setName(streamName);
	}
	
	@Override
	public void showStreamChooser(int selection) {
		// With no stream types, or none that map to a label, no dialog opens.
		if(presenter.getStreamTypes() == null || presenter.getStreamTypes().isEmpty()){
			return;
		}
		ArrayList<String> data = new ArrayList<>();
		for(String type:presenter.getStreamTypes()){
			// extra1 is labelled as the sub stream and main as the main stream; any other type is
			// left out of the list.
			if (InterfaceConstant.RecordStreamType.extra1.name().equalsIgnoreCase(type)){
				data.add(getString(R.string.device_manager_sub_stream));
			}else if (InterfaceConstant.RecordStreamType.main.name().equalsIgnoreCase(type)){
				data.add(getString(R.string.device_manager_main_stream));
			}
		}
		if(data.isEmpty()){
			return;
		}
		// selection sets the wheel's starting row.
		streamTypeDialog = WheelPickerDialog.newInstance(getString(R.string.device_manager_stream_type_setting), "", data, selection);
		streamTypeDialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read through the field; onStreamTypeSet sets it to null.
				int position = streamTypeDialog.getSelectedPosition();
				// The presenter receives the wheel position, not the stream type string.
				presenter.setStreamType(position);
			}
		});
		streamTypeDialog.show(getChildFragmentManager(), "StreamTypeSelectDialog");
	}

	@Override
	public void onStreamTypeSet() {
		// Does nothing when no chooser is open.
		if (streamTypeDialog != null) {
			streamTypeDialog.dismiss();
			streamTypeDialog = null;
		}
	}

	@Override
	public void setStreamConfigEnabled(boolean clickable) {
    	// Only changes clickability; the loading indicator is cleared separately through
    	// showStreamLoading.
    	streamTypeItem.setClickable(clickable);
	}
}
